package com.CydaRo.Spectrum;

import android.view.View;

import com.CydaRo.Spectrum.adapter.OrderProductAdapter;

class OrderItemClickListener2 implements OrderProductAdapter.OnItemClickListener {
    final Order order;

    /**
     * Keeps the order screen so a tap on a product row can open its dialog.
     */
    OrderItemClickListener2(Order order2) {

        order = order2;
    }

    @Override
    public void onItemClick(OrderProductAdapter adapter, View view, int position) {
        order.showProductDialog(position);
    }
}
