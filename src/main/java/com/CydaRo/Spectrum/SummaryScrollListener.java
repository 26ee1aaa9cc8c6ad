/*
 * Keeps AccountSummary's swipe-refresh layout enabled only while the summary list is at its top,
 * checked after every scroll.
 */
package com.CydaRo.Spectrum;

import android.support.v7.widget.RecyclerView;

class SummaryScrollListener extends RecyclerView.OnScrollListener {
    final AccountSummary summary;

    SummaryScrollListener(AccountSummary accountSummary) {
        this.summary = accountSummary;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // pull-to-refresh is only allowed while the list is scrolled to the top
        int topRowVerticalPosition = (this.summary.recycler == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
        this.summary.swipeLayout.setEnabled(topRowVerticalPosition >= 0);
    }
}
