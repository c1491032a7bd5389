// Stand-in for androidx.appcompat.app.AlertDialog under the obfuscated name b.b.k.b_2, with its
// Builder as b_2.a_2, which the decompiled code calls: both hand on to the real AppCompat classes.
package b.b.k;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class b_2 {

    private final AlertDialog dialog;

    b_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void cancel() {
        dialog.cancel();
    }

    /** AlertDialog.Builder */
    public static class a_2 {

        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** setIcon */
        public a_2 a(int iconId) {
            builder.setIcon(iconId);
            return this;
        }

        /** setTitle */
        public a_2 b(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** setMessage */
        public a_2 a(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** setView */
        public a_2 b(View view) {
            builder.setView(view);
            return this;
        }

        /** setCancelable */
        public a_2 a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** setPositiveButton */
        public a_2 c(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** setNegativeButton */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** setNeutralButton */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        /** create */
        public b_2 a() {
            return new b_2(builder.create());
        }

        /** show */
        public b_2 c() {
            return new b_2(builder.show());
        }
    }
}
