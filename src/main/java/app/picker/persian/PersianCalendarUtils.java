/*
 * Integer arithmetic that converts between Persian dates and Julian day numbers using 2820-year
 * cycles of 1029983 days counted from year 474. julianDayToPersian calls persianToJulianDay to
 * find the start of its year and month, and isLeapYear uses the same cycle reduction.
 */
package app.picker.persian;

/**
 * util library for Persian Date
 */
public class PersianCalendarUtils {

    /**
     * Unlike %, the result takes the sign of y: floorMod(-5, 3) is -5 - 3 * -2 = 1. The double
     * result is truncated to long.
     */
    public static long floorMod(double x, double y) {
        double r = x - y * Math.floor(x / y);
        return (long) r;
    }

    public static long julianDayToPersian(long julianDay) {
        long depoch = julianDay - persianToJulianDay(475, 0, 1);
        long cycle = floorMod(depoch , 1029983);
        long cyear = (cycle != 1029982)
                ? (long) Math.floor((2816.0 * cycle + 1031337) / 1028522)
                : 2820;
        long ycycle = (long) Math.floor(depoch / 1029983.0) * 2820 + 474;
        long year = cyear + ycycle;
        long dayyear = julianDay+1 - persianToJulianDay(year, 0, 1);
        double dayCount = dayyear;
        double aux1 = 31;
        // The first six months have 31 days, 186 in all, and the rest 30: day 187 gives dayCount
        // 181 and month ceil(181/30) - 1 = 6, while day 186 gives ceil(186/31) - 1 = 5.
        if (dayyear > 186) {
            dayCount = dayyear - 6;
            aux1 = 30;
        }
        int month = (int) (Math.ceil(dayCount / aux1) - 1);
        int day = (int) (julianDay - (persianToJulianDay(year, month, 1) - 1));
        // lowest byte keeps the day of month, the next byte the zero-based month,
        // the bits above them the year
        long monthBits = month << 8;
        long yearBits = year << 16;
        return monthBits | yearBits | day;
    }

    public static long persianToJulianDay(long year, int month, int day) {
        long ey2 = year - 474;
        long epbase = floorMod(ey2, 2820) + 474;
        double lep = epbase * 682 - 110;
        double value = lep / 2816;
        value = Math.floor(value);
        long epyear = ((epbase - 1) * 365)
                + (long) value;
        // Days before a zero-based month: 31 each up to month 6, then 30 each plus the 6 extra
        // days of the first half, e.g. month 7 gives 216.
        int mdays = (month < 7)
                ? month * 31
                : month * 30 + 6;
        return (day
                + mdays
                + (1029983 * (long) Math.floor(ey2 / 2820.0)) + epyear)
                + (1948320);
    }

    public static boolean isLeapYear(int year) {
        long y2 = (year - 474);
        long y = floorMod(y2, 2820) + 474;
        // A year is leap when the scaled remainder falls below 682, i.e. in 682 of every 2816
        // positions.
        return floorMod(((y + 38) * 682), 2816) < 682;
    }

}
