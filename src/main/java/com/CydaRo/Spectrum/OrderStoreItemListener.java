/*
 * Applies a store picked from the suggestions. It stores the store's code and name on Order, shows
 * the name and moves focus to the order number field.
 */
package com.CydaRo.Spectrum;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class OrderStoreItemListener implements AdapterView.OnItemClickListener {
    final Order order;

    OrderStoreItemListener(Order order) {
        this.order = order;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty list or a null row at the position leaves the order unchanged.
        if (this.order.stores.size() > 0 && this.order.stores.get(position) != null) {
            Bundle data = this.order.stores.get(position).toBundle();
            this.order.storeCode = data.getString("StoreCode");
            this.order.storeName = data.getString("StoreName");
            this.order.storeEdit.setText(this.order.storeName);
            this.order.orderNoEdit.requestFocus();
        }
    }
}
