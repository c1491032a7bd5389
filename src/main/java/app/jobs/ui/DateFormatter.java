/*
 * Converts a Date to the PersianDate day string. The default zone's offset at that instant,
 * daylight saving included, is added first, so the local calendar day is the one converted.
 */
package app.jobs.ui;

import java.util.Date;
import java.util.TimeZone;

import app.picker.persian.PersianDate;

/**
 * Shows a Gregorian date as the Persian (Jalali) date of the same calendar day, "yyyy/mm/dd".
 */
public class DateFormatter {
    public static String format(Date date) {
        PersianDate persianDate = new PersianDate();
        // PersianDate counts in GMT, so the local day is moved there whole.
        persianDate.setTimeInMillis(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
        return persianDate.getDateString();
    }
}
