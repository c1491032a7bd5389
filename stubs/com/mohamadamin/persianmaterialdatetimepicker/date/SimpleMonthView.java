// Stand-in for the Persian date picker's SimpleMonthView (library not served), built by
// app.picker.adapter.SimpleMonthAdapter as new SimpleMonthView(context, null, controller):
// draws each day number, a filled circle behind the selected day, and today in the accent colour.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import app.picker.adapter.PickerController;
import app.picker.persian.PersianDate;

public class SimpleMonthView extends MonthView {

    private final PersianDate today;

    public SimpleMonthView(Context context, AttributeSet attrs, PickerController controller) {
        super(context, attrs, controller);
        today = controller.getToday();
    }

    @Override
    protected void drawMonthDay(Canvas canvas, int year, int month, int day,
                                float x, float y, boolean selected) {
        float baseline = y - (textPaint.ascent() + textPaint.descent()) / 2f;
        int color = textPaint.getColor();
        if (selected) {
            canvas.drawCircle(x, y, rowHeight * 0.42f, selectedPaint);
            textPaint.setColor(Color.WHITE);
        } else if (today.getYear() == year && today.getMonth() == month && today.getDay() == day) {
            textPaint.setColor(selectedPaint.getColor());
        }
        canvas.drawText(String.valueOf(day), x, baseline, textPaint);
        textPaint.setColor(color);
    }
}
