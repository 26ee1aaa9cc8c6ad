package com.prolificinteractive.materialcalendarview.formatters;

/**
 * {@link WeekDayFormatter} that simply uses a CharSequence array
 */
public class ArrayWeekDayFormatter implements WeekDayFormatter {

    private final CharSequence[] labels;

    /**
     * Create a formatter using an array
     *
     * @param labels 7 elements absolute day of week
     */
    public ArrayWeekDayFormatter(CharSequence[] labels) {
        // Exactly 7 labels are required, one for each Calendar day-of-week value.
        if (labels == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        if (labels.length != 7) {
            throw new IllegalArgumentException("Array must contain exactly 7 elements");
        }
        this.labels = labels;
    }

    /**
     * dayOfWeek uses Calendar values 1 to 7 with SUNDAY = 1, so labels[0] is Sunday's label. Other
     * values throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public CharSequence format(int dayOfWeek) {
        return labels[dayOfWeek - 1];
    }

}
