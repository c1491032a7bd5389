/*
 * Runs a settings screen with three jobs: it keeps a password-required switch in the "AnypPerf"
 * preferences, sends a password change request over G.socketClient and reports the reply, and lets
 * the user pick which service icon each of five slots shows. The change request carries separately
 * encrypted fields plus a fresh sessionKey, and serverCallback counts a reply as success only when
 * its decrypted data equals that key. Icon picks are written to preferences under mainPG_Sel_1 to
 * mainPG_Sel_5 as soon as they are tapped, and onDestroy copies those stored names back into
 * G.slot1Service to G.slot5Service. The reply listener is added on the first password tap and
 * removed in onDestroy only if that tap happened, which passChangePending records.
 */
package com.drametia.sarvina;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.jobs.ui.AesEncryptor;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Objects;
import java.util.Random;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;
import io.socket.emitter.Emitter;

/**
 * Keeps its state in public fields so the anonymous listeners, handler tasks and timer tasks below
 * can reach it; the view fields are filled in onCreate and are null before it runs.
 */
public class Activity_Setting extends AppCompatActivity {
    /**
     * Created in onCreate on the main thread, so tasks posted to it run there; serverCallback
     * relies on this to build and show dialogs from socket replies.
     */
    public Handler handler;
    /**
     * The three password inputs read by pswchgCLK; calling setError on one of them is how each
     * validation failure is shown to the user.
     */
    public EditText currentPassField, newPassField, repeatPassField;
    /**
     * Replaced by a new seven-letter value on each accepted change request; serverCallback
     * compares the decrypted reply to it, so only a reply for the latest request can count as
     * success.
     */
    public String sessionKey;
    /**
     * Views for slots 1 to 5; each is filled from the G slot fields in onCreate and updated in
     * place by chooseIcon when a new icon is tapped.
     */
    public ImageView icon1View, icon2View, icon3View, icon4View, icon5View;
    /**
     * Holds the most recently shown success dialog so a timer task can dismiss that instance later
     * on the main thread.
     */
    public PrettyDialog successDialog;
    /**
     * Same role as successDialog for the failure dialog; each call to showErrorDialog overwrites
     * it.
     */
    public PrettyDialog errorDialog;
    /**
     * Becomes true after the first password tap; onDestroy uses it to remove the reply listener
     * only when it was actually added.
     */
    public boolean passChangePending = false;

    // Random upper-case letters, used as the session key of a password change request.
    public static String randomString(final int sizeOfRandomString)
    {
        final Random r = new SecureRandom();
        final StringBuilder sb = new StringBuilder();
        // nextInt(26) gives 0 to 25, so each char is 'A' plus that offset, from 'A' to 'Z'; with
        // size 7 there are 26^7, about 8.0 billion, possible keys, and a size of zero or less
        // gives an empty string because the loop never runs.
        for(int i=0;i<sizeOfRandomString;++i)
            sb.append((char)('A' + r.nextInt(26)));
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__setting);

