/*
 * Customer list click handler that hands the position to Order.onCustomerSelected and then moves
 * focus to the store field.
 */
package com.CydaRo.Spectrum;

import android.view.View;
import android.widget.AdapterView;

class OrderSelectListener implements AdapterView.OnItemClickListener {
    final Order owner;
    OrderSelectListener(Order order) {
        owner = order;
    }
    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long l) {
        owner.onCustomerSelected(position);
        owner.storeEdit.requestFocus();
    }
}
