/*
 * Fills the tax fields of an Order screen when a tax choice is picked: the choice at the clicked
 * position supplies TaxCode and TaxDescription, the description is shown in the tax field and
 * focus moves on to the discount field.
 */
package com.CydaRo.Spectrum;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    private final Order orderScreen;

    OrderItemClickListener(Order orderScreen) {

        this.orderScreen = orderScreen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // An empty list or a null entry at the position leaves the tax fields unchanged.
        if (orderScreen.taxChoices.size() > 0) {
            if (orderScreen.taxChoices.get(position) != null) {
                Bundle product = orderScreen.taxChoices.get(position).toBundle();
                orderScreen.taxCode = product.getString("TaxCode");
                orderScreen.taxDescription = product.getString("TaxDescription");
                orderScreen.taxEdit.setText(orderScreen.taxDescription);
                orderScreen.discEdit.requestFocus();
            }
        }

    }
}