        // getSupportActionBar returns null when the theme has no action bar, so the custom title
        // is set only when one exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // setDisplayOptions replaces all flags with the one given, so the standard title and
            // home items are cleared and only the custom layout, whose tvTitle gets the screen
            // title, is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            View customView = actionBar.getCustomView();
            TextView titleView =  customView.findViewById(R.id.tvTitle);
            titleView.setText("تنظیمات");
        }

        handler = new Handler();

        currentPassField = (EditText) findViewById(R.id.chPass_Cur);
        newPassField = (EditText) findViewById(R.id.chPass_New);
        repeatPassField = (EditText) findViewById(R.id.chPass_Rep);

        icon1View = (ImageView) findViewById(R.id.fpgIcon1ch);
        icon2View = (ImageView) findViewById(R.id.fpgIcon2ch);
        icon3View = (ImageView) findViewById(R.id.fpgIcon3ch);
        icon4View = (ImageView) findViewById(R.id.fpgIcon4ch);
        icon5View = (ImageView) findViewById(R.id.fpgIcon5ch);

        // getIconDrawable reads the G slot fields here, so they must already hold non-null names
        // when this screen opens; a name outside the nine known ones leaves that view empty.
        icon1View.setImageDrawable( getIconDrawable("mainPG_Sel_1") );
        icon2View.setImageDrawable( getIconDrawable("mainPG_Sel_2") );
        icon3View.setImageDrawable( getIconDrawable("mainPG_Sel_3") );
        icon4View.setImageDrawable( getIconDrawable("mainPG_Sel_4") );
        icon5View.setImageDrawable( getIconDrawable("mainPG_Sel_5") );

        // The same file name and mode are used throughout this class, so the switch, the icon
        // picks and the reload in onDestroy all share one store.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("AnypPerf", MODE_PRIVATE);
        boolean passReq = false;
        // Below KitKat the stored flag is not read and passReq keeps its false default, so the
        // switch opens unchecked there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            passReq = Objects.requireNonNull(sp.getBoolean("PassReq", false));
        }

        Switch sw = (Switch) findViewById(R.id.sw_setting);
        // The saved state is restored before the listener is attached, so this setChecked call
        // does not cause a write back to preferences.
        sw.setChecked(passReq);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once with apply, which updates the in-memory value
                // immediately and writes to disk in the background, so no separate save step
                // exists.
                SharedPreferences sp = getApplicationContext().getSharedPreferences("AnypPerf", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("PassReq", isChecked);
                editor.apply();
            }
        });
    }

    /**
     * Validates the three password fields and, when they pass, emits an encrypted "chpws" request;
     * the outcome arrives later through serverCallback, not as a return value. Checks stop at the
     * first failure in this order: empty current password, empty new password, new password of
     * four characters or fewer, then a repeat that differs from the new one. For example, a new
     * password "1234" fails the length check, while "12345" goes on to the repeat comparison.
     */
    public void pswchgCLK(View view)
    {
        // Defaults that each failing branch overwrites before calling setError; the success path
        // never uses them.
        EditText errorField = currentPassField;
        String errorMessage = "کامل کنید";
        // Null and empty text both count as missing; null is tested first so toString is never
        // called on null.
        if( (currentPassField.getText() == null) || (currentPassField.getText().toString().equals("")) )
        {
            errorField = currentPassField;
            errorMessage = "کامل کنید";
            errorField.setError(errorMessage);
        }else if( (newPassField.getText() == null) || (newPassField.getText().toString().equals("")) )
        {
            errorField = newPassField;
            errorMessage = "کامل کنید";
            errorField.setError(errorMessage);
        }else if( !(newPassField.getText().length() > 4) )
        {
            errorField = newPassField;
            errorMessage = "طول کلمه عبور از چهار عدد بیشتر باشد.";
            errorField.setError(errorMessage);
        }else
        {
            // String.valueOf turns each Editable into a plain String so equals below compares text
            // content rather than object identity.
            String repeatPass = String.valueOf( repeatPassField.getText() );
            String newPass = String.valueOf( newPassField.getText() );

            if( repeatPass.equals(newPass) )
            {
                try
                {
                    AesEncryptor en = new AesEncryptor();
                    // The new key replaces the previous one before sending, so a late reply to an
                    // older request will no longer match in serverCallback.
                    sessionKey = randomString(7);
                    // Each value is encrypted on its own, giving five separate ciphertexts that
                    // travel as distinct JSON fields rather than one encrypted body.
                    String data0 = en.encrypt( String.valueOf(currentPassField.getText()) , "REQUEST_ENCRYPTION_KEY" );
                    String data1 = en.encrypt( String.valueOf(newPassField.getText()) , "REQUEST_ENCRYPTION_KEY" );
                    String data2 = en.encrypt( String.valueOf(repeatPassField.getText()) , "REQUEST_ENCRYPTION_KEY" );
                    String data3 = en.encrypt( G.customerId , "REQUEST_ENCRYPTION_KEY" );
                    String data4 = en.encrypt( sessionKey , "REQUEST_ENCRYPTION_KEY" );
                    JSONObject send_data = new JSONObject();
                    // Fields d0 to d4 carry the current password, new password, repeated password,
                    // customer id and session key, in that order. Each one goes through en.encrypt with
                    // the same key name.
                    send_data.put("d0", data0);
                    send_data.put("d1", data1);
                    send_data.put("d2", data2);
                    send_data.put("d3", data3);
                    send_data.put("d4", data4);
                    // The emit does not wait for an answer; the reply comes back as a "chgpswres"
                    // event handled by serverCallback.
                    G.socketClient.emit("chpws", send_data);
                }catch (Exception e){ e.printStackTrace(); }

            }else
            {
                // A mismatch marks the repeat field rather than the new one, and nothing is sent.
                errorField = repeatPassField;
                errorMessage = "تکرار کلمه عبور با کلمه عبور یکسان نمی باشد!";
                errorField.setError(errorMessage);
            }
        }
        // This runs on every tap, including taps that failed validation, so the flag becomes true
        // after the first tap and is never cleared. The reply listener is registered on that
        // first tap only, so each reply is handled once.
        if (!passChangePending) G.socketClient.on("chgpswres", serverCallback);
        passChangePending = true;
    }

    /**
     * Builds and shows the failure dialog and keeps it in errorDialog so the timer in
     * serverCallback can dismiss this exact instance; the icon callback is empty, so tapping the
     * icon does nothing, and the font is loaded from assets on every call.
     */
    public final void showErrorDialog()
    {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog
                .setIcon(
                        R.drawable.pdlg_icon_info,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {}
                        }
                )
                .setTitle(
                        "رمز قبلی را به درستی وارد کنید."
                ).setTitleColor(R.color.pdlg_color_blue)
                .setAnimationEnabled(true)
                .setMessageColor(R.color.pdlg_color_gray)
                .setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf") );

        errorDialog = pDialog;
        pDialog.show();
    }

    /**
     * Success counterpart of showErrorDialog: same builder steps with the success icon and green
     * color, stored in successDialog for later dismissal by the timer.
     */
    public final void showSuccessDialog()
    {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog
                .setIcon(
                        R.drawable.pdlg_icon_success,
                        R.color.pdlg_color_green,
                        new PrettyDialogCallback()
                        {
                            @Override
                            public void onClick() {}
                        })
                .setTitle("رمز عبور شما با موفقیت تغییر کرد.")
                .setTitleColor(R.color.pdlg_color_blue)
                .setAnimationEnabled(true)
                .setMessageColor(R.color.pdlg_color_gray)
                .setTypeface(
                        Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf")
                );
        successDialog = pDialog;
        pDialog.show();
    }

    /**
     * Maps a slot key to the drawable for the name held in its G field, slot1Service to
     * slot5Service. It returns null for an unknown key or a
     * name outside the nine known ones, and setImageDrawable(null) then leaves the view empty. The
     * field for the requested slot must be non-null, or equals throws.
     */
    public Drawable getIconDrawable(String slotKey)
    {
        Drawable returnDrawable = null;
        // The nine names tested in each block are distinct, so at most one assignment runs per
        // slot even though every if is evaluated.
        if( slotKey.equals("mainPG_Sel_1") )
        {
            if( G.slot1Service.equals("Taxi"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.taxi_icon); }
            if( G.slot1Service.equals("Bus"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.bus_icon); }
            if( G.slot1Service.equals("Park") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.parking); }
            if( G.slot1Service.equals("Fani") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.faniicon); }
            if( G.slot1Service.equals("Store") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.market1); }
            if( G.slot1Service.equals("Niko") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.nikoo); }
            if( G.slot1Service.equals("Post"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.post); }
            if( G.slot1Service.equals("Shahr"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.shahrdariicon); }
            if( G.slot1Service.equals("Aten"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.attendance); }
        }

        if( slotKey.equals("mainPG_Sel_2") )
        {
            if( G.slot2Service.equals("Taxi"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.taxi_icon); }
            if( G.slot2Service.equals("Bus"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.bus_icon); }
            if( G.slot2Service.equals("Park") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.parking); }
            if( G.slot2Service.equals("Fani") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.faniicon); }
            if( G.slot2Service.equals("Store") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.market1); }
            if( G.slot2Service.equals("Niko") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.nikoo); }
            if( G.slot2Service.equals("Post"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.post); }
            if( G.slot2Service.equals("Shahr"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.shahrdariicon); }
            if( G.slot2Service.equals("Aten"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.attendance); }
        }

        if( slotKey.equals("mainPG_Sel_3") )
        {
            if( G.slot3Service.equals("Taxi"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.taxi_icon); }
            if( G.slot3Service.equals("Bus"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.bus_icon); }
            if( G.slot3Service.equals("Park") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.parking); }
            if( G.slot3Service.equals("Fani") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.faniicon); }
            if( G.slot3Service.equals("Store") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.market1); }
            if( G.slot3Service.equals("Niko") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.nikoo); }
            if( G.slot3Service.equals("Post"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.post); }
            if( G.slot3Service.equals("Shahr"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.shahrdariicon); }
            if( G.slot3Service.equals("Aten"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.attendance); }
        }

        if( slotKey.equals("mainPG_Sel_4") )
        {
            if( G.slot4Service.equals("Taxi"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.taxi_icon); }
            if( G.slot4Service.equals("Bus"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.bus_icon); }
            if( G.slot4Service.equals("Park") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.parking); }
            if( G.slot4Service.equals("Fani") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.faniicon); }
            if( G.slot4Service.equals("Store") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.market1); }
            if( G.slot4Service.equals("Niko") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.nikoo); }
            if( G.slot4Service.equals("Post"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.post); }
            if( G.slot4Service.equals("Shahr"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.shahrdariicon); }
            if( G.slot4Service.equals("Aten"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.attendance); }
        }

        if( slotKey.equals("mainPG_Sel_5") )
        {
            if( G.slot5Service.equals("Taxi"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.taxi_icon); }
            if( G.slot5Service.equals("Bus"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.bus_icon); }
            if( G.slot5Service.equals("Park") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.parking); }
            if( G.slot5Service.equals("Fani") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.faniicon); }
            if( G.slot5Service.equals("Store") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.market1); }
            if( G.slot5Service.equals("Niko") )
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.nikoo); }
            if( G.slot5Service.equals("Post"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.post); }
            if( G.slot5Service.equals("Shahr"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.shahrdariicon); }
            if( G.slot5Service.equals("Aten"))
            { returnDrawable = ContextCompat.getDrawable(Activity_Setting.this,R.drawable.attendance); }
        }
        return returnDrawable;
    }

    /**
     * Opens a dialog of nine service icons for one slot; tapping an icon at once saves its name
     * under prefKey in "AnypPerf", highlights that icon's row and sets iv to a matching drawable.
     * Saving happens inside each tap rather than on close, so closing the dialog keeps whatever
     * was last tapped. The choice reaches the G slot fields through that stored preference, which
     * onDestroy reloads.
     */
    public final String chooseIcon(final ImageView iv, final String prefKey )
    {
        final AlertDialog.Builder myDialog;
        myDialog = new AlertDialog.Builder(this);
        // Inflated with a null parent because the AlertDialog supplies its own container when the
        // view is passed to setView.
        final View dialoglayout = LayoutInflater.from(this).inflate(R.layout.select_icon, null);
        dialoglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.setCancelable(true);
            }
        });
        // A one-element array lets the anonymous listeners change the value, since captured locals
        // must be effectively final; "NULL" is the marker the fpgIconNCh methods treat as no
        // choice.
        final String[] selection = {""};
        selection[0] = "NULL";
        // Row mapping used by the listeners: 1 Post, 2 Shahr, 3 Bus, 4 Taxi, 5 Aten, 6 Park, 7
        // Fani, 8 Store, 9 Niko; sel_lay10 is set to white by every listener and is never the
        // highlighted row.
        final LinearLayout sel_lay1 = (LinearLayout)dialoglayout.findViewById(R.id.sel_Lay1);
        final LinearLayout sel_lay2 = (LinearLayout)dialoglayout.findViewById(R.id.sel_Lay2);
        final LinearLayout sel_lay3 = (LinearLayout)dialoglayout.findViewById(R.id.sel_Lay3);
        final LinearLayout sel_lay4 = (LinearLayout)dialoglayout.findViewById(R.id.sel_Lay4);
        final LinearLayout sel_lay5 = (LinearLayout)dialoglayout.findViewById(R.id.sel_Lay5);
        final LinearLayout sel_lay6 = (LinearLayout)dialoglayout.findViewById(R.id.sel_Lay6);
        final LinearLayout sel_lay7 = (LinearLayout)dialoglayout.findViewById(R.id.sel_Lay7);
        final LinearLayout sel_lay8 = (LinearLayout)dialoglayout.findViewById(R.id.sel_Lay8);
        final LinearLayout sel_lay9 = (LinearLayout)dialoglayout.findViewById(R.id.sel_Lay9);
        final LinearLayout sel_lay10 = (LinearLayout)dialoglayout.findViewById(R.id.sel_Lay10);
        ImageView post_icon = dialoglayout.findViewById(R.id.post_icon);
        final ImageView shahrdari_icon = dialoglayout.findViewById(R.id.shahrdari_icon);
        final ImageView bus_icon = dialoglayout.findViewById(R.id.Bus_icon);
        final ImageView taxi_icon = dialoglayout.findViewById(R.id.Taxi_icon);
        final ImageView store_icon = dialoglayout.findViewById(R.id.Store_icon);
        final ImageView park_icon = dialoglayout.findViewById(R.id.Park_icon);
        final ImageView fani_icon = dialoglayout.findViewById(R.id.fani_icon);
        final ImageView nikoo_icon = dialoglayout.findViewById(R.id.nikoo_icon);
        final ImageView atten_icon = dialoglayout.findViewById(R.id.atten_icon);

        // Each icon listener follows the same steps: store the name with apply, record it in
        // selection, paint its own row translucent black and every other row white, then swap iv's
        // image. In "#37000000" the first byte is alpha, 0x37 of 0xFF, about 22% opaque. The
        // stored names are the same strings getIconDrawable matches, so a pick can be shown again
        // in onCreate once onDestroy has copied it into G.
        post_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = Activity_Setting.this.getApplicationContext().getSharedPreferences("AnypPerf", MODE_PRIVATE).edit();
                editor.putString(prefKey, "Post");
                selection[0] = "Post";
                editor.apply();


                sel_lay1.setBackgroundColor(Color.parseColor("#37000000"));

                sel_lay2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay4.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay5.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay6.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay7.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay8.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay9.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay10.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                iv.setImageDrawable(ContextCompat.getDrawable(Activity_Setting.this,R.drawable.post));

                dialoglayout.callOnClick();
            }
        });
        shahrdari_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = Activity_Setting.this.getApplicationContext().getSharedPreferences("AnypPerf", MODE_PRIVATE).edit();
                editor.putString(prefKey, "Shahr");
                selection[0] = "Shahr";
                editor.apply();


                sel_lay2.setBackgroundColor(Color.parseColor("#37000000"));

                sel_lay1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay4.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay5.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay6.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay7.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay8.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay9.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay10.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                iv.setImageDrawable(ContextCompat.getDrawable(Activity_Setting.this,R.drawable.shahrdarilogo));
            }
        });
        bus_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = Activity_Setting.this.getApplicationContext().getSharedPreferences("AnypPerf", MODE_PRIVATE).edit();
                editor.putString(prefKey, "Bus");
                selection[0] = "Bus";
                editor.apply();

                sel_lay3.setBackgroundColor(Color.parseColor("#37000000"));

                sel_lay2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay4.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay5.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay6.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay7.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay8.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay9.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay10.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                iv.setImageDrawable(ContextCompat.getDrawable(Activity_Setting.this,R.drawable.bus_icon));

                dialoglayout.callOnClick();
            }
        });
        taxi_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = Activity_Setting.this.getApplicationContext().getSharedPreferences("AnypPerf", MODE_PRIVATE).edit();
                editor.putString(prefKey, "Taxi");
                selection[0] = "Taxi";
                editor.apply();

                sel_lay4.setBackgroundColor(Color.parseColor("#37000000"));

                sel_lay2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay5.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay6.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay7.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay8.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay9.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay10.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                iv.setImageDrawable(ContextCompat.getDrawable(Activity_Setting.this,R.drawable.taxi_icon));
            }
        });
        store_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = Activity_Setting.this.getApplicationContext().getSharedPreferences("AnypPerf", MODE_PRIVATE).edit();
                editor.putString(prefKey, "Store");
                selection[0] = "Store";
                editor.apply();

                sel_lay4.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay5.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay6.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay7.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay8.setBackgroundColor(Color.parseColor("#37000000"));
                sel_lay9.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay10.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                iv.setImageDrawable(ContextCompat.getDrawable(Activity_Setting.this,R.drawable.market1));
            }
        });
        fani_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = Activity_Setting.this.getApplicationContext().getSharedPreferences("AnypPerf", MODE_PRIVATE).edit();
                editor.putString(prefKey, "Fani");
                selection[0] = "Fani";
                editor.apply();

                sel_lay4.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay5.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay6.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay7.setBackgroundColor(Color.parseColor("#37000000"));
                sel_lay8.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay9.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay10.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                iv.setImageDrawable(ContextCompat.getDrawable(Activity_Setting.this,R.drawable.fanilogo));
            }
        });
        park_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = Activity_Setting.this.getApplicationContext().getSharedPreferences("AnypPerf", MODE_PRIVATE).edit();
                editor.putString(prefKey, "Park");
                selection[0] = "Park";
                editor.apply();

                sel_lay4.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay5.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay6.setBackgroundColor(Color.parseColor("#37000000"));
                sel_lay7.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay8.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay9.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay10.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                iv.setImageDrawable(ContextCompat.getDrawable(Activity_Setting.this,R.drawable.parking));
            }
        });
        atten_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = Activity_Setting.this.getApplicationContext().getSharedPreferences("AnypPerf", MODE_PRIVATE).edit();
                editor.putString(prefKey, "Aten");
                selection[0] = "Aten";
                editor.apply();

                sel_lay4.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay5.setBackgroundColor(Color.parseColor("#37000000"));
                sel_lay6.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay7.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay8.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay9.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay10.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                iv.setImageDrawable(ContextCompat.getDrawable(Activity_Setting.this,R.drawable.attendance));
            }
        });
        nikoo_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = Activity_Setting.this.getApplicationContext().getSharedPreferences("AnypPerf", MODE_PRIVATE).edit();
                editor.putString(prefKey, "Niko");
                selection[0] = "Niko";
                editor.apply();

                sel_lay4.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay9.setBackgroundColor(Color.parseColor("#37000000"));
                sel_lay5.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay6.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay7.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay8.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                sel_lay10.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                iv.setImageDrawable(ContextCompat.getDrawable(Activity_Setting.this,R.drawable.nikoo));
            }
        });

        // The layout is attached only after all listeners are wired; the neutral button has an
        // empty handler because an AlertDialog closes itself when one of its buttons is pressed.
        myDialog.setView(dialoglayout);
        myDialog.setNeutralButton("بستن!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        myDialog.show();

        return selection[0];
    }

    /**
     * Shared pattern of the five slot handlers: open the picker for one ImageView and preference
     * key, then copy the returned name into the matching G field unless it equals the "NULL"
     * marker.
     */
    public void fpgIcon1Ch(View view)
    {
        String selectedItem = chooseIcon(icon1View,"mainPG_Sel_1");
        if( !(selectedItem.equals("NULL")) )
        { G.slot1Service = selectedItem; }
    }

    /**
     * Same as fpgIcon1Ch for slot 2, its view and the mainPG_Sel_2 key.
     */
    public void fpgIcon2Ch(View view)
    {
        String selectedItem = chooseIcon(icon2View,"mainPG_Sel_2");
        if( !(selectedItem.equals("NULL")) )
        { G.slot2Service = selectedItem; }
    }

    public void fpgIcon3Ch(View view)
    {
        String selectedItem = chooseIcon(icon3View,"mainPG_Sel_3");
        if( !(selectedItem.equals("NULL")) )
        { G.slot3Service = selectedItem; }
    }

    public void fpgIcon4Ch(View view)
    {
        String selectedItem = chooseIcon(icon4View,"mainPG_Sel_4");
        if( !(selectedItem.equals("NULL")) )
        { G.slot4Service = selectedItem; }
    }

    public void fpgIcon5Ch(View view)
    {
        String selectedItem = chooseIcon(icon5View,"mainPG_Sel_5");
        if( !(selectedItem.equals("NULL")) )
        { G.slot5Service = selectedItem; }
    }

    // Checks the server's reply against the session key and shows the matching dialog for a few seconds.
    public Emitter.Listener serverCallback = new Emitter.Listener()
    {
        @Override
        public void call(final Object... args)
        {
            // Posting to handler, which onCreate bound to the main thread, makes the dialog code
            // run there whichever thread delivered the socket event.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The first argument must be a JSONObject. The cast sits outside the try below.
                    JSONObject reply = (JSONObject)args[0];
                    try
                    {
                        // getString throws JSONException when "data" is absent; the catch below
                        // then only prints the trace and no dialog appears.
                        String dataResponse = reply.getString("data");
                        // Any reply whose data contains "noDATA" anywhere is treated as failure
                        // without attempting to decrypt.
                        if( !(dataResponse.contains("noDATA")) )
                        {
                            // Trimmed first so whitespace around the ciphertext does not reach the
                            // decryptor.
                            String inData = dataResponse.trim();
                            AesEncryptor en = new AesEncryptor();
                            String decryptedResult = en.decrypt(inData, "RESPONSE_ENCRYPTION_KEY");
                            // Success only when the plaintext equals the current sessionKey
                            // exactly; a reply for an earlier request, or one that decrypts to
                            // anything else, shows the error dialog instead.
                            if(decryptedResult.equals(sessionKey))
                            {
                                showSuccessDialog();
                                // Delay 1000 ms, period 3000 ms: the first run posts to the main
                                // thread, which cancels the timer and dismisses the dialog, so the
                                // dialog closes about one second after it appears and the
                                // three-second period does not fire again once the cancel has run.
                                final java.util.Timer timer = new java.util.Timer();
                                timer.scheduleAtFixedRate(new java.util.TimerTask() {

                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                timer.cancel();
                                                successDialog.dismiss();
                                            }
                                        });
                                    }
                                }, 1000,3000);
                            }else
                            {
                                // Same one-second dismissal as the success branch, applied to the
                                // dialog stored in errorDialog.
                                showErrorDialog();
                                final java.util.Timer timer = new java.util.Timer();
                                timer.scheduleAtFixedRate(new java.util.TimerTask() {

                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                timer.cancel();
                                                errorDialog.dismiss();
                                            }
                                        });
                                    }
                                }, 1000,3000);
                            }
                        }else
                        {
                            // Reached for a "noDATA" reply; the user sees the same error dialog as
                            // for a key mismatch, closed by the same timer pattern.
                            showErrorDialog();
                            final java.util.Timer timer = new java.util.Timer();
                            timer.scheduleAtFixedRate(new java.util.TimerTask() {

                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            timer.cancel();
                                            errorDialog.dismiss();
                                        }
                                    });
                                }
                            }, 1000,3000);
                        }
                    }catch (Exception e){ e.printStackTrace(); }
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // off is called only when on was, matching the single registration made in pswchgCLK;
        // removing serverCallback stops later replies from reaching this destroyed activity.
        if(passChangePending) {
            G.socketClient.off("chgpswres", serverCallback);
        }
        // Reloads all five slot names from preferences, with defaults Taxi, Bus, Park, Store and
        // Shahr for slots never chosen, so picks saved by chooseIcon reach the G fields when this
        // screen closes; trim strips whitespace around the stored names.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("AnypPerf", MODE_PRIVATE);
        G.slot1Service = Objects.requireNonNull( sp.getString("mainPG_Sel_1","Taxi") ).trim();
        G.slot2Service = Objects.requireNonNull( sp.getString("mainPG_Sel_2","Bus") ).trim();
        G.slot3Service = Objects.requireNonNull( sp.getString("mainPG_Sel_3","Park") ).trim();
        G.slot4Service = Objects.requireNonNull( sp.getString("mainPG_Sel_4","Store") ).trim();
        G.slot5Service = Objects.requireNonNull( sp.getString("mainPG_Sel_5","Shahr") ).trim();
    }
}
