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
