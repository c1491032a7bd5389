/*
 * Base for screen tests under Robolectric. Before each test it makes sure one Backend is running
 * and that this JVM points at it, and it clears G.socketClient so no client from an earlier test
 * carries over. Tests sign in by writing a customer to shared preferences, then launch() builds
 * the launcher and follows the intent it starts. Every controller built that way goes into opened,
 * which the after-hook destroys. waitFor() advances the main looper in 20 ms steps while real
 * threads run, and texts() and lastToast() read back what the screen shows.
 */
package com.drametia.sarvina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Backend;

import static org.junit.Assert.fail;

/**
 * Runs the app as the launcher starts it, against the stand-in backend started once in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Shared by every test in the JVM; it is created on first use in startBackend and never
     * stopped here.
     */
    public static Backend backend;
    /** The screens launch() and follow() opened, closed after each test so their timers stop. */
    public static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // Started only once, so its log keeps lines from earlier tests; that is why callers count
        // the lines seen before they act.
        if (backend == null) {
            backend = Backend.start(0, 0);
        }
        // Each Robolectric sandbox (graphics mode) has its own backend; the JVM's settings follow it.
        backend.useFromThisJvm();
        G.socketClient = null;
    }

    @After
    public void closeScreens() {
        // Destroys newest first, so a screen followed from the launcher goes before the launcher
        // that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // Each destroy is guarded on its own, so one failure doesn't leave the remaining
                // screens running.
                opened.get(i).destroy();
            } catch (RuntimeException closedAlready) {
                // A screen the test closed itself.
            }
        }
        // Emptied so the next test doesn't destroy these controllers a second time.
        opened.clear();
    }

    /** Saves a known customer, as sign-up does, so the launcher opens the dashboard. */
    public static void signedIn(String customerId) {
        // apply() writes to disk later but updates the in-memory preferences at once, so a
        // launch() right after already sees the customer.
        prefs().edit().putString("cusID", customerId).putString("FLName", "مریم احمدی").apply();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AnypPerf", Context.MODE_PRIVATE);
    }

    /** Starts the launcher and follows it to the screen it opens. */
    public static Activity launch() {
        ActivityController<ActivityStart> controller = Robolectric.buildActivity(ActivityStart.class);
        opened.add(controller);
        // setup() runs create, start, post-create, resume and visible, so by now the launcher has
        // already started whatever screen it chose.
        ActivityStart start = controller.setup().get();
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        // If the launcher started nothing, the launcher itself is the screen under test.
        return next == null ? start : follow(next);
    }

    /** Creates and shows the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) {
        try {
            // Only explicit intents work here, because getComponent() must name a class.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            opened.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the socket, timers and background tasks run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 30 s of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Moves the paused main looper's clock 20 ms ahead, running the messages and timers
            // due in that window.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                // The real sleep gives socket and background threads time to deliver, since they
                // don't follow the looper clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only after the deadline; fail throws, so the test stops here.
        fail("timed out");
    }

    /** Every text shown in a view and its children. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Parent before children, depth first, so the texts come in layout order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
