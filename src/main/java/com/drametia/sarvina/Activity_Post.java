/*
 * Runs a scan-to-pay flow. A QR scan whose content carries a numeric reference is answered by
 * emitting encrypted customer and reference values over the shared socket, and the reply supplies
 * a wallet name. Pressing the pay button then emits the entered amount for that reference. The two
 * socket listeners never touch views: they only move the int state field, and a Timer task running
 * every 500 ms on the UI thread reads it, updates the views, plays a sound and puts it back to 0.
 * onActivityResult also sets state 2 for any scan it rejects, so a rejected scan and a refused
 * payment share one display path.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.jobs.ui.AesEncryptor;

import io.socket.emitter.Emitter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.NoSuchPaddingException;

public class Activity_Post extends AppCompatActivity implements View.OnClickListener {

    public MediaPlayer mediaPlayer;
    public String trackingCode;
    public String requestId;
    public String walletId;
    public String amount;
    public Button payButton;
    public TextView priceView;
    public Button scanButton;
    public TextView paymentStatusView;
    public int startCount = 0;


    public static TextView getPaymentStatusView(Activity_Post instance) {
        return instance.paymentStatusView;
    }



    /**
     * Restarts scanning: clears the last status text and hides the scan button, which the timer
     * shows again only after a failure (state 2).
     */
    public void scanagain(View view) {
        paymentStatusView.setText("");
        scanButton.setVisibility(View.INVISIBLE);
        scanner.initiateScan();
    }


    // 0 = idle, 1 = wallet name received, 2 = failure, 3 = payment done; handled by the timer
    public int state = 0;
    public static TextView getAmountView(Activity_Post instance) {
        return instance.amountView;
    }
    public static Button getScanButton(Activity_Post instance) {
        return instance.scanButton;
    }
    public TextView amountView;

    public Timer timer = new Timer();

    public Handler uiHandler;


    /**
     * Handles the reply to the payment emit; args[0] is a JSONObject whose resdata string gives
     * state 3 only if it contains PayOK while state is 0, and any other reply, or any reply while
     * state is not 0, gives state 2.
     */
    public Emitter.Listener payResultListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            // Posting to uiHandler moves the state change onto the main thread, where the timer
            // task also reads it, so every read and write of state happens on one thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {


                    JSONObject data = (JSONObject)args[0];
                    try {

                        String response = data.getString("resdata");

                        String[] parts = response.split("&");


                        if (response.contains("PayOK") && state == 0) {
                            state = 3;
                        } else
                            state = 2;
                    } catch (JSONException e) {
                        // A reply without resdata leaves state unchanged, so nothing is shown for
                        // it.
                        e.printStackTrace();
                    }



                }
            });

        }
    };


    /**
     * Handles the reply to the scan emit: if the data string does not contain no_Cus and state is
     * 0, the first &-separated field is decrypted with a fixed key into walletId and state becomes
     * 1; otherwise state becomes 2.
     */
    public Emitter.Listener dataListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            uiHandler.post(new Runnable() {
                @Override
                public void run() {


                    JSONObject data = (JSONObject)args[0];
                    try {

                        String response = data.getString("data");
                        String[] parts = response.split("&");

                        if (!response.contains("no_Cus") && state == 0) {
                            // walletId first holds the raw field; if decrypt throws, the catch
                            // blocks skip both later assignments, so walletId keeps the raw value
                            // and state stays unchanged.
                            walletId = parts[0].trim();

                            AesEncryptor encryptor = new AesEncryptor();
                            walletId = encryptor.decrypt(parts[0].trim(), "YOUR_DECRYPTION_KEY");


                            state = 1;
                            return;
                        }
                        state = 2;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }




                }
            });

        }
    };




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity__post);


        // Created before the socket listeners are registered below, since both listeners post
        // through it; the no-argument Handler binds to the looper of the thread running onCreate,
        // the main thread.
        uiHandler =  new Handler();

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.abs_layout);
            View view = ab.getCustomView();
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setText("پرداخت از حساب");
            ab.setSubtitle("فروشگاه نمونه - پرداخت از حسساب");
        }


        mediaPlayer = new MediaPlayer();
        payButton = (Button) findViewById(R.id.buttonScanpost);
        priceView = (TextView) findViewById(R.id.price_to_post);


        paymentStatusView = (TextView) findViewById(R.id.payment_status_post);
        scanButton = (Button) findViewById(R.id.button_scan_post);

        amountView = (TextView) findViewById(R.id.sprice_to_post);

        // Registered on the app-wide G.socketClient; onDestroy removes the same listener objects
        // again.
        G.socketClient.on("n345c4hres", dataListener);
        G.socketClient.on("lngy643cres", payResultListener);








        // One IntentIntegrator serves the first scan at the end of onCreate and every rescan; its
        // result comes back in onActivityResult.
        scanner = new IntentIntegrator(this);
        scanner.setOrientationLocked(true);
        scanner.setTorchEnabled(false);
        scanner.setPrompt("برای پرداخت اسکن کنید");


        payButton.setOnClickListener(this);


        // Each branch resets state to 0, so every event is acted on once. The branches are tested
        // in the order 1, 2, 3 within one tick, and because each one sets state to 0, at most one
        // of them acts per tick.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {

                        if (state == 1) {
                            getAmountView(Activity_Post.this).setText("مبلغ پرداختی به " + walletId + " به ریال");
                            state = 0;


                        }
                        if (state == 2) {

                            // Reset before the try, so the failure is not handled again on the
                            // next tick even when the sound cannot be loaded.
                            state = 0;
                            // a refused payment can be tried again
                            payButton.setEnabled(true);
                            priceView.setEnabled(true);

                            try {
                                // Counted before the asset is opened, so the count rises even if
                                // playback fails.
                                G.payFailureCount++;

                                AssetFileDescriptor afd = getAssets().openFd("eok.mp3");
                                // A new player for each sound, released by its own completion
                                // listener once playback ends.
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                // The descriptor can be closed once setDataSource has taken its
                                // file descriptor, offset and length.
                                afd.close();
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                getPaymentStatusView(Activity_Post.this).setText("کد اسکن شده معتبر نمی باشد.");
                                getScanButton(Activity_Post.this).setVisibility(View.VISIBLE);


                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        }
                        if (state == 3) {
                            try {
                                // The success message uses amount from the last onClick and
                                // walletId from the last scan reply.
                                AssetFileDescriptor afd = getAssets().openFd("tok.mp3");
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                getPaymentStatusView(Activity_Post.this).setText("مبلغ " + amount + " به کیف پول " + walletId + "  با موفقیت انتقال یافت.");

                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                            // Set after the try, so an IOException still clears the success state.
                            state = 0;

                        }



                    }
                });
            }
        }, 1000,  500); // first run after 1 s, then every 500 ms


        // Opens the scanner as soon as the activity is created; the scan result arrives in
        // onActivityResult.
        scanner.initiateScan();


    }

    @Override
    public void onDestroy() {


        super.onDestroy();
        // Stops the polling task; a cancelled Timer cannot be scheduled again.
        timer.cancel();
        mediaPlayer.release();
        G.socketClient.off("n345c4hres", dataListener);
        G.socketClient.off("lngy643cres", payResultListener);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


    public IntentIntegrator scanner;


    /**
     * Builds n uppercase ASCII letters: nextInt(26) gives 0..25, and adding 65 maps that to A..Z;
     * n of 0 gives an empty string.
     */
    public static String randomLetters(int n) {
        Random rng = new SecureRandom();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < n; i++) {

            char c = (char)(rng.nextInt(26) + 65);
            word.append(c);
        }
        return word.toString();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // parseActivityResult returns null for results that are not the scanner's, and those are
        // passed to the superclass.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);




        if (scanResult != null) {





            // A cancelled scan has null contents and falls through to state 2.
            if (scanResult.getContents() != null) {


                String data = scanResult.getContents();




                // Needs the web-pay prefix and at least 43 characters, so refId below has at least
                // 12 characters and substring(2, 5) stays in range.
                if (data.contains("http://shop.example/webpay/?sn") && data.length() >= 43) {

                    // refId is everything after the first 31 characters of the whole scan string,
                    // counted from its start rather than from where contains found the prefix.
                    String refId = data.substring(31);

                    // Characters 2 to 4 of refId must be digits forming a number above 99:
                    // "12345…" gives "345", which is 345 and passes, while "10050…" gives "050",
                    // which is 50 and fails; non-digits give 0 and fail.
                    int idConfirm = refId.substring(2, 5).matches("\\d+") ? Integer.parseInt(refId.substring(2, 5)) : 0;
                    if (idConfirm > 99) {
                        int rand = (new SecureRandom()).nextInt(50000 - 10000 + 1) + 10000;

                        Calendar c = Calendar.getInstance();
                        int year = c.get(Calendar.YEAR);
                        int month = c.get(Calendar.MONTH) + 1;
                        int day = c.get(Calendar.DAY_OF_MONTH);
                        int hour = c.get(Calendar.HOUR_OF_DAY);
                        int minute = c.get(Calendar.MINUTE);
                        int second = c.get(Calendar.SECOND);

                        // tStamp is a plain sum of the date and time fields and rand
                        // (10000..50000), not a clock value, so different moments can give equal
                        // numbers; the sum stays well inside int range.
                        int tStamp = year + month + day + hour + minute + second + rand;

                        // The tracking code is 7 random letters followed by that sum in decimal,
                        // for example ABCDEFG45210.
                        trackingCode = randomLetters(7) + tStamp;

                        // Kept in the field so onClick can send it as DRVC together with the
                        // amount.
                        requestId = refId;


                        AesEncryptor encryptor;
                        String encCusId;
                        String encDRVC;


                        try {
                            encryptor = new AesEncryptor();

                            // the plain tracking code is the key for both values and is then sent encrypted itself
                            encDRVC = encryptor.encrypt(requestId, trackingCode);
                            encCusId = encryptor.encrypt(G.customerId,  trackingCode);
                            trackingCode = encryptor.encrypt(trackingCode, "YOUR_ENCRYPTION_KEY");

                            // refId must be a number (digits with an optional fraction); otherwise
                            // nothing is emitted, and the method still returns below without
                            // setting state 2.
                            if (refId.matches("\\d+(?:\\.\\d+)?")) {




                                JSONObject param = new JSONObject();

                                try {

                                    param.put("d0", encCusId);
                                    param.put("d1", encDRVC);
                                    param.put("d2", trackingCode);


                                    // The reply to this emit is handled by dataListener.
                                    G.socketClient.emit("n345c4h", param);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (NoSuchPaddingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Every scan that passes the checks above returns here, whether or not the
                        // emit happened, so the state 2 below is skipped.
                        return;
                    }
                }
            }


        } else {

            super.onActivityResult(requestCode, resultCode, intent);

        }


        // Reached for every rejected or cancelled scan and also after results handed to the
        // superclass; the timer then shows the invalid-code message and the rescan button.
        state = 2;
    }

    @Override
    public void onStart() {
        super.onStart();

        String astart = "START" + startCount;

        // startCount moves from 0 to 1 on the first start and stays 1 afterwards.
        if (startCount == 0) {


            startCount++;

        }


    }


    /**
     * Maps the Persian digits U+06F0..U+06F9 to ASCII 0..9 one by one; all other characters,
     * including Arabic-Indic digits U+0660..U+0669, pass through unchanged.
     */
    public String toEnglishDigits(String text) {
        return text.replace("۰", "0")
                .replace("۱", "1")
                .replace("۲", "2")
                .replace("۳", "3")
                .replace("۴", "4")
                .replace("۵", "5")
                .replace("۶", "6")
                .replace("۷", "7")
                .replace("۸", "8")
                .replace("۹", "9");
    }

    @Override
    public void onClick(View view) {


        // The voucher code is built the same way as the tracking code in onActivityResult, but
        // with java.util.Random.
        int rand = (new Random()).nextInt(50000 - 10000 + 1) + 10000;

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        int tStamp = year + month + day + hour + minute + second + rand;

        String randomVoucherCode = randomLetters(7) + tStamp;



        // Normalises the price text: Persian digits become ASCII, then commas and U+066C (the
        // Arabic thousands separator) are removed, so "۱٬۲۰۰" becomes "1200".
        amount = toEnglishDigits(String.valueOf(priceView.getText()));

        amount = amount.replace(",", "");
        amount = amount.replace("\u066c", "");



        // Only a plain number passes, such as 1200 or 1200.5; empty text or anything else sends
        // nothing and leaves the controls enabled.
        if (amount.matches("\\d+(?:\\.\\d+)?")) {


            JSONObject param = new JSONObject();
            try {

                param.put("CUSId", G.customerId);
                param.put("DRVC", requestId);
                param.put("TRVC", randomVoucherCode);
                param.put("PRCV", amount);




                // The reply goes to payResultListener; the pay button and price field stay
                // disabled until a failure (state 2) re-enables them, since success does not.
                G.socketClient.emit("lngy643c", param);
                payButton.setEnabled(false);
                priceView.setEnabled(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {

        // Opens ActivityMain and finishes this activity instead of returning to the previous
        // screen.
        Intent i = new Intent(Activity_Post.this, ActivityMain.class);

        startActivity(i);

        finish();

    }

}
