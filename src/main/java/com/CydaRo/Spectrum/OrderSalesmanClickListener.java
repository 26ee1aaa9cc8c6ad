/*
 * Salesman list click handler that records the chosen salesman's code and name on the Order
 * screen, shows the name and moves focus to the transporter field.
 */
package com.CydaRo.Spectrum;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class OrderSalesmanClickListener implements AdapterView.OnItemClickListener {
    final Order owner;
    OrderSalesmanClickListener(Order order) {
        owner = order;
    }
    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long l) {
        // Nothing happens when the salesmen list is empty or holds null at the clicked position;
        // the position must index that list.
        if (owner.salesmen.size() > 0) {
            if (owner.salesmen.get(position) != null) {
                Bundle data = owner.salesmen.get(position).toBundle();
                owner.salesmanCode = data.getString("SalesmanCode");
                owner.salesmanName = data.getString("SalesmanName");
                owner.salesmanEdit.setText(owner.salesmanName);
                owner.transporterEdit.requestFocus();
            }
        }
    }
}
