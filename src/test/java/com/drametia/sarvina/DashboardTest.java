/*
 * Checks the main dashboard: the names of the eight service slots, the customer name, the balance,
 * the city list and bus price, the bottom tabs, the side drawer and back-to-exit. It also covers
 * the slot-8 service table and the parsing of city replies. Every test starts from dashboard(),
 * which waits until the screen mode is 0, the balance and city names have arrived and the balance
 * text is formatted. Which screen an action opens is read from the short class name of the next
 * started intent. Reading it consumes that intent, so each check sees only the screen opened by
 * the call just before it.
 */
package com.drametia.sarvina;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DashboardTest extends AppTest {

    public ActivityMain dashboard() {
        signedIn("1001");
        ActivityMain main = (ActivityMain) launch();
        // Balance and cities come from the server after launch; the formatted text is set later
        // still, so both waits are needed.
        waitFor(() -> main.screenMode == 0 && G.chargeAmount > 0 && G.cityNames != null);
        waitFor(() -> "1,250,000".equals(text(main, R.id.charge_amount)));
        return main;
    }

    /**
     * Returns null when the view is absent, so callers can assert on it without catching
     * exceptions.
     */
    public static String text(ActivityMain main, int id) {
        TextView view = main.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Draws the screen, which moves the drawer's slide on as the clock runs. */
    public static boolean drawn(ActivityMain main) {
        // Always returns true, so it can be joined with && inside a waitFor condition and draw
        // once per check.
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        return true;
    }

    public String title(ActivityMain main) {
        return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.tvTitle)).getText().toString();
    }

    public String opened(ActivityMain main) {
        // Consumes the recorded intent, and throws if nothing was started.
        return Shadows.shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void slotsBalanceNameAndCitiesShow() {
        ActivityMain main = dashboard();
        assertEquals("مریم احمدی", text(main, R.id.cusname));
        // The slot ids run D1 to D5, then D0, D00 and D000, in the same order as the expected
        // titles.
        int[] titles = {R.id.fpgIconD1, R.id.fpgIconD2, R.id.fpgIconD3, R.id.fpgIconD4, R.id.fpgIconD5,
                R.id.fpgIconD0, R.id.fpgIconD00, R.id.fpgIconD000};
        List<String> shown = new ArrayList<>();
        for (int id : titles) shown.add(text(main, id));
        assertEquals(Arrays.asList("پرداخت تاکسی", "پرداخت اتوبوس", "پارکینگ ها", "فروشگاه آنلاین",
                "خدمات شهرداری", "نیکوکاری", "حضور و غیاب", "پیشخوان دولت"), shown);
        assertNotNull(main.pageIcon8.getDrawable());
        assertEquals("انتخاب شهر", G.cityNames[0]);
        assertEquals("بجنورد", G.cityNames[1]);
        assertEquals(15000, G.busTicketPrice);
    }

    @Test
    public void eachSlotOpensItsScreenUnlessAnUpdateIsNeeded() {
        ActivityMain main = dashboard();
        List<String> screens = new ArrayList<>();
        main.Icon1CLK(null); screens.add(opened(main));
        main.Icon2CLK(null); screens.add(opened(main));
        main.Icon3CLK(null); screens.add(opened(main));
        main.Icon4CLK(null); screens.add(opened(main));
        main.Icon5CLK(null); screens.add(opened(main));
        main.Icon0CLK(null); screens.add(opened(main));
        main.Icon00CLK(null); screens.add(opened(main));
        main.Icon000CLK(null); screens.add(opened(main));
        // The store screen is in another package, so its name is fully qualified instead of
        // starting with a dot.
        assertEquals(Arrays.asList(".Activity_Taxi_Pay", ".Activity_Bus_Pay", ".APS", "com.drametia.store.Activity_Store_Sel",
                ".acsh137", ".Activity_Emdad", ".Activity_Attendance", ".Activity_Pishkhan"), screens);
        // While an update is needed, a slot shows a toast and starts nothing. The flag lives in
        // static G, so it is reset in finally to keep later tests unaffected.
        G.updateNeeded = true;
        try {
            main.Icon1CLK(null);
            assertEquals("برنامه نیاز به بروز رسانی دارد.", lastToast());
            assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        } finally {
            G.updateNeeded = false;
        }
    }

    @Test
    public void bottomTabsSwapTheirScreens() {
        ActivityMain main = dashboard();
        BottomNavigationView tabs = main.findViewById(R.id.navigation);
        int[] ids = {R.id.navigation_gifts, R.id.navigation_cart, R.id.navigation_profile, R.id.navigation_shop};
        String[] titles = {"خدمات آنلاین", "خدمات اداری", "تبلیغات", "خدمات جامع شهروندی"};
        Class<?>[] screens = {app.jobs.ui.JobsFragment.class, app.jobs.ui.GovFragment.class,
                app.shop.ui.AdsFragment.class, app.shop.ui.HomeFragment.class};
        for (int i = 0; i < ids.length; i++) {
            // Selecting the item runs the same listener a tap would, swapping the fragment and the
            // action bar title.
            tabs.setSelectedItemId(ids[i]);
            waitFor(() -> true);
            assertEquals(titles[i], title(main));
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
        }
    }

    @Test
    public void drawerMenuAndBack() {
        ActivityMain main = dashboard();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens from the right-hand menu item. drawn is called on each check to move
        // its slide on until it counts as open.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_right_menu);
        waitFor(() -> drawn(main) && drawer.isDrawerOpen(Gravity.END));
        NavigationView nav = main.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_camera, R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_manage, R.id.nav_supp};
        List<String> screens = new ArrayList<>();
        for (int id : items) {
            main.onNavigationItemSelected(nav.getMenu().findItem(id));
            screens.add(opened(main));
        }
        assertEquals(Arrays.asList(".Activity_Acount_Edit", ".Activity_About", ".Activity_Charge_Account",
                ".Activity_Setting", ".Activity_Suport"), screens);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_send));
        // The send item opens a tg link through a view intent.
        assertEquals("tg://resolve?domain=examplesupport", Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        // A phone without an app for the tg link: a message, not a crash.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_send));
        assertEquals("برنامه ای برای باز کردن این پیوند نصب نیست.", lastToast());
        waitFor(() -> drawn(main) && !drawer.isDrawerOpen(Gravity.END));

        // Back asks for confirmation first, and the positive button finishes the activity.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
    }

    @Test
    public void slotTableMapsEveryService() {
        ActivityMain main = dashboard();
        String[][] table = {
                {"Taxi", "پرداخت تاکسی", ".Activity_Taxi_Pay"}, {"Bus", "پرداخت اتوبوس", ".Activity_Bus_Pay"},
                {"Park", "پارکینگ ها", ".APS"}, {"Fani", "فنی و حرفه ای", ".Activity_Fani"},
                {"Store", "فروشگاه آنلاین", "com.drametia.store.Activity_Store_Sel"}, {"Niko", "نیکوکاری", ".Activity_Emdad"},
                {"Post", "خدمات پستی", ".Activity_Post_Main"}, {"Shahr", "خدمات شهرداری", ".acsh137"},
                {"Aten", "حضور و غیاب", ".Activity_Attendance"}, {"PishKh", "پیشخوان دولت", ".Activity_Pishkhan"}};
        for (String[] row : table) {
            // G.slot8Service picks both the icon and title that slot 8 shows and the screen it
            // opens; an unknown value such as "none" gives no icon and starts nothing.
            G.slot8Service = row[0];
            assertNotNull(row[0], main.loadPageIcon("mainPG_Sel_8"));
            assertEquals(row[1], main.pageTitle8.getText().toString());
            main.openPageService("mainPG_Sel_8");
            assertEquals(row[2], opened(main));
        }
        G.slot8Service = "none";
        assertNull(main.loadPageIcon("mainPG_Sel_8"));
        main.openPageService("mainPG_Sel_8");
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cityReplyParsing() {
        ActivityMain main = dashboard();
        // "RESOK&A&B&OK" is split on '&', the leading and trailing markers are dropped and the
        // choose-city prompt is put first, giving {prompt, A, B}. A reply without the RESOK marker
        // leaves the list unchanged.
        main.dataListener.call(reply("RESOK&A&B&OK"));
        waitFor(() -> true);
        assertArrayEquals(new String[]{"انتخاب شهر", "A", "B"}, G.cityNames);
        main.dataListener.call(reply("C&D"));
        waitFor(() -> true);
        assertArrayEquals(new String[]{"انتخاب شهر", "A", "B"}, G.cityNames);
    }

    /**
     * Wraps the reply in a "data" field as the socket delivers it; a JSONException becomes an
     * AssertionError, so callers need not declare it.
     */
    public static JSONObject reply(String data) {
        try {
            JSONObject reply = new JSONObject();
            reply.put("data", data);
            return reply;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
