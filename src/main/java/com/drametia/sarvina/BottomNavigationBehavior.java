/*
 * Claims only vertical nested scrolls, and moves the bar by each scroll delta before the scrolling
 * view uses it.
 */
package com.drametia.sarvina;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Slides the bottom navigation bar out of sight while the content scrolls down and back while it
 * scrolls up.
 */
public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int axes, int type) {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        // Clamped to 0 to height. With height 56 and translation 50, dy 20 gives min(56, 70) = 56,
        // fully hidden. From 56, dy -80 gives max(0, -24) = 0. consumed is left untouched, so the
        // content still scrolls by the full dy.
        child.setTranslationY(Math.max(0f, Math.min(child.getHeight(), child.getTranslationY() + dy)));
    }
}
