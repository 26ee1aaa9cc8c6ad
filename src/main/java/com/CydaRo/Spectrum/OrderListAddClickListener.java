/*
 * Click handler that opens the Order screen with no DATA extra, unlike a tap on an existing order
 * in the list.
 */
package com.CydaRo.Spectrum;

import android.content.Intent;
import android.view.View;

class OrderListAddClickListener implements View.OnClickListener {
    final OrderList owner;
    OrderListAddClickListener(OrderList list) {
        owner = list;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity,Order.class);
        owner.startActivity(intent);
    }
}
