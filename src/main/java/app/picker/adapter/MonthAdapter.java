/*
 * Supplies the month views of a Persian date picker list. Each position maps to one month between
 * the controller's minimum and maximum years, and getView fills a reused or new MonthView with
 * that month's year, month, week start and selected day. Day clicks come back through onDayClick,
 * which clears the controller's selection, reports the new day to it and then stores it here
 * before redrawing. SelectedDay holds a year, month and day, set directly, copied from a
 * PersianDate or computed from milliseconds.
 */
package app.picker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;

import app.picker.persian.PersianDate;

import java.util.HashMap;

public abstract class MonthAdapter extends BaseAdapter implements MonthView.OnDayClickListener {

    public final Context context;
    public final PickerController controller;

    /**
     * Only the month matching its year and month shows a selected day; every other month gets -1.
     */
    public SelectedDay selectedDay;


    public MonthAdapter(Context context, final PickerController controller) {
        super();
        this.context = context;
        this.controller = controller;
        // The controller's selection replaces today's value at once, and updateSelection also
        // triggers a redraw.
        resetToToday();
        updateSelection(this.controller.getSelectedDay());
    }

    public abstract MonthView createMonthView(Context context);

    public void resetToToday() {
        selectedDay = new SelectedDay(System.currentTimeMillis());
    }

    public void setSelectedDay(SelectedDay day) {

        // The controller is cleared before the new day is reported, and the local copy is updated
        // last.
        controller.clearSelectedDays();

        controller.onDayOfMonthSelected(day.year, day.month, day.day);
        updateSelection(day);

    }

    @Override
    public void onDayClick(MonthView view, SelectedDay day) {
        if (day != null) {
            setSelectedDay(day);
        }
    }

    public final boolean isSelected(int year, int month) {
        return selectedDay.year == year && selectedDay.month == month;
    }

    public void updateSelection(SelectedDay selectedDay) {
        this.selectedDay = selectedDay;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // Twelve positions per year with both ends inclusive, e.g. years 1390 to 1399 give 120
        // positions.
        return ((controller.getMaxYear() - controller.getMinYear()) + 1) * 12;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, and a position always maps to the same month, which is what
        // hasStableIds promises.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthView v;
        HashMap<String, Integer> drawingParams = null;
        if (convertView != null) {
            v = (MonthView) convertView;

            // A reused view's tag is taken as its old parameter map; it is cleared below so no
            // value from the previous month survives.
            drawingParams = (HashMap<String, Integer>) v.getTag();
        } else {
            v = createMonthView(context);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(params);
            v.setClickable(true);
            v.setOnDayClickListener(this);
        }
        if (drawingParams == null) {
            drawingParams = new HashMap<>();
        }
        drawingParams.clear();

        // Reverses getCount's layout: with a minimum year of 1390, position 25 gives month 1 of
        // 1392.
        final int month = position % 12;
        final int year = position / 12 + controller.getMinYear();
        final int selectedDay = isSelected(year, month) ? this.selectedDay.day : -1;

        v.reuse();

        drawingParams.put("selected_day", selectedDay);

        drawingParams.put("year", year);
        drawingParams.put("month", month);

        drawingParams.put("week_start", controller.getWeekStart());

        v.setMonthParams(drawingParams);

        v.invalidate();

        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static class SelectedDay {

        public int year;
        public int month;
        public int day;

        /**
         * Set only by setFromMillis; the PersianDate constructor and setDate leave it unchanged,
         * and copyFrom does not copy it.
         */
        public PersianDate date;

        public SelectedDay() {
            setFromMillis(System.currentTimeMillis());
        }

        public SelectedDay(int year, int month, int day) {
            setDate(year, month, day);
        }

        public SelectedDay(long timeInMillis) {
            setFromMillis(timeInMillis);
        }

        public SelectedDay(PersianDate pc) {
            this.year = pc.getYear();
            this.month = pc.getMonth();
            this.day = pc.getDay();
        }

        public void setDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public final void setFromMillis(long millis) {
            // Created on first use and reused for later conversions on the same object.
            if (date == null) {
                date = new PersianDate();
            }

            date.setTimeInMillis(millis);
            month = date.getMonth();
            year = date.getYear();
            day = date.getDay();
        }

        public void copyFrom(SelectedDay source) {
            this.year = source.year;
            this.month = source.month;
            this.day = source.day;
        }
    }

}
