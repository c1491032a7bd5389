// Stand-in for androidx.core.app.ActivityCompat under the obfuscated name b.h.d.a_2, which the
// decompiled code calls: a = requestPermissions.
package b.h.d;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class a_2 extends ActivityCompat {

    public static void a(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }
}
