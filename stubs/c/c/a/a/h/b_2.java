// Stand-in for com.google.android.gms.location.LocationCallback under the obfuscated name
// c.c.a.a.h.b_2; callers override a = onLocationResult and call super.a.
package c.c.a.a.h;

import com.google.android.gms.location.LocationResult;

public abstract class b_2 {

    public void a(LocationResult result) {
    }
}
