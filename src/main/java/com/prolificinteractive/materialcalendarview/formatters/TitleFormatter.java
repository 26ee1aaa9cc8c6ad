package com.prolificinteractive.materialcalendarview.formatters;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * Formats the date under the calendar to a {@link CharSequence}
 */
public interface TitleFormatter {

    /**
     * Format day into a CharSequence
     *
     * @param day date to format
     * @return formatted text
     */
    CharSequence format(CalendarDay day);

}
