/*
 * Collects a person's details in a form, sends them over the shared socket G.socketClient, and
 * switches which layout panels are visible as replies arrive. pyonsearch or pyhsearch first checks
 * G.chargeAmount against a fixed price, sets the registering flag and shows the form panel. ACPCLK
 * then emits the form under one of two event names chosen by that flag. Replies arrive on two
 * socket events registered in onCreate and removed in onDestroy; their listeners post to handler
 * so view changes run on the main thread, and one reply kind schedules startDelayedSend for a
 * follow-up emit.
 */
package com.drametia.sarvina;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class ACPY extends AppCompatActivity {

    public EditText FName;
    public EditText LName;
    public EditText FatherName;
    public EditText NID;
    public EditText MSISDN;
    public Spinner TypeSpin;
    public LinearLayout payB;
    /**
     * These panels act as the screen's state: payB is hidden once a paid option is chosen, regB
     * stays visible from then on, and which of waitB, resB and hapB is shown marks the current
     * stage.
     */
    public RelativeLayout regB,waitB,resB,hapB;
    public Handler handler;
    /**
     * Set to true by pyhsearch and false by pyonsearch, and read by ACPCLK to pick the event name.
     * It defaults to false, so ACPCLK called before either button emits "khk0yuk".
     */
    public boolean registering;
    public Button search;

    /**
     * Packs the form into keys d0 to d5, where d5 is the spinner's zero-based position as an int
     * (the first item gives 0). Both branches show the same panels afterwards; only the emitted
     * event name differs.
     */
    public void ACPCLK(View v){
        JSONObject message = new JSONObject();

        try {
            int type = TypeSpin.getSelectedItemPosition();
            String tpy = String.valueOf(type);
            message.put("d0",FName.getText());
            message.put("d1", LName.getText());
            message.put("d2", FatherName.getText());
            message.put("d3", NID.getText());
            message.put("d4",MSISDN.getText());
            message.put("d5",type);
            if (registering)
            {
                G.socketClient.emit("drt5rdy",message);

                payB.setVisibility(View.INVISIBLE);
                regB.setVisibility(View.VISIBLE);
                waitB.setVisibility(View.VISIBLE);
                resB.setVisibility(View.INVISIBLE);

            }else
            {
                G.socketClient.emit("khk0yuk",message);

                payB.setVisibility(View.INVISIBLE);
                regB.setVisibility(View.VISIBLE);
                waitB.setVisibility(View.VISIBLE);
                resB.setVisibility(View.INVISIBLE);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * One-shot delay: the tick interval equals the total duration, so the only work happens in
     * onFinish. After 3.5 seconds it emits the current phone number alone as d0. Each call builds
     * its own timer, so every matching reply schedules another send.
     */
    public void startDelayedSend() {

        new CountDownTimer(3500, 3500) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                JSONObject message = new JSONObject();

                try {
                    String tpy = String.valueOf(TypeSpin.getSelectedItemPosition());

                    message.put("d0", MSISDN.getText());



                    G.socketClient.emit("jh8ocftrt",message);

                } catch (Exception e) {

                }
            }

        }.start();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acpy);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            View view = actionBar.getCustomView();
            TextView textViewTitle = (TextView) view.findViewById(R.id.tvTitle);

            textViewTitle.setText("خدمات شرکت ملی پست");
        }

        FName = (EditText)findViewById(R.id.firstNameText);
        LName = (EditText) findViewById(R.id.lastNameText);
        FatherName= (EditText)findViewById(R.id.fatherNameText);
        NID = (EditText)findViewById(R.id.nationalCodeTxt);
        MSISDN=(EditText)findViewById(R.id.phoneNumberTxt);
        TypeSpin = (Spinner) findViewById(R.id.typeText);
        payB = (LinearLayout)findViewById(R.id.pypay);
        regB= (RelativeLayout)findViewById(R.id.pyreg);
        waitB=(RelativeLayout)findViewById(R.id.pywaitl);
        resB=(RelativeLayout)findViewById(R.id.pyresok);
        hapB=(RelativeLayout)findViewById(R.id.pyreshappy);

        search=(Button)findViewById(R.id.pysrch);

        // Created on the main thread, so the socket listeners can post view updates through it.
        handler =new Handler();

        // The listener fields are initialised when the activity is constructed, before onCreate,
        // and the same instances are passed to off() in onDestroy.
        G.socketClient.on("khk0yukres",resultListener);
        G.socketClient.on("hv789hgfd",notFound);
    }

    /**
     * Socket callbacks arrive off the main thread, so all view work is posted to handler. Only the
     * "resdata" string is inspected: the first marker shows the wait panel and schedules
     * startDelayedSend, the second shows the result panel, and any other content leaves the panels
     * unchanged. If both markers appear, the first check wins.
     */
    public Emitter.Listener resultListener = new Emitter.Listener() {
        @Override
        public void call(final Object... msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject m = (JSONObject) msg[0];
                    try {
                        String Rdata = m.getString("resdata");
                        String[] Rdatas = Rdata.split("&");

                        if (Rdata.contains("vvw4t24")){
                            payB.setVisibility(View.INVISIBLE);
                            regB.setVisibility(View.VISIBLE);
                            waitB.setVisibility(View.VISIBLE);
                            resB.setVisibility(View.INVISIBLE);
                            startDelayedSend();

                        }else if (Rdata.contains("7h4hj4")){
                            payB.setVisibility(View.INVISIBLE);
                            regB.setVisibility(View.VISIBLE);
                            waitB.setVisibility(View.INVISIBLE);
                            resB.setVisibility(View.VISIBLE);


                        }


                    } catch (JSONException e) {
                        // A reply without "resdata" lands here and leaves the panels as they were.
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * Both branches end with hapB visible and every other stage panel hidden. Without the marker,
     * the raw resdata text is shown as the message. With it, a fixed message is shown and the
     * image is switched to the sad drawable.
     */
    public Emitter.Listener notFound = new Emitter.Listener() {
        @Override
        public void call(final Object... msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject m = (JSONObject) msg[0];
                    try {
                        String Rdata = m.getString("resdata");


                        if (!Rdata.contains("efqg23g")){
                            payB.setVisibility(View.INVISIBLE);
                            regB.setVisibility(View.VISIBLE);
                            waitB.setVisibility(View.INVISIBLE);
                            resB.setVisibility(View.INVISIBLE);
                            hapB.setVisibility(View.VISIBLE);

                            TextView myText =(TextView)findViewById(R.id.pyhappymsg);
                            myText.setText(Rdata);

                        }else {
                            payB.setVisibility(View.INVISIBLE);
                            regB.setVisibility(View.VISIBLE);
                            waitB.setVisibility(View.INVISIBLE);
                            resB.setVisibility(View.INVISIBLE);
                            hapB.setVisibility(View.VISIBLE);
                            TextView myText =(TextView)findViewById(R.id.pyhappymsg);
                            myText.setText("متاسفانه مدارک شما یافت نشد. با تشکر نوآوا");
                            ImageView myimg =(ImageView)findViewById(R.id.pyhappy);
                            myimg.setImageResource(R.drawable.sad);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing these listeners stops replies that arrive after destruction from touching this
        // activity's views.
        G.socketClient.off("khk0yukres",resultListener);
        G.socketClient.off("hv789hgfd",notFound);
    }

    /**
     * Proceeds only when G.chargeAmount is at least 5000: 4999 does nothing, with no feedback, and
     * 5000 continues. It relabels the button and clears registering so ACPCLK sends a search. The
     * charge is only compared here, never reduced.
     */
    public void pyonsearch (View v)
    {
        int price = 5000;

        if (G.chargeAmount>=price)
        {
            search.setText("جستجو ...");
            payB.setVisibility(View.INVISIBLE);
            waitB.setVisibility(View.INVISIBLE);
            resB.setVisibility(View.INVISIBLE);
            regB.setVisibility(View.VISIBLE);
            registering=false;

        }
    }

    /**
     * Same gate as pyonsearch but with a threshold of 20000. It sets registering so the next
     * ACPCLK emits the registration event.
     */
    public void pyhsearch (View v)
    {
        int price = 20000;
        if (G.chargeAmount>=price)
        {
            search.setText("ثبت اطلاعات");
            payB.setVisibility(View.INVISIBLE);
            waitB.setVisibility(View.INVISIBLE);
            resB.setVisibility(View.INVISIBLE);
            regB.setVisibility(View.VISIBLE);
            registering=true;

        }


    }

    public void pyok (View v)
    {
        finish();
    }

}
