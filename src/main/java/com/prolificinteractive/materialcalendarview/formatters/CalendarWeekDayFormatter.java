package com.prolificinteractive.materialcalendarview.formatters;

import java.util.Calendar;
import java.util.Locale;

/**
 * {@link WeekDayFormatter} that uses a {@link java.util.Calendar} and {@link java.util.Locale}
 */
public class CalendarWeekDayFormatter implements WeekDayFormatter {

    private final Calendar calendar;

    /**
     * @param calendar calendar reused for every formatting call
     */
    public CalendarWeekDayFormatter(Calendar calendar) {
        // computes the calendar's fields, so a DAY_OF_WEEK set later stays within this week
        calendar.get(Calendar.DAY_OF_WEEK);
        this.calendar = calendar;
    }

    /**
     * Setting DAY_OF_WEEK changes the held calendar's date on every call. The name uses the
     * default locale at call time.
     */
    @Override
    public CharSequence format(int dayOfWeek) {
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }

}
