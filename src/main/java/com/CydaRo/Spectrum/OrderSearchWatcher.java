/*
 * Reloads the salesman list once the watched text has three or more characters.
 */
package com.CydaRo.Spectrum;

import android.text.Editable;
import android.text.TextWatcher;

class OrderSearchWatcher implements TextWatcher {
    final Order order;

    OrderSearchWatcher(Order order) {
        this.order = order;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text of two characters or fewer, or null, leaves the list unchanged.
        if (s != null && s.length() >= 3) {
            // salesmanListTask holds a fresh task only while loadSalesmen runs and is reset to
            // null afterwards.
            order.salesmanListTask = order.new SalesmanListTask();
            order.loadSalesmen(s.toString());
            order.salesmanListTask = null;
        }
    }
}
