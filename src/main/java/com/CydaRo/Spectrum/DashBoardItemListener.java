/*
 * Forwards a dashboard item tap to DashBoard.openAccount with the tapped position; the adapter and
 * view go unused.
 */
package com.CydaRo.Spectrum;

import android.view.View;

import com.CydaRo.Spectrum.adapter.DashboardAdapter;

class DashBoardItemListener implements com.CydaRo.Spectrum.adapter.DashboardAdapter.DashboardItemClickListener {
    final DashBoard dashBoard;

    DashBoardItemListener(DashBoard dashBoard) {
        this.dashBoard = dashBoard;
    }

    @Override
    public void onItemClick(DashboardAdapter dashboardAdapter, View view, int position) {
        this.dashBoard.openAccount(position);
    }
}
