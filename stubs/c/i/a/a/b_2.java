// Stand-in for FancyAlertDialog (not served) under the obfuscated name c.i.a.a.b_2, drawn as an
// androidx AlertDialog. Its Builder b_3: d(String) title, a(String) message, a(int) background
// colour, c(String)/b(String) positive/negative text, c(int)/b(int) their button colours,
// a(a_2) animation, a(boolean) cancellable, a(int, d_2) icon, b(c_2)/a(c_2) positive/negative
// action, a() builds and shows it.
package c.i.a.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.AlertDialog;

public class b_2 {
    public final AlertDialog dialog;

    b_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static class b_3 {
        private final Activity activity;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private Integer backgroundColor;
        private Integer positiveColor;
        private Integer negativeColor;
        private a_2 animation;
        private boolean cancellable = true;
        private int icon;
        private d_2 iconVisibility;
        private c_2 onPositive;
        private c_2 onNegative;

        public b_3(Activity activity) {
            this.activity = activity;
        }

        public b_3 d(String title) {
            this.title = title;
            return this;
        }

        public b_3 a(String message) {
            this.message = message;
            return this;
        }

        public b_3 a(int color) {
            backgroundColor = color;
            return this;
        }

        public b_3 c(String text) {
            positiveText = text;
            return this;
        }

        public b_3 b(String text) {
            negativeText = text;
            return this;
        }

        public b_3 c(int color) {
            positiveColor = color;
            return this;
        }

        public b_3 b(int color) {
            negativeColor = color;
            return this;
        }

        public b_3 a(a_2 animation) {
            this.animation = animation;
            return this;
        }

        public b_3 a(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public b_3 a(int icon, d_2 visibility) {
            this.icon = icon;
            iconVisibility = visibility;
            return this;
        }

        public b_3 b(c_2 listener) {
            onPositive = listener;
            return this;
        }

        public b_3 a(c_2 listener) {
            onNegative = listener;
            return this;
        }

        public b_2 a() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancellable)
                    .setPositiveButton(positiveText, clickOf(onPositive))
                    .setNegativeButton(negativeText, clickOf(onNegative));
            if (iconVisibility == d_2.Visible) {
                builder.setIcon(icon);
            }
            AlertDialog dialog = builder.create();
            if (animation == a_2.POP) {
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
            return new b_2(dialog);
        }

        private static DialogInterface.OnClickListener clickOf(c_2 listener) {
            return listener == null ? null : (d, which) -> listener.a();
        }
    }
}
