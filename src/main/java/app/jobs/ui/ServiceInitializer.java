/*
 * Picasso.with builds the library's shared instance from the context on its first call; the
 * returned instance is discarded here.
 */
package app.jobs.ui;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Makes sure the image loader the adapters use exists before they load with it.
 */
public class ServiceInitializer {
    public static void init(Context context) {
        Picasso.with(context);
    }
}
