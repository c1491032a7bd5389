// Stand-in for dhaval2404's ImagePicker (not served), with the members acsh137 and
// Activity_Pishkhan_Task call. start() asks the device's picker app for an image
// (ACTION_GET_CONTENT, image/*), the crop/compress/size options going along as extras. The
// picker's answer is an Intent whose data is a file:// Uri of the picked image and/or whose
// EXTRA_FILE_PATH extra holds its path.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ImagePicker {
    /**
     * The library's own request code is 2404, so results must be matched against this constant,
     * not that number.
     */
    public static final int REQUEST_CODE = 5101;
    public static final String EXTRA_FILE_PATH = "filePath";
    public static final String EXTRA_CROP = "crop";
    public static final String EXTRA_COMPRESS_KB = "compressKb";
    public static final String EXTRA_MAX_WIDTH = "maxWidth";
    public static final String EXTRA_MAX_HEIGHT = "maxHeight";

    public static final Companion Companion = new Companion();

    public static class Companion {

        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }

        public File getFile(Intent data) {
            String path = getFilePath(data);
            return path == null ? null : new File(path);
        }

        public String getFilePath(Intent data) {
            if (data == null) {
                return null;
            }
            String path = data.getStringExtra(EXTRA_FILE_PATH);
            Uri uri = data.getData();
            if (path == null && uri != null && "file".equals(uri.getScheme())) {
                path = uri.getPath();
            }
            return path;
        }
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder crop() {
            intent.putExtra(EXTRA_CROP, true);
            return this;
        }

        public Builder compress(int maxSizeKb) {
            intent.putExtra(EXTRA_COMPRESS_KB, maxSizeKb);
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            intent.putExtra(EXTRA_MAX_WIDTH, width);
            intent.putExtra(EXTRA_MAX_HEIGHT, height);
            return this;
        }

        /**
         * The library opens its own picker activity, which crops and compresses the image itself;
         * here another app gets the intent, and the option extras take effect only if that app
         * reads them.
         */
        public void start() {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
