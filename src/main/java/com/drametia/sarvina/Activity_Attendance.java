/*
 * Registers a staff member for attendance over Socket.IO, then reports attendance using the
 * identity saved by that registration. The register button calls submitRegistration, which checks
 * the three input fields, sends them encrypted on G.socketClient and builds randomCode. The
 * "atten_reg_R" reply names a second server; attenRegRListener connects to it once through the
 * static client and resends the fields together with randomCode. That server's "atten_regR" reply
 * is saved into G and into the "AnypPerf" preferences, which AttenEnter later reads, encrypts
 * under a fresh per-request key and emits. Three picker handlers each write a chosen date into
 * their own text view.
 */
package com.drametia.sarvina;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import io.socket.emitter.Emitter;
import io.socket.client.IO;
import io.socket.client.Socket;
import app.jobs.ui.AesEncryptor;
import app.picker.persian.PersianDate;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Objects;
import java.util.Random;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Both listener fields exist before onCreate runs, but they call handler, so replies are handled
 * only after onCreate has created it and registered them.
 */
public class Activity_Attendance extends AppCompatActivity{

    /**
     * Written by moenddate, moenddatem and moenddatemm respectively; bound in onCreate.
     */
    public TextView endDateText;
    public TextView endDateTextM;
    public TextView endDateTextMM;
    /**
     * Filled by submitRegistration and read again by attenRegRListener when it resends to the
     * second server; randomCode stays empty until a registration passes validation.
     */
    public String userInput, passInput, codeInput,randomCode="";
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public PrettyDialog errorDialog;
    public PrettyDialog successDialog;
    public Handler handler;

    /**
     * Static, so one second-server connection is shared by every instance of this activity and
     * outlives each one; only attenRegRListener assigns it.
     */
    public static Socket client;
    public String serverUrl = "http://203.0.113.10";
    /**
     * "0" means no second-server connection exists yet: attenRegRListener connects only while it
     * holds "0", and onDestroy detaches attenRegListener only once it no longer does.
     */
    public String serverPort = "0";
    /**
     * Set from the first to fourth "&"-separated fields of the "atten_reg_R" reply.
     */
    public String serverHost;
    public String remotePort;
    public String serverKey;
    public String serverMode;

    /**
     * Preferences file shared by attenRegListener, which writes the identity, and AttenEnter,
     * which reads it back.
     */
    public String prefsName = "AnypPerf";



    /**
     * Assigns the static connection and returns that same socket.
     */
    public static Socket setClient(Socket client) {
        return Activity_Attendance.client = client;
    }
    public static Socket getClient() {
        return client;
    }

    /**
     * Sends an attendance report for the stored identity as "Attend0 0" on G.socketClient; nothing
     * here waits for a reply.
     */
    public void AttenEnter(View view){
        // Per-request key: random letters followed by a time-based number
        Random r = new Random();
        // nextInt(40001) yields 0 to 40000, so randomNumber lies from 10000 to 50000 inclusive.
        int randomNumber = r.nextInt(50000 - 10000 + 1) + 10000;
        Calendar now = Calendar.getInstance();
        int tyear = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int tmonth = now.get(Calendar.MONTH); tmonth=tmonth+1;
        int tday = now.get(Calendar.DAY_OF_MONTH);
        int thour = now.get(Calendar.HOUR_OF_DAY);
        int tmin = now.get(Calendar.MINUTE);
        int tsec = now.get(Calendar.SECOND);
        // The fields are added, not concatenated: if the six calendar fields sum to 2127 and
        // randomNumber is 12345, timeNumber is 14472, and requestKey becomes nine uppercase
        // letters followed by "14472".
        int timeNumber = tyear + tmonth + tday + thour + tmin + tsec + randomNumber;
        String letters = generateRandomLetters(9);
        String requestKey = letters + timeNumber;

        JSONObject params = new JSONObject();
        try {
            AesEncryptor encryptor = new AesEncryptor();
            prefs = this.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // Each value falls back to "00" when nothing has been registered yet, so an
            // unregistered device still sends a report built from those defaults.
            String sPID = Objects.requireNonNull(prefs.getString("PID", "00")).trim();
            String sPN = Objects.requireNonNull(prefs.getString("PN", "00")).trim();
            String sLV = Objects.requireNonNull(prefs.getString("LV", "00")).trim();
            String sUnit = Objects.requireNonNull(prefs.getString("Unit", "00")).trim();
            String sUnitC = Objects.requireNonNull(prefs.getString("UnitC", "00")).trim();
            // Only d0 is encrypted under the fixed key; d1 to d5 use requestKey, so the receiver
            // must decrypt d0 first to read the rest.
            String encKey = encryptor.encrypt(requestKey, "SESSION_KEY_PLACEHOLDER");
            String encPid = encryptor.encrypt(sPID, requestKey);
            String encPn = encryptor.encrypt(sPN, requestKey);
            String encLv = encryptor.encrypt(sLV, requestKey);
            String encUnit = encryptor.encrypt(sUnit, requestKey);
            String encUnitCode = encryptor.encrypt(sUnitC, requestKey);
            params.put("d0", encKey);
            params.put("d1", encPid);
            params.put("d2", encPn);
            params.put("d3", encLv);
            params.put("d4", encUnit);
            params.put("d5", encUnitCode);
            G.socketClient.emit("Attend0 0", params);
        } catch (Exception e) {
            // Any encryption or JSON failure is only printed, and nothing is emitted.
            e.printStackTrace();
        }
    }

