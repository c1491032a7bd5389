/*
 * Fixed-order arrays indexed from zero, so month m (1 to 12) is MONTHS[m - 1]. The fourth weekday
 * name keeps a zero-width non-joiner between its parts.
 */
package app.picker.persian;

/**
 * Names of the Persian (Jalali) months, Farvardin first, and of the weekdays, Saturday first.
 */
public class PersianNames {

    public static final String[] MONTHS = {
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    };

    public static final String[] WEEKDAYS = {
            "شنبه", "یکشنبه", "دوشنبه", "سه\u200cشنبه", "چهارشنبه", "پنجشنبه", "جمعه"
    };
}
