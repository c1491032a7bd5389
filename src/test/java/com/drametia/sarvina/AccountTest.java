/*
 * Robolectric tests of the account screens reached from the dashboard drawer: settings with slot
 * picking, the password-request switch and password change, profile edit, support, the about page
 * and wallet top-up. Each test signs a customer in and opens ActivityMain. It follows the started
 * intent into a live activity, drives that activity's fields and click handlers directly, then
 * checks field errors, preferences, G, the dialogs shown and the backend's stored records. Server
 * replies arrive later, so the checks on them go through waitFor instead of asserting at once.
 */
package com.drametia.sarvina;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import server.Account;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /** A customer saved as sign-up saves one (password 12345), signed in on this phone. */
    public static Store.Customer customer(long balance) {
        Store.Customer customer = new Store.Customer();
        customer.name = "سارا نوری";
        customer.password = "12345";
        // addCustomer must assign the id, since signedIn reads it two lines on. The tests later
        // read this same object's password and balance to see what the server changed.
        backend.store().addCustomer(customer);
        customer.balance = balance;
        signedIn(customer.id);
        return customer;
    }

    /** Taps a drawer item of the dashboard and shows the screen it starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(ActivityMain main, int item) throws Exception {
        // Calls the drawer handler directly instead of tapping. It then builds the started
        // activity with that intent, so its extras arrive, and runs it through setup to the
        // resumed state.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        Intent next = shadowOf(main).getNextStartedActivity();
        // The class comes from the intent's component name, so the cast to T is unchecked; a wrong
        // T fails only where the result is used.
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
    }

    /** The dashboard of the signed-in customer. */
    public static ActivityMain dashboard() {
        return (ActivityMain) launch();
    }

    /** Opens the dashboard of the signed-in customer and the screen of a drawer item. */
    public static Activity screen(int item) throws Exception {
        // Each call launches a new dashboard and a new screen; passReqSwitchIsSaved relies on this
        // to read the switch back from saved state.
        return open(dashboard(), item).get();
    }

    /** The latest dialog shown says the text (these dialogs close themselves after a second). */
    public static boolean dialogSays(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searches every text under the dialog's decor view, so the text may sit in any child, but
        // only the latest dialog is checked.
        return dialog != null && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    public static int shownRes(ImageView view) {
        // Compares by the resource the drawable was created from, which Robolectric's shadow
        // records, rather than by the drawable object.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void slotPickIsSavedShownAndReachesTheDashboard() throws Exception {
        signedIn("1001");
        ActivityMain main = dashboard();
        ActivityController<Activity_Setting> controller = open(main, R.id.nav_manage);
        Activity_Setting settings = controller.get();
        // Slots 1 to 5 must start with the icons of the default keys Taxi, Bus, Park, Store and
        // Shahr, in that order.
        ImageView[] slots = {settings.icon1View, settings.icon2View, settings.icon3View, settings.icon4View, settings.icon5View};
        int[] held = {R.drawable.taxi_icon, R.drawable.bus_icon, R.drawable.parking, R.drawable.market1, R.drawable.shahrdariicon};
        for (int i = 0; i < slots.length; i++) assertEquals(held[i], shownRes(slots[i]));

        // Tapping slot 3's change button opens the picker dialog. Choosing the Niko icon must both
        // save "Niko" under mainPG_Sel_3 and redraw the slot at once.
        settings.findViewById(R.id.fpgIcon3ch).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.nikoo_icon).performClick();
        assertEquals("Niko", prefs().getString("mainPG_Sel_3", null));
        assertEquals(R.drawable.nikoo, shownRes(settings.icon3View));

        // Closing the settings screen returns to the dashboard, whose slot 3 must then show the
        // new label and icon. waitFor allows for that refresh not being immediate.
        controller.pause().stop().destroy();
        waitFor(() -> "نیکوکاری".equals(DashboardTest.text(main, R.id.fpgIconD3)));
        assertEquals(R.drawable.nikoo, shownRes(main.pageIcon3));
    }

    @Test
    public void passReqSwitchIsSaved() throws Exception {
        signedIn("1001");
        // The second screen call builds new activities, so the checked state can only come from
        // the saved PassReq preference.
        screen(R.id.nav_manage).findViewById(R.id.sw_setting).performClick();
        assertTrue(prefs().getBoolean("PassReq", false));
        assertTrue(((Switch) screen(R.id.nav_manage).findViewById(R.id.sw_setting)).isChecked());
    }

    public static void password(Activity_Setting settings, String current, String fresh, String repeat) {
        settings.currentPassField.setText(current);
        settings.newPassField.setText(fresh);
        settings.repeatPassField.setText(repeat);
        // Passes a null view, so the handler must not read its argument.
        settings.pswchgCLK(null);
    }

    @Test
    public void passwordFormChecksInOrder() throws Exception {
        signedIn("1001");
        Activity_Setting settings = (Activity_Setting) screen(R.id.nav_manage);
        // Each step fixes the earlier fault and breaks the next rule: first an empty current
        // password, then a four-digit new one, then a repeat that differs. The error lands on the
        // field of the first rule broken.
        password(settings, "", "", "");
        assertEquals("کامل کنید", String.valueOf(settings.currentPassField.getError()));
        password(settings, "12345", "1234", "1234");
        assertEquals("طول کلمه عبور از چهار عدد بیشتر باشد.", String.valueOf(settings.newPassField.getError()));
        password(settings, "12345", "67890", "67809");
        assertEquals("تکرار کلمه عبور با کلمه عبور یکسان نمی باشد!", String.valueOf(settings.repeatPassField.getError()));
        // A null session key shows that no request went out for any of these invalid forms.
        assertNull(settings.sessionKey);
    }

    @Test
    public void passwordChangeChecksTheCurrentOne() throws Exception {
        Store.Customer customer = customer(0);
        Activity_Setting settings = (Activity_Setting) screen(R.id.nav_manage);
        // A wrong current password leaves the stored one as it was; only the right one changes it
        // to 67890.
        password(settings, "99999", "67890", "67890");
        waitFor(() -> dialogSays("رمز قبلی را به درستی وارد کنید."));
        assertEquals("12345", customer.password);
        password(settings, "12345", "67890", "67890");
        waitFor(() -> dialogSays("رمز عبور شما با موفقیت تغییر کرد."));
        assertEquals("67890", customer.password);
        // The button was tapped twice, and the one reply shows one dialog.
        waitFor(() -> true);
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> texts(d.getWindow().getDecorView()).contains("رمز عبور شما با موفقیت تغییر کرد.")).count());
    }

    public static void profile(Activity_Acount_Edit edit, String name, String address, String nationalCode) {
        edit.nameInput.setText(name);
        edit.addressInput.setText(address);
        edit.nationalCodeInput.setText(nationalCode);
        // Passes a null view to onEditClick, as password does for pswchgCLK.
        edit.onEditClick(null);
    }

    @Test
    public void profileFormChecksInOrder() throws Exception {
        signedIn("1001");
        Activity_Acount_Edit edit = (Activity_Acount_Edit) screen(R.id.nav_camera);
        String address = "بجنورد، خیابان طالقانی";
        // Checked in order: an empty name, then an address that is a bare city, then a short name,
        // then a national code that differs only in its last digit from the accepted one.
        profile(edit, "", address, "0012345679");
        assertEquals("کامل کنید", String.valueOf(edit.nameInput.getError()));
        profile(edit, "سارا نوری", "بجنورد", "0012345679");
        assertEquals("اسم شهر و آدرس کامل ثبت شود.", String.valueOf(edit.addressInput.getError()));
        profile(edit, "علی", address, "0012345679");
        assertEquals("حداقل 3 حرفی باشد.", String.valueOf(edit.nameInput.getError()));
        profile(edit, "سارا نوری", address, "0012345678");
        assertEquals("کد ملی ثبت شده صحیح نیست.", String.valueOf(edit.nationalCodeInput.getError()));
    }

    @Test
    public void profileEditIsStoredAndApplied() throws Exception {
        Store.Customer customer = customer(0);
        // The form must start from these preference values for postal code, national code and
        // address. The backend record holds none of them.
        prefs().edit().putString("Address", "شیروان، بلوار امام، کوچه ۳").putString("Cus_NCode", "0087654321")
                .putString("Cus_PCode", "9461800002").apply();
        Activity_Acount_Edit edit = (Activity_Acount_Edit) screen(R.id.nav_camera);
        assertEquals(Arrays.asList("مریم احمدی", "9461800002", "0087654321", "شیروان، بلوار امام، کوچه ۳"),
                Arrays.asList(edit.nameInput.getText().toString(), edit.postalCodeInput.getText().toString(),
                        edit.nationalCodeInput.getText().toString(), edit.addressInput.getText().toString()));
        profile(edit, "سارا نوری", "بجنورد، خیابان طالقانی، پلاک ۵", "0012345679");
        waitFor(() -> dialogSays("پیام شما با موفقیت ارسال شد."));
        // After the reply the change must reach the backend record, G and the preferences, and the
        // screen then closes itself. The postal code is not edited, so it carries over unchanged.
        assertEquals(Arrays.asList("سارا نوری", "0012345679", "9461800002", "بجنورد، خیابان طالقانی، پلاک ۵"),
                Arrays.asList(customer.name, customer.nationalCode, customer.postalCode, customer.address));
        assertEquals(Arrays.asList("سارا نوری", "0012345679", "9461800002", "بجنورد، خیابان طالقانی، پلاک ۵"),
                Arrays.asList(G.customerName, G.nationalCode, G.postalCode, G.customerAddress));
        assertEquals("0012345679", prefs().getString("Cus_NCode", null));
        assertEquals("سارا نوری", prefs().getString("FLName", null));
        waitFor(edit::isFinishing);
    }

    @Test
    public void supportRequestIsKeptAndConfirmed() throws Exception {
        Store.Customer customer = customer(0);
        Activity_Suport support = (Activity_Suport) screen(R.id.nav_supp);
        support.requestField.setText("کارت بانکی ثبت نمی شود");
        support.supCLK(null);
        waitFor(() -> dialogSays("درخواست شما ثبت و ارسال شد و در اسرع وقت رسیدگی خواهد شد."));
        // The backend keeps each request as the customer id, a colon, a space and the text.
        assertTrue(Account.of(backend).supportRequests().contains(customer.id + ": کارت بانکی ثبت نمی شود"));
    }

    @Test
    public void aboutItemsOpenTheirIntentsAndCopyrightToasts() throws Exception {
        signedIn("1001");
        Activity_About about = (Activity_About) screen(R.id.nav_gallery);
        // The content view's first child is the ScrollView that AboutBuilder.create returns, and
        // its only child is the page layout.
        ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        page = (ViewGroup) page.getChildAt(0);
        assertTrue(((ImageView) page.getChildAt(0)).getDrawable() != null);
        assertTrue(((TextView) page.getChildAt(1)).getText().toString().startsWith("وابستگی زندگی امروزی"));
        String copyright = "© " + Calendar.getInstance().get(Calendar.YEAR) + " سروینا";
        assertEquals(Arrays.asList("ورژن 1.2", "راه های ارتباطی با ما", "تماس با ما", "@example_channel : تلگرام", "ایمیل",
                "وب سایت", "اینستاگرام", copyright), texts(page).subList(1, 9));
        List<String> opened = new ArrayList<>();
        for (int i = 2; i < page.getChildCount(); i++) {
            page.getChildAt(i).performClick();
            Intent next = shadowOf(about).getNextStartedActivity();
            opened.add(next == null ? null : next.getAction() + " " + next.getDataString());
        }
        assertEquals(Arrays.asList(null, null, "android.intent.action.VIEW sms:09000000000",
                "android.intent.action.VIEW https://t.me/example_channel", "android.intent.action.SENDTO mailto:info@company.example",
                "android.intent.action.VIEW https://company.example/", "android.intent.action.VIEW http://instagram.com/_u/example_account",
                null), opened);
        assertEquals(copyright, lastToast());
        // A phone without an SMS app: a message, not a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.getChildAt(4).performClick();
        assertEquals("برنامه ای برای باز کردن این پیوند نصب نیست.", lastToast());
    }

    @Test
    public void topUpIsUnpaidUntilPaidThenTheDashboardShowsTheNewBalance() throws Exception {
        Store.Customer customer = customer(20000);
        ActivityMain main = dashboard();
        // The balance is shown with a thousands separator.
        waitFor(() -> "20,000".equals(DashboardTest.text(main, R.id.charge_amount)));
        main.chgAcount(null);
        Activity_Charge_Account charge = (Activity_Charge_Account) follow(shadowOf(main).getNextStartedActivity());
        EditText amount = charge.findViewById(R.id.chargeAmountTxt);
        charge.chargeClk(null);
        assertEquals("کامل کنید", String.valueOf(amount.getError()));
        // An empty amount must start nothing.
        assertNull(shadowOf(charge).getNextStartedActivity());

        amount.setText("50000");
        charge.chargeClk(null);
        Intent browser = shadowOf(charge).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getDataString();
        assertTrue(url, url.startsWith("https://store.example/charge.php?d1=50000&d0="));
        // Opens the same address the browser would get. Before payment the page must say unpaid
        // and the balance must stay at 20000.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("unpaid"));
        }
        assertEquals(20000, customer.balance);

        // Only markPaid credits the 50000. The bottom tab switch is what brings the new balance,
        // 20000 + 50000, onto the dashboard as 70,000.
        Account.of(backend).markPaid(url);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_shop);
        waitFor(() -> "70,000".equals(DashboardTest.text(main, R.id.charge_amount)));
    }
}
