// Stand-in for Play-services' LocationServices (the real client gets no fix under Robolectric): it
// hands out the stand-in fused client and settings client, which read the framework
// LocationManager.
package c.c.a.a.h;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