    /**
     * Checks code, user name and password in that order; only the first empty field gets an error,
     * so fixing it may then reveal the next one.
     */
    public final void submitRegistration() {
        EditText codeField = (EditText) findViewById(R.id.atten_code);
        EditText userField = (EditText) findViewById(R.id.atten_uname);
        EditText passField = (EditText) findViewById(R.id.atten_pass);

        codeInput = String.valueOf(codeField.getText());
        userInput = String.valueOf(userField.getText());
        passInput = String.valueOf(passField.getText());

        if (codeInput !=null && !codeInput.equals("")){
            if (userInput !=null && !userInput.equals("")){
                if (passInput.equals("")){
                    passField.setError("کامل کنید");
                }else {
                    JSONObject params = new JSONObject();
                    try{
                        AesEncryptor encryptor = new AesEncryptor();
                        String encCode = encryptor.encrypt(codeInput,"FIELD_KEY_PLACEHOLDER");
                        String encUser = encryptor.encrypt(userInput,"FIELD_KEY_PLACEHOLDER");
                        String encPass = encryptor.encrypt(passInput,"FIELD_KEY_PLACEHOLDER");
                        params.put("d0", encCode);
                        params.put("d1", encUser);
                        params.put("d2", encPass);
                        // randomCode is built after this emit, yet it is still ready in time: the
                        // reply listener posts to the main-thread handler, which cannot run until
                        // this click handler returns.
                        G.socketClient.emit("atten_reg", params);

                        Random r = new Random();
                        int randomNumber = r.nextInt(50000 - 10000 + 1) + 10000;
                        Calendar now = Calendar.getInstance();
                        int tyear = now.get(Calendar.YEAR);
                        int tmonth = now.get(Calendar.MONTH); tmonth=tmonth+1;
                        int tday = now.get(Calendar.DAY_OF_MONTH);
                        int thour = now.get(Calendar.HOUR_OF_DAY);
                        int tmin = now.get(Calendar.MINUTE);
                        int tsec = now.get(Calendar.SECOND);
                        int timeNumber = tyear + tmonth + tday + thour + tmin + tsec + randomNumber;
                        // Seven uppercase letters plus the same summed time number, e.g.
                        // "ABCDEFG14472"; it is resent to the second server and finally stored as
                        // the attendance code.
                        randomCode = createRandomCode(7) + timeNumber;


                    }catch (Exception e){
                        // On failure randomCode keeps its previous value.
                        e.printStackTrace();
                    }
                }
            }else {
                userField.setError("کامل کنید");
            }
        }else {
            codeField.setError("کامل کنید");
        }
    }

    /**
     * Click target for the register button; all the work happens in submitRegistration.
     */
    public void atten_init_CLK(View view) {
        submitRegistration();
    }

    /**
     * Each character is 65 to 90, uppercase A to Z, drawn with SecureRandom; a length of 0 returns
     * an empty string.
     */
    public static String generateRandomLetters(int length) {
        SecureRandom r = new SecureRandom();
        StringBuilder sb  = new StringBuilder();
        for ( int i = 0; i < length; i++)
            sb.append( (char ) (r. nextInt(26)+65));
        return sb.toString();
    }
    /**
     * Gives the same uppercase-letter output as generateRandomLetters; used only for randomCode.
     */
    public static String createRandomCode(int codeLength) {
        SecureRandom rand = new SecureRandom();
        StringBuilder returnValue = new StringBuilder();
        for(int i = 0; i < codeLength; i++) {
            returnValue.append((char) ((rand.nextInt(26)) + 65));
        }
        return returnValue.toString();
    }
    /**
     * Static so the listener runnables can show the dialog on the activity they pass in.
     */
    public static void onRegisterSuccess(Activity_Attendance activity) {
        activity.showSuccessDialog();

    }

