/*
 * Drives sign-up through the start form and the login screen. fillForm types a profile, taps sign
 * up, follows the started ActivityLogin, advances the main looper and waits until the backend
 * holds a texted code for that phone. The first test reads that code and recreates the login
 * screen. It checks that no new code went out, then submits the code and expects a saved customer
 * id, a relaunch into ActivityMain and the profile loaded into G. The second test sends a wrong
 * code, then the right one with the HTTPS proxy unusable, and expects each to be refused with its
 * own toast and no id saved.
 */
package com.drametia.sarvina;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignUpTest extends AppTest {

    /**
     * Returns the login screen only after a code for this phone is recorded, so the caller can
     * read it at once with backend.lastSms. The two tests use different numbers, so each test's
     * wait is on its own phone's code.
     */
    public ActivityLogin fillForm(String phone) {
        Activity start = launch();
        ((EditText) start.findViewById(R.id.st_name)).setText("زهرا کریمی");
        ((EditText) start.findViewById(R.id.st_address)).setText("بجنورد، خیابان شریعتی");
        ((EditText) start.findViewById(R.id.st_phone)).setText(phone);
        ((EditText) start.findViewById(R.id.st_uname)).setText("zahra");
        ((EditText) start.findViewById(R.id.st_pass)).setText("24680");
        ((ActivityStart) start).signUpClk(null);
        ActivityLogin login = (ActivityLogin) follow(Shadows.shadowOf(start).getNextStartedActivity());
        // The registration goes out on the countdown's second tick.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> backend.lastSms(phone) != null);
        return login;
    }

    @Test
    public void signUpWithTheTextedCodeOpensTheDashboard() throws Exception {
        ActivityLogin login = fillForm("09151234567");
        String code = backend.lastSms("09151234567");
        // The phone turns: the form keeps what it was given and does not have a new code texted.
        login = (ActivityLogin) opened.get(opened.size() - 1).recreate().get();
        // Two more seconds on the recreated screen would reach the tick that sends again, if the
        // countdown restarted. The sleep gives such a request time to arrive before the code is
        // compared.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Thread.sleep(1000);
        assertEquals(code, backend.lastSms("09151234567"));
        ActivityLogin.activationCode.setText(code);
        login.onClickSendCode(null);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // The customer id in the preferences marks the code as accepted. The started activity is
        // read only after it appears, so it is the one the success path launched.
        waitFor(() -> prefs().getString("cusID", null) != null);
        Intent next = app.getNextStartedActivity();
        assertEquals(ActivityStart.class.getName(), next.getComponent().getClassName());
        // Launching again as the phone would must now open the dashboard, with G.customerId
        // matching the saved id and the name typed in fillForm.
        Activity dashboard = launch();
        assertTrue(dashboard instanceof ActivityMain);
        assertEquals(prefs().getString("cusID", null), G.customerId);
        assertEquals("زهرا کریمی", G.customerName);
    }

    @Test
    public void aWrongCodeIsRefused() {
        ActivityLogin login = fillForm("09157654321");
        ActivityLogin.activationCode.setText("00000");
        login.onClickSendCode(null);
        waitFor(() -> "کد وارد شده صحیح نمی باشد.".equals(lastToast()));
        assertEquals(null, prefs().getString("cusID", null));
        // With no connection, the user is told so, not that the code is wrong.
        System.setProperty("https.proxyPort", "1");
        ActivityLogin.activationCode.setText(backend.lastSms("09157654321"));
        login.onClickSendCode(null);
        waitFor(() -> "ارتباط با سرور برقرار نمی باشد.".equals(lastToast()));
        assertEquals(null, prefs().getString("cusID", null));
    }
}
