/*
 * Grid layout manager that sizes its column count to fit the space. It divides the usable width
 * (or height, when horizontal) by a fixed cell size in pixels. setColumnWidth records the size and
 * flags a recalculation. The next onLayoutChildren computes the span count once and clears the
 * flag.
 */
package com.drametia.store;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
    public int columnWidth;
    public boolean needsRecalc = true;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        // Starts with one span. The real count is set on the first layout pass once the view has a
        // size.
        super(context, /* initial span */ 1);
        setColumnWidth(columnWidth);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With columnWidth still 0, a constructor given a non-positive width never recalculates,
        // so the span stays at 1.
        if (needsRecalc && columnWidth > 0) {
            // Span count = usable size / columnWidth
            int totalSpace;
            int padding;
            if (getOrientation() == RecyclerView.VERTICAL) {
                totalSpace = getWidth() - getPaddingRight();
                padding    = getPaddingLeft();
            } else {
                totalSpace = getHeight() - getPaddingTop();
                padding    = getPaddingBottom();
            }
            // Example: width 1080, both paddings 16, columnWidth 300 gives (1080-16-16)/300 = 3.
            // Math.max keeps at least one column when the space is narrower than a cell.
            int spanCount = Math.max(1, (totalSpace - padding) / columnWidth);
            setSpanCount(spanCount);
            // After this, later size changes keep the old span count until setColumnWidth is given
            // a different width.
            needsRecalc = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Call when you know the desired pixel width of a grid cell.
     */
    public final void setColumnWidth(int newWidth) {
        // Non-positive or unchanged widths are ignored, so they never trigger a recalculation.
        if (newWidth > 0 && newWidth != columnWidth) {
            columnWidth = newWidth;
            needsRecalc = true;
        }
    }
}
