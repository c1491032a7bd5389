// Stand-in for the Persian date picker's MonthView (library not served), with the members
// app.picker.adapter.MonthAdapter calls: OnDayClickListener, reuse(), setMonthParams(map) and
// setOnDayClickListener. It lays out one Persian month as a
// 7-column grid, right to left, and reports the day tapped.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;

import app.picker.adapter.MonthAdapter;
import app.picker.adapter.PickerController;
import app.picker.persian.PersianCalendarUtils;
import app.picker.persian.PersianDate;
import app.picker.persian.PersianNames;

/**
 * Lays out one Persian month as a title, a row of weekday initials and up to six rows of seven day
 * cells, with column 0 at the right. setMonthParams must run before drawing, because it sets the
 * month, the number of empty leading columns and the row count that onMeasure and onDraw use. For
 * example, a 31-day month that starts three columns in takes (3 + 31 + 6) / 7 = 5 rows. Only a
 * released touch that lands on a day of the month reaches the listener.
 */
public abstract class MonthView extends View {

    public static final String VIEW_PARAMS_SELECTED_DAY = "selected_day";
    public static final String VIEW_PARAMS_YEAR = "year";
    public static final String VIEW_PARAMS_MONTH = "month";
    public static final String VIEW_PARAMS_WEEK_START = "week_start";

    protected static final int MAX_ROWS = 6;

    public interface OnDayClickListener {
        void onDayClick(MonthView view, MonthAdapter.SelectedDay day);
    }

    protected final PickerController controller;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected final float headerHeight;
    protected final float weekHeaderHeight;
    protected final float rowHeight;

    protected int year;
    protected int month;
    protected int selectedDay = -1;
    protected int weekStart = Calendar.SATURDAY;
    protected int daysInMonth;
    /** Columns left empty before day 1. */
    protected int offset;
    protected int rows = MAX_ROWS;

    private OnDayClickListener onDayClickListener;

    public MonthView(Context context, AttributeSet attrs, PickerController controller) {
        super(context, attrs);
        this.controller = controller;
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = 40 * density;
        weekHeaderHeight = 28 * density;
        rowHeight = 40 * density;
        boolean dark = controller.isThemeDark();
        int textColor = dark ? Color.WHITE : Color.BLACK;
        textPaint.setColor(textColor);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setColor(textColor);
        headerPaint.setTextSize(16 * density);
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setFakeBoldText(true);
        selectedPaint.setColor(0xFF009688);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    /** Back to the tallest grid until new params arrive. */
    public void reuse() {
        rows = MAX_ROWS;
        requestLayout();
    }

    public void setMonthParams(HashMap<String, Integer> params) {
        setTag(params);
        year = params.get(VIEW_PARAMS_YEAR);
        month = params.get(VIEW_PARAMS_MONTH);
        selectedDay = params.get(VIEW_PARAMS_SELECTED_DAY);
        weekStart = params.get(VIEW_PARAMS_WEEK_START);

        PersianDate first = new PersianDate();
        first.setPersianDate(year, month, 1);
        offset = (first.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        if (month < 6) {
            daysInMonth = 31;
        } else if (month < 11) {
            daysInMonth = 30;
        } else {
            daysInMonth = PersianCalendarUtils.isLeapYear(year) ? 30 : 29;
        }
        rows = (offset + daysInMonth + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (headerHeight + weekHeaderHeight + rows * rowHeight);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    /** Centre x of a column; column 0 (the week's first day) is at the right. */
    protected float columnX(int column) {
        float columnWidth = getWidth() / 7f;
        return getWidth() - (column + 0.5f) * columnWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(PersianNames.MONTHS[month] + " " + year, getWidth() / 2f,
                headerHeight * 0.65f, headerPaint);
        for (int column = 0; column < 7; column++) {
            int dayOfWeek = (weekStart - 1 + column) % 7 + 1;
            String name = PersianNames.WEEKDAYS[dayOfWeek % 7];
            canvas.drawText(name.substring(0, 1), columnX(column),
                    headerHeight + weekHeaderHeight * 0.7f, textPaint);
        }
        float top = headerHeight + weekHeaderHeight;
        for (int day = 1; day <= daysInMonth; day++) {
            int cell = offset + day - 1;
            float x = columnX(cell % 7);
            float y = top + (cell / 7) * rowHeight + rowHeight / 2f;
            drawMonthDay(canvas, year, month, day, x, y, day == selectedDay);
        }
    }

    /** Draws one day number centred on (x, y). */
    protected abstract void drawMonthDay(Canvas canvas, int year, int month, int day,
                                      float x, float y, boolean selected);

    /** The day under (x, y), or -1 outside the days of the month. */
    protected int getDayFromLocation(float x, float y) {
        float top = headerHeight + weekHeaderHeight;
        if (y < top || x < 0 || x >= getWidth()) {
            return -1;
        }
        int row = (int) ((y - top) / rowHeight);
        int column = (int) ((getWidth() - x) / (getWidth() / 7f));
        int day = row * 7 + column - offset + 1;
        return (day < 1 || day > daysInMonth) ? -1 : day;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = getDayFromLocation(event.getX(), event.getY());
            if (day > 0 && onDayClickListener != null) {
                onDayClickListener.onDayClick(this, new MonthAdapter.SelectedDay(year, month, day));
            }
        }
        return true;
    }
}
