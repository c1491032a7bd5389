/*
 * A mutable bean filled through setters and read field by field in AboutBuilder.create. Zero in
 * icon, iconTint or iconNightTint means none. gravity starts at START, so rows follow the page's
 * layout direction.
 */
package ui.about.page;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

/**
 * One row of the about page: a title, an optional icon with its tint, and what a tap does (its
 * click listener, else its intent).
 */
public class AboutItem {
    public String title;
    public int icon;
    public int iconTint;
    public int iconNightTint;
    public int gravity = Gravity.START;
    public Intent intent;
    /**
     * Takes precedence over intent when both are set.
     */
    public View.OnClickListener onClickListener;

    public void setTitle(String title) { this.title = title; }
    public void setIcon(int icon) { this.icon = icon; }
    public void setIconTint(int iconTint) { this.iconTint = iconTint; }
    public void setIconNightTint(int iconNightTint) { this.iconNightTint = iconNightTint; }
    public void setGravity(int gravity) { this.gravity = gravity; }
    public void setIntent(Intent intent) { this.intent = intent; }
    public void setOnClickListener(View.OnClickListener onClickListener) { this.onClickListener = onClickListener; }
}
