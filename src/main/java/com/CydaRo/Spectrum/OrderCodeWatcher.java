/*
 * Text watcher that passes the field's text to Order.loadBranches after each edit leaving three or
 * more characters; shorter text does nothing.
 */
package com.CydaRo.Spectrum;

import android.text.Editable;
import android.text.TextWatcher;

class OrderCodeWatcher implements TextWatcher {
    final Order order;

    OrderCodeWatcher(Order owner) {
        order = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null && s.length() >= 3) {
            // branchListTask holds a new task only during that call, then is reset to null.
            order.branchListTask = order.new BranchListTask();
            order.loadBranches(s.toString());
            order.branchListTask = null;
        }
    }
}
