// Stand-in for androidx.core.content.ContextCompat under the obfuscated name b.h.e.a_2, which the
// decompiled code calls: c = getDrawable, a = checkSelfPermission.
package b.h.e;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class a_2 extends ContextCompat {

    public static Drawable c(Context context, int id) {
        return getDrawable(context, id);
    }

    public static int a(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
