// Stand-in for the Neshan SDK class org.neshan.styles.LineStyleCreator.
package org.neshan.styles;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.neshan.graphics.ARGB;

/**
 * Unless they are set, the line is black, width 5 and stretch 1.
 */
public class LineStyleCreator {
    private int color = Color.BLACK;
    private float width = 5;
    private Bitmap bitmap;
    private float stretchFactor = 1;

    public void setColor(ARGB color) {
        this.color = color.color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /** Takes what BitmapUtils.createBitmapFromAndroidBitmap returns. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setStretchFactor(float stretchFactor) {
        this.stretchFactor = stretchFactor;
    }

    public LineStyle buildStyle() {
        return new LineStyle(color, width, bitmap, stretchFactor);
    }
}
