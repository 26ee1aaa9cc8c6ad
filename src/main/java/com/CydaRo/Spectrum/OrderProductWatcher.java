/*
 * Reloads product suggestions from the product field's text once it has three or more characters.
 */
package com.CydaRo.Spectrum;

import android.text.Editable;
import android.text.TextWatcher;

class OrderProductWatcher implements TextWatcher {
    final Order order;

    OrderProductWatcher(Order order) {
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
            // productTaxTask holds a fresh task typed PRODUCT only while loadProducts runs and is
            // null again afterwards; shorter or null text does nothing.
            order.productTaxTask = order.new ProductTaxListTask();
            order.productTaxTask.listType = "PRODUCT";
            order.loadProducts(s.toString(), "PRODUCT");
            order.productTaxTask = null;
        }
    }
}
