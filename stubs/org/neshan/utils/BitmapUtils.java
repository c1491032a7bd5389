// Stand-in for the Neshan SDK class org.neshan.utils.BitmapUtils. The stand-in map view draws Android
// bitmaps itself, so the SDK's own bitmap type is the Android one and the conversion hands it on as is.
package org.neshan.utils;

import android.graphics.Bitmap;

public class BitmapUtils {
    public static Bitmap createBitmapFromAndroidBitmap(Bitmap bitmap) {
        return bitmap;
    }
}
