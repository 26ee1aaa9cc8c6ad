/*
 * Starts a customer search on the Order screen as text is typed. Only afterTextChanged acts; the
 * other two callbacks do nothing.
 */
package com.CydaRo.Spectrum;

import android.text.Editable;
import android.text.TextWatcher;

class ItemSearchWatcher implements TextWatcher {
    final Order order;

    ItemSearchWatcher(Order order) {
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


        if (s == null) {
            return;
        }
        // Text shorter than three characters, such as "ab", does nothing, while "abc" calls
        // loadCustomers with the full text. customerListTask holds a new task only around that
        // call.
        if (s.length() >= 3) {
            order.customerListTask = order.new CustomerListTask();
            order.loadCustomers(s.toString());
            order.customerListTask = null;
        }
    }
}
