// Stand-in for the Neshan SDK class org.neshan.styles.LineStyle: a line's look. The stand-in's map view
// strokes the line in its colour and width; the texture bitmap and its stretch are kept, not drawn.
package org.neshan.styles;

import android.graphics.Bitmap;

public class LineStyle {
    /** An Android colour int. */
    public final int color;
    /** Width on screen, in dp. */
    public final float width;
    public final Bitmap bitmap;
    public final float stretchFactor;

    LineStyle(int color, float width, Bitmap bitmap, float stretchFactor) {
        this.color = color;
        this.width = width;
        this.bitmap = bitmap;
        this.stretchFactor = stretchFactor;
    }
}
