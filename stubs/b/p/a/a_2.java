// Stand-in for androidx LocalBroadcastManager under the obfuscated name b.p.a.a_2, which the
// decompiled code calls: a(Context) = getInstance, a(Intent) = sendBroadcast, on the real manager.
package b.p.a;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class a_2 {

    private final LocalBroadcastManager manager;

    private a_2(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static a_2 a(Context context) {
        return new a_2(LocalBroadcastManager.getInstance(context));
    }

    public boolean a(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
