// Stand-in for com.google.android.gms.location.FusedLocationProviderClient under the obfuscated
// name c.c.a.a.h.a_2. The fixes come from the framework LocationManager's GPS provider and reach
// the callback as a real LocationResult.
package c.c.a.a.h;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import c.c.a.a.j.f_2;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private final LocationManager manager;
    private final Map<b_2, LocationListener> listeners = new HashMap<>();

    a_2(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** requestLocationUpdates: a new request for the same callback replaces the old one. */
    @SuppressLint("MissingPermission")
    public void a(LocationRequest request, b_2 callback, Looper looper) {
        LocationListener listener = location ->
                callback.a(LocationResult.create(Collections.singletonList(location)));
        LocationListener old = listeners.put(callback, listener);
        if (old != null) {
            manager.removeUpdates(old);
        }
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, listener, looper);
    }

    /** removeLocationUpdates. */
    public f_2<Void> a(b_2 callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        return new f_2<>(Tasks.forResult((Void) null));
    }
}
