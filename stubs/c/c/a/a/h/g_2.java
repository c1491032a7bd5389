// Stand-in for com.google.android.gms.location.SettingsClient under the obfuscated name
// c.c.a.a.h.g_2: a = checkLocationSettings. The settings are adequate when the framework's GPS
// provider is on; otherwise the task fails with status 6 (resolution required), resolved by the
// system's location settings screen.
package c.c.a.a.h;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import c.c.a.a.c.h.i_2;
import c.c.a.a.j.f_2;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.Tasks;

public class g_2 {
    private final Activity activity;

    g_2(Activity activity) {
        this.activity = activity;
    }

    public f_2<e_2> a(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return new f_2<>(Tasks.forResult(new e_2()));
        }
        PendingIntent fix = PendingIntent.getActivity(activity, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        Status status = new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "GPS is off", fix);
        return new f_2<>(Tasks.forException(new i_2(status)));
    }
}
