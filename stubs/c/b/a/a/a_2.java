// Stand-in for dhaval2404's ImagePicker under the obfuscated name c.b.a.a.a_2 (Activity_Pishkhan_Task),
// handing on to the real-name stand-in com.github.dhaval2404.imagepicker.ImagePicker. The static
// field a is the companion (a(Activity) with, a(Intent) getFile, b(Intent) getFilePath); a_3 is the
// Builder (a() crop, a(int) compress, a(int, int) maxResultSize, c() start).
package c.b.a.a;

import android.app.Activity;
import android.content.Intent;

import com.github.dhaval2404.imagepicker.ImagePicker;

import java.io.File;

public class a_2 {
    public static final b_3 a = new b_3();

    public static class b_3 {

        private b_3() {
        }

        public a_3 a(Activity activity) {
            return new a_3(activity);
        }

        public File a(Intent data) {
            return ImagePicker.Companion.getFile(data);
        }

        public String b(Intent data) {
            return ImagePicker.Companion.getFilePath(data);
        }
    }

    public static class a_3 extends ImagePicker.Builder {

        public a_3(Activity activity) {
            super(activity);
        }

        public a_3 a() {
            crop();
            return this;
        }

        public a_3 a(int maxSizeKb) {
            compress(maxSizeKb);
            return this;
        }

        public a_3 a(int width, int height) {
            maxResultSize(width, height);
            return this;
        }

        public void c() {
            start();
        }
    }
}
