/*
 * Opens the Order screen for a tapped row: the position indexes OrderList.orders, whose header is
 * converted to a Bundle and passed as the DATA extra.
 */
package com.CydaRo.Spectrum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OrderListItemClickListener implements com.CydaRo.Spectrum.adapter.OrderListAdapter.OnItemClickListener {

    final OrderList owner;

    OrderListItemClickListener(OrderList list) {
        owner = list;
    }

    @Override
    public void onItemClick(com.CydaRo.Spectrum.adapter.OrderListAdapter adapter, View view, int position) {
        Bundle data = owner.orders.get(position).toBundle();
        Intent intent = new Intent(owner.activity,Order.class);
        intent.putExtra("DATA",data);
        owner.startActivity(intent);
    }

}
