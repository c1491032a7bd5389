// Stand-in for com.google.android.gms.location.LocationServices under the obfuscated name
// c.c.a.a.h.d_2: a = getFusedLocationProviderClient, b = getSettingsClient.
package c.c.a.a.h;

import android.app.Activity;

public class d_2 {

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    public static g_2 b(Activity activity) {
        return new g_2(activity);
    }
}
