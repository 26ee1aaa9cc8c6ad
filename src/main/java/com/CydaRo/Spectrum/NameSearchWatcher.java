/*
 * Starts a consignee search on the Order screen as text is typed. Only afterTextChanged acts; the
 * other two callbacks do nothing.
 */
package com.CydaRo.Spectrum;

import android.text.Editable;
import android.text.TextWatcher;

class NameSearchWatcher implements TextWatcher {
    final Order order;

    NameSearchWatcher(Order order) {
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
        // loadConsignees with the full text. consigneeListTask holds a new task only around that
        // call.
        if (s.length() >= 3) {
            order.consigneeListTask = order.new ConsigneeListTask();
            order.loadConsignees(s.toString());
            order.consigneeListTask = null;
        }
    }
}
