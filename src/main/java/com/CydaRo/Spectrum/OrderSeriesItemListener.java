/*
 * Applies a series picked from the suggestions. It stores the series' code and name on Order,
 * shows the name and moves focus to the customer field.
 */
package com.CydaRo.Spectrum;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class OrderSeriesItemListener implements AdapterView.OnItemClickListener {
    final Order order;

    OrderSeriesItemListener(Order order) {
        this.order = order;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty list or a null row at the position leaves the order unchanged.
        if (this.order.series.size() > 0 && this.order.series.get(position) != null) {
            Bundle data = this.order.series.get(position).toBundle();
            this.order.seriesCode = data.getString("SeriesCode");
            this.order.seriesName = data.getString("SeriesName");
            this.order.seriesEdit.setText(this.order.seriesName);
            this.order.customerEdit.requestFocus();
        }
    }
}
