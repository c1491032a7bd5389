// Stand-in for com.google.android.gms.location.LocationSettingsResponse under the obfuscated name
// c.c.a.a.h.e_2, the success value of the settings check; it is the real type under another name.
package c.c.a.a.h;

import com.google.android.gms.location.LocationSettingsResponse;

public class e_2 extends LocationSettingsResponse {
}
