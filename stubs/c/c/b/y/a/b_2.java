// Stand-in for zxing-android-embedded's IntentResult under the obfuscated name c.c.b.y.a.b_2:
// a = getContents.
package c.c.b.y.a;

import com.google.zxing.integration.android.IntentResult;

public class b_2 {
    public final IntentResult result;

    b_2(IntentResult result) {
        this.result = result;
    }

    public String a() {
        return result.getContents();
    }
}
