/*
 * Keeps MonthAdapter's paging and selection logic unchanged and only picks the view type, building
 * each month as a SimpleMonthView bound to the same controller.
 */
package app.picker.adapter;

import android.content.Context;

import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.SimpleMonthView;

public class SimpleMonthAdapter extends MonthAdapter {
    public SimpleMonthAdapter(Context context, PickerController controller) {
        super(context, controller);
    }

    @Override
    public MonthView createMonthView(Context context) {
        return new SimpleMonthView(context, null, controller);
    }
}
