/*
 * Exercises the calendar's label formatters: weekday labels from a seven-element array or from the
 * default locale, and month titles from the locale or from a twelve-element array. Arrays of the
 * wrong size and null arrays must be refused with IllegalArgumentException.
 */
package com.prolificinteractive.materialcalendarview.formatters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FormattersTest {

    @Test
    public void weekdayLabelsComeFromExactlySevenLabelsOrTheCalendar() {
        CharSequence[] days = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
        // Calendar.SUNDAY is 1 and SATURDAY is 7, so these expectations pin day n to element n-1
        // of the array.
        assertEquals("Su", new ArrayWeekDayFormatter(days).format(Calendar.SUNDAY));
        assertEquals("Sa", new ArrayWeekDayFormatter(days).format(Calendar.SATURDAY));
        assertThrows(IllegalArgumentException.class, () -> new ArrayWeekDayFormatter(new CharSequence[6]));
        assertThrows(IllegalArgumentException.class, () -> new ArrayWeekDayFormatter(null));

        // The default locale is process-wide and stays set after the test; US is needed for the
        // English "Mon" and "March".
        Locale.setDefault(Locale.US);
        assertEquals("Mon", WeekDayFormatter.DEFAULT.format(Calendar.MONDAY).toString());
    }

    @Test
    public void monthTitlesAndLabelledTitlesNeedTwelveLabels() {
        Locale.setDefault(Locale.US);
        assertEquals("March 2025", new MonthTitleFormatter().format(CalendarDay.from(2025, Calendar.MARCH, 31)).toString());

        CharSequence[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        // Calendar.OCTOBER is month 9 counted from zero, so the tenth label, "Oct", is chosen and
        // followed by a space and the year.
        assertEquals("Oct 2024", new LabelledTitleFormatter(months).format(CalendarDay.from(2024, Calendar.OCTOBER, 5)).toString());
        assertThrows(IllegalArgumentException.class, () -> new LabelledTitleFormatter(new CharSequence[11]));
        assertThrows(IllegalArgumentException.class, () -> new LabelledTitleFormatter(null));
    }
}
