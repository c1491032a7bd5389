/*
 * Exercises the post services reached from slot 8 of the dashboard: the post menu, the document
 * search and registration screen, the postman request form with its map and Persian date picker,
 * the request history, and Persian date conversion. postMenu() signs a customer in, sets the slot
 * and phone number, and waits until the dashboard has loaded its charge amount and city names
 * before opening the menu. postmanRequest() goes on from there and builds the request screen with
 * its own controller, so pick() can pause and restart it around the map. Results are read from
 * view texts, field errors, dialogs and the backend's log lines.
 */
package com.drametia.sarvina;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import app.jobs.ui.DateFormatter;
import app.picker.persian.PersianDate;
import libs.mjn.prettydialog.PrettyDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostTest extends AppTest {

    /** Customer's dashboard with the post service in slot 8, and the post menu that slot opens. */
    public Activity_Post_Main postMenu(String customer) {
        signedIn(customer);
        // The phone number stored here is the one later expected in the backend's log line for a
        // sent request.
        prefs().edit().putString("mainPG_Sel_8", "Post").putString("phoneNumber", "09120000001").apply();
        // Both are reset so the wait below passes only on values loaded by this launch.
        G.chargeAmount = 0;
        G.cityNames = null;
        ActivityMain main = (ActivityMain) launch();
        waitFor(() -> G.chargeAmount > 0 && G.cityNames != null);
        main.Icon000CLK(null);
        return (Activity_Post_Main) follow(next(main));
    }

    /**
     * post_pay finishes the menu and starts the request screen. That screen is built with
     * Robolectric.buildActivity and setup rather than follow, so callers hold its controller for
     * its lifecycle.
     */
    public ActivityController<Activity_Postman_Request> postmanRequest(String customer) {
        Activity_Post_Main menu = postMenu(customer);
        menu.post_pay(null);
        assertTrue(menu.isFinishing());
        return Robolectric.buildActivity(Activity_Postman_Request.class, next(menu)).setup();
    }

    /**
     * Pops the next started intent; the result is null when nothing was started, which the update
     * test relies on.
     */
    public static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first: the view itself is checked before its children, and matches are added to found,
     * which is also returned.
     */
    public static List<View> views(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * True only for an exact text match in any TextView of the dialog's window.
     */
    public static boolean shows(Dialog dialog, String text) {
        for (View view : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (((TextView) view).getText().toString().equals(text)) return true;
        }
        return false;
    }

    @Test
    public void postMenuOpensItsServices() {
        Activity_Post_Main menu = postMenu("1001");
        menu.postyclk(null);
        assertEquals(ACPY.class.getName(), next(menu).getComponent().getClassName());
        menu.postalcCLK(null);
        Activity_Post_Site site = (Activity_Post_Site) follow(next(menu));
        // Both web services load into the same site screen; after recreate, the tracking page
        // loads again from the same intent.
        assertEquals("https://epostcode.post.ir/postcode", shadowOf(site.webView).getLastLoadedUrl());
        menu.trackpost(null);
        site = (Activity_Post_Site) follow(next(menu));
        assertEquals("https://newtracking.post.ir/", shadowOf(site.webView).getLastLoadedUrl());
        site = (Activity_Post_Site) opened.get(opened.size() - 1).recreate().get();
        assertEquals("https://newtracking.post.ir/", shadowOf(site.webView).getLastLoadedUrl());
        // With an update pending, post_pay only shows a toast and starts nothing. The flag is
        // reset in finally so a failure doesn't leak it into other tests.
        G.updateNeeded = true;
        try {
            menu.post_pay(null);
            assertEquals("برنامه نیاز به بروز رسانی دارد.", lastToast());
            assertNull(next(menu));
        } finally {
            G.updateNeeded = false;
        }
        menu.post_pay(null);
        assertEquals(Activity_Postman_Request.class.getName(), next(menu).getComponent().getClassName());
    }

    @Test
    public void documentsSearchAndRegisterNeedTheirBalance() {
        Activity_Post_Main menu = postMenu("1001");
        menu.postyclk(null);
        ACPY acpy = (ACPY) follow(next(menu));
        // Balances just under 5000 and 20000 are tried. At 19999 the search form opens, but the
        // button reads search, and register only appears once the balance is 20000.
        G.chargeAmount = 4999;
        acpy.pyonsearch(null);
        G.chargeAmount = 19999;
        acpy.pyhsearch(null);
        assertEquals(View.GONE, acpy.regB.getVisibility());
        acpy.pyonsearch(null);
        assertEquals(View.VISIBLE, acpy.regB.getVisibility());
        assertEquals("جستجو ...", acpy.search.getText().toString());

        acpy.FName.setText("مریم");
        acpy.LName.setText("احمدی");
        acpy.FatherName.setText("علی");
        acpy.NID.setText("0012345678");
        acpy.MSISDN.setText("09120000001");
        // The search shows the wait panel first and the result no sooner than 3500 ms of uptime
        // later.
        long start = SystemClock.uptimeMillis();
        acpy.search.performClick();
        assertEquals(View.VISIBLE, acpy.waitB.getVisibility());
        waitFor(() -> acpy.hapB.getVisibility() == View.VISIBLE);
        assertTrue(SystemClock.uptimeMillis() - start >= 3500);
        assertEquals("کارت ملی شما در اداره پست مرکزی بجنورد، خیابان طالقانی آماده تحویل است.", text(acpy.hapB, R.id.pyhappymsg));

        // The second document type has no record, so the message changes and the picture is the
        // sad drawable.
        acpy.TypeSpin.setSelection(1);
        acpy.search.performClick();
        waitFor(() -> "متاسفانه مدارک شما یافت نشد. با تشکر نوآوا".equals(text(acpy.hapB, R.id.pyhappymsg)));
        ImageView picture = acpy.findViewById(R.id.pyhappy);
        assertEquals(R.drawable.sad, shadowOf(picture.getDrawable()).getCreatedFromResId());

        G.chargeAmount = 20000;
        acpy.pyhsearch(null);
        assertEquals("ثبت اطلاعات", acpy.search.getText().toString());
        acpy.search.performClick();
        // Registering shows the result panel and hides the wait panel; pyok then closes the
        // screen.
        waitFor(() -> acpy.resB.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, acpy.waitB.getVisibility());
        acpy.pyok(null);
        assertTrue(acpy.isFinishing());
    }

    /** Opens the map from the request screen, taps dx, dy pixels off its centre, waits for the address and confirms. */
    public Activity_Map137 pick(ActivityController<Activity_Postman_Request> request, float dx, float dy) {
        // The request screen is paused and stopped while the map covers it, then restarted and
        // resumed once the map finishes, so it can take up the picked place.
        Activity_Map137 map = (Activity_Map137) follow(next(request.get()));
        request.pause().stop();
        // Down and up at the same point form a tap at the map centre shifted by dx, dy pixels.
        float x = map.mapView.getWidth() / 2f + dx;
        float y = map.mapView.getHeight() / 2f + dy;
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> map.addressView.getText().length() > 0);
        map.map137tickclk(null);
        assertTrue(map.isFinishing());
        request.restart().resume();
        return map;
    }

    @Test
    public void mapTapsGiveTheNearestAddressOrTheCoordinates() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<Activity_Postman_Request> controller = postmanRequest("1001");
        Activity_Postman_Request request = controller.get();
        request.MapSrcClk(null);
        // A tap at the centre finds an address, which fills the source field together with that
        // place's coordinates.
        Activity_Map137 map = pick(controller, 0, 0);
        assertEquals("بجنورد، میدان شهید", map.addressView.getText().toString());
        assertEquals("بجنورد، میدان شهید", request.sourceInput.getText().toString());
        assertEquals(37.476505, request.sourceLat, 1e-6);
        assertEquals(57.331673, request.sourceLng, 1e-6);

        request.MapDstClk(null);
        // A tap 400 px left of centre finds no address, so the destination field shows the picked
        // coordinates at six decimals, lying west of 57.31.
        map = pick(controller, -400, 0);
        String coordinates = String.format("%.6f", G.pickedLatitude) + "," + String.format("%.6f", G.pickedLongitude);
        assertEquals(coordinates, request.destinationInput.getText().toString());
        assertEquals(G.pickedLatitude, request.destLat, 0);
        assertTrue(request.destLng < 57.31);
        assertEquals("بجنورد، میدان شهید", request.sourceInput.getText().toString());
    }

    /** Taps the date field and returns the picker it opens. */
    public DatePickerDialog datePicker(Activity_Postman_Request request) {
        request.dateView.performClick();
        // The picker is a framework fragment tagged "tpd"; it is added asynchronously, hence the
        // wait.
        waitFor(() -> request.getFragmentManager().findFragmentByTag("tpd") != null);
        return (DatePickerDialog) request.getFragmentManager().findFragmentByTag("tpd");
    }

    @Test
    public void datePickerShowsThePersianMonthAndReturnsTheTappedDay() {
        Activity_Postman_Request request = postmanRequest("1001").get();
        request.findViewById(R.id.rnow).performClick();
        DatePickerDialog picker = datePicker(request);
        ViewGroup root = (ViewGroup) picker.getView();
        // Children of the picker's root as used here: 0 is the header with the full date, 1 the
        // list of months, 2 the confirm button.
        ListView months = (ListView) root.getChildAt(1);
        waitFor(() -> months.getChildCount() > 0);
        PersianDate today = new PersianDate();
        assertEquals(today.getFullDateString(), ((TextView) root.getChildAt(0)).getText().toString());
        MonthView month = (MonthView) months.getChildAt(0);
        // Each month view carries its year and month in a tag map; both must match today's Persian
        // date.
        HashMap<?, ?> params = (HashMap<?, ?>) month.getTag();
        assertEquals(today.getYear(), params.get("year"));
        assertEquals(today.getMonth(), params.get("month"));

        // third row, fourth column from the right: the week starts on Saturday, so a Tuesday
        float density = request.getResources().getDisplayMetrics().density;
        // x is the centre of the fourth column from the right: width - 3.5 × width / 7.
        float x = month.getWidth() - 3.5f * month.getWidth() / 7;
        // Assumes a 40 dp header, a 28 dp day-name row and 40 dp rows; 2.5 rows down is the middle
        // of the third row. At density 1 that is 40 + 28 + 100 = 168 px.
        float y = (40 + 28 + 2.5f * 40) * density;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        root.getChildAt(2).performClick();
        waitFor(() -> request.getFragmentManager().findFragmentByTag("tpd") == null);

        // The field reads year/month/day with the month one-based, so it is compared with
        // getMonth() + 1.
        String[] picked = request.dateView.getText().toString().split("/");
        assertEquals(String.valueOf(today.getYear()), picked[0]);
        assertEquals(String.valueOf(today.getMonth() + 1), picked[1]);
        PersianDate day = new PersianDate();
        day.setPersianDate(today.getYear(), today.getMonth(), Integer.parseInt(picked[2]));
        assertEquals(Calendar.TUESDAY, day.get(Calendar.DAY_OF_WEEK));
        // Row one holds days 1 to k with k between 1 and 7, so row three holds days k + 8 to k +
        // 14, always within 9 to 21.
        assertTrue(day.getDay() >= 9 && day.getDay() <= 21);
    }

    @Test
    public void scheduledRequestIsConfirmedAndSent() {
        Activity_Postman_Request request = postmanRequest("1001").get();
        request.sourceInput.setText("بجنورد، میدان شهید");
        request.destinationInput.setText("شیروان، میدان آزادی");
        // Confirming the addresses moves the form to its second tab.
        request.addr_ok_clk(null);
        assertEquals(1, request.tabHost.getCurrentTab());
        request.weightRadio.performClick();
        assertEquals(View.VISIBLE, request.weightInput.getVisibility());
        request.weightInput.setText("500");
        request.expressCheck.setChecked(true);
        request.fragileCheck.setChecked(true);
        request.vanCheck.setChecked(true);
        request.outOfCityCheck.setChecked(true);
        // This radio shows the time fields. Confirming the picker without tapping a day keeps
        // today's date.
        request.nowRadio.performClick();
        assertEquals(View.VISIBLE, request.startTimeInput.getVisibility());
        ((ViewGroup) datePicker(request).getView()).getChildAt(2).performClick();
        PersianDate today = new PersianDate();
        String date = today.getYear() + "/" + (today.getMonth() + 1) + "/" + today.getDay();
        waitFor(() -> date.equals(request.dateView.getText().toString()));
        request.startTimeInput.setText("9");
        request.endTimeInput.setText("12");
        request.findViewById(R.id.btnsend).performClick();

        AlertDialog confirm = request.alertDialog;
        assertTrue(confirm.isShowing());
        assertEquals("بجنورد، میدان شهید", text(confirm.getWindow().getDecorView(), R.id.addrtext));
        assertEquals("شیروان، میدان آزادی", text(confirm.getWindow().getDecorView(), R.id.destaddt));
        assertEquals("بسته با وزن 500 گرم", text(confirm.getWindow().getDecorView(), R.id.loadtype));
        assertEquals("پست پیشتاز و برون شهری می باشد.", text(confirm.getWindow().getDecorView(), R.id.posttype));
        assertEquals("بار شکستنی و نیاز به وانت برای حمل می باشد.", text(confirm.getWindow().getDecorView(), R.id.descript));
        // The summary combines the date with both hours into one line, and the backend logs the
        // same line with dashes in the date.
        assertEquals("تاریخ " + date + " از ساعت 9 تا 12", text(confirm.getWindow().getDecorView(), R.id.existdate));
        confirm.findViewById(R.id.setPositive).performClick();
        assertTrue(!confirm.isShowing());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrettyDialog);
        assertTrue(shows(ShadowDialog.getLatestDialog(), "درخواست شما با موفقیت ارسال شد."));
        assertTrue(backend.logLines().stream().anyMatch(line -> line.startsWith("postman request")
                && line.contains("of 1001 (مریم احمدی, 09120000001): from بجنورد، میدان شهید")
                && line.endsWith("تاریخ " + date.replace("/", "-") + " از ساعت 9 تا 12")));
    }

    @Test
    public void formChecksPutEachMessageOnItsField() {
        Activity_Postman_Request request = postmanRequest("1001").get();
        // Before a time option is chosen, btnsend1 sends; after nowRadio, btnsend does.
        View send = request.findViewById(R.id.btnsend1);
        send.performClick();
        assertEquals("آدرس مبدا را وارد نمایید", request.sourceInput.getError().toString());
        request.sourceInput.setText("بجنورد");
        send.performClick();
        assertEquals("آدرس مقصد را وارد نمایید", request.destinationInput.getError().toString());
        request.destinationInput.setText("شیروان");
        request.weightRadio.performClick();
        send.performClick();
        assertEquals("وزن مرسوله را وارد نمایید", request.weightInput.getError().toString());

        request.nowRadio.performClick();
        send = request.findViewById(R.id.btnsend);
        send.performClick();
        assertEquals("ساعت حضور در محل را انتخاب نمایید", request.startTimeInput.getError().toString());
        request.startTimeInput.setText("9");
        send.performClick();
        // The end hour gets the same message as the start hour. Its error is cleared by hand so
        // the check below shows it stays clear once the date becomes the missing field.
        assertEquals("ساعت حضور در محل را انتخاب نمایید", request.endTimeInput.getError().toString());
        request.endTimeInput.setText("12");
        request.endTimeInput.setError(null);
        send.performClick();
        assertEquals("لطفا تارخ حضور در محل را انتخاب نمایید", request.dateView.getError().toString());
        assertNull(request.endTimeInput.getError());
        // While any field fails, no confirmation dialog is built at all.
        assertNull(request.alertDialog);
    }

    /** Asks for the request history and returns the rows of the screen that lists it. */
    public Activity_Post_Track history(Activity_Postman_Request request) {
        request.Post_His_CLK(null);
        // The history screen starts only after the request history answers, so the test waits for
        // a started intent.
        waitFor(() -> shadowOf(request).peekNextStartedActivity() != null);
        return (Activity_Post_Track) follow(next(request));
    }

    @Test
    public void instantRequestIsSentAndListedInTheHistory() throws Exception {
        Activity_Postman_Request request = postmanRequest("1002").get();
        // Customer 1002 has no requests before this test, so any row found later is the one sent
        // here.
        assertEquals(0, history(request).items.size());

        request.sourceInput.setText("شیروان، میدان آزادی");
        request.destinationInput.setText("بجنورد، خیابان طالقانی");
        request.weightRadio.performClick();
        // Letter and instant options: the summary shows a letter as the load type and an instant
        // courier in place of a date.
        request.findViewById(R.id.rlet).performClick();
        request.nowRadio.performClick();
        request.findViewById(R.id.rani).performClick();
        request.findViewById(R.id.btnsend1).performClick();
        assertEquals("پاکت", text(request.alertDialog.getWindow().getDecorView(), R.id.loadtype));
        assertEquals("پیک آنی", text(request.alertDialog.getWindow().getDecorView(), R.id.existdate));
        request.alertDialog.findViewById(R.id.setPositive).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrettyDialog);
        PrettyDialog done = (PrettyDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(done, "درخواست شما با موفقیت ارسال شد."));

        Activity_Post_Track track = history(request);
        RecyclerView rows = track.recyclerView;
        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("پاکت", text(row, R.id.post_Status));
        assertEquals("پیک آنی", text(row, R.id.post_ltype));
        assertEquals("از: شیروان، میدان آزادی", text(row, R.id.post_saddr));
        assertEquals("به: بجنورد، خیابان طالقانی", text(row, R.id.post_daddr));
        // Formatting and parsing today's date drops the time of day, so the row is compared with
        // today at midnight as DateFormatter renders it.
        Date today = new SimpleDateFormat("yyyy/MM/dd").parse(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        assertEquals(DateFormatter.format(today), text(row, R.id.post_date));

        // The first image in the success dialog closes it and finishes the request screen.
        views(done.getWindow().getDecorView(), ImageView.class, new ArrayList<>()).get(0).performClick();
        assertTrue(request.isFinishing());
    }

    @Test
    public void historyRowWithAnEmptyLastFieldIsListed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Post_Track.class)
                .putExtra("data", "post&پاکت&شیروان&بجنورد&پیک آنی&");
        Activity_Post_Track track = (Activity_Post_Track) follow(intent);
        assertEquals("", track.items.get(0).getDate());
    }

    @Test
    public void persianDatesOfKnownDaysAndOfTheLocalDay() throws Exception {
        PersianDate date = new PersianDate();
        // Date.UTC counts years from 1900 and months from 0, so this is 21 March 2021, the first
        // day of 1400. Then 19 March 2024 at 23:59 is the last day of 1402, and 21 March 2026 is
        // the first day of 1405.
        date.setTimeInMillis(Date.UTC(121, 2, 21, 0, 0, 0));
        assertEquals("1400/01/01", date.getDateString());
        date.setTimeInMillis(Date.UTC(124, 2, 19, 23, 59, 0));
        assertEquals("1402/12/29", date.getDateString());
        date.setTimeInMillis(Date.UTC(126, 2, 21, 0, 0, 0));
        assertEquals("1405/01/01", date.getDateString());
        // Persian months are zero-based here, so month 8 is the ninth month, and day 25 of it in
        // 1405 falls on 16 December 2026. Days are compared by dividing milliseconds by 86400000,
        // which ignores the time of day.
        date.setPersianDate(1405, 8, 25);
        assertEquals(Date.UTC(126, 11, 16, 0, 0, 0) / 86400000, date.getTimeInMillis() / 86400000);
        assertEquals("چهارشنبه  25  آذر  1405", date.getFullDateString());

        TimeZone zone = TimeZone.getDefault();
        try {
            // The same local calendar day must format to the same Persian date both east and west
            // of UTC. The default zone is restored in finally.
            for (String local : new String[]{"Asia/Tehran", "America/Los_Angeles"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(local));
                assertEquals(local, "1405/09/25", DateFormatter.format(new SimpleDateFormat("yyyy/MM/dd").parse("2026/12/16")));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
