/*
 * Builds a calendar title from a caller-supplied array of month labels: the label for the day's
 * month, a space, then the year. The constructor checks the array once, and format reads it on
 * every call.
 */
package com.prolificinteractive.materialcalendarview.formatters;

import android.text.SpannableStringBuilder;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * Similar to {@link ArrayWeekDayFormatter}
 */
public class LabelledTitleFormatter implements TitleFormatter {

    private final CharSequence[] labels;

    public LabelledTitleFormatter(CharSequence[] labels) {
        if(labels == null) {
            throw new IllegalArgumentException("Label array cannot be null");
        }
        // Only a minimum length is enforced, so longer arrays are accepted, and their extra
        // entries are reached only by month values above 11.
        if(labels.length < 12) {
            throw new IllegalArgumentException("Label array is too short");
        }
        this.labels = labels;
    }


    @Override
    public CharSequence format(CalendarDay day) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // getMonth() is used directly as the index, so month 3 gives labels[3] followed by a space
        // and the year as decimal digits.
        builder.append(labels[day.getMonth()]).append(" ").append(String.valueOf(day.getYear()));
        return builder;
    }

}
