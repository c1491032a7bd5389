/*
 * Lets the customer edit their name, address, national code and postal code, with the fields
 * prefilled from shared values in G. onEditClick validates the input and AES-encrypts each field
 * with one key. It emits them over the socket client and starts submitTimer, which finishes the
 * screen after one second. responseListener, registered in onCreate, decrypts the reply with a
 * second key. When the result equals the entered national code, it copies the values into G and
 * SharedPreferences, cancels submitTimer, shows a success dialog and lets finishTimer close the
 * screen. onDestroy unregisters the listener and cancels both timers.
 */
package com.drametia.sarvina;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.jobs.ui.AesEncryptor;

import io.socket.emitter.Emitter;

import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import libs.mjn.prettydialog.PrettyDialog;

public class Activity_Acount_Edit extends AppCompatActivity {

    /**
     * applicationKey encrypts every outgoing field, and responseKey decrypts the server's reply.
     */
    private static final String applicationKey = "ENCRYPTION_KEY_PLACEHOLDER";
    private static final String responseKey = "RESPONSE_KEY_PLACEHOLDER";

    /**
     * onEditClick fills these fields. The listener compares its reply against nationalCode and
     * stores these values, so they must be set before a reply arrives.
     */
    public String address, name, nationalCode, postalCode, token;
    public EditText addressInput, nationalCodeInput, postalCodeInput, nameInput;
    /**
     * A java.util.Timer that has been cancelled throws IllegalStateException on any later schedule
     * call, so each timer can drive only one run for this activity instance.
     */
    public Timer submitTimer = new Timer();
    public Timer finishTimer = new Timer();
    /**
     * Holds the dialog from showSuccessDialog so the finish timer can dismiss it.
     */
    public PrettyDialog prettyDialog;
    public Handler handler;

