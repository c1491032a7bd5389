/*
 * Covers the online-services tab. It checks the job groups and their cards, the expert list a card
 * opens, and an expert's page with its map, location report and contact rows. It also covers the
 * city spinner and how JobsFragment parses socket replies. The helpers chain dashboard, jobsTab,
 * expertsOf and expertPage, and each waits for its asynchronous server data before returning.
 * Started intents are read with started, which waits until one is recorded and then consumes it.
 * handles registers fake apps with the package manager, so intents can resolve once activity
 * checks are switched on.
 */
package com.drametia.sarvina;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.neshan.core.LngLat;
import org.neshan.ui.ClickData;
import org.neshan.ui.MapEventListener;
import org.neshan.ui.MapView;
import org.neshan.vectorelements.VectorElement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.jobs.ui.JobGroup;
import app.jobs.ui.JobGroupAdapter;
import app.jobs.ui.JobItem;
import app.jobs.ui.JobsFragment;
import app.shop.cart.StoreCategory;
import org.json.JSONException;
import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExpertsTest extends AppTest {

    public static ActivityMain dashboard() {
        signedIn("1001");
        ActivityMain main = (ActivityMain) launch();
        waitFor(() -> main.screenMode == 0 && G.cityNames != null);
        return main;
    }

    /** Taps the online-services tab and waits for the job cards. */
    public static RecyclerView jobsTab(ActivityMain main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_gifts);
        // The fragment's list appears only after the tab switch, and the job cards only once the
        // job reply has been bound.
        waitFor(() -> main.findViewById(R.id.my_recycler_view) != null);
        RecyclerView groups = main.findViewById(R.id.my_recycler_view);
        waitFor(() -> card(groups, "101") != null);
        return groups;
    }

    /** The card of a job code, among the cards laid out. */
    public static View card(RecyclerView groups, String code) {
        // Looks only at laid-out children of the group list and of each group's inner card list,
        // so a card scrolled out of view is not found.
        for (int i = 0; i < groups.getChildCount(); i++) {
            RecyclerView cards = groups.getChildAt(i).findViewById(R.id.recycler_view_list);
            for (int j = 0; j < cards.getChildCount(); j++) {
                if (code.equals(text(cards.getChildAt(j), R.id.tvCode))) return cards.getChildAt(j);
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the image's drawable was created from.
     */
    public static int drawableId(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static Intent started(ActivityMain main) {
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Waits until every expert in the list has a laid-out row, so the tests can read rows by
     * position.
     */
    public static ActicityTravelsRecylce expertsOf(ActivityMain main, String code) {
        card(jobsTab(main), code).performClick();
        ActicityTravelsRecylce list = (ActicityTravelsRecylce) follow(started(main));
        waitFor(() -> list.recyclerView.getChildCount() == list.experts.size());
        return list;
    }

    /** The page of the first expert of job 101; the user has allowed location, the GPS is on. */
    public static Activity_Expert expertPage(ActivityMain main) {
        // Both are set before the page opens, so the page can ask for location updates straight
        // away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        expertsOf(main, "101").recyclerView.getChildAt(0).performClick();
        return (Activity_Expert) follow(started(main));
    }

    public static LocationManager locationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }

    /** Where the map's camera points: what a tap at its centre reports. */
    public static LngLat centre(MapView map) {
        // A one-element array lets the anonymous listener hand the position back. The result stays
        // null if the map reports no click for the tap.
        LngLat[] tapped = new LngLat[1];
        map.setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(ClickData clickData) {
                tapped[0] = clickData.getClickPos();
            }
        });
        long now = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        // A down and an up at the same point 50 ms apart form a tap at the map's centre.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return tapped[0];
    }

    public static void assertAt(double lng, double lat, LngLat pos) {
        // Coordinates are compared with a tolerance of 1e-6 degrees.
        assertEquals(lng, pos.getX(), 1e-6);
        assertEquals(lat, pos.getY(), 1e-6);
    }

    public static boolean reported(String event) {
        return backend.logLines().stream().anyMatch(l -> l.startsWith("socket " + event));
    }

    @Test
    public void jobsTabShowsOneHeadingPerGroupWithItsCards() {
        ActivityMain main = dashboard();
        RecyclerView groups = jobsTab(main);
        // Two groups must be laid out before children 0 and 1 are read; the third group is checked
        // through the adapter instead.
        waitFor(() -> groups.getChildCount() >= 2);
        assertEquals("فناوری اطلاعات", text(groups.getChildAt(0), R.id.itemTitle));
        assertEquals("خدمات ساختمان", text(groups.getChildAt(1), R.id.itemTitle));
        JobGroupAdapter adapter = (JobGroupAdapter) groups.getAdapter();
        List<String> titles = new ArrayList<>();
        for (JobGroup group : adapter.groups) {
            List<String> cards = new ArrayList<>();
            for (JobItem item : group.getItems()) cards.add(item.getCode() + " " + item.getTitle());
            titles.add(group.getTitle() + ": " + cards);
        }
        assertEquals(Arrays.asList(
                "فناوری اطلاعات: [101 برنامه نویسی موبایل, 102 طراحی وب, 103 شبکه و سخت افزار]",
                "خدمات ساختمان: [201 لوله کشی, 202 برق کاری]", "مشاوره: [301 مشاوره حقوقی]"), titles);
        View card = card(groups, "101");
        assertEquals("برنامه نویسی موبایل", text(card, R.id.tvTitle));
        waitFor(() -> ((ImageView) card.findViewById(R.id.itemImage)).getDrawable() != null);
        // The card image is fetched with G.imageCacheKey appended as the query string.
        assertTrue(backend.logLines().contains("http GET https://host.example/ap/images/jobs/101.jpg?" + G.imageCacheKey + " -> 200"));
    }

    @Test
    public void tappingACardOpensItsExperts() {
        ActivityMain main = dashboard();
        ActicityTravelsRecylce list = expertsOf(main, "101");
        View first = list.recyclerView.getChildAt(0), second = list.recyclerView.getChildAt(1);
        // The first expert shows as online with five stars and the second as offline with four.
        assertEquals(2, list.recyclerView.getChildCount());
        assertEquals("رضا کریمی", text(first, R.id.experts_name));
        assertEquals("توسعه اپلیکیشن اندروید و iOS", text(first, R.id.experts_desc));
        assertEquals(R.drawable.onl, drawableId(first, R.id.experts_online));
        assertEquals(R.drawable.star5, drawableId(first, R.id.experts_satis));
        assertEquals("سارا محمدی", text(second, R.id.experts_name));
        assertEquals(R.drawable.ofl, drawableId(second, R.id.experts_online));
        assertEquals(R.drawable.star4, drawableId(second, R.id.experts_satis));
        waitFor(() -> ((ImageView) first.findViewById(R.id.experts_img)).getDrawable() != null);
    }

    @Test
    public void aJobWithoutExpertsOpensNothing() {
        ActivityMain main = dashboard();
        RecyclerView groups = jobsTab(main);
        // The backend answers in order: the list 101 opens is the first screen started.
        card(groups, "103").performClick();
        card(groups, "101").performClick();
        // Job 103 has no experts, so only 101's list starts, and its data begins with expert id 7.
        assertTrue(started(main).getStringExtra("data").startsWith("7#رضا کریمی#"));
        waitFor(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tappingAnExpertOpensHisPage() {
        ActivityMain main = dashboard();
        Activity_Expert page = expertPage(main);
        assertEquals("رضا کریمی", page.nameView.getText().toString());
        assertEquals("توسعه اپلیکیشن اندروید و iOS", page.descriptionView.getText().toString());
        assertEquals("سابقه فعالیت مرتبط 8 سال", page.experienceView.getText().toString());
        assertEquals("پروانه کسب نظام صنفی رایانه ای", page.permissionView.getText().toString());
        assertEquals(R.drawable.satisfaction_5, shadowOf(page.satisfactionImage.getDrawable()).getCreatedFromResId());
        waitFor(() -> page.expertImage.getDrawable() != null);
        assertTrue(backend.logLines().contains("http GET https://media.example/images/experts/7.png -> 200"));
    }

    @Test
    public void mapCentresOnTheUserAndReportsThePosition() {
        ActivityMain main = dashboard();
        Activity_Expert page = expertPage(main);
        // Before any fix, the map is centred on a fixed starting position and carries no marker.
        assertAt(57.331673, 37.476505, centre(page.mapView));
        assertTrue(page.markerLayer.getAll().isEmpty());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(57.3301);
        fix.setLatitude(37.4712);
        fix.setTime(System.currentTimeMillis());
        // The fix is sent again on every check until the page has stored it, which also covers the
        // time before the page has registered its listener.
        waitFor(() -> {
            shadowOf(locationManager()).simulateLocation(fix);
            return page.lastLocation != null;
        });
        assertAt(57.3301, 37.4712, centre(page.mapView));
        List<VectorElement> markers = page.markerLayer.getAll();
        assertEquals(1, markers.size());
        assertAt(57.3301, 37.4712, markers.get(0).getGeometry().getCenterPos());
        waitFor(() -> reported("ap_stations_report"));
        // The report carries city code 580 and the fix's coordinates.
        assertTrue(backend.logLines().contains("socket ap_stations_report {CCode=580, LAT=37.4712, LNG=57.3301}"));

        // After the camera is moved away, the focus button returns it to the last fix without
        // adding a second marker.
        page.mapView.setFocalPointPosition(new LngLat(57.0, 37.0), 0);
        page.focusOnUserLocation(null);
        assertAt(57.3301, 37.4712, centre(page.mapView));
        assertEquals(1, page.markerLayer.getAll().size());
    }

    @Test
    public void contactRowsStartTheirIntents() {
        ActivityMain main = dashboard();
        Activity_Expert page = expertPage(main);
        // The phone has a dialer and a browser, no Instagram app; the user allowed calls.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The dialer handles CALL on tel links and the browser handles http and https. The
        // Instagram row therefore has to use an http link that the browser can open.
        handles(new ComponentName("com.android.dialer", "Dialer"), Intent.ACTION_CALL, "tel");
        handles(new ComponentName("com.android.browser", "Browser"), Intent.ACTION_VIEW, "http", "https");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        page.contact_clk(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> opened = new ArrayList<>();
        for (int id : new int[]{R.id.expert_telegram, R.id.expert_phone, R.id.expert_insta}) {
            dialog.findViewById(id).performClick();
            Intent intent = shadowOf(page).getNextStartedActivity();
            opened.add(intent.getAction() + " " + intent.getDataString());
        }
        assertEquals(Arrays.asList("android.intent.action.VIEW https://t.me/example_channel",
                "android.intent.action.CALL tel:01234567890",
                "android.intent.action.VIEW http://instagram.com/example_user"), opened);
        // The return row closes the contact dialog.
        dialog.findViewById(R.id.expert_ret).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void thePhoneRowAsksForCallsBeforeItCalls() {
        Activity_Expert page = expertPage(dashboard());
        // CALL_PHONE is not granted here, so the phone row requests the permission and starts only
        // that request, never a call.
        handles(new ComponentName("com.android.dialer", "Dialer"), Intent.ACTION_CALL, "tel");
        page.contact_clk(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.expert_phone).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivity().getAction());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aPageLeftBeforeTheFirstFixAsksForNoMoreFixes() {
        expertPage(dashboard());
        waitFor(() -> !shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        // The last controller in opened belongs to the expert page. Destroying it before any fix
        // must remove its location listener.
        opened.get(opened.size() - 1).pause().stop().destroy();
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Registers an activity and an intent filter for it. The DEFAULT category is added because
     * implicit intents passed to startActivity only match filters that declare it.
     */
    public static void handles(ComponentName component, String action, String... schemes) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) filter.addDataScheme(scheme);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void citySpinnerKeepsThePickAndShowsTheSavedCityNextVisit() {
        ActivityMain main = dashboard();
        jobsTab(main);
        waitFor(() -> main.citySpinner != null);
        Spinner spinner = main.citySpinner;
        assertEquals(Arrays.asList(G.cityNames), items(spinner));
        assertEquals(0, spinner.getSelectedItemPosition());
        // The selection takes effect after a delay, so the test waits 1.5 seconds by the wall
        // clock before reading it.
        spinner.setSelection(2);
        long later = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals("شیروان", spinner.getSelectedItem());

        // Picking a category saves the chosen city. Switching tabs and back builds a new spinner,
        // which must show the saved city.
        main.onItemClick(new StoreCategory("غذا", "3", "c3"));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_cart);
        waitFor(() -> main.screenMode == 2);
        jobsTab(main);
        waitFor(() -> main.citySpinner != spinner && main.citySpinner != null);
        assertEquals("شیروان", main.citySpinner.getSelectedItem());
    }

    public static List<Object> items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add(spinner.getAdapter().getItem(i));
        return items;
    }

    @Test
    public void onItemClickSavesTheCityOrAsksForOne() {
        ActivityMain main = dashboard();
        jobsTab(main);
        waitFor(() -> main.citySpinner != null);
        // With the prompt still selected, nothing is saved and a dialog asks for a city. After
        // city 1 is picked, the city goes to prefs and G, and the category id "3" becomes the int
        // 3.
        main.onItemClick(new StoreCategory("غذا", "3", "c3"));
        assertEquals("لطفا شهر مورد نظر را انتخاب کنید!", dialogText());
        assertNull(prefs().getString("City", null));

        main.citySpinner.setSelection(1);
        main.onItemClick(new StoreCategory("غذا", "3", "c3"));
        assertEquals("بجنورد", prefs().getString("City", null));
        assertEquals("بجنورد", G.selectedCity);
        assertEquals(3, G.storeCategory);
    }

    /**
     * Joins the non-empty texts of the showing dialog with '|', so a test can compare its whole
     * content with one string.
     */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return String.join("|", texts);
    }

    public static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void replyParsing() {
        ActivityMain main = dashboard();
        jobsTab(main);
        JobsFragment jobs = (JobsFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // A heading starts wherever the group id changes, also when an earlier group comes back.
        jobs.jobsListener.call(reply("ap_Jobs_Titles_Res", "1,a,5,G5&2,b,5,G5&3,c,6,G6&4,d,5,G5"));
        waitFor(() -> true);
        List<String> groups = new ArrayList<>();
        for (JobGroup group : jobs.groups) groups.add(group.getTitle() + group.getItems().size());
        assertEquals(Arrays.asList("G52", "G61", "G51"), groups);
        JobGroupAdapter adapter = (JobGroupAdapter) ((RecyclerView) jobs.rootView.findViewById(R.id.my_recycler_view)).getAdapter();
        // The adapter holds the fragment's own list, not a copy, so changes to that list reach the
        // screen.
        assertSame(jobs.groups, adapter.groups);

        jobs.jobsListener.call(reply("ap_Jobs_Titles_Res", "no_data"));
        waitFor(() -> true);
        // "no_data" empties the group list.
        assertEquals(0, jobs.groups.size());

        // An empty experts reply opens nothing; any other reply is passed unchanged as the "data"
        // extra of the started list.
        jobs.expertsListener.call(reply("Expert_Res", "no_data"));
        waitFor(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
        jobs.expertsListener.call(reply("Expert_Res", "3#n#d#1#t#2"));
        waitFor(() -> true);
        assertEquals("3#n#d#1#t#2", started(main).getStringExtra("data"));
    }

    /**
     * Builds a one-field reply; a JSONException becomes an AssertionError.
     */
    public static JSONObject reply(String field, String value) {
        try {
            return new JSONObject().put(field, value);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
