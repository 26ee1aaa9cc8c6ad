/*
 * Turns a date picked in a DatePickerDialog into dd/MM/yyyy text and stores it in order.dateText.
 * The text is shown in the given view only when it lies within order.fromDate to order.toDate.
 */
package com.CydaRo.Spectrum;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.CydaRo.Spectrum.Services.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

class OrderDateSetListener implements DatePickerDialog.OnDateSetListener {
    final TextView dateView;
    final Order order;

    OrderDateSetListener(Order order, TextView dateView) {
        this.order = order;
        this.dateView = dateView;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        String dayStr;
        String monthStr;
        // Day and month are padded to two digits, so day 5 with month 0 gives text starting
        // 05/01/.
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
        try {
            order.dateText = dayStr + "/" + monthStr + "/" + String.valueOf(year);

            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Date start = format.parse(order.fromDate);
            Date end = format.parse(order.toDate);
            Date pickedDate = format.parse(order.dateText);
            // The bounds are inclusive because after and before are strict. An out-of-range date
            // is still kept in order.dateText, but the view is not changed.
            if (pickedDate.after(end) || pickedDate.before(start)) {
                Toast.makeText(order.context, "Please Select Date in between Financial Year", Toast.LENGTH_LONG).show();
            } else {
                dateView.setText(order.dateText);
            }
        } catch (Exception e) {
            Logger.log("Order", "Exception in Date " + e.toString());
        }

    }
}