    /**
     * change customer data
     */
    public Emitter.Listener responseListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket callbacks do not arrive on the main thread, so the UI work is posted through
            // the handler made in onCreate.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The reply is cast to a JSONObject. getString throws if "data" is missing,
                    // and the catch below handles that.
                    JSONObject reply = (JSONObject) args[0];
                    try {
                        String rdata = reply.getString("data");
                        AesEncryptor aesEncryptor = new AesEncryptor();
                        String res = aesEncryptor.decrypt(rdata.trim(),responseKey);
                        // Success counts only when the decrypted reply equals the entered national
                        // code. Any other reply is ignored, and submitTimer still closes the
                        // screen.
                        if (res.equals(nationalCode)){
                            //nationalCode is correct , set variables & storage
                            G.customerName = name;
                            G.customerAddress = address;
                            G.nationalCode = nationalCode;
                            G.postalCode = postalCode;
                            // apply() writes to the private preferences file in the background,
                            // while the G fields above give the new values to the rest of the app
                            // at once.
                            SharedPreferences mySharedPreferences = G.appContext.getSharedPreferences("AnypPerf", MODE_PRIVATE);
                            SharedPreferences.Editor editor = mySharedPreferences.edit();
                            editor.putString("FLName", name);
                            editor.putString("Address",address);
                            editor.putString("Cus_NCode",nationalCode);
                            editor.putString("Cus_PCode",postalCode);
                            editor.apply();
                            // Cancelling submitTimer keeps it from finishing the activity before
                            // the success dialog is seen.
                            submitTimer.cancel();
                            showSuccessDialog();
                            // The task first runs after 1000 ms and cancels the timer on that run,
                            // so the 1500 ms period does not lead to repeated finishes.
                            finishTimer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Timer tasks run on the timer's own thread, so
                                            // dismissing the dialog and finishing go through
                                            // runOnUiThread.
                                            finishTimer.cancel();
                                            prettyDialog.dismiss();
                                            finish();
                                        }
                                    });
                                }
                            }, 1000, 1500);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    };

    public final void showSuccessDialog() {
        PrettyDialog pDialog = new PrettyDialog(this);
        // The icon's click callback is empty, so tapping the icon does nothing.
        pDialog.setIcon(R.drawable.pdlg_icon_success, R.color.pdlg_color_green, new PrettyDialogCallback() {
            @Override
            public void onClick() {
            }
        });
        pDialog.setTitle("پیام شما با موفقیت ارسال شد.");
        pDialog.setTitleColor(R.color.pdlg_color_blue);
        pDialog.setAnimationEnabled(true);
        pDialog.setMessageColor(R.color.pdlg_color_gray);
        // createFromAsset loads the font from the assets folder and throws if the file is not
        // there.
        final Typeface font = Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf");
        pDialog.setTypeface(font);
        // The dialog is stored before show() so that finishTimer can dismiss it later.
        prettyDialog = pDialog;
        pDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__acount__edit);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            TextView titleView = actionBar.getCustomView().findViewById(R.id.tvTitle);
            titleView.setText("ویرایش حساب کاربری");
        }
        // The no-argument Handler binds to the current thread's Looper, which is the main thread
        // inside onCreate.
        handler = new Handler();
        addressInput = findViewById(R.id.EaddressTxt);
        nameInput = findViewById(R.id.EditName);
        nationalCodeInput = findViewById(R.id.NatCodeTxt);
        postalCodeInput = findViewById(R.id.postalCodeTxt);
        nameInput.setText(G.customerName);
        postalCodeInput.setText(G.postalCode);
        nationalCodeInput.setText(G.nationalCode);
        addressInput.setText(G.customerAddress);
        // Registers the listener for the response event. The same instance is passed to off in
        // onDestroy so a destroyed activity gets no more replies.
        G.socketClient.on("yj860res", responseListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        G.socketClient.off("yj860res", responseListener);
        submitTimer.cancel();
        finishTimer.cancel();
    }

    public void onEditClick(View view) {
        address = addressInput.getText().toString();
        name = nameInput.getText().toString();
        nationalCode = nationalCodeInput.getText().toString();
        postalCode = postalCodeInput.getText().toString();

        // The checks run in order: name not empty, address longer than 10 characters, name longer
        // than 3 characters, then national code. The first one that fails sets an error, and
        // nothing is sent. For example, an address of "Tehran" (6 characters) stops here.
        if (name != null && !name.equals("")) {
            if (address.length() > 10) {
                if (name.length() > 3) {
                    // isValidNationalCode sets its own error on the field, so there is no else
                    // branch here.
                    if (isValidNationalCode(nationalCode)) {
                        try {
                            JSONObject paramMap = new JSONObject();
                            AesEncryptor aes = new AesEncryptor();
                            // Each value is encrypted separately with applicationKey. They go
                            // under keys d0 to d4, and the customer id from G is placed in d1.
                            String name_x = aes.encrypt(name, applicationKey);
                            aes.encrypt(token, applicationKey);
                            String postalCode_x = aes.encrypt(postalCode, applicationKey);
                            String address_x = aes.encrypt(address, applicationKey);
                            String nationalCode_x = aes.encrypt(nationalCode, applicationKey);
                            String customerId_x = aes.encrypt(G.customerId, applicationKey);
                            paramMap.put("d0", name_x);
                            paramMap.put("d1", customerId_x);
                            paramMap.put("d2", nationalCode_x);
                            paramMap.put("d3", postalCode_x);
                            paramMap.put("d4", address_x);
                            //send call to server
                            G.socketClient.emit("yj860", paramMap);
                            // The first run comes after 1000 ms and finishes the activity unless a
                            // matching reply has already cancelled the timer. The timer is
                            // cancelled on that first run, so the 8000 ms period never repeats.
                            submitTimer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitTimer.cancel();
                                            finish();
                                        }
                                    });
                                }
                            }, 1000, 8000);
                        } catch (Exception ex) {
                            // the request is dropped silently on failure
                        }
                    }
                } else {
                    nameInput.setError("حداقل 3 حرفی باشد.");
                }
            } else {
                addressInput.setError("اسم شهر و آدرس کامل ثبت شود.");
            }
        } else {
            nameInput.setError("کامل کنید");
        }
    }

    public boolean isValidNationalCode(String nationalCode) {
        // These repeated-digit codes need an explicit list because they pass the checksum. For
        // 1111111111 the sum is 54, 54 % 11 is 10, and the expected digit is 11 - 10 = 1, which
        // matches the last digit.
        String[] invalidCodes = {"0000000000", "1111111111", "2222222222", "3333333333", "4444444444", "5555555555", "6666666666", "7777777777", "8888888888", "9999999999"};
        if (nationalCode.trim().isEmpty()) {
            nationalCodeInput.setError("کد ملی نباید خالی باشد.");
            return false;
        }
        if (nationalCode.length() != 10) {
            nationalCodeInput.setError("کد ملی 10 رقمی می باشد.");
            return false;
        }
        if (Arrays.asList(invalidCodes).contains(nationalCode)) {
            nationalCodeInput.setError("کد ملی ثبت شده صحیح نیست.");
            return false;
        }
        // the last digit is a checksum over the weighted first nine digits
        int checkDigit = Character.getNumericValue(nationalCode.charAt(9));
        // The weights run from 10 down to 2 across positions 0 to 8. For 1234567891 the sum is
        // 10+18+24+28+30+30+28+24+18 = 210.
        int sum =
                Character.getNumericValue(nationalCode.charAt(0)) * 10
                        + Character.getNumericValue(nationalCode.charAt(1)) * 9
                        + Character.getNumericValue(nationalCode.charAt(2)) * 8
                        + Character.getNumericValue(nationalCode.charAt(3)) * 7
                        + Character.getNumericValue(nationalCode.charAt(4)) * 6
                        + Character.getNumericValue(nationalCode.charAt(5)) * 5
                        + Character.getNumericValue(nationalCode.charAt(6)) * 4
                        + Character.getNumericValue(nationalCode.charAt(7)) * 3
                        + Character.getNumericValue(nationalCode.charAt(8)) * 2;
        int remainder = sum % 11;
        // A remainder of 0 or 1 is used as the check digit directly, and a larger one gives 11 -
        // remainder. For the example above, 210 % 11 is 1, so the expected digit is 1 and the code
        // is accepted.
        int expectedDigit = (remainder >= 2) ? 11 - remainder : remainder;
        if (checkDigit == expectedDigit) return true;
        else {
            nationalCodeInput.setError("کد ملی ثبت شده صحیح نیست.");
            return false;
        }
    }

}