    public static void onRegisterFailure(Activity_Attendance activity) {
        activity.showErrorDialog();
    }

    /**
     * Builds a new dialog on every call and keeps only the latest in errorDialog; the icon
     * callback does nothing, and the font is loaded from assets each time.
     */
    public final void showErrorDialog() {

        final PrettyDialog reg_error_PDialog = new PrettyDialog(this);
        reg_error_PDialog
                .setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_red, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {

                    }
                });
        reg_error_PDialog.setTitle("اطلاعات خواسته شده را بدرستی وارد کنید.")
                .setTitleColor(R.color.pdlg_color_blue)
                .setAnimationEnabled(true)
                .setMessageColor(R.color.pdlg_color_gray)
                .setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));

        errorDialog = reg_error_PDialog;
        errorDialog.show();

    }

    /**
     * Same construction as showErrorDialog, with a green success icon, and the result is kept in
     * successDialog.
     */
    public final void showSuccessDialog() {

        final PrettyDialog reg_r_success_PDialog = new PrettyDialog(this);
        reg_r_success_PDialog
                .setIcon(R.drawable.pdlg_icon_success, R.color.pdlg_color_green, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {

                    }
                });
        reg_r_success_PDialog.setTitle("اطلاعات شما ثبت شد.")
                .setTitleColor(R.color.pdlg_color_blue)
                .setAnimationEnabled(true)
                .setMessageColor(R.color.pdlg_color_gray)
                .setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));

        successDialog = reg_r_success_PDialog;
        successDialog.show();

    }

    /**
     * Opens a dark-themed picker starting at the current PersianDate and writes the chosen date as
     * year/month/day into endDateText, turning it black.
     */
    public void moenddate(View view) {
        PersianDate pdate = new PersianDate();

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        // The picker's month is zero-based, so monthOfYear 0 is written as "/1/".
                        final String tempEndDate = year+"/"+(monthOfYear+1)+"/"+dayOfMonth;

                        endDateText.setText(tempEndDate);
                        endDateText.setTextColor(Color.BLACK);
                    }
                }, pdate.getYear(), pdate.getMonth(), pdate.getDay());
        datePickerDialog.setThemeDark(true);
        datePickerDialog.show(getFragmentManager(), "tpd");
    }

    /**
     * Same as moenddate but writes into endDateTextM.
     */
    public void moenddatem(View view) {
        PersianDate pdate = new PersianDate();

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        final String tempEndDate = year+"/"+(monthOfYear+1)+"/"+dayOfMonth;

                        endDateTextM.setText(tempEndDate);
                        endDateTextM.setTextColor(Color.BLACK);
                    }
                }, pdate.getYear(), pdate.getMonth(), pdate.getDay());
        datePickerDialog.setThemeDark(true);
        datePickerDialog.show(getFragmentManager(), "tpd");
    }

    /**
     * Same as moenddate but writes into endDateTextMM.
     */
    public void moenddatemm(View view) {
        PersianDate pdate = new PersianDate();

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        final String tempEndDate = year+"/"+(monthOfYear+1)+"/"+dayOfMonth;

                        endDateTextMM.setText(tempEndDate);
                        endDateTextMM.setTextColor(Color.BLACK);
                    }
                }, pdate.getYear(), pdate.getMonth(), pdate.getDay());
        datePickerDialog.setThemeDark(true);
        datePickerDialog.show(getFragmentManager(), "tpd");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity__attendance);

        endDateText = (TextView)findViewById(R.id.moenddatetxt);
        endDateTextM = (TextView)findViewById(R.id.moenddatetxtm);
        endDateTextMM = (TextView)findViewById(R.id.moenddatetxtmm);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            TextView titleTextView = Objects.requireNonNull(actionBar.getCustomView()).findViewById(R.id.tvTitle);
            titleTextView.setText("حضور و غیاب");
        }
        LinearLayout new_att_l = (LinearLayout) findViewById(R.id.atten_l_new);
        // INVISIBLE rather than GONE, so the layout keeps its space when hidden once G.attenLevel
        // is above 0.
        new_att_l.setVisibility(G.attenLevel > 0 ? View.INVISIBLE : View.VISIBLE);
        // Must be created before the listener is registered, since both listeners post to it;
        // built on the main thread, its runnables run there and may touch views.
        handler = new Handler();
        G.socketClient.on("atten_reg_R",attenRegRListener );
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        G.socketClient.off("atten_reg_R", attenRegRListener);
        if(!serverPort.equals("0")){
            getClient().off("atten_regR", attenRegListener);

        }
    }
    // Reply carries the registration server's address; connect to it once, then send the registration
    public Emitter.Listener attenRegRListener = args -> handler.post(new Runnable() {
        @Override
        public void run() {
            // args[0] must be a JSONObject with a "resdata" string; any other shape throws, and
            // the catch below prints it without showing a dialog.
            JSONObject params = (JSONObject) args[0];
            try{
                String data = params.getString("resdata");
                String[] serverFields = data.split("&");
                // "890" and "891" show the failure dialog; anything else is read as
                // host&port&key&mode, and a reply with fewer than four fields throws into the
                // catch, so nothing is resent.
                if(data.equals("890") || data.equals("891")|| serverFields.length<=0){
                    onRegisterFailure(Activity_Attendance.this);
                }else {
                    serverHost = serverFields[0];
                    remotePort = serverFields[1];
                    serverKey = serverFields[2];
                    serverMode = serverFields[3];
                    // Only the first successful reply connects; later replies reuse the existing
                    // client even though serverHost and remotePort are overwritten with their
                    // values.
                    if(serverPort.equals("0")){
                        serverUrl = "http://"+serverHost;
                        serverPort = remotePort;
                        setClient(IO.socket(serverUrl + ":" + serverPort));
                        Activity_Attendance.getClient().connect();
                        // The only place attenRegListener is registered, so the second server's
                        // reply is heard only after this connection is made.
                        Activity_Attendance.getClient().on("atten_regR",attenRegListener );
                    }
                    // Resends the same three inputs plus randomCode, all under the one fixed key,
                    // to the second server as "atten_reg".
                    JSONObject params1 = new JSONObject();
                    AesEncryptor encryptor = new AesEncryptor();
                    String encCode = encryptor.encrypt(codeInput,"FIELD_KEY_PLACEHOLDER");
                    String encUser = encryptor.encrypt(userInput,"FIELD_KEY_PLACEHOLDER");
                    String encPass = encryptor.encrypt(passInput,"FIELD_KEY_PLACEHOLDER");
                    String encRandomCode = encryptor.encrypt(randomCode,"FIELD_KEY_PLACEHOLDER");
                    params1.put("d0", encCode);
                    params1.put("d1", encUser);
                    params1.put("d2", encPass);
                    params1.put("d3", encRandomCode);
                    Activity_Attendance.getClient().emit("atten_reg", params1);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    });

    public Emitter.Listener attenRegListener = args -> handler.post(new Runnable() {
        @Override
        public void run() {
            // Same reply shape and failure values as attenRegRListener; a reply with fewer than
            // six fields throws into the catch, so nothing is saved and no dialog appears.
            JSONObject params = (JSONObject) args[0];
            try{
                String data = params.getString("resdata");
                String[] staffFields = data.split("&");
                if(data.equals("890") || data.equals("891")|| staffFields.length<=0){
                    onRegisterFailure(Activity_Attendance.this);
                }else {
                    // Fields are read in the order id, name, level, unit, unit code, pay type.
                    G.staffId = staffFields[0];
                    G.staffName = staffFields[1];
                    G.staffLevel = staffFields[2];
                    G.staffUnit = staffFields[3];
                    G.staffUnitCode = staffFields[4];
                    G.staffPayType = staffFields[5];
                    G.attendanceCode = randomCode;
                    // With attenLevel at 1, the next onCreate hides the new-registration layout.
                    G.attenLevel = 1;
                    // The keys written here are the ones AttenEnter reads, so its reports use this
                    // identity; apply saves asynchronously, so the values reach disk after this
                    // returns.
                    prefs = getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("PID",G.staffId);
                    prefsEditor.putString("PN",G.staffName);
                    prefsEditor.putString("LV",G.staffLevel);
                    prefsEditor.putString("Unit",G.staffUnit);
                    prefsEditor.putString("UnitC",G.staffUnitCode);
                    prefsEditor.putString("PT",G.staffPayType);
                    prefsEditor.putInt("Aten",1);
                    prefsEditor.putString("RC", randomCode);
                    prefsEditor.apply();
                    onRegisterSuccess(Activity_Attendance.this);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    });
}
