/*
 * Gregorian calendar fixed to GMT that keeps Persian year, month and day fields in step with its
 * time. The overrides of set, setTimeInMillis and setTimeZone all recompute them through
 * computeYearMonthDay, which turns the millisecond time into a Julian day and unpacks the result
 * of julianDayToPersian. setPersianDate goes the other way, from a Persian date to a Julian day to
 * milliseconds, keeping the current time of day. After any recompute the month is zero-based.
 */
package app.picker.persian;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class PersianDate extends GregorianCalendar {

    public int day;
    public int month;
    public int year;

    public String separator = "/";

    public PersianDate() {
        // Switching to GMT also recomputes the Persian fields, so a new instance already holds the
        // current date in GMT.
        this.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    // 210866803200000 ms lie between the start of Julian day zero and the Unix epoch
    public final long julianDayToMillis(long julianDay) {
        long julianMillis = julianDay * 86400000L;
        // The floorMod term carries over the current time of day, so only the date changes; e.g.
        // at 13:00 GMT the result is 13 hours into the new day.
        return julianMillis - 210866803200000L
                + PersianCalendarUtils.floorMod(getTimeInMillis() + 210866803200000L, 86400000);

    }

    public final String padTwoDigits(int input) {
        // 5 gives "05"; values of 10 or more come back unchanged.
        return (input < 10) ? ("0" + input) : String.valueOf(input);
    }


    public void computeYearMonthDay() {
        // Integer division by the milliseconds in a day turns the shifted time into a whole Julian
        // day count.
        long julianDay = (long) Math.floor(super.getTimeInMillis() + 210866803200000L) / 86400000L;
        long packed = PersianCalendarUtils.julianDayToPersian(julianDay);
        year = (int) (packed >> 16);
        // Unpacks the layout built by julianDayToPersian: bits 8 to 15 hold the month, bits 0 to 7
        // the day, the rest the year.
        month = (int) (packed & 0xFF00) >> 8;
        long y = year;
        // Years at or below zero are shifted down by one, so year zero never appears.
        if (y <= 0) {
            y--;
        }
        year = (int) y;
        day = (int) (packed & 0xFF);
    }

    public void setPersianDate(int year, int month, int day) {

        this.year = year;
        // the month parameter is zero-based, the stored month one-based
        this.month = month + 1;
        this.day = day;
        long y = year;
        // The input year gets the reverse shift, so a year of 0 or below moves up by one before
        // conversion.
        if (y <= 0) {
            y++;
        }
        long julianDay = PersianCalendarUtils.persianToJulianDay(y, this.month - 1, this.day);
        // setTimeInMillis recomputes year, month and day from the new time, replacing the values
        // assigned above.
        setTimeInMillis(julianDayToMillis(julianDay));
    }

    public int getDay() {
        return day;
    }

    public String getFullDateString() {
        return getWeekdayName() + "  " + this.day + "  " + getMonthName() + "  " + this.year;
    }

    public int getMonth() {
        return month;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public String getMonthName() {
        return PersianNames.MONTHS[month];
    }

    public String getDateString() {
        // The month is zero-based after a recompute, so one is added for display, e.g. month 0
        // prints as 01.
        return new StringBuffer().append(padTwoDigits(year)).append(separator).append(padTwoDigits(getMonth() + 1)).append(separator)
                .append(padTwoDigits(day)).toString();
    }

    public String getWeekdayName() {

        int dayOfWeek = get(Calendar.DAY_OF_WEEK);

        // The index follows a week that starts on Saturday, so Saturday maps to 0 and Friday to 6.
        switch (dayOfWeek) {
            case Calendar.SATURDAY:
                return PersianNames.WEEKDAYS[0];
            case Calendar.SUNDAY:
                return PersianNames.WEEKDAYS[1];
            case Calendar.MONDAY:
                return PersianNames.WEEKDAYS[2];
            case Calendar.TUESDAY:
                return PersianNames.WEEKDAYS[3];
            case Calendar.WEDNESDAY:
                return PersianNames.WEEKDAYS[4];
            case Calendar.THURSDAY:
                return PersianNames.WEEKDAYS[5];
            case Calendar.FRIDAY:
                return PersianNames.WEEKDAYS[6];
            default:
                return PersianNames.WEEKDAYS[6];

        }

    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public int getYear() {
        return year;
    }

    @Override
    public void set(int field, int value) {
        super.set(field, value);
        computeYearMonthDay();
    }

    @Override
    public void setTimeInMillis(long millis) {
        super.setTimeInMillis(millis);
        computeYearMonthDay();
    }

    @Override
    public void setTimeZone(TimeZone tz) {
        super.setTimeZone(tz);
        computeYearMonthDay();
    }

    @Override
    public String toString() {
        // GregorianCalendar's text ends with "]", which is dropped so the Persian date can be
        // added inside the brackets.
        return super.toString().substring(0,super.toString().length()-1) + ",PersianDate=" + getDateString() + "]";

    }
}
