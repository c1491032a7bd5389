/*
 * Collects settings and items through setters. create then builds the views in code: a vertical
 * LinearLayout inside a ScrollView, holding the image if one is set, the description if one is
 * set, and one TextView row per item in the order added. addEmail, addWebsite and addInstagram
 * only wrap their target in an intent and go through addLink. Nothing is built until create, so
 * every setter must come first, and each call to create makes a fresh view tree.
 */
package ui.about.page;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the about page: an image, a description and a list of items, each opening its intent.
 */
public class AboutBuilder {
    public Context context;
    public boolean rtl;
    /**
     * A drawable resource id; 0 means no image.
     */
    public int image;
    public String description;
    public List<AboutItem> items = new ArrayList<>();

    public AboutBuilder(Context context) {
        this.context = context;
    }

    public void setRtl(boolean rtl) { this.rtl = rtl; }
    public void setImage(int image) { this.image = image; }
    public void setDescription(String description) { this.description = description; }
    public void addItem(AboutItem item) { items.add(item); }

    public void addEmail(String email, String title) {
        // ACTION_SENDTO with a mailto: uri, so only mail apps answer it.
        addLink(title, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    public void addWebsite(String url, String title) {
        addLink(title, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void addInstagram(String id, String title) {
        // The id is appended as given, with no escaping.
        addLink(title, new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + id)));
    }

    public final void addLink(String title, Intent intent) {
        AboutItem item = new AboutItem();
        item.setTitle(title);
        item.setIntent(intent);
        addItem(item);
    }

    public View create() {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        // Set on the page so that START gravity and the relative drawables follow it; in RTL the
        // icon sits on the right.
        page.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        int pad = dp(16);
        page.setPadding(pad, pad, pad, pad);
        if (image != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(image);
            page.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(120)));
        }
        if (description != null) {
            TextView text = new TextView(context);
            text.setText(description);
            text.setPadding(0, pad, 0, pad);
            page.addView(text);
        }
        // Read once per create, so a night-mode change after create does not retint rows already
        // built.
        boolean night = (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        for (final AboutItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.title);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The item's gravity is combined with vertical centering, so the title lines up with
            // its icon.
            row.setGravity(item.gravity | Gravity.CENTER_VERTICAL);
            row.setPadding(0, dp(12), 0, dp(12));
            row.setCompoundDrawablePadding(dp(12));
            if (item.icon != 0) {
                // mutate gives this row its own drawable state, so tinting it does not tint other
                // uses of the same resource.
                android.graphics.drawable.Drawable icon = context.getDrawable(item.icon).mutate();
                int tint = night ? item.iconNightTint : item.iconTint;
                // A tint id of 0 keeps the icon's own colors. Day and night tints are chosen
                // separately, so an item given only a day tint shows untinted at night.
                if (tint != 0) icon.setTint(context.getColor(tint));
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            }
            // An item's own listener wins. Its intent is used only when no listener is set, and an
            // item with neither does nothing on tap.
            row.setOnClickListener(item.onClickListener != null ? item.onClickListener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (item.intent != null) context.startActivity(item.intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the phone opens this link, e.g. no mail or SMS app.
                        Toast.makeText(context, "برنامه ای برای باز کردن این پیوند نصب نیست.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            page.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(page);
        return scroll;
    }

    public final int dp(int value) {
        // Converts dp to pixels with the screen density: 16 dp at density 2.625 becomes 42 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
