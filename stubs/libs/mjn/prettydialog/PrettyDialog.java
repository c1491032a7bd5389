// Stand-in for PrettyDialog of mjn1369's library (not served), with the members the code calls.
// The view is built in code: a tinted icon that runs its callback, a title, a message and a column
// of coloured buttons. Colours are colour resource ids.
package libs.mjn.prettydialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds all its views in the constructor, hidden until they are set. The icon, title and message
 * appear only once their setter runs, and each addButton adds a full-width button below the
 * earlier ones. setTypeface changes the buttons already added and, through the stored typeface,
 * later ones too. The icon's scale-and-spin entry runs in show() only when animation is on and an
 * icon was set. A button click runs only its callback and does not dismiss the dialog.
 */
public class PrettyDialog extends AppCompatDialog {

    private final float density;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final LinearLayout buttons;
    private final List<TextView> buttonViews = new ArrayList<>();
    private Typeface typeface;
    private boolean animationEnabled;

    public PrettyDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        density = context.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(dp(16), dp(16), dp(16), dp(16));
        content.setMinimumWidth(dp(280));
        content.setBackground(rounded(0xFFFFFFFF));

        icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        content.addView(icon, new LinearLayout.LayoutParams(dp(64), dp(64)));

        title = text(context, 18);
        title.setTextColor(0xFF212121);
        content.addView(title);
        message = text(context, 15);
        message.setTextColor(0xFF616161);
        content.addView(message);

        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        content.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        setContentView(scroll);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public PrettyDialog setIcon(Integer iconId, Integer tintId, PrettyDialogCallback callback) {
        icon.setImageResource(iconId);
        icon.setColorFilter(color(tintId), PorterDuff.Mode.SRC_IN);
        icon.setOnClickListener(v -> callback.onClick());
        icon.setVisibility(View.VISIBLE);
        return this;
    }

    public PrettyDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public PrettyDialog setTitleColor(Integer colorId) {
        title.setTextColor(color(colorId));
        return this;
    }

    public PrettyDialog setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return this;
    }

    public PrettyDialog setMessageColor(Integer colorId) {
        message.setTextColor(color(colorId));
        return this;
    }

    public PrettyDialog setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        return this;
    }

    public PrettyDialog setTypeface(Typeface face) {
        typeface = face;
        title.setTypeface(face);
        message.setTypeface(face);
        for (TextView button : buttonViews) {
            button.setTypeface(face);
        }
        return this;
    }

    public PrettyDialog addButton(String text, Integer textColorId, Integer backgroundColorId,
                                  PrettyDialogCallback callback) {
        TextView button = text(getContext(), 16);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setTextColor(color(textColorId));
        button.setBackground(rounded(color(backgroundColorId)));
        button.setPadding(dp(12), dp(10), dp(12), dp(10));
        if (typeface != null) {
            button.setTypeface(typeface);
        }
        button.setOnClickListener(v -> callback.onClick());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(8);
        buttons.addView(button, params);
        buttonViews.add(button);
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (animationEnabled && icon.getVisibility() == View.VISIBLE) {
            icon.setScaleX(0f);
            icon.setScaleY(0f);
            icon.animate().scaleX(1f).scaleY(1f).rotationBy(360f).setDuration(400).start();
        }
    }

    private TextView text(Context context, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(8), 0, 0);
        view.setVisibility(View.GONE);
        return view;
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(8));
        return background;
    }

    private int color(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    private int dp(int value) {
        return Math.round(value * density);
    }
}
