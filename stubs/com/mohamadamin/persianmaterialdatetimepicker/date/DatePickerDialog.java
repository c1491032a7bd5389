// Stand-in for the Persian date picker's DatePickerDialog (library not served), as the callers use
// it: newInstance(OnDateSetListener, y, m, d), setThemeDark(boolean), show(getFragmentManager(), tag);
// OnDateChangedListener is the listener PickerController names.
// It shows the months through the app's SimpleMonthAdapter in a ListView, with the selected
// Persian date above them and an OK button that hands year, 0-based month and day to the listener.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import app.picker.adapter.MonthAdapter;
import app.picker.adapter.PickerController;
import app.picker.adapter.SimpleMonthAdapter;
import app.picker.persian.PersianCalendarUtils;
import app.picker.persian.PersianDate;

public class DatePickerDialog extends DialogFragment implements PickerController {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    /** Told whenever the selected day changes. */
    public interface OnDateChangedListener {
        void onDateChanged();
    }

    private static final int MIN_YEAR = 1350;
    private static final int MAX_YEAR = 1450;

    private OnDateSetListener onDateSetListener;
    private OnDateChangedListener onDateChangedListener;
    private MonthAdapter.SelectedDay selectedDay;
    private boolean themeDark;

    private TextView titleView;
    private ListView monthList;
    private MonthAdapter adapter;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear,
                                               int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.setStyle(STYLE_NO_TITLE, 0);
        dialog.onDateSetListener = listener;
        dialog.selectedDay = new MonthAdapter.SelectedDay(year, monthOfYear, dayOfMonth);
        return dialog;
    }

    public void setThemeDark(boolean dark) {
        themeDark = dark;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(themeDark ? 0xFF263238 : Color.WHITE);

        titleView = new TextView(getActivity());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0xFF009688);
        int pad = (int) (12 * density);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        monthList = new ListView(getActivity());
        adapter = new SimpleMonthAdapter(getActivity(), this);
        monthList.setAdapter(adapter);
        root.addView(monthList, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (340 * density)));

        // Only an OK button is offered, while the library's dialog also has a cancel button, so
        // this dialog ends by OK or by the fragment's default cancelling.
        Button ok = new Button(getActivity());
        ok.setText("تایید");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateSetListener != null) {
                    onDateSetListener.onDateSet(DatePickerDialog.this,
                            selectedDay.year, selectedDay.month, selectedDay.day);
                }
                dismiss();
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        updateTitle();
        showSelectedMonth();
        return root;
    }

    private void updateTitle() {
        if (titleView != null) {
            PersianDate date = new PersianDate();
            date.setPersianDate(selectedDay.year, selectedDay.month, selectedDay.day);
            titleView.setText(date.getFullDateString());
        }
    }

    private void showSelectedMonth() {
        if (monthList != null) {
            monthList.setSelection((selectedDay.year - getMinYear()) * 12 + selectedDay.month);
        }
    }

    @Override
    public int getMinYear() {
        return MIN_YEAR;
    }

    @Override
    public int getMaxYear() {
        return MAX_YEAR;
    }

    @Override
    public void onYearSelected(int year) {
        int days = selectedDay.month < 6 ? 31
                : selectedDay.month < 11 ? 30
                : PersianCalendarUtils.isLeapYear(year) ? 30 : 29;
        onDayOfMonthSelected(year, selectedDay.month, Math.min(selectedDay.day, days));
        if (adapter != null) {
            adapter.updateSelection(selectedDay);
        }
        showSelectedMonth();
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        selectedDay = new MonthAdapter.SelectedDay(year, month, day);
        updateTitle();
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged();
        }
    }

    @Override
    public void setOnDateSetListener(OnDateChangedListener listener) {
        onDateChangedListener = listener;
    }

    /** The Persian week starts on Saturday. */
    @Override
    public int getWeekStart() {
        return Calendar.SATURDAY;
    }

    @Override
    public PersianDate getToday() {
        PersianDate today = new PersianDate();
        today.setTimeInMillis(System.currentTimeMillis());
        return today;
    }

    /** No days are highlighted. */
    @Override
    public PersianDate[] getHighlightedDays() {
        // Always empty, because this class has no setter for highlighted days; the library returns
        // whatever days were passed to its setter.
        return new PersianDate[0];
    }

    @Override
    public MonthAdapter.SelectedDay getSelectedDay() {
        return selectedDay;
    }

    @Override
    public boolean isThemeDark() {
        return themeDark;
    }

    /** Null: every day can be picked. */
    @Override
    public PersianDate[] getSelectableDays() {
        // Always null, while the library returns the days passed to its setSelectableDays and
        // gives null only when none were set.
        return null;
    }

    @Override
    public void clearSelectedDays() {
        selectedDay = null;
    }

    @Override
    public PersianDate getMinDate() {
        // Always the first day of MIN_YEAR, whereas the library returns the date given to
        // setMinDate, or null if none was set.
        PersianDate min = new PersianDate();
        min.setPersianDate(getMinYear(), 0, 1);
        return min;
    }
}
