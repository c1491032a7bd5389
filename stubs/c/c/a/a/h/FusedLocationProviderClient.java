// Stand-in for Play-services' FusedLocationProviderClient (the real one gets no fix under
// Robolectric). The fixes come from the framework LocationManager's GPS provider and reach the
// callback as a real LocationResult.
package c.c.a.a.h;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A new request for the same callback replaces the old one. */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = location ->
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        LocationListener old = listeners.put(callback, listener);
        if (old != null) {
            manager.removeUpdates(old);
        }
        // Updates come from the GPS provider alone, at the request's interval and a minimum
        // distance of 0, and the request's priority is ignored; Play services picks its sources
        // from that priority and returns a Task<Void> here.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, listener, looper);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
