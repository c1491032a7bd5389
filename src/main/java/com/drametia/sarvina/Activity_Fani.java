/*
 * Lets the user look up certificates by national code. faniserach checks the typed code with
 * isValidNationalCode, encrypts it along with G.nationalCode and G.customerId, and emits them on
 * the socket as event fan01. The reply arrives as event fani02 at eventListener, which posts to
 * the main-thread handler and shows either an error dialog or a success dialog. onCreate creates
 * the handler before registering the listener, and onDestroy unregisters it.
 */
package com.drametia.sarvina;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.jobs.ui.AesEncryptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;
import io.socket.emitter.Emitter;

public class Activity_Fani extends AppCompatActivity {


    /**
     * Created in onCreate on the main thread. Socket events may arrive on another thread, so
     * eventListener posts through this to build its dialogs on the UI thread.
     */
    public Handler handler;


    public EditText codeInput;
    /**
     * Holds the trimmed text from codeInput, taken at the last search tap.
     */
    public String nationalCode="";
    public PrettyDialog errorDialog;
    public PrettyDialog successDialog;


    /**
     * Each call builds a new dialog titled with data and loads the bold font from assets again.
     * Clicking the icon dismisses the dialog currently held in errorDialog.
     */
    public final void showErrorDialog(String data) {
        errorDialog = new PrettyDialog(this);
        errorDialog
                .setIcon(
                        R.drawable.pdlg_icon_info,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                errorDialog.dismiss();
                            }
                        }
                )
                .setTitle(data)

                .setTitleColor(R.color.pdlg_color_red)
                .setAnimationEnabled(true)
                .setMessageColor(R.color.pdlg_color_gray)
                .setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));


        errorDialog.show();
    }

    /**
     * Built the same way as showErrorDialog, with a success icon, a green icon tint and a blue
     * title.
     */
    public final void showSuccessDialog(String data) {
        successDialog = new PrettyDialog(this);
        successDialog
                .setIcon(
                        R.drawable.pdlg_icon_success,
                        R.color.pdlg_color_green,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                successDialog.dismiss();
                            }
                        }
                )
                .setTitle(data)

                .setTitleColor(R.color.pdlg_color_blue)
                .setAnimationEnabled(true)
                .setMessageColor(R.color.pdlg_color_gray)
                .setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));


        successDialog.show();
    }


    /**
     * Returns true only when every check passes; each failing check puts its message on codeInput
     * as an error and returns false. The length check uses the untrimmed string, while faniserach
     * trims before calling.
     */
    public boolean isValidNationalCode(String code) {
        String[] sameDigitCodes = {"0000000000", "1111111111", "2222222222", "3333333333", "4444444444", "5555555555", "6666666666", "7777777777", "8888888888", "9999999999"};

        // Check if the code is empty
        if (code.trim().isEmpty()) {
            codeInput.setError("کد ملی نباید خالی باشد.");
            return false;
        }

        // Check if the code length is not 10 digits
        if (code.length() != 10) {
            codeInput.setError("کد ملی 10 رقمی می باشد.");
            return false;
        }

        // Check if the code is one of the invalid codes
        if (Arrays.asList(sameDigitCodes).contains(code)) {
            codeInput.setError("کد ملی ثبت شده صحیح نیست.");
            return false;
        }

        // Calculate and verify checkSum

        int sum = 0;
        // Weights run from 10 for the first digit down to 2 for the ninth. The tenth digit is the
        // check digit and is not summed.
        int weight = code.length();
        for (int q = 0; q < code.length() - 1; q++) {
            sum += (weight * Character.getNumericValue(code.charAt(q)));
            weight--;
        }


        // A remainder below 2 is the check digit itself; otherwise the check digit is 11 minus the
        // remainder, so it always falls between 0 and 9. For example, first digits 123456789 give
        // sum 210, and 210 % 11 is 1, so only a tenth digit of 1 passes.
        int checkDigit = (sum % 11);
        if (checkDigit >= 2 ) {
            checkDigit = 11 - checkDigit;
        }
        if ((Character.getNumericValue(code.charAt(9)) == checkDigit)) {
            return true;
        } else {
            codeInput.setError("کد ملی ثبت شده صحیح نیست.");
            return false;
        }

    }


    /**
     * Shows a fixed message and sends nothing to the server.
     */
    public void fanielectCLK(View view) {
        Toast.makeText(this, "ارتباط با سرور سازمان فنی و حرفه ای برقرار نمی باشد.",Toast.LENGTH_SHORT).show();
    }

    public void faniserach(View view) {
        nationalCode=String.valueOf(codeInput.getText()).trim();
        // An invalid code sends nothing; its error is already shown on the input.
        if(isValidNationalCode(nationalCode)) {

            JSONObject params = new JSONObject();
            try {
                AesEncryptor encryptor = new AesEncryptor();
                // The code, G.nationalCode and G.customerId each pass through encryptor.encrypt with the same key
                // string before sending. Any exception is only logged, and the user sees nothing.
                String encCode = encryptor.encrypt(nationalCode, "ENCRYPTION_KEY_PLACEHOLDER");
                String encCustomerNationalCode = encryptor.encrypt(G.nationalCode, "ENCRYPTION_KEY_PLACEHOLDER");
                String encCustomerId = encryptor.encrypt(G.customerId, "ENCRYPTION_KEY_PLACEHOLDER");
                params.put("d0", encCode);
                params.put("d1", encCustomerNationalCode);
                params.put("d2", encCustomerId);

                // The answer does not come back through this emit; it arrives later as event
                // fani02 at eventListener.
                G.socketClient.emit("fan01", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public Emitter.Listener eventListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // args[0] is taken as the JSON reply. A missing key makes getString throw
                    // JSONException, which is only logged, and no dialog appears.
                    JSONObject returnData = (JSONObject) args[0];

                    try {
                        String reply = returnData.getString("00901");
                        String[] certificates = reply.split("&");

                        // A reply containing NOD00 anywhere shows the error dialog. Otherwise the
                        // first '&'-separated field becomes the success title; for example, a
                        // reply of A&B shows A.
                        if(reply.contains("NOD00")){
                            showErrorDialog("با این کد ملی هیچ مدرکی صادر نشده است.");
                        }else {
                            showSuccessDialog(certificates[0]);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__fani);


        handler = new Handler();



        //actionbar_style
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            TextView tvTitle = actionBar.getCustomView().findViewById(R.id.tvTitle);
            tvTitle.setText("سازمان فنی حرفه ای");
        }



        codeInput=(EditText)findViewById(R.id.faniNcode);


        // Registered only after the handler exists, because eventListener posts through it.
        G.socketClient.on("fani02", eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing the same listener instance to off removes only this activity's registration, so
        // a closed screen receives no further replies.
        G.socketClient.off("fani02", eventListener);
    }
}
