/*
 * Forwards a click on a product row to the Order screen, which opens its product dialog for that
 * row's position.
 */
package com.CydaRo.Spectrum;

import android.view.View;

import com.CydaRo.Spectrum.adapter.OrderProductAdapter;

class OrderProductClickListener implements OrderProductAdapter.OnItemClickListener {
    final Order order;

    OrderProductClickListener(Order order) {
        this.order = order;
    }

    @Override
    public void onItemClick(OrderProductAdapter adapter, View view, int position) {
        order.showProductDialog(position);
    }
}
