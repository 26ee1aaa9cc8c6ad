/*
 * Writes a date chosen in the picker back to the header field that opened it. It stores the date
 * in Spectrum as the year start or end, then refreshes the header.
 */
package com.CydaRo.Spectrum;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

class DatePickListener implements DatePickerDialog.OnDateSetListener {
    final TextView dateView;
    final BaseActivity parent;

    DatePickListener(BaseActivity baseActivity, TextView dateView) {
        this.parent = baseActivity;
        this.dateView = dateView;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        String dayStr;
        String monthStr;
        // Pads the day to two digits, so day 5 gives 05 and day 12 stays 12.
        if (day < 10) {
            dayStr = "0" + String.valueOf(day);
        } else {
            dayStr = String.valueOf(day);
        }
        // month is zero-based
        if (month + 1 < 10) {
            monthStr = "0" + String.valueOf(month + 1);
        } else {
            monthStr = String.valueOf(month + 1);
        }
        this.parent.dateText = dayStr + "/" + monthStr + "/" + String.valueOf(year);
        this.dateView.setText(this.parent.dateText);
        // Fields other than From and To only get the text; neither Spectrum date changes.
        if (this.dateView.getId() == R.id.tvFrom) {
            this.parent.fromDate = this.parent.dateText;
            Spectrum.setYearStartDate(this.parent.fromDate);
        } else if (this.dateView.getId() == R.id.tvTo) {
            this.parent.toDate = this.parent.dateText;
            Spectrum.setYearEndDate(this.parent.toDate);
        }
        // refreshAll re-reads both dates from Spectrum, so each field ends up showing the stored
        // value.
        this.parent.refreshAll();
    }
}
