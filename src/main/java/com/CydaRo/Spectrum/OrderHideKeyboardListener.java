/*
 * List click handler that hides the soft keyboard for the clicked list, then passes the clicked
 * position to Order.onConsigneeSelected.
 */
package com.CydaRo.Spectrum;

import android.view.View;
import android.widget.AdapterView;

class OrderHideKeyboardListener implements AdapterView.OnItemClickListener {
    final Order owner;
    OrderHideKeyboardListener(Order order) {
        owner = order;
    }
    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long l) {
        com.CydaRo.Spectrum.Services.CommonUtils.hideKeyboard(owner.activity, av);
        owner.onConsigneeSelected(position);
    }
}
