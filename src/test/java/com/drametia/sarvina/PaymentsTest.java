/*
 * Drives the wallet payment screens end to end under Robolectric against the shared test backend:
 * bus fares paid by scanning a driver's code, account, taxi and charity payments through one
 * posting screen, the shop scanner, the car-park list and the parking route map. Most tests start
 * from the dashboard of customer 1002. devices() records that customer's balance before each test
 * and restore() writes it back afterwards, so every test sees the same wallet. Scanner results are
 * injected with scan() and GPS fixes with fix(). Outcomes are read from view texts, the backend's
 * stored balance and its log lines, waiting with waitFor because the screens answer
 * asynchronously.
 */
package com.drametia.sarvina;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import c.k.PolylineDecoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.neshan.core.LngLat;
import org.neshan.layers.Layer;
import org.neshan.layers.VectorElementLayer;
import org.neshan.ui.MapView;
import org.neshan.vectorelements.VectorElement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentsTest extends AppTest {

    /**
     * Payee code prefix with no serial; tests append one, such as 581200000001, and the digits
     * after sn= decide which payee the screen names.
     */
    static final String SHOP_QR = "http://shop.example/webpay/?sn=";
    /**
     * A complete driver code; in the bus test its serial 58101000007 is the payee the backend logs
     * as bus-101-07.
     */
    static final String DRIVER_QR = "https://fare.example/webpay/?sn=58101000007";
    /**
     * Text the posting screen shows for a code from the wrong host, an unknown or malformed payee,
     * and an amount the wallet can't cover.
     */
    static final String REFUSED = "کد اسکن شده معتبر نمی باشد.";

    /**
     * Balance of customer 1002 read before each test, so restore() can put it back however much a
     * test paid.
     */
    long startBalance;

    /** Sounds play, the location permission is granted and GPS is on. */
    @Before
    public void devices() {
        // Read before anything runs, so the value is the untouched balance; the payment tests show
        // it as 80000.
        startBalance = balance();
        // Every media source gets the same info, a 100 ms duration and no preparation delay, so
        // the sounds the screens play have something to prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Application app = RuntimeEnvironment.getApplication();
        // The bus and parking screens need the permission and an enabled GPS provider. Tests that
        // need GPS off call gps(false) after this setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Restores the wallet. */
    @After
    public void restore() {
        // Only this customer's balance is put back; payee balances the tests raised stay as the
        // backend left them.
        backend.store().customer("1002").balance = startBalance;
    }

    /** The dashboard of customer 1002 once its balance, card number and ticket price are in. */
    public ActivityMain dashboard() {
        // Cleared so the wait below only passes once this launch has loaded the card number, not
        // on a value left by an earlier test.
        G.cardNumber = null;
        signedIn("1002");
        ActivityMain main = (ActivityMain) launch();
        waitFor(() -> "9000000000001002".equals(G.cardNumber));
        return main;
    }

    /**
     * Follows the activity that from started most recently through follow; if none was started,
     * the intent passed on is null.
     */
    public Activity opened(Activity from) {
        return opened(shadowOf(from).getNextStartedActivity());
    }

    public Activity opened(Intent intent) {
        return follow(intent);
    }

    /** Answers the scan the activity started last, as the scanner app returns what it read. */
    public static void scan(Activity activity, String contents) {
        // Takes the latest startActivityForResult, fails at once if it isn't the ZXing scan
        // action, and then answers it with RESULT_OK and a SCAN_RESULT extra. A screen must
        // therefore have started its scan before this is called.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String title(AppCompatActivity activity) {
        // The screens draw their title in the tvTitle view of a custom action bar layout, not in
        // the activity title.
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.tvTitle)).getText().toString();
    }

    public static long balance() {
        return backend.store().customer("1002").balance;
    }

    public static long sent(String event) {
        // Matches "socket <event> " with the trailing space, so an event whose name starts with
        // another's is not counted. Tests compare counts taken before and after to prove no
        // request went out.
        return backend.logLines().stream().filter(line -> line.startsWith("socket " + event + " ")).count();
    }

    /** Feeds a GPS fix once the screen listens for fixes; each fix two seconds after the last. */
    public static void fix(double lat, double lng) {
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // A fix simulated before the screen registers its listener would reach no one, so this
        // waits for a GPS listener first.
        waitFor(() -> !gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // Advances the clock before the elapsed realtime is read below, so consecutive fixes carry
        // increasing times, two seconds apart.
        SystemClock.sleep(2000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(location);
    }

    public static VectorElementLayer layer(MapView map, int index) {
        List<Layer> layers = new ArrayList<>();
        // The layer collection is only iterated here, so it is copied into a list to index it.
        // Index 1 holds the stations and index 2 the user's marker in the bus test.
        map.getLayers().forEach(layers::add);
        return (VectorElementLayer) layers.get(index);
    }

    /** The positions of a layer's elements, "lat,lng" each. */
    public static List<String> positions(VectorElementLayer layer) {
        List<String> positions = new ArrayList<>();
        for (VectorElement element : layer.getAll()) {
            for (LngLat point : element.getGeometry().points) {
                // Y is latitude and X longitude. Doubles print in Java's shortest form, so a fix
                // at 37.4740 appears as "37.474", which the tests expect.
                positions.add(point.getY() + "," + point.getX());
            }
        }
        return positions;
    }

    public static String readQr(ImageView view) throws Exception {
        // Requires a BitmapDrawable; any other drawable throws ClassCastException. The ARGB pixels
        // are copied row by row (stride = width), binarized and decoded; QRCodeReader throws if it
        // finds no code.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void busFareFromTheWalletPaidAndRefused() throws Exception {
        ActivityMain main = dashboard();
        // The icon in slot 2 opens the bus fare screen, which shows the ticket count and a QR code
        // of the fare address ending in the customer's card number.
        main.Icon2CLK(null);
        Activity_Bus_Pay bus = (Activity_Bus_Pay) opened(main);
        assertEquals("تعداد بلیط قابل استفاده: 5", text(bus, R.id.ticket_num));
        assertEquals("http://fare.example/webpay/?sn=9000000000001002", readQr(bus.findViewById(R.id.qrcode)));

        // A code from an unknown host is refused on the device, so the count of feedback requests
        // must not change.
        long requests = sent("Buses_Pay_FeedBack_Req");
        bus.findViewById(R.id.scan).performClick();
        // Same serial as DRIVER_QR but on another host, so only the host decides the refusal.
        scan(bus, "https://example.com/?sn=58101000007");
        waitFor(() -> "کد اسکن شده نا معتبر می باشد.".equals(text(bus, R.id.ticket_num)));
        assertEquals(requests, sent("Buses_Pay_FeedBack_Req"));

        bus.findViewById(R.id.scan).performClick();
        scan(bus, DRIVER_QR);
        // The fare is 15000: 80000 - 15000 = 65000 left for the customer, and the driver's balance
        // becomes 15000, as the log line records.
        waitFor(() -> "پرداخت موفق".equals(text(bus, R.id.ticket_num)));
        assertEquals(65000, balance());
        assertTrue(backend.logLines().contains("paid 15000 from 1002 (balance 65000) to bus-101-07 (balance 15000)"));

        // 10000 is below the 15000 fare, so the payment is refused with the same invalid-code text
        // and the balance stays at 10000.
        backend.store().customer("1002").balance = 10000;
        bus.findViewById(R.id.scan).performClick();
        scan(bus, DRIVER_QR);
        waitFor(() -> "کد اسکن شده نا معتبر می باشد.".equals(text(bus, R.id.ticket_num)));
        assertEquals(10000, balance());
    }

    @Test
    public void stationsNearTheFixShowAndFocusRecentres() {
        ActivityMain main = dashboard();
        main.Icon2CLK(null);
        Activity_Bus_Pay bus = (Activity_Bus_Pay) opened(main);
        MapView map = bus.findViewById(R.id.map);
        // Once the screen has a fix, layer 1 holds four station markers in the order asserted and
        // layer 2 a single marker at the fix itself.
        fix(37.4765, 57.3317);
        waitFor(() -> layer(map, 1).getAll().size() > 0);
        assertEquals(Arrays.asList("37.47721,57.33048", "37.4749,57.33412", "37.47983,57.32654", "37.47195,57.33701"),
                positions(layer(map, 1)));
        assertEquals(Arrays.asList("37.4765,57.3317"), positions(layer(map, 2)));

        // LngLat takes longitude first. The map is moved away first, so the check below proves
        // focusOnUserLocation recentres on the last fix.
        map.setFocalPointPosition(new LngLat(57.2, 37.3), 0);
        bus.focusOnUserLocation(null);
        assertEquals("37.4765,57.3317", map.getFocalPointPosition().getY() + "," + map.getFocalPointPosition().getX());
    }

    /**
     * Switches the GPS provider directly; the screens see the change only when they next check it,
     * as the dialog tests show.
     */
    public static void gps(boolean on) {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    @Test
    public void busFareScreenTakesItsFixOnceTheLocationDialogTurnsGpsOn() {
        ActivityMain main = dashboard();
        // With GPS off, the screen asks to turn location on through an intent sender. The test
        // turns GPS on and answers that request with RESULT_OK under its own request code.
        gps(false);
        main.Icon2CLK(null);
        Activity_Bus_Pay bus = (Activity_Bus_Pay) opened(main);
        waitFor(() -> shadowOf(bus).getLastIntentSenderRequest() != null);
        gps(true);
        bus.onActivityResult(shadowOf(bus).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        // Turning GPS on through the dialog leaves the payment state at 0, so the screen goes on
        // to fix, stations and ticket count as usual.
        assertEquals(0, bus.payState);
        fix(37.4765, 57.3317);
        waitFor(() -> layer(bus.findViewById(R.id.map), 1).getAll().size() > 0);
        assertEquals("تعداد بلیط قابل استفاده: 5", text(bus, R.id.ticket_num));
    }

    @Test
    public void parkingRouteWithoutADestinationFollowsTheUserOnceTheLocationDialogTurnsGpsOn() {
        gps(false);
        Activity_Parking_Navigation nav = (Activity_Parking_Navigation) opened(new Intent(RuntimeEnvironment.getApplication(), Activity_Parking_Navigation.class));
        waitFor(() -> shadowOf(nav).getLastIntentSenderRequest() != null);
        gps(true);
        nav.onActivityResult(shadowOf(nav).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        fix(37.4740, 57.3290);
        waitFor(() -> nav.tickCount > 2 && nav.pinLayer.getAll().size() > 0);
        assertEquals(Arrays.asList("37.474,57.329"), positions(nav.pinLayer));
    }

    @Test
    public void payFromAccountWithPersianDigits() {
        ActivityMain main = dashboard();
        // payCredit opens the posting screen, which starts its own scan at once. That is why
        // scan() can answer it without a click.
        main.payCredit(null);
        Activity_Post post = (Activity_Post) opened(main);
        assertEquals("پرداخت از حساب", title(post));
        scan(post, SHOP_QR + "581200000001");
        // Persian digits with a thousands separator are read as 34670, and 80000 - 34670 = 45330
        // remains. The success text contains a double space, as the screen builds it.
        waitFor(() -> "مبلغ پرداختی به shop-1201 به ریال".equals(text(post, R.id.sprice_to_post)));
        ((EditText) post.findViewById(R.id.price_to_post)).setText("۳۴,۶۷۰");
        post.findViewById(R.id.buttonScanpost).performClick();
        waitFor(() -> "مبلغ 34670 به کیف پول shop-1201  با موفقیت انتقال یافت.".equals(text(post, R.id.payment_status_post)));
        assertEquals(80000 - 34670, balance());
    }

    @Test
    public void badCodeUnknownPayeeAndUncoveredAmountAreRefusedAndScanAgainRescans() {
        ActivityMain main = dashboard();
        main.payCredit(null);
        Activity_Post post = (Activity_Post) opened(main);
        View again = post.findViewById(R.id.button_scan_post);
        // Snapshot of the payment request count; the wrong-host code below must be refused without
        // sending one.
        long requests = sent("n345c4h");

        scan(post, "http://example.com/webpay/?sn=581200000001");
        waitFor(() -> REFUSED.equals(text(post, R.id.payment_status_post)) && again.getVisibility() == View.VISIBLE);
        assertEquals(requests, sent("n345c4h"));

        // Scanning again clears the status, hides the button and starts a new scan, which the next
        // scan() call answers.
        again.performClick();
        assertEquals("", text(post, R.id.payment_status_post));
        assertEquals(View.INVISIBLE, again.getVisibility());
        // The serial 589990000009 names no payee and is refused. The one after it has letters in
        // the serial and is refused too.
        scan(post, SHOP_QR + "589990000009");
        waitFor(() -> REFUSED.equals(text(post, R.id.payment_status_post)));

        again.performClick();
        scan(post, SHOP_QR + "58AB00000001");
        waitFor(() -> REFUSED.equals(text(post, R.id.payment_status_post)));

        again.performClick();
        scan(post, SHOP_QR + "581200000001");
        waitFor(() -> "مبلغ پرداختی به shop-1201 به ریال".equals(text(post, R.id.sprice_to_post)));
        EditText price = post.findViewById(R.id.price_to_post);
        // 90000 exceeds the 80000 balance, so the refusal leaves the balance at 80000 and keeps
        // the amount field and send button enabled.
        price.setText("90000");
        post.findViewById(R.id.buttonScanpost).performClick();
        waitFor(() -> REFUSED.equals(text(post, R.id.payment_status_post)));
        assertEquals(80000, balance());

        // the refused amount can be lowered and paid
        assertTrue(price.isEnabled() && post.findViewById(R.id.buttonScanpost).isEnabled());
        // The lowered amount is paid: 80000 - 5000 = 75000.
        price.setText("5000");
        post.findViewById(R.id.buttonScanpost).performClick();
        waitFor(() -> "مبلغ 5000 به کیف پول shop-1201  با موفقیت انتقال یافت.".equals(text(post, R.id.payment_status_post)));
        assertEquals(75000, balance());
    }

    @Test
    public void taxiAndCharityPayTheirPayeesFromTheWallet() {
        ActivityMain main = dashboard();
        // Slots 1 and 0 open the same posting screen under different titles. Serials starting 582
        // and 583 name the taxi and charity payees here.
        main.Icon1CLK(null);
        Activity_Post taxi = (Activity_Post) opened(main);
        assertEquals("پرداخت تاکسی", title(taxi));
        scan(taxi, SHOP_QR + "582000000011");
        waitFor(() -> "مبلغ پرداختی به taxi-2011 به ریال".equals(text(taxi, R.id.sprice_to_post)));
        ((EditText) taxi.findViewById(R.id.price_to_post)).setText("۲۰۰۰۰");
        taxi.findViewById(R.id.buttonScanpost).performClick();
        waitFor(() -> "مبلغ 20000 به کیف پول taxi-2011  با موفقیت انتقال یافت.".equals(text(taxi, R.id.payment_status_post)));

        main.Icon0CLK(null);
        Activity_Post charity = (Activity_Post) opened(main);
        assertEquals("نیکوکاری", title(charity));
        scan(charity, SHOP_QR + "583000000021");
        waitFor(() -> "مبلغ پرداختی به niko-3021 به ریال".equals(text(charity, R.id.sprice_to_post)));
        ((EditText) charity.findViewById(R.id.price_to_post)).setText("5000");
        charity.findViewById(R.id.buttonScanpost).performClick();
        waitFor(() -> "مبلغ 5000 به کیف پول niko-3021  با موفقیت انتقال یافت.".equals(text(charity, R.id.payment_status_post)));
        // Both payments come from one wallet: 80000 - 20000 - 5000 = 55000.
        assertEquals(80000 - 20000 - 5000, balance());
    }

    @Test
    public void shopScannerCountsReadableAndUnreadableCodesAndRescans() {
        Application app = RuntimeEnvironment.getApplication();
        // The shop scanner is its own launcher entry, found by class name among the package's
        // launcher activities. If none matched, entry stays null.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent entry = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.endsWith(".Activity_Store_Pay")) {
                entry = new Intent(launcher).setClassName(app, info.activityInfo.name);
            }
        }
        Activity_Store_Pay shop = (Activity_Store_Pay) opened(entry);
        // The counters carry over from earlier tests, so the assertions look for one more than
        // these values rather than absolute numbers.
        int successes = G.paySuccessCount;
        int failures = G.payFailureCount;

        // A JSON code with CUSId and PRCV fills the two text views with the customer and the price
        // and raises the success count.
        scan(shop, "{\"CUSId\":\"1002\",\"PRCV\":\"15000\"}");
        assertEquals("1002", text(shop, R.id.textViewName));
        assertEquals("15000", text(shop, R.id.textViewAddress));
        waitFor(() -> String.valueOf(successes + 1).equals(text(shop, R.id.Suctext)));

        // Text that isn't such a code raises the failure count, and the screen starts a fresh
        // scan, checked through the next started scan intent.
        scan(shop, "not a customer's code");
        waitFor(() -> String.valueOf(failures + 1).equals(text(shop, R.id.UnSuctext)));
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(shop).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void carParksShowTheirRemainingCapacityAndOpenTheirRoutes() {
        ActivityMain main = dashboard();
        main.Icon3CLK(null);
        APS aps = (APS) opened(main);
        // The fourth car park's name is the last field filled, so waiting on it means all eight
        // views are set.
        waitFor(() -> aps.p4N.getText().length() > 0);
        TextView[] shown = {aps.p1N, aps.p1C, aps.p2N, aps.p2C, aps.p3N, aps.p3C, aps.p4N, aps.p4C};
        List<String> texts = new ArrayList<>();
        for (TextView view : shown) texts.add(view.getText().toString());
        assertEquals(Arrays.asList("پارکینگ شهرداری", "ظرفیت باقیمانده: 33", "پارکینگ بازار", "ظرفیت باقیمانده: 0",
                "پارکینگ ترمینال", "ظرفیت باقیمانده: 57", "پارکینگ بیمارستان", "ظرفیت باقیمانده: 39"), texts);
        // A reply whose string is Error, passed straight to onPostExecute, leaves the capacity
        // already shown unchanged.
        aps.new ParkingStatsTask().onPostExecute("<string xmlns=\"http://tempuri.org/\">Error</string>");
        assertEquals("ظرفیت باقیمانده: 39", aps.p4C.getText().toString());

        aps.p1navclk(null);
        aps.p2navclk(null);
        aps.p3navclk(null);
        aps.p4navclk(null);
        List<String> targets = new ArrayList<>();
        // Each route button starts the navigation screen with the car park's Lat and Lng extras.
        // Intents are drained one by one and each is put at the front, so the list ends reversed
        // from the order they are drained; the assertion expects car parks 1 to 4 in order.
        for (Intent next; (next = shadowOf(aps).getNextStartedActivity()) != null; ) {
            targets.add(0, next.getComponent().getShortClassName() + " " + next.getDoubleExtra("Lat", 0) + "," + next.getDoubleExtra("Lng", 0));
        }
        assertEquals(Arrays.asList(".Activity_Parking_Navigation 37.4765,57.328948", ".Activity_Parking_Navigation 37.477565,57.330037",
                ".Activity_Parking_Navigation 37.471196,57.336205", ".Activity_Parking_Navigation 37.473584,57.330011"), targets);
    }

    @Test
    public void parkingRoutePinsAndCarShowButThePinnedRouteRequestIsRefused() throws Exception {
        ActivityMain main = dashboard();
        main.Icon3CLK(null);
        APS aps = (APS) opened(main);
        aps.p2navclk(null);
        Activity_Parking_Navigation nav = (Activity_Parking_Navigation) opened(aps);
        // The refused route request reports on System.err, so stderr is captured to wait for that
        // message.
        PrintStream stderr = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            fix(37.4740, 57.3290);
            // Two pins: the user's fix and car park 2's coordinates from the car-park list.
            waitFor(() -> nav.pinLayer.getAll().size() == 2);
            assertEquals(Arrays.asList("37.474,57.329", "37.477565,57.330037"), positions(nav.pinLayer));
            // The direction request fails on the pinned key check, so no route is drawn and the
            // backend never logs a direction call.
            waitFor(() -> printed.toString().contains("server public key does not match the pinned key"));
            assertTrue(nav.routeLayer.getAll().isEmpty());
            assertFalse(backend.logLines().stream().anyMatch(line -> line.contains("/v2/direction")));

            // The second fix moves 0.001° north and 0.001° east of the first; the car marker
            // follows it and the map bearing is expected at -45 within 0.1.
            fix(37.4750, 57.3300);
            waitFor(() -> nav.carLayer.getAll().size() == 1);
            assertEquals(Arrays.asList("37.475,57.33"), positions(nav.carLayer));
            assertEquals(-45, nav.mapView.getBearing(), 0.1);
        } finally {
            // Restored in finally so a failed assertion doesn't leave stderr captured for later
            // tests.
            System.setErr(stderr);
        }

        // Unpinned, the backend answers the same route: a straight line, drawn as the app draws it.
        String reply;
        // The same route is fetched over a plain connection without the pin, to check that
        // drawRoute draws what the backend returns.
        try (InputStream in = new URL("https://api.neshan.org/v2/direction?origin=37.474,57.329&destination=37.477565,57.330037").openStream()) {
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String points = new JSONObject(reply).getJSONArray("routes").getJSONObject(0).getJSONObject("overview_polyline").getString("points");
        // The encoded overview polyline of the first route is decoded and handed to drawRoute,
        // which puts one line element on the route layer.
        nav.drawRoute(PolylineDecoder.decode(points));
        List<LngLat> line = nav.routeLayer.getAll().get(0).getGeometry().points;
        // Only the ends are compared: the first point must be the origin and the last the
        // destination, each within 1e-5 degrees.
        assertArrayEquals(new double[]{37.474, 57.329, 37.477565, 57.330037}, new double[]{line.get(0).getY(), line.get(0).getX(),
                line.get(line.size() - 1).getY(), line.get(line.size() - 1).getX()}, 1e-5);
    }
}
