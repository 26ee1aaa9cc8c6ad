/*
 * Handles a tap on an accounting year. It copies the record's StartDate and LastDate into
 * Spectrum's default start and end dates, calls loadDates on YearSelection and closes the screen.
 * A null entry at the tapped position is ignored.
 */
package com.CydaRo.Spectrum;

import android.os.Bundle;
import android.view.View;

import com.CydaRo.Spectrum.adapter.YearAdapter;

class YearSelectionItemClickListener implements YearAdapter.OnYearClickListener
{
    final YearSelection yearSelection;

    YearSelectionItemClickListener(YearSelection yearSelection)
    {
        this.yearSelection = yearSelection;
    }

    @Override
    public void onItemClick(YearAdapter adapter, View view, int position)
    {
        // position indexes the same years list that was handed to the adapter.
        if (yearSelection.years.get(position) != null)
        {
            Bundle bundle = yearSelection.years.get(position).toBundle();
            String startDate=bundle.getString("StartDate");
            String endData=bundle.getString("LastDate");
            // These statics are the session-wide defaults that other screens read through
            // Spectrum.getDefaultStartDate and getDefaultEndDate.
            Spectrum.setDefaultStartDate(startDate);
            Spectrum.setDefaultEndDate(endData);
            yearSelection.loadDates();
            yearSelection.finish();

        }
    }
}
