// Stand-in for zxing-android-embedded's IntentIntegrator under the obfuscated name c.c.b.y.a.a_2:
// a(boolean) setOrientationLocked, b(boolean) setTorchEnabled, a(String) setPrompt,
// d() initiateScan, static a(int, int, Intent) parseActivityResult.
package c.c.b.y.a;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class a_2 extends IntentIntegrator {

    public a_2(Activity activity) {
        super(activity);
    }

    public a_2 a(boolean locked) {
        setOrientationLocked(locked);
        return this;
    }

    public a_2 b(boolean torch) {
        setTorchEnabled(torch);
        return this;
    }

    public a_2 a(String prompt) {
        setPrompt(prompt);
        return this;
    }

    public void d() {
        initiateScan();
    }

    /** The scan result, or null when the result is not the scanner's. */
    public static b_2 a(int requestCode, int resultCode, Intent data) {
        IntentResult result = parseActivityResult(requestCode, resultCode, data);
        return result == null ? null : new b_2(result);
    }
}
