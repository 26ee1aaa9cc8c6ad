/*
 * Text watcher that passes the field's text to Order.loadStores after each edit leaving three or
 * more characters; shorter text does nothing.
 */
package com.CydaRo.Spectrum;

import android.text.Editable;
import android.text.TextWatcher;

class OrderItemWatcher implements TextWatcher {
    final Order order;

    OrderItemWatcher(Order owner) {
        order = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null && s.length() >= 3) {
            // storeListTask holds a new task only during that call, then is reset to null.
            order.storeListTask = order.new StoreListTask();
            order.loadStores(s.toString());
            order.storeListTask = null;
        }
    }
}
