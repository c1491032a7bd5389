/*
 * Drives the 137 screen (acsh137) end to end against the backend. open() signs a customer in,
 * launches the dashboard, taps its fifth slot and builds the screen from the intent that tap
 * started. Tests then fill the form, pick photos or a map point, send, and check both what the
 * screen shows and the lines the backend logs. started() and follow() turn the intents a screen
 * fires into built activities. send() ties a submit to the backend record it produced by reading
 * only the log lines added after the call.
 */
package com.drametia.sarvina;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.jobs.ui.TrackAdapter;
import app.jobs.ui.fragments.System137Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics lets bitmaps really compress and decode, so photo slots and tracking images end
 * up with drawables.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class City137Test extends AppTest {

    /** Opens the 137 screen from the dashboard's slot 5 and waits for its defaults and history. */
    public static ActivityController<acsh137> open(String customer) {
        signedIn(customer);
        ActivityMain main = (ActivityMain) launch();
        main.Icon5CLK(null);
        // Built directly rather than through follow(), so this controller is not in opened and the
        // after-hook won't destroy it.
        ActivityController<acsh137> screen = Robolectric.buildActivity(acsh137.class, shadowOf(main).getNextStartedActivity()).setup();
        // Waiting on defaultMessages means a test starts only once that data has reached the
        // screen.
        waitFor(() -> screen.get().defaultMessages != null);
        return screen;
    }

    /** The next activity the screen starts of the given type, skipping others (Dexter's). */
    public static Intent started(Activity from, Class<?> type) {
        // A one-element array, because a lambda can capture only effectively final locals yet must
        // hand back the match.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains every intent queued so far. Non-matching ones are dropped, and if several
            // match, the last one wins.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Intents without a component are skipped.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets all three fields in one call, so a test that wants to change one field repeats the
     * other two.
     */
    public static void fill(acsh137 form, String address, String message, String title) {
        ((EditText) form.findViewById(R.id.addr137)).setText(address);
        ((EditText) form.findViewById(R.id.msg137)).setText(message);
        ((EditText) form.findViewById(R.id.tit137)).setText(title);
    }

    /** The text views under a view, in order: all, or only those that take a click (a dialog's buttons). */
    public static List<TextView> texts(View view, boolean buttons) {
        List<TextView> found = new ArrayList<>();
        // With buttons true, only text views with a click listener count; this is how dialog rows
        // are told apart from labels.
        if (view instanceof TextView && (!buttons || view.hasOnClickListeners())) {
            found.add((TextView) view);
        }
        // The instanceof check in the loop condition makes the loop run zero times for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) view).getChildAt(i), buttons));
        }
        return found;
    }

    public static List<TextView> buttons(Dialog dialog) {
        // Searches the dialog window's decor view, so every view the dialog shows is included.
        return texts(dialog.getWindow().getDecorView(), true);
    }

    /** Sends the form and waits for the backend's record of the complaint. */
    public static String send(acsh137 form) {
        // The number of log lines before sending. The search below looks only past this index, so
        // records from earlier tests or sends can't match.
        int seen = backend.logLines().size();
        form.CLKOK137(null);
        // The success dialog must already be up when CLKOK137 returns, with the message in its
        // first text view.
        assertEquals("پیام شما با موفقیت ارسال شد.", texts(form.mPrettyDialog.getWindow().getDecorView(), false).get(0).getText().toString());
        // The form closes itself after a successful send; the log is checked only after that.
        waitFor(form::isFinishing);
        String[] record = new String[1];
        waitFor(() -> {
            List<String> lines = backend.logLines();
            // If one send logged several complaint lines, the last one is kept.
            for (String line : lines.subList(seen, lines.size())) {
                if (line.startsWith("137 complaint ")) record[0] = line;
            }
            return record[0] != null;
        });
        return record[0];
    }

    @Test
    public void opensWithThreeTabsAndTheFormOnTheFirst() {
        acsh137 screen = open("1001").get();
        // The title sits in the action bar's custom view, not in the standard title.
        assertEquals("خدمات شهرداری", ((TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.tvTitle)).getText().toString());
        TabLayout tabs = screen.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertEquals(Arrays.asList("سامانه 137", "عوارض", "نوسازی"), titles);
        assertEquals(0, tabs.getSelectedTabPosition());
        Fragment first = ((acsh137.ServicePagerAdapter) ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        assertTrue(first instanceof System137Fragment);
        // isShown() also requires every ancestor to be visible, so this checks that the first
        // tab's page is really on screen.
        for (int id : new int[]{R.id.addr137, R.id.tit137, R.id.msg137, R.id.pic_1, R.id.pic_2, R.id.pic_3, R.id.pic_4}) {
            assertTrue(first.getView().findViewById(id).isShown());
        }
    }

    @Test
    public void eachPhotoSlotUploadsItsPictureShowsItAndIsSentWithTheComplaint() throws Exception {
        // Granted up front so that clicking a slot goes straight to the picker, as the next lines
        // expect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        acsh137 form = open("1002").get();
        int[] slots = {R.id.pic_1, R.id.pic_2, R.id.pic_3, R.id.pic_4};
        for (int i = 0; i < 4; i++) {
            ImageView slot = form.findViewById(slots[i]);
            // Kept for comparison: the wait below ends when the slot holds a different drawable
            // object.
            Drawable before = slot.getDrawable();
            assertTrue(slot.performClick());
            Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            File photo = new File(form.getCacheDir(), "picked" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A width of 40 + i gives each slot a distinct image, from 40x30 for the first
                // slot to 43x30 for the fourth.
                Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Delivers RESULT_OK with the file's URI, as a gallery picker would.
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            waitFor(() -> slot.getDrawable() != before);
        }
        assertEquals(4, form.imageCount);
        String uid = form.uid;
        // The fourth slot's upload is logged under uid with _31. The record checked below lists
        // _1, _11, _21 and _31 for slots one to four.
        assertTrue(backend.logLines().contains("137 upload [\"" + uid + "_31\"]"));
        fill(form, "بجنورد، خیابان شریعتی", "تابلوی کوچه افتاده است.", "تابلو");
        String record = send(form);
        assertTrue(record, record.endsWith("photos " + uid + "_1," + uid + "_11," + uid + "_21," + uid + "_31 (count sent: 4)"));
    }

    /** The address comes from the reverse geocoding stand-in of api.neshan.org (the Post area). */
    @Test
    public void aMapPickFillsTheAddressAndItsCoordinatesAreSent() {
        ActivityController<acsh137> screen = open("1002");
        acsh137 form = screen.get();
        form.map137clk(null);
        // The map screen is built from the intent the form started. The form is then paused and
        // stopped, as it would be while the map covers it.
        ActivityController<Activity_Map137> map = Robolectric.buildActivity(Activity_Map137.class, started(form, Activity_Map137.class)).setup();
        screen.pause().stop();
        View mapView = map.get().mapView;
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart, make a tap at the map's centre.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // G.addressPicked signals that the tap led to an address being shown.
        waitFor(() -> G.addressPicked);
        String address = map.get().addressView.getText().toString();
        // Confirms the pick, tears the map down and brings the form back, so the assertion sees
        // what the form shows after it returns.
        map.get().map137tickclk(null);
        map.pause().stop().destroy();
        screen.restart().resume();
        assertEquals(address, text(form, R.id.addr137));
        ((EditText) form.findViewById(R.id.msg137)).setText("درخت خیابان شکسته است.");
        ((EditText) form.findViewById(R.id.tit137)).setText("فضای سبز");
        String record = send(form);
        // A nonzero latitude shows the tap produced coordinates. With a delta of 0, this is an
        // exact comparison.
        assertNotEquals(0.0, G.pickedLatitude, 0);
        // The record must hold the address and both coordinates as Java prints doubles.
        assertTrue(record, record.contains(" / " + address + " at " + G.pickedLatitude + "," + G.pickedLongitude + ", "));
    }

    @Test
    public void theMapAsksForFixesOnlyWhileItIsStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf(ExpertsTest.locationManager());
        // Turns the GPS provider on so that a registration on it can succeed.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<Activity_Map137> map = Robolectric.buildActivity(Activity_Map137.class).setup();
        // the grant's next step, called here: Dexter may still be busy with an earlier form's unanswered request
        map.get().checkLocationSettings();
        // Exactly one listener means a single registration, not one per call.
        waitFor(() -> gps.getLocationUpdateListeners().size() == 1);
        map.pause().stop();
        // Pausing and stopping must remove every location listener.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        map.restart().resume();
        // The settings check is called again after restart so the screen registers once more.
        map.get().checkLocationSettings();
        waitFor(() -> gps.getLocationUpdateListeners().size() == 1);
        map.pause().stop().destroy();
    }

    @Test
    public void aDefaultMessageFillsTitleAndMessage() {
        acsh137 form = open("1001").get();
        form.defualtclk(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        // Only clickable rows are read, so the dialog's title and other labels are left out.
        for (TextView button : buttons(dialog)) shown.add(button.getText().toString());
        assertEquals(Arrays.asList("زباله های کوچه چند روز است جمع آوری نشده است.",
                "چراغ های روشنایی معبر شب ها خاموش است.", "آسفالت خیابان چاله شده و نیاز به ترمیم دارد."), shown);
        // Choosing the second message must close the dialog and fill both fields. The title comes
        // from the choice and differs from the message text.
        buttons(dialog).get(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("روشنایی معابر", text(form, R.id.tit137));
        assertEquals("چراغ های روشنایی معبر شب ها خاموش است.", text(form, R.id.msg137));
    }

    @Test
    public void sendChecksEachFieldThenSendsClosesAndListsTheRequest() {
        // with the permission the screen asks Play services for fixes, which never come here
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        acsh137 form = open("1002").get();
        // Log size before the attempts, used to prove that rejected sends never reach the socket.
        int sent = backend.logLines().size();
        EditText addr = form.findViewById(R.id.addr137), msg = form.findViewById(R.id.msg137), title = form.findViewById(R.id.tit137);
        // Fields are checked in order: address, then message, then title. Each failing round stops
        // at the first field that is one character shorter than its passing value.
        fill(form, "کوچه", "لامپ سوخته", "روشن");
        form.CLKOK137(null);
        assertEquals("آدرس را به درستی وارد کنید.", String.valueOf(addr.getError()));
        fill(form, "کوچه۵", "لامپ", "روشن");
        form.CLKOK137(null);
        assertEquals("متن پیام خود را بصورت کامل یادداشت کنید.", String.valueOf(msg.getError()));
        fill(form, "کوچه۵", "لامپ۵", "روش");
        form.CLKOK137(null);
        assertEquals("متن پیام خود را بصورت کامل یادداشت کنید.", String.valueOf(title.getError()));
        // None of the three rejected attempts may log a socket send.
        assertTrue(backend.logLines().subList(sent, backend.logLines().size()).stream().noneMatch(l -> l.startsWith("socket sh137 ")));
        fill(form, "کوچه۵", "لامپ۵", "روشن");
        String record = send(form);
        // With no photos and no map pick, every slot goes as N, the coordinates as 0.0,0.0 and the
        // count as 0.
        assertTrue(record, record.matches("137 complaint (\\d+) from 1002: روشن / لامپ۵ / کوچه۵ at 0.0,0.0, photos N,N,N,N \\(count sent: 0\\)"));
        // The new request's id is the third space-separated word of the record.
        String id = record.split(" ")[2];
        acsh137 again = open("1002").get();
        // A freshly opened screen reloads its history, which must include the new id with its
        // title and state 0.
        waitFor(() -> again.history_ID != null && Arrays.asList(again.history_ID).contains(id));
        int at = Arrays.asList(again.history_ID).indexOf(id);
        assertEquals("روشن", again.history_text[at]);
        assertEquals("0", again.history_state[at]);
    }

    @Test
    public void historyListsSentRequestsByStateAndOpensTheirTracking() {
        acsh137 form = open("1001").get();
        // The history dialog is opened only once the history has loaded.
        waitFor(() -> form.history_text != null);
        form.track137clk(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<TextView> rows = buttons(dialog);
        assertEquals("جمع آوری زباله : 1405/08/11", rows.get(0).getText().toString());
        assertEquals("روشنایی معابر : 1405/09/10", rows.get(1).getText().toString());
        // Row backgrounds follow each request's state: colorgreen for the first row,
        // colorgreenlight for the second.
        assertEquals(ContextCompat.getColor(form, R.color.colorgreen), ((GradientDrawable) rows.get(0).getBackground()).getColor().getDefaultColor());
        assertEquals(ContextCompat.getColor(form, R.color.colorgreenlight), ((GradientDrawable) rows.get(1).getBackground()).getColor().getDefaultColor());
        // Clicking a row closes the dialog and starts the tracking screen for that request.
        rows.get(0).performClick();
        assertFalse(dialog.isShowing());
        Activity tracking = follow(started(form, Activity_Sh137_Tracking.class));
        assertEquals("کد رهگیری: 137001", text(tracking, R.id.trk137));
        RecyclerView list = tracking.findViewById(R.id.RecycleView137);
        // This request has three status rows.
        assertEquals(3, list.getChildCount());
        View first = list.getChildAt(0), last = list.getChildAt(2);
        // The first row has no unit, operator or answer, so its answer view is hidden.
        assertEquals(Arrays.asList("ثبت شده", "1405/08/11", "", "", View.GONE),
                Arrays.asList(text(first, R.id.track137_Status), text(first, R.id.track137_Date), text(first, R.id.track137_Unit),
                        text(first, R.id.track137_Operator), first.findViewById(R.id.track137_Ans).getVisibility()));
        assertEquals(Arrays.asList("انجام شد", "1405/08/14", "واحد خدمات شهری", "مسوول رسیدگی: رضا کریمی", "زباله ها جمع آوری شد، سپاس از همراهی شما."),
                Arrays.asList(text(last, R.id.track137_Status), text(last, R.id.track137_Date), text(last, R.id.track137_Unit),
                        text(last, R.id.track137_Operator), text(last, R.id.track137_Ans)));
        ImageView photo = first.findViewById(R.id.rpic_2);
        waitFor(() -> photo.getDrawable() != null);
        // An empty photo slot gets no click listener.
        assertFalse(first.findViewById(R.id.rpic_3).hasOnClickListeners());
        photo.performClick();
        // Clicking a photo opens a larger copy in a dialog. Its image loads asynchronously, hence
        // the wait.
        Dialog large = ShadowDialog.getLatestDialog();
        assertTrue(large.isShowing());
        ImageView big = large.findViewById(R.id.dialogimage_alert);
        waitFor(() -> big.getDrawable() != null);
    }

    @Test
    public void aReusedTrackingRowShowsOnlyItsOwnAnswerAndPhotos() {
        acsh137 form = open("1001").get();
        waitFor(() -> form.history_text != null);
        form.track137clk(null);
        buttons(ShadowDialog.getLatestDialog()).get(0).performClick();
        RecyclerView list = follow(started(form, Activity_Sh137_Tracking.class)).findViewById(R.id.RecycleView137);
        // The holder of the first visible row is taken so it can be rebound by hand.
        TrackAdapter.TrackViewHolder row = (TrackAdapter.TrackViewHolder) list.getChildViewHolder(list.getChildAt(0));
        waitFor(() -> row.photoView2.getDrawable() != null);
        // as RecyclerView does with a row that scrolled away: the second row has an answer, no photos
        ((TrackAdapter) list.getAdapter()).bindViewHolder(row, 1);
        // After binding to row 1, nothing from row 0's photo may remain, and its click must be
        // gone.
        assertNull(row.photoView2.getDrawable());
        assertFalse(row.photoView2.hasOnClickListeners());
        ((TrackAdapter) list.getAdapter()).bindViewHolder(row, 0);
        // Binding back to row 0 must hide the answer view that row 1 had shown.
        assertEquals(View.GONE, row.answerView.getVisibility());
    }

    public static String text(View row, int id) {
        // Like text(Activity, int), but searches within a row view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
