// Stand-in for the Neshan SDK class org.neshan.styles.MarkerStyle: a marker's look.
package org.neshan.styles;

import android.graphics.Bitmap;

public class MarkerStyle {
    /** The picture, or null for a plain dot. */
    public final Bitmap bitmap;
    /** Width on screen, in dp. */
    public final float size;
    public final AnimationStyle animationStyle;

    MarkerStyle(Bitmap bitmap, float size, AnimationStyle animationStyle) {
        this.bitmap = bitmap;
        this.size = size;
        this.animationStyle = animationStyle;
    }
}
