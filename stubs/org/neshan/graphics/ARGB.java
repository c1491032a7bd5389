// Stand-in for the Neshan SDK class org.neshan.graphics.ARGB: a colour. The argument order is red, green,
// blue, alpha, read from the one caller: (2, 119, 189, 190) is the route's translucent blue.
package org.neshan.graphics;

import android.graphics.Color;

public class ARGB {
    /** The colour as an Android colour int. */
    public final int color;

    public ARGB(short r, short g, short b, short a) {
        this.color = Color.argb(a, r, g, b);
    }
}
