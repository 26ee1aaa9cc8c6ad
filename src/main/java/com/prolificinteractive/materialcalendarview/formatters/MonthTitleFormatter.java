package com.prolificinteractive.materialcalendarview.formatters;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * {@link TitleFormatter} that uses a {@link java.text.SimpleDateFormat} to change the format of the date.
 */
public class MonthTitleFormatter implements TitleFormatter {

    private final DateFormat dateFormat;

    /**
     * The locale is fixed at construction. "MMMM yyyy" gives the full month name followed by a
     * four-digit year.
     */
    public MonthTitleFormatter() {
        this.dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    }

    @Override
    public CharSequence format(CalendarDay day) {
        return dateFormat.format(day.getDate());
    }

}
