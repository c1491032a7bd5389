/*
 * Turns each scan result into a state value and lets a repeating timer act on it. onActivityResult
 * parses the scanned text as JSON, fills the customer id and price views and sets scanState. A
 * timer task started in the first onStart reads scanState on the UI thread. On state 1 or 2 it
 * plays a success or failure sound, raises the matching counter and starts the next scan, so
 * scanning repeats by itself. onDestroy ends the loop by cancelling the timer.
 */
package com.drametia.sarvina;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the customer id and price read from a scan result, and polls scanState on a timer to play a
 * sound, update a counter and call scanner.initiateScan() again.
 */
public class Activity_Store_Pay extends AppCompatActivity implements View.OnClickListener {
    /**
     * A new MediaPlayer is made for every sound the timer plays, and each releases itself when its
     * sound ends, so this field can point at a released player.
     */
    public MediaPlayer player;

    public IntentIntegrator scanner;

    public int startCount = 0;
    // 1 plays the success sound, 2 the failure sound; 3 means empty scan content, 4 no scan result
    public int scanState = 0;
    /**
     * Holds the single task scheduled in onStart; once onDestroy cancels it, the timer cannot
     * schedule again.
     */
    public Timer timer = new Timer();
    /**
     * nameView gets the scanned customer id, addressView the scanned price, and successView and
     * failureView the two payment counters.
     */
    public TextView nameView, addressView, successView, failureView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_pay);

        Button btnScan = (Button) findViewById(R.id.buttonScan);

        Handler mainHandler = new Handler();
        player = new MediaPlayer();

        nameView=(TextView) findViewById(R.id.textViewName);
        addressView=(TextView) findViewById(R.id.textViewAddress);
        successView=(TextView) findViewById(R.id.Suctext);
        failureView=(TextView) findViewById(R.id.UnSuctext);
        // One scanner is reused for every scan, whether started by the button, by onStart or by
        // the timer task.
        scanner=new IntentIntegrator(this);

        btnScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        scanner.initiateScan();
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onStart() {
        super.onStart();
        String DEF_Tag = "START" + this.startCount;

        // startCount guards the first onStart only, so later restarts neither schedule a second
        // timer task nor call scanner.initiateScan() again.
        if (this.startCount == 0) {
            this.startCount += 1;

            // The first run comes after 1000 ms and then one every 500 ms. The task runs on the
            // timer's thread, so the check is posted to the UI thread, where onActivityResult also
            // writes scanState and where the views can be changed.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // State 1 is reset to 0 whether or not the sound plays, and
                            // scanner.initiateScan() runs in both paths, so each result is handled once.
                            if (scanState == 1)
                            {
                                try {
                                    // The asset is opened before the counter changes, so if openFd
                                    // fails the success is not counted, though the catch still
                                    // starts the next scan.
                                    AssetFileDescriptor sound = getAssets().openFd("tok.mp3");
                                    player = new MediaPlayer();

                                    G.paySuccessCount = G.paySuccessCount + 1;
                                    getSuccessView().setText(String.valueOf(G.paySuccessCount));
                                    player.setDataSource(
                                            sound.getFileDescriptor(),
                                            sound.getStartOffset(),
                                            sound.getLength());
                                    sound.close();
                                    player.setOnCompletionListener(MediaPlayer::release);
                                    player.prepare();
                                    player.start();
                                    getScanner().initiateScan();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    getScanner().initiateScan();
                                }

                                scanState = 0;
                            }
                            // This runs after the state-1 branch, which leaves 0, so one tick
                            // handles at most one result. States 3 and 4 match neither branch and
                            // stay set, so no new scan starts for them.
                            if (scanState == 2) {
                                scanState = 0;
                                try {
                                    // Unlike the success branch, the counter goes up before the
                                    // asset is opened, so a failed eok.mp3 load still counts the
                                    // failure.
                                    G.payFailureCount = G.payFailureCount + 1;
                                    getFailureView().setText(String.valueOf(G.payFailureCount));
                                    AssetFileDescriptor sound = getAssets().openFd("eok.mp3");
                                    player = new MediaPlayer();
                                    player.setDataSource(
                                            sound.getFileDescriptor(),
                                            sound.getStartOffset(),
                                            sound.getLength());
                                    sound.close();
                                    player.setOnCompletionListener(MediaPlayer::release);
                                    player.prepare();
                                    player.start();
                                    getScanner().initiateScan();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    getScanner().initiateScan();
                                }
                            }
                        }
                    });
                }
            }, 1000, 500);
            // This is the first scan of the loop; after it, the timer rescans only when a result
            // has set state 1 or 2.
            scanner.initiateScan();
        }
    }

    public IntentIntegrator getScanner() {
        return scanner;
    }

    public TextView getSuccessView() {
        return successView;
    }

    public TextView getFailureView() {
        return failureView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result means the request was not the scanner's; a non-null result can still have
        // null contents, such as after a cancelled scan.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        try {
            if (scanningResult != null) {
                String scanContent = scanningResult.getContents();
                if (scanContent != null) {
                    // For example, {"CUSId":"17","PRCV":"2500"} shows 17 and 2500 and sets state
                    // 1. Text that is not a JSON object, or lacks either key, throws JSONException
                    // and sets state 2. If only PRCV is missing, nameView has already changed.
                    JSONObject jsonObj = new JSONObject(scanContent);

                    String customerId = jsonObj.getString("CUSId");
                    nameView.setText(customerId);
                    String price = jsonObj.getString("PRCV");
                    addressView.setText(price);
                    scanState = 1;
                } else {
                    scanState = 3;
                }
            }
        } catch (JSONException e) {
            scanState = 2;
            e.printStackTrace();
        }
        // A null result means IntentIntegrator.parseActivityResult did not claim this request, so it goes to super.
        if (scanningResult == null) {
            super.onActivityResult(requestCode, resultCode, data);
            scanState = 4;
        }
    }
}
