/*
 * Handles the verification step of sign-up: it shows a countdown, sends the registration details
 * once near its start, and lets the user submit an SMS code. Registration fields come from intent
 * extras on first creation, or from saved state after recreation. onSaveInstanceState writes back
 * the same keys plus the remaining counter. startTimer ticks once a second, showing and
 * decrementing counter, and starts SendDetailsTask when the counter reads 59. onClickSendCode
 * passes the entered code and stored fields to SignUpTask, and onClickBack posts a cancel request
 * carrying sessionKey on a new thread.
 */
package com.drametia.sarvina;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.jobs.ui.SignUpTask;
import app.jobs.ui.SendDetailsTask;

import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class ActivityLogin extends AppCompatActivity {
    /**
     * Not assigned anywhere in this class; onClickBack sends whatever value it holds.
     */
    public static String sessionKey;


    public TextView timerText;
    /**
     * Seconds left on the countdown, starting at 60. It is saved and restored so a recreated
     * activity resumes from the same point.
     */
    public int counter=60;
    @SuppressLint("StaticFieldLeak")
    public static EditText activationCode;

    public String address,phoneNumber,password,username,fullName,province,nationalCode;
    public CountDownTimer timer;
    public void startTimer(){
        // The duration is counter times 1000 ms at the moment startTimer runs, so a restored
        // counter of 42 runs for 42 seconds. The first tick fires at start: it shows 60 and
        // decrements to 59. The next tick, one second later, sees 59, sends the details and moves
        // to 58. A restore below 59 never sends again.
        timer = new CountDownTimer(counter * 1000L,1000) {
            public void onTick(long millisUntilFinished) {
                timerText.setText(String.valueOf(counter));
                if (counter==59)
                {
                    new SendDetailsTask(fullName,phoneNumber,nationalCode,province,address,username,password).execute();
                }
                counter--;
            }
            public void onFinish() {


            }
        }.start();
    }

    public void onClickBack(View v){
        // Network I/O runs on its own thread because Android rejects it on the main thread. The
        // body is a single form pair whose key is the encoded "cancel: " and whose value is
        // sessionKey. Opening the input stream completes the request, and the response is
        // discarded. Any failure, including a null sessionKey, is only logged, and the activity
        // stays open.
        new Thread(() -> {
        try {

        String postData = URLEncoder.encode("cancel: ", "UTF-8") + "=" + URLEncoder.encode(sessionKey, "UTF-8");
        URL url = new URL("https://portal.example/CusLogin.php");
        URLConnection conn = url.openConnection();
        conn.setDoOutput(true);
        PrintWriter out = new PrintWriter(conn.getOutputStream());
        out.print(postData);
        out.close();
        conn.getInputStream().close();

        } catch (Exception e) {
        e.printStackTrace();
    }
        }).start();
    }



    public void onClickSendCode(View v)
    {
        // Reads the code typed at the moment of the click and sends it with the stored
        // registration fields.
        SignUpTask checkCodeTask = new SignUpTask("https://portal.example/sms/apcheckcode.php",phoneNumber,activationCode.getText().toString(),fullName,nationalCode,province,address,username,password);
        checkCodeTask.execute();
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity__login);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            View view = actionBar.getCustomView();
            TextView textViewTitle = (TextView) view.findViewById(R.id.tvTitle);

            textViewTitle.setText("فرم ثبت نام");
            actionBar.setSubtitle("سپهرپی - خدمات پرداخت");
        }

        activationCode = (EditText)findViewById(R.id.smsCode);
        timerText=(TextView)findViewById(R.id.timer);

        Intent intent = getIntent();
        fullName=intent.getStringExtra("FLName");
        // province and nationalCode are fixed here and are not changed by the branches below; only
        // the other five fields come from extras or saved state.
        province="N";
        nationalCode="00";
        address=intent.getStringExtra("Address");
        phoneNumber=intent.getStringExtra("phoneNumber");
        username=intent.getStringExtra("uname");
        password=intent.getStringExtra("passc");

        // This branch replaces the values read just above. With no extras, the five fields get
        // fixed defaults. After recreation, they come from the bundle written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                fullName= "N";
                address= "N";
                phoneNumber= "0";
                username= "0";
                password= "0";
            } else {
                fullName= extras.getString("FLName");
                address= extras.getString("Address");
                phoneNumber= extras.getString("phoneNumber");
                username= extras.getString("uname");
                password= extras.getString("passc");
            }
        } else {
            fullName= (String) savedInstanceState.getSerializable("FLName");
            address= (String) savedInstanceState.getSerializable("Address");
            phoneNumber= (String) savedInstanceState.getSerializable("phoneNumber");
            username= (String) savedInstanceState.getSerializable("uname");
            password= (String) savedInstanceState.getSerializable("passc");
            counter = savedInstanceState.getInt("counter");
        }


            // Runs on every creation, so after recreation the countdown continues from the
            // restored counter.
            startTimer();


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("FLName", fullName);
        outState.putSerializable("Address", address);
        outState.putSerializable("phoneNumber", phoneNumber);
        outState.putSerializable("uname", username);
        outState.putSerializable("passc", password);
        outState.putInt("counter", counter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is always assigned in onCreate via startTimer; cancelling stops ticks from
        // updating views after the activity is gone.
        timer.cancel();
    }

    @Override

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
