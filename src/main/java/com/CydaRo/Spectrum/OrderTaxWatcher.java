/*
 * Works like the product watcher but is typed TAX: three or more characters reload the list
 * through loadProducts with TAX.
 */
package com.CydaRo.Spectrum;

import android.text.Editable;
import android.text.TextWatcher;

class OrderTaxWatcher implements TextWatcher {
    final Order order;

    OrderTaxWatcher(Order order) {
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
        if (s != null && s.length() >= 3) {
            // The task field is set only while loadProducts runs and is null afterwards.
            order.productTaxTask = order.new ProductTaxListTask();
            order.productTaxTask.listType = "TAX";
            order.loadProducts(s.toString(), "TAX");
            order.productTaxTask = null;
        }
    }
}
