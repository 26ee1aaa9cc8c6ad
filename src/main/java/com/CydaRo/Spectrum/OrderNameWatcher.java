/*
 * Text watcher that passes the field's text to Order.loadSeries after each edit leaving three or
 * more characters; shorter text does nothing.
 */
package com.CydaRo.Spectrum;

import android.text.Editable;
import android.text.TextWatcher;

class OrderNameWatcher implements TextWatcher {
    final Order order;

    OrderNameWatcher(Order owner) {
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
            // seriesListTask holds a new task only during that call, then is reset to null.
            order.seriesListTask = order.new SeriesListTask();
            order.loadSeries(s.toString());
            order.seriesListTask = null;
        }
    }
}
