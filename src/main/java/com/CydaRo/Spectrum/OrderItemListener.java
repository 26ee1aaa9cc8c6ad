/*
 * Applies a product picked from the suggestions. It stores the product's code and name on Order,
 * shows the name, starts a ProductDetailsTask and moves focus to quantity.
 */
package com.CydaRo.Spectrum;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class OrderItemListener implements AdapterView.OnItemClickListener {
    final Order order;

    OrderItemListener(Order order) {
        this.order = order;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.order.productChoices.size() > 0 && this.order.productChoices.get(position) != null) {
            Bundle data = this.order.productChoices.get(position).toBundle();
            this.order.itemCode = data.getString("ItemCode");
            this.order.itemName = data.getString("ItemName");
            this.order.productEdit.setText(this.order.itemName);
            // Starts only after itemCode and itemName are set, so both already hold the picked
            // product.
            this.order.new ProductDetailsTask().execute(new Void[0]);
            this.order.qtyEdit.requestFocus();
        }
    }
}
