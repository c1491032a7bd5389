// Stand-in for the Neshan SDK class org.neshan.styles.MarkerStyleCreator.
package org.neshan.styles;

import android.graphics.Bitmap;

/**
 * Unless they are set, the size is 20 and the animation style is null.
 */
public class MarkerStyleCreator {
    private Bitmap bitmap;
    private float size = 20;
    private AnimationStyle animationStyle;

    public void setSize(float size) {
        this.size = size;
    }

    /** Takes what BitmapUtils.createBitmapFromAndroidBitmap returns. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setAnimationStyle(AnimationStyle animationStyle) {
        this.animationStyle = animationStyle;
    }

    public MarkerStyle buildStyle() {
        return new MarkerStyle(bitmap, size, animationStyle);
    }
}
