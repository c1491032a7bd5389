/*
 * Takes a price from the launching intent and, when the user taps the payment control, opens a
 * payment page in whatever app handles the URL. onCreate reads the "PRC" extra into amount, and
 * onSaveInstanceState writes it back under the same key so the value survives recreation.
 * paymentBackCLK builds trackingCode from seven random letters plus a time-based number, encodes
 * it through StringEncoder, and sends both values as query parameters of an ACTION_VIEW intent.
 */
package com.drametia.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.jobs.ui.StringEncoder;

import com.drametia.sarvina.R;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;

/**
 * Returns exactly length letters, each from 'A' to 'Z'; a length of 0 gives an empty string.
 */
public class Activity_Payment extends AppCompatActivity {

    /**
     * amount is written by onCreate and read by onSaveInstanceState and paymentBackCLK;
     * trackingCode is written only by paymentBackCLK, once per tap.
     */
    public String  amount,trackingCode;
    public static String randomLetters(int length) {
        Random random = new SecureRandom();
        StringBuilder letters = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // Generate a random uppercase letter between A and Z
            char letter = (char) ('A' + random.nextInt(26));
            letters.append(letter);
        }

        return letters.toString();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__payment);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.abs_layout);
            TextView txt=ab.getCustomView().findViewById(R.id.tvTitle);
            txt.setText("در خانه می مانیم");
        }

        // With no extras at all, amount stays null; the "0" default applies only when extras exist
        // but lack "PRC".
        amount = null;
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                amount = extras.getString("PRC");
                if(amount == null) {
                    amount = "0";
                }
            }
        } else {
            // On recreation, the amount is read from the saved bundle under the same "PRC" key.
            amount = (String) savedInstanceState.getSerializable("PRC");
        }


    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("PRC", amount);
    }
    public void paymentBackCLK(View view){
        Random random = new SecureRandom();

        // Generate a 'short difficult code' between 10000 and 50000
        int shortDifficultCode = random.nextInt(50000 - 10000 + 1) + 10000;

        Calendar calendar = Calendar.getInstance();

        // The calendar fields are added, not concatenated. Month and day are at least 1 and the
        // rest at least 0, so they add between year+2 and year+184. For example, with
        // shortDifficultCode 20000 and a four-digit year, the result has five digits.
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1; // Calendar months start from 0
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        int currentSecond = calendar.get(Calendar.SECOND);
        // Calculate the 'time number'
        int timeNumber = currentYear
                + currentMonth
                + currentDay
                + currentHour
                + currentMinute
                + currentSecond
                + shortDifficultCode;
        // Seven letters followed by the decimal digits of timeNumber, so "ABCDEFG" with 23000
        // gives "ABCDEFG23000".
        trackingCode = randomLetters(7)+timeNumber;
        StringEncoder se=new StringEncoder();
        try {
            // The text goes through the instance encode first and the static encodeValue second.
            // An exception from either, or from startActivity when nothing handles the URL, is
            // only printed, and the tap then has no visible effect.
            String encodedCode= StringEncoder.encodeValue(se.encode(trackingCode));
            // A null amount is concatenated as the text "null".
            String url = "https://store.example/pay.php?d1="+amount+"&d0="+encodedCode;

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
