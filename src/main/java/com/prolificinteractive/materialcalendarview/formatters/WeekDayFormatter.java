package com.prolificinteractive.materialcalendarview.formatters;

import com.prolificinteractive.materialcalendarview.CalendarUtils;

/**
 * Formatter used to alter the text used for labelling the day of the week
 */
public interface WeekDayFormatter {

    /**
     * Default implementation using the calendar's short day names
     */
    WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter(CalendarUtils.getInstance());

    /**
     * Format an integer to text.
     *
     * @param dayOfWeek day of the week using {@link java.util.Calendar} values
     * @return text for the specified day of the week
     */
    CharSequence format(int dayOfWeek);

}
