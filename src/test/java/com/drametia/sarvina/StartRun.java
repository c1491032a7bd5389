/*
 * Starts the app as a phone would, then routes HTTP and HTTPS through one local proxy port and
 * trusts the backend's PKCS12 store. It signs in only when a customer id is given, launches, lets
 * three seconds pass, and then renders the window to a bitmap. The run's output is the saved PNG
 * plus a depth-first dump of the visible texts.
 */
package com.drametia.sarvina;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command's run (see README): the launcher as a phone starts it, against the stand-in
 * backend running as its own process. Saves target/start.png and prints the screen's text.
 * Properties: sarvina.proxyPort and sarvina.trustStore (the backend's), sarvina.customer (a
 * customer id to start as, else a new user).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartRun {

    @Test
    public void start() throws Exception {
        // Both schemes use the same local port, so every request of the app, plain or TLS, goes to
        // the one backend process.
        String port = System.getProperty("sarvina.proxyPort", "9093");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        // System.setProperty throws NullPointerException on a null value, so sarvina.trustStore
        // must always be supplied.
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("sarvina.trustStore"));
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        String customer = System.getProperty("sarvina.customer", "");
        // With the default empty customer the app starts signed out.
        if (!customer.isEmpty()) AppTest.signedIn(customer);

        Activity screen = AppTest.launch();
        // waitFor serves as a timed pause here: its condition turns true only once three seconds
        // have passed.
        long end = System.currentTimeMillis() + 3000;
        AppTest.waitFor(() -> System.currentTimeMillis() > end);

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, fixed by the w400dp-h800dp qualifier,
        // and NATIVE graphics mode makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getClass().getSimpleName() + " (target/start.png)");
        print(root);
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with all its children. A TextView prints its text, or its hint when the text is empty, and
     * prints nothing when the hint is null or empty too.
     */
    public static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
