/*
 * Drives the government-counter form, the technical-school certificate lookup and the workplace
 * attendance screen through Robolectric, starting each time from a dashboard signed in as customer
 * 1001. The static helpers chain screens: each one takes the intent the previous screen recorded
 * and passes it to follow, which gives the running activity, so tests build on dashboard, then
 * chooser, then counterForm, or go to certificates or attendance. Effects on the server are
 * checked through the lines backend.logLines() records, and waitFor is used because replies and
 * uploads arrive asynchronously. Picked photos are real JPEG files written to the cache dir, so
 * the native-graphics previews decode them. Attendance tests share registered, which waits until
 * the employee id 5001 is saved in prefs.
 */
package com.drametia.sarvina;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.jobs.ui.AesEncryptor;
import app.picker.persian.PersianDate;
import io.socket.client.Socket;
import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Government counter, technical-school certificates and workplace attendance. Native graphics: the
 * photo previews decode the picked files as a phone does. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CounterTest extends AppTest {

    /**
     * The cast relies on launch opening the dashboard once a customer is signed in.
     */
    public static ActivityMain dashboard() {
        signedIn("1001");
        return (ActivityMain) launch();
    }

    public static Activity chooser() {
        ActivityMain main = dashboard();
        // Handlers are called directly with a null view, as throughout these tests. The chooser is
        // whatever activity that handler records as started.
        main.pishCLk(null);
        return follow(shadowOf(main).getNextStartedActivity());
    }

    public static Activity_Pishkhan_Task counterForm(Activity chooser, int company) {
        // Company buttons are tagged with their number as a string, 1 to 4 in these tests. A
        // number with no tagged view makes findViewWithTag return null and the click throws.
        chooser.getWindow().getDecorView().findViewWithTag(String.valueOf(company)).performClick();
        return (Activity_Pishkhan_Task) follow(shadowOf(chooser).getNextStartedActivity());
    }

    /**
     * Reads all texts of the newest dialog; this throws if no dialog has been shown yet.
     */
    public static List<String> shown() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string. A
     * partial match does not count, and the result is null if nothing matches.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The operation list is a dialog opened by ReqTypeCLK, so it must be opened before the row can
     * be found by its exact text.
     */
    public static void chooseOperation(Activity_Pishkhan_Task task, String operation) {
        task.ReqTypeCLK(null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), operation).performClick();
    }

    /** Taps photo slot {@code slot} and picks an image in the picker, as the picker app returns it. */
    public static void pickPhoto(Activity_Pishkhan_Task task, int slot) throws Exception {
        // Permissions are granted first so that the tap goes straight to the picker, which is what
        // the GET_CONTENT assertion below expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageView preview = task.findViewById(PICS[slot - 1]);
        preview.performClick();
        Intent picker = shadowOf(task).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Each slot gets its own file name, so picking slots 1 and 2 does not overwrite the first
        // image. The image is a blank 40 by 30 bitmap saved as JPEG at quality 90.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + slot + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker's answer is a file Uri in the result data, delivered to the form's result
        // handler.
        shadowOf(task).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Indexed by slot minus one, so slot 1 is pic_1 and slot 4 is pic_4.
     */
    public static final int[] PICS = {R.id.pic_1, R.id.pic_2, R.id.pic_3, R.id.pic_4};

    public static boolean logged(String start) {
        return backend.logLines().stream().anyMatch(line -> line.startsWith(start));
    }

    /**
     * Waits until a line with this prefix exists, then returns the newest one: reduce keeps the
     * last match, so an earlier request with the same prefix is not returned.
     */
    public static String logLine(String start) {
        waitFor(() -> logged(start));
        return backend.logLines().stream().filter(line -> line.startsWith(start)).reduce((a, b) -> b).get();
    }

    @Test
    public void chooserOpensEachCompanyWithItsOperations() {
        String bill = "شناسه قبض (آخرین قبض پرداخت شده)", neighbours = "شناسه قبض (آخرین قبض پرداخت شده همسایه)";
        // title, operation, fee shown, photo 2 label, phone hint, card 2 and card 3 visibility
        String[][] table = {
                {"خدمات شرکت گاز", "تسویه حساب", "کارمزد  49,600  ریال", "عکس کنتور", bill, "0", "8"},
                {"خدمات آب و فاضلاب", "درخواست انشعاب", "کارمزد  127,000  ریال", "پروانه ساختمان", neighbours, "0", "0"},
                {"خدمات شرکت برق", "درخواست کنتور", "کارمزد  117,000  ریال", "پروانه ساختمان", neighbours, "0", "0"},
                {"خدمات همراه اول", "لیست شماره های فعال", "", "عکس ۲", "کد ملی", "8", "8"}};
        int[] logos = {R.drawable.gas1, R.drawable.ab1, R.drawable.bargh1, R.drawable.hamrah1};
        // One chooser serves all four companies; each counterForm call consumes the next intent
        // the chooser started.
        Activity chooser = chooser();
        for (int company = 1; company <= 4; company++) {
            String[] row = table[company - 1];
            Activity_Pishkhan_Task task = counterForm(chooser, company);
            // The tapped company number is kept in the shared G.counterCompany.
            assertEquals(company, G.counterCompany);
            assertEquals(row[0], ((TextView) task.getSupportActionBar().getCustomView().findViewById(R.id.tvTitle)).getText().toString());
            // The logo is compared by the resource id its drawable was created from, not by
            // pixels.
            assertEquals(logos[company - 1], shadowOf(((ImageView) task.findViewById(R.id.pish_task_logo)).getDrawable()).getCreatedFromResId());
            chooseOperation(task, row[1]);
            assertEquals(row[1], ((TextView) task.findViewById(R.id.pish_task_select)).getText().toString());
            assertEquals(row[2], ((TextView) task.findViewById(R.id.pish_task_price)).getText().toString());
            assertEquals(row[3], ((TextView) task.findViewById(R.id.pish_txt2)).getText().toString());
            assertEquals(row[4], ((TextView) task.findViewById(R.id.pish_task_Phone)).getHint().toString());
            assertEquals(Integer.parseInt(row[5]), task.findViewById(R.id.pish_card2).getVisibility());
            assertEquals(Integer.parseInt(row[6]), task.findViewById(R.id.pish_card3).getVisibility());
            assertEquals(View.VISIBLE, task.findViewById(R.id.pish_tsk_imgs_l).getVisibility());
            assertEquals(company == 4 ? View.GONE : View.VISIBLE, task.findViewById(R.id.pish_task_barcode).getVisibility());
        }
    }

    @Test
    public void counterRequestWithPhotosAndScannedBillIsSent() throws Exception {
        Activity_Pishkhan_Task task = counterForm(chooser(), 1);
        chooseOperation(task, "تسویه حساب");
        for (int slot = 1; slot <= 2; slot++) {
            ImageView preview = task.findViewById(PICS[slot - 1]);
            Drawable before = preview.getDrawable();
            // Each upload is named trackingCode_slot.jpg. The wait needs both the backend's "kept"
            // line and a new preview drawable, so the next pick starts only after this one has
            // finished.
            pickPhoto(task, slot);
            String name = task.trackingCode + "_" + slot + ".jpg";
            waitFor(() -> logged("counter photo " + name + " kept") && preview.getDrawable() != before);
        }
        // The scanner's SCAN_RESULT extra ends up in the bill/phone field, which the request later
        // sends as "bill or phone".
        task.findViewById(R.id.pish_task_barcode).performClick();
        Intent scan = shadowOf(task).getNextStartedActivityForResult().intent;
        shadowOf(task).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1180254300123"));
        assertEquals("1180254300123", ((TextView) task.findViewById(R.id.pish_task_Phone)).getText().toString());
        ((TextView) task.findViewById(R.id.pish_task_addr)).setText("بجنورد، خیابان طالقانی، پلاک ۱۲");

        // The confirm dialog states the company, the operation, the fee of 49600 and a courier
        // cost of 40000. The request is sent only through its positive button.
        task.pish_task_clk(null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("مشتری گرامی، شما درخواست تسویه حساب از شرکت گاز با کارمزد 49600 ریال  و هزینه پیک 40000 ریال دارید، موارد فوق مورد تایید است؟",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown().contains("درخواست شما با موفقیت ثبت شد."));
        // The request line is keyed by the tracking code and lists the fields separated by
        // semicolons. The photos are listed in slot order.
        String kept = logLine("counter request " + task.trackingCode + ":");
        for (String field : new String[]{"customer=1001;", "bill or phone=1180254300123;", "fee=49600;",
                "company=1;", "operation=2;", "name=مریم احمدی;", "address=بجنورد، خیابان طالقانی، پلاک ۱۲;",
                "photos=[" + task.trackingCode + "_1.jpg, " + task.trackingCode + "_2.jpg]"}) {
            assertTrue(kept, kept.contains(field));
        }
    }

    @Test
    public void counterFormChecksPhotosOperationThenFields() throws Exception {
        // Company 4 has both extra cards gone, so only photo 1 is needed, and the checks run in a
        // fixed order: photos, then operation, then fields.
        Activity_Pishkhan_Task task = counterForm(chooser(), 4);
        TextView address = task.findViewById(R.id.pish_task_addr);
        TextView name = task.findViewById(R.id.pish_task_name);
        TextView phone = task.findViewById(R.id.pish_task_Phone);
        task.pish_task_clk(null);
        assertTrue(shown().contains("عکس های خواسته شده اضافه شود!!!"));
        // A photo that does not reach the server does not count.
        System.setProperty("https.proxyPort", "1");
        pickPhoto(task, 1);
        waitFor(() -> task.photoName1.equals("N"));
        backend.useFromThisJvm();
        // Closes the earlier warning before the form is tried again.
        ShadowDialog.getLatestDialog().dismiss();
        task.pish_task_clk(null);
        assertTrue(shown().contains("عکس های خواسته شده اضافه شود!!!"));
        pickPhoto(task, 1);
        task.pish_task_clk(null);
        assertTrue(shown().contains("لطفا نوع عملیات را انتخاب کنید!!!"));
        // From here only one field is wrong at each try: an empty address, then a one-word name,
        // then a seven-digit phone. The error is set on that field each time, and an eleven-digit
        // phone finally reaches the confirm dialog.
        chooseOperation(task, "تعویض سیمکارت");
        String incomplete = "اطلاعات خواسته شده تکمیل شود!!!";
        task.pish_task_clk(null);
        assertTrue(shown().contains(incomplete));
        assertEquals(incomplete, address.getError().toString());
        address.setText("بجنورد، بلوار امام");
        name.setText("مریم");
        task.pish_task_clk(null);
        assertEquals(incomplete, name.getError().toString());
        name.setText("مریم احمدی");
        phone.setText("0915123");
        task.pish_task_clk(null);
        assertEquals(incomplete, phone.getError().toString());
        phone.setText("09151234567");
        task.pish_task_clk(null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // This operation of company 4 shows a fee of 80000.
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("با کارمزد 80000 ریال"));
        // The negative button cancels the request. Waiting for the photo's log line gives a point
        // in time after which a sent request would also have been logged. Then no new dialog may
        // appear and no request line may exist.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !confirm.isShowing() && logged("counter photo " + task.trackingCode + "_1.jpg"));
        assertSame(confirm, ShadowDialog.getLatestDialog());
        assertFalse(logged("counter request " + task.trackingCode));
    }

    /**
     * Opens the certificate screen from the dashboard's handler through the recorded intent.
     */
    public static Activity_Fani certificates() {
        ActivityMain main = dashboard();
        main.faniClick(null);
        return (Activity_Fani) follow(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void certificateLookupShowsTheCertificateOrNone() {
        Activity_Fani fani = certificates();
        fani.codeInput.setText("0012345679");
        fani.faniserach(null);
        // The lookup answers in a dialog. The second wait asks for a different dialog instance, so
        // the first answer's text cannot satisfy it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && shown().contains("مدرک درجه ۲ برق ساختمان، شماره ۲۷۱۴۰۵، صادره ۱۳۹۸/۰۴/۱۲"));
        Dialog found = ShadowDialog.getLatestDialog();
        fani.codeInput.setText("0087654326");
        fani.faniserach(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != found && shown().contains("با این کد ملی هیچ مدرکی صادر نشده است."));
        // That handler only reports, in a toast, that the organisation's server cannot be reached.
        fani.fanielectCLK(null);
        assertEquals("ارتباط با سرور سازمان فنی و حرفه ای برقرار نمی باشد.", lastToast());
    }

    @Test
    public void nationalCodeChecksStopTheLookup() {
        Activity_Fani fani = certificates();
        // Each code must be stopped with its own field error: a blank, nine digits, one digit
        // repeated ten times, and a code that differs from the accepted 0012345679 only in its
        // last digit.
        String[][] cases = {{" ", "کد ملی نباید خالی باشد."}, {"001234567", "کد ملی 10 رقمی می باشد."},
                {"7777777777", "کد ملی ثبت شده صحیح نیست."}, {"0012345678", "کد ملی ثبت شده صحیح نیست."}};
        // Counts fan01 socket requests first, so the test can prove that the four rejected codes
        // sent none and the valid one sent exactly one.
        long asked = backend.logLines().stream().filter(line -> line.startsWith("socket fan01")).count();
        for (String[] c : cases) {
            fani.codeInput.setText(c[0]);
            fani.faniserach(null);
            assertEquals(c[0], c[1], fani.codeInput.getError().toString());
        }
        fani.codeInput.setText("0641234562");
        fani.faniserach(null);
        // Used as a wait: it returns only once the backend has logged the lookup.
        logLine("certificates of 0641234562");
        assertEquals(asked + 1, backend.logLines().stream().filter(line -> line.startsWith("socket fan01")).count());
    }

    public static ActivityController<Activity_Attendance> attendance() {
        ActivityMain main = dashboard();
        main.Icon00CLK(null);
        // setup runs create, start and resume on the intent the dashboard recorded, giving a
        // visible attendance screen.
        return Robolectric.buildActivity(Activity_Attendance.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /**
     * Fills workplace code, user name and password, then presses register; empty strings are
     * passed on as they are.
     */
    public static void fill(Activity activity, String code, String user, String pass) {
        ((TextView) activity.findViewById(R.id.atten_code)).setText(code);
        ((TextView) activity.findViewById(R.id.atten_uname)).setText(user);
        ((TextView) activity.findViewById(R.id.atten_pass)).setText(pass);
        ((Activity_Attendance) activity).atten_init_CLK(null);
    }

    /**
     * W100, maryam and m1234 are the credentials the backend accepts. Registration counts as done
     * once PID 5001 is in prefs.
     */
    public static Activity_Attendance registered(ActivityController<Activity_Attendance> controller) {
        Activity_Attendance attendance = controller.get();
        fill(attendance, "W100", "maryam", "m1234");
        waitFor(() -> "5001".equals(prefs().getString("PID", null)));
        return attendance;
    }

    @Test
    public void registrationGoesThroughTheSecondServer() {
        Activity_Attendance attendance = attendance().get();
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.atten_l_new).getVisibility());
        // Case i leaves field i empty while the fields before it are filled, so the error must
        // land on exactly that field.
        String[][] cases = {{"", "", ""}, {"W100", "", ""}, {"W100", "maryam", ""}};
        int[] fields = {R.id.atten_code, R.id.atten_uname, R.id.atten_pass};
        for (int i = 0; i < cases.length; i++) {
            fill(attendance, cases[i][0], cases[i][1], cases[i][2]);
            assertEquals("کامل کنید", ((TextView) attendance.findViewById(fields[i])).getError().toString());
        }
        // A wrong workplace code and a wrong password each bring a new dialog, found by comparing
        // it with the one shown before.
        for (String[] wrong : new String[][]{{"W900", "maryam", "m1234"}, {"W100", "maryam", "0000"}}) {
            Dialog before = ShadowDialog.getLatestDialog();
            fill(attendance, wrong[0], wrong[1], wrong[2]);
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            assertTrue(shown().contains("اطلاعات خواسته شده را بدرستی وارد کنید."));
        }
        assertEquals("0", attendance.serverPort);
        fill(attendance, "W100", "maryam", "m1234");
        waitFor(() -> "5001".equals(prefs().getString("PID", null)) && shown().contains("اطلاعات شما ثبت شد."));
        // A successful registration saves id, name, level, unit name, unit code and PT as strings,
        // and Aten as the int 1.
        assertEquals(Arrays.asList("5001", "مریم احمدی", "2", "امور مالی", "U12", "1"), Arrays.asList(prefs().getString("PID", null),
                prefs().getString("PN", null), prefs().getString("LV", null), prefs().getString("Unit", null),
                prefs().getString("UnitC", null), prefs().getString("PT", null)));
        assertEquals(1, prefs().getInt("Aten", 0));
        // A freshly built attendance screen hides the new-registration layout once Aten is set.
        assertEquals(View.INVISIBLE, attendance().get().findViewById(R.id.atten_l_new).getVisibility());
    }

    @Test
    public void clockInIsRecordedAndDatesArePicked() {
        Activity_Attendance attendance = registered(attendance());
        attendance.AttenEnter(null);
        // Clock-in logs the employee id and name followed by an ISO timestamp that starts with the
        // date.
        assertTrue(logLine("attendance: 5001 مریم احمدی ").matches("attendance: 5001 مریم احمدی \\d{4}-\\d\\d-\\d\\dT.*"));
        PersianDate today = new PersianDate();
        // getMonth is one lower than the month the screen writes, hence the plus one in the
        // expected date.
        String date = today.getYear() + "/" + (today.getMonth() + 1) + "/" + today.getDay();
        int[] buttons = {R.id.moenddatetxt, R.id.moenddatetxtm, R.id.moenddatetxtmm};
        for (int id : buttons) {
            attendance.findViewById(id).performClick();
            // Runs the pending transaction so the picker dialog fragment is attached and can be
            // found by its "tpd" tag.
            attendance.getFragmentManager().executePendingTransactions();
            DialogFragment picker = (DialogFragment) attendance.getFragmentManager().findFragmentByTag("tpd");
            find(picker.getView(), "تایید").performClick();
            attendance.getFragmentManager().executePendingTransactions();
            assertEquals(date, ((TextView) attendance.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void leavingTakesTheReplyListenerOffTheSecondSocket() throws Exception {
        ActivityController<Activity_Attendance> controller = attendance();
        registered(controller);
        Socket second = Activity_Attendance.getClient();
        Dialog before = ShadowDialog.getLatestDialog();
        // After the screen is destroyed, a registration is sent again on the same client. The
        // test's own listener proves the reply arrived, and no dialog may have been shown for it.
        controller.pause().stop().destroy();
        AtomicBoolean replied = new AtomicBoolean();
        second.on("atten_regR", args -> replied.set(true));
        // The four fields are encrypted with one key, in the same d0 to d3 layout as a
        // registration.
        AesEncryptor aes = new AesEncryptor();
        JSONObject again = new JSONObject();
        again.put("d0", aes.encrypt("W100", "FIELD_KEY_PLACEHOLDER"));
        again.put("d1", aes.encrypt("maryam", "FIELD_KEY_PLACEHOLDER"));
        again.put("d2", aes.encrypt("m1234", "FIELD_KEY_PLACEHOLDER"));
        again.put("d3", aes.encrypt("ABCDEFG2090", "FIELD_KEY_PLACEHOLDER"));
        second.emit("atten_reg", again);
        waitFor(replied::get);
        waitFor(() -> true);
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
