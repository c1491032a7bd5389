/*
 * Interface through which the month adapter and its views talk to the date picker: it supplies the
 * year range, week start, today, selectable and highlighted days, and receives year and day
 * selections.
 */
package app.picker.adapter;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;

import app.picker.persian.PersianDate;

public interface PickerController {

    int getMinYear();

    void onYearSelected(int year);

    void onDayOfMonthSelected(int year, int month, int day);

    void setOnDateSetListener(DatePickerDialog.OnDateChangedListener listener);

    int getWeekStart();

    PersianDate getToday();

    PersianDate[] getHighlightedDays();

    MonthAdapter.SelectedDay getSelectedDay();

    boolean isThemeDark();

    PersianDate[] getSelectableDays();

    void clearSelectedDays();

    int getMaxYear();

    PersianDate getMinDate();

}
