/*
 * Handles the save button of an Order's product dialog. It reads the product name, quantity, rate,
 * discount and tax from the Order's edit fields into a bundle, then checks the name, quantity and
 * rate. On valid input it replaces the product at `position`, or appends one when the position is
 * negative, then refreshes the Order's adapter and closes the dialog. The discount value is also
 * stored in order.amount and saved as DiscPercentage.
 */
package com.CydaRo.Spectrum;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import com.CydaRo.Spectrum.model.OrderProductStore;
import com.CydaRo.Spectrum.Services.CommonUtils;

class SaveItemListener implements View.OnClickListener {
    final Order order;
    final int position;
    final Dialog dialog;

    SaveItemListener(Order order, int position, Dialog dialog) {
        this.order = order;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String productName=order.productEdit.getText().toString();
        Float qty=CommonUtils.parseCurrency(order.qtyEdit.getText().toString());
        Float rate=CommonUtils.parseCurrency(order.rateEdit.getText().toString());
        order.amount=CommonUtils.parseCurrency(order.discEdit.getText().toString());
        String taxDescription=order.taxEdit.getText().toString();

        Bundle prodData = new Bundle();
        prodData.putString("ItemCode",order.itemCode);
        prodData.putString("ItemName",productName);
        // The float values are widened to double when put in the bundle.
        prodData.putDouble("Quantity",qty);
        prodData.putDouble("Rate",rate);
        prodData.putString("TaxDescription",taxDescription);
        prodData.putString("TaxCode",order.taxCode);
        prodData.putDouble("DiscPercentage",order.amount);

        // Validation runs after the bundle is built. On any failure the dialog stays open, the
        // field is cleared, and nothing is saved.
        if (productName==null || productName.equals(""))
        {
            Toast t=Toast.makeText(order.context,"Product cannot be blank",Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            t.show();
            order.productEdit.setText("");
            order.productEdit.requestFocus();
            return;
        }

        // Zero or a negative quantity is rejected before the rate is checked.
        if (qty<=0)
        {
            order.qtyEdit.setText("");
            Toast t=Toast.makeText(order.context,"Qty cannot be 0",Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            t.show();
            return;
        }
        else if (rate<=0)
        {
            Toast t=Toast.makeText(order.context,"Rate cannot be 0",Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            t.show();
            order.rateEdit.setText("");
            order.rateEdit.requestFocus();
            return;
        }
        else if (qty<=0)
        {
            Toast t=Toast.makeText(order.context,"Qty cannot be 0",Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            t.show();
            order.qtyEdit.setText("");
            order.qtyEdit.requestFocus();
            return;
        }

        OrderProductStore orderProduct=new OrderProductStore(prodData);
        // A position of zero or more edits that existing line. A negative position adds a new
        // line, creating the product list first if it is null.
        if (position>=0)
        {
            order.products.set(position,orderProduct);
        }
        else{
            if (order.products==null)
            {
                order.products=new ArrayList<>();
            }
            order.products.add(orderProduct);
        }
        // The adapter is notified only after the list has changed, then the dialog is dismissed.
        order.orderProductAdapter.notifyDataSetChanged();
        dialog.dismiss();

    }
}
