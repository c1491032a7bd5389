// Stand-in for c.h.a.g_2, an obfuscated class the decompiled code calls once as a(Context), with the
// result unused, just before loading an image with Picasso. Its library cannot be identified from
// the callers, so this does nothing.
package c.h.a;

import android.content.Context;

public class g_2 {

    public static void a(Context context) {
    }
}
