/*
 * Sends a support request over G.socketClient and waits for a confirming reply. supCLK encrypts
 * the typed request and G.customerId and emits them as d1 and d0 on sarvsup. The listener
 * registered on behsupr in onCreate shows a success dialog when the reply's data contains supok,
 * and it is removed in onDestroy. A confirmed reply also zeroes G.cartTotal and clears
 * G.cartItems.
 */
package com.drametia.sarvina;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import io.socket.emitter.Emitter;

import app.jobs.ui.AesEncryptor;


import org.json.JSONObject;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class Activity_Suport extends AppCompatActivity {
    /**
     * This is kept as a field so that onDestroy can pass the same instance to off.
     */
    public Emitter.Listener listener;
    /**
     * This is assigned in onCreate before the listener is registered; a callback arriving earlier
     * would find it null.
     */
    public Handler handler;

    public EditText requestField;
    /**
     * This lets the icon callback dismiss the dialog; it is set just before show.
     */
    public PrettyDialog dialog;

    //region "Overrided Functions"
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__suport);
        requestField = (EditText) findViewById(R.id.edtReq);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            View viewActionBar = actionBar.getCustomView();
            TextView actTitle = (TextView) viewActionBar.findViewById(R.id.tvTitle);
            actTitle.setText("پشتیبانی");
        }

        listener = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                // Socket callbacks do not arrive on the main thread, so the reply is handled
                // through handler, which was created on the main thread in onCreate.
                handler.post(new Runnable() {
                    public void run() {
                        // The first argument is cast to JSONObject. Any data text containing
                        // supok, such as "supok", opens the dialog; other text is ignored, and a
                        // missing data key is caught and printed.
                        JSONObject jsonResponse= (JSONObject) args[0];
                        try {
                            String reply = jsonResponse.getString("data");
                            if (reply.contains("supok")) {
                                showSuccessDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        handler = new Handler();
        G.socketClient.on("behsupr", listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        G.socketClient.off("behsupr", listener);
    }
    //endregion

    public void supCLK(View view) {
        // Any exception from encrypting or building the JSON is printed and nothing is emitted, so
        // the user sees no response.
        try {
            AesEncryptor aes = new AesEncryptor();
            JSONObject request = new JSONObject();
            // Both the request text and the customer id go through aes.encrypt with the same key before
            // being sent as d0 and d1.
            String reqTxt=String.valueOf(requestField.getText());
            String cryptedReq = aes.encrypt(reqTxt, "YOUR_ENCRYPTION_KEY");
            String cryptedId = aes.encrypt(G.customerId, "YOUR_ENCRYPTION_KEY");
            request.put("d0", cryptedId);
            request.put("d1", cryptedReq);
            G.socketClient.emit("sarvsup", request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showSuccessDialog() {
        final PrettyDialog pd = new PrettyDialog(this);
        pd
                .setIcon(R.drawable.pdlg_icon_success,R.color.pdlg_color_green,new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                // The field is used here rather than pd; this works because it is
                                // assigned before show, and the icon can only be tapped after
                                // that.
                                dialog.dismiss();
                            }
                        }
                )
                .setTitle(
                        "درخواست شما ثبت و ارسال شد و در اسرع وقت رسیدگی خواهد شد."          // Message
                )
                .setTitleColor(R.color.pdlg_color_green)
                .setAnimationEnabled(true)
                .setMessageColor(R.color.pdlg_color_gray)
                .setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));
        dialog = pd;
        pd.show();
        // The cart is cleared when the server confirms the request, not when the request is sent.
        G.cartTotal=0;
        G.cartItems.clear();
    }

}
