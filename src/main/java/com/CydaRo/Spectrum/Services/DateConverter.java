package com.CydaRo.Spectrum.Services;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Turns the server's date text into the dd/MM/yyyy form the screens show, and that form back into
 * a SQL date for procedure calls.
 */
public class DateConverter {

    /**
     * "2024-03-31" or "2024-03-31 00:00:00.0" becomes "31/03/2024". Text in any other form is
     * returned as it is. A null date stays null, or becomes "" when emptyIfMissing is set.
     */
    public static String convertDate(String date, boolean emptyIfMissing) {
        if (date == null) {
            return emptyIfMissing ? "" : null;
        }
        // The length and dash checks keep substring from failing on short or differently shaped
        // text, so "31/03/2024" comes back unchanged.
        if (date.length() < 10 || date.charAt(4) != '-' || date.charAt(7) != '-') {
            return date;
        }
        return date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
    }

    /**
     * Reads dd/MM/yyyy, e.g. "31/03/2024"; other text throws ParseException.
     */
    public static java.sql.Date toSqlDate(String date) throws ParseException {
        // A new format on each call. Parsing is lenient by default, so "32/01/2024" rolls over to
        // 01/02/2024 rather than throwing.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        return new java.sql.Date(format.parse(date).getTime());
    }
}
