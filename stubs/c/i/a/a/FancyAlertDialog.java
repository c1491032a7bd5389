// Stand-in for FancyAlertDialog (not served), drawn as an androidx AlertDialog. Its Builder takes
// the title, message, background colour, the positive and negative buttons' texts, colours and
// actions, the animation, whether it can be cancelled and the icon; build() shows it.
package c.i.a.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a standard AlertDialog built from the Builder's settings, and build() both creates and
 * shows it. The button colours are set only after show(), because getButton gives null until the
 * dialog has been shown. Only Animation.POP sets a window animation; any other value keeps the
 * default. The icon is drawn only with Icon.Visible. The background colour fills the whole window.
 * After a listener runs on a click, AlertDialog dismisses the dialog.
 */
public class FancyAlertDialog {
    public final AlertDialog dialog;

    FancyAlertDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private Integer backgroundColor;
        private Integer positiveColor;
        private Integer negativeColor;
        private Animation animation;
        private boolean cancellable = true;
        private int icon;
        private Icon iconVisibility;
        private FancyAlertDialogListener onPositive;
        private FancyAlertDialogListener onNegative;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(int color) {
            positiveColor = color;
            return this;
        }

        public Builder setNegativeBtnBackground(int color) {
            negativeColor = color;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            this.animation = animation;
            return this;
        }

        public Builder setCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder setIcon(int icon, Icon visibility) {
            this.icon = icon;
            iconVisibility = visibility;
            return this;
        }

        public Builder onPositiveClicked(FancyAlertDialogListener listener) {
            onPositive = listener;
            return this;
        }

        public Builder onNegativeClicked(FancyAlertDialogListener listener) {
            onNegative = listener;
            return this;
        }

        public FancyAlertDialog build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancellable)
                    .setPositiveButton(positiveText, clickOf(onPositive))
                    .setNegativeButton(negativeText, clickOf(onNegative));
            if (iconVisibility == Icon.Visible) {
                builder.setIcon(icon);
            }
            AlertDialog dialog = builder.create();
            if (animation == Animation.POP) {
                dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
            }
            if (backgroundColor != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            }
            dialog.show();
            if (positiveColor != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(positiveColor);
            }
            if (negativeColor != null) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(negativeColor);
            }
            return new FancyAlertDialog(dialog);
        }

        private static DialogInterface.OnClickListener clickOf(FancyAlertDialogListener listener) {
            return listener == null ? null : (d, which) -> listener.onClick();
        }
    }
}
