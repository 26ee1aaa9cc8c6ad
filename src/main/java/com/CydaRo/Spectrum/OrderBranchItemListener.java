/*
 * Applies a branch picked from the order form's suggestions. It stores the branch's code and name
 * on Order, shows the name and moves focus to the series field.
 */
package com.CydaRo.Spectrum;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class OrderBranchItemListener implements AdapterView.OnItemClickListener {
    final Order order;

    OrderBranchItemListener(Order order) {
        this.order = order;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click is ignored when the branch list is empty or holds null at that position.
        if (this.order.branches.size() > 0 && this.order.branches.get(position) != null) {
            Bundle data = this.order.branches.get(position).toBundle();
            this.order.branchCode = data.getString("BranchCode");
            this.order.orderBranchName = data.getString("BranchName");
            this.order.branchEdit.setText(this.order.orderBranchName);
            this.order.seriesEdit.requestFocus();
        }
    }
}
