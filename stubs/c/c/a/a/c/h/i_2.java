// Stand-in for com.google.android.gms.common.api.ResolvableApiException under the obfuscated name
// c.c.a.a.c.h.i_2: a = startResolutionForResult, which starts the status's resolution.
package c.c.a.a.c.h;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.Status;

public class i_2 extends b_2 {

    public i_2(Status status) {
        super(status);
    }

    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        mStatus.startResolutionForResult(activity, requestCode);
    }
}
