/*
 * Builds a courier pickup request across two tabs, one for addresses and one for the parcel, and
 * sends it over G.socketClient. The map buttons set pickTarget and open Activity_Map137, and
 * onStart later copies the chosen address and coordinates into the source or destination fields.
 * The send buttons run validateForm, which stores the typed values in fields; showConfirmDialog
 * then shows a summary, and on confirm emits every value AES-encrypted under a one-off key. Socket
 * replies arrive through the listeners registered in onCreate and removed in onDestroy, and each
 * is posted to handler so it runs on the thread that created it.
 */
package com.drametia.sarvina;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.jobs.ui.AesEncryptor;
import app.picker.persian.PersianDate;

import io.socket.emitter.Emitter;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;

import libs.mjn.prettydialog.PrettyDialog;

public class Activity_Postman_Request extends AppCompatActivity {
    /**
     * These stay 0.0 unless an address comes back from the map screen, so a typed address alone is
     * sent as "0.0" coordinates.
     */
    public Double sourceLat = 0.0, sourceLng = 0.0, destLat = 0.0, destLng = 0.0;


    public EditText weightInput;
    public EditText sourceInput;
    public EditText destinationInput;
    public TextView dateView;
    public EditText startTimeInput;
    public EditText endTimeInput;
    public CheckBox fragileCheck;
    public CheckBox vanCheck;
    public CheckBox outOfCityCheck;
    public CheckBox outOfProvinceCheck;
    public CheckBox expressCheck; //0
    public RadioButton weightRadio;
    public RadioButton nowRadio;

    public String sourceAddress;
    public String destinationAddress;
    public String dateText;
    public String startTime;
    public String endTime;
    public String weightText;
    public TabHost tabHost;  // Tab host
    public SharedPreferences prefs;
    public JSONObject requestData;

    public ProgressDialog progressDialog;
    public PrettyDialog prettyDialog;

    /**
     * Records which address the map screen was opened for: 1 for source, 2 for destination, 0 for
     * none. onStart reads it and then resets it to 0.
     */
    public int pickTarget = 0;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog alertDialog;
    public final Context context = this;
    public String prefsName = "drametia";
    public String accountState = "Ac_Null";

    /**
     * Returns length random uppercase letters from a SecureRandom. The key built in
     * showConfirmDialog uses 7 of them.
     */
    public static String randomLetters(int length) {
        Random r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(26) gives 0..25, so adding 'A' covers exactly 'A' through 'Z'; for example,
            // 3 gives 'D'.
            sb.append((char) (r.nextInt(26) + 'A'));
        }

        return sb.toString();
    }

    /**
     * Clearing G.addressPicked first means onStart ignores this return unless the map screen sets
     * it again. Choosing 2 makes the result fill the destination fields.
     */
    public void MapDstClk(View v) {
        G.addressPicked = false;
        pickTarget = 2;
        startActivity(new Intent(this, Activity_Map137.class));
    }

    /**
     * Same flow as MapDstClk, but target 1 sends the picked result to the source fields.
     */
    public void MapSrcClk(View v) {
        G.addressPicked = false;
        pickTarget = 1;
        startActivity(new Intent(this, Activity_Map137.class));
    }

    /**
     * Only sends the request here; the reply opens the tracking screen through historyListener.
     */
    public void Post_His_CLK(View v) {
        G.socketClient.emit("post_his_Req", G.customerId);
    }

    /**
     * Checks fields in order and stops at the first failure, setting an error on that view. Along
     * the way it copies each valid value into the String fields that showConfirmDialog reads. Time
     * and date are checked only when nowRadio is selected, and weight only when weightRadio is, so
     * otherwise those fields keep whatever they held before.
     */
    public boolean validateForm() {
        if (!validateAddresses())
            return false;
        if (nowRadio.isChecked()) {
            if (isBlank(startTimeInput)) {
                startTimeInput.setError("ساعت حضور در محل را انتخاب نمایید");
                return false;
            } else startTime = startTimeInput.getText().toString();
            if (isBlank(endTimeInput)) {
                endTimeInput.setError("ساعت حضور در محل را انتخاب نمایید");
                return false;
            } else endTime = endTimeInput.getText().toString();
            if (dateView.getText().toString().isEmpty()) {
                dateView.setError("لطفا تارخ حضور در محل را انتخاب نمایید");
                return false;
            } else dateText = dateView.getText().toString();
        }
        if (weightRadio.isChecked()) {
            if (isBlank(weightInput)) {
                weightInput.setError("وزن مرسوله را وارد نمایید");
                return false;
            } else
                weightText = weightInput.getText().toString();
        }
        return true;
    }

    /**
     * TextUtils.isEmpty tests only for zero length, so input made of spaces counts as filled in.
     */
    public final boolean isBlank(EditText edt) {
        return TextUtils.isEmpty(edt.getText().toString());
    }

    /**
     * Moves to the parcel tab (index 1) only after both addresses pass.
     */
    public void addr_ok_clk(View v) {
        if (validateAddresses())
            tabHost.setCurrentTab(1);
    }

    /**
     * sourceAddress is stored before the destination is checked, so it is set even when this
     * returns false.
     */
    public boolean validateAddresses() {
        if (isBlank(sourceInput)) {
            sourceInput.setError("آدرس مبدا را وارد نمایید");
            return false;
        }
        else sourceAddress = sourceInput.getText().toString();

        if (isBlank(destinationInput)) {
            destinationInput.setError("آدرس مقصد را وارد نمایید");
            return false;
        }

        destinationAddress = destinationInput.getText().toString();
        return true;
    }



    /**
     * Both send buttons run the same steps; hideScheduleViews and rdateclk decide which of the two
     * is visible.
     */
    public void btnsend1clk(View v) {
        if (validateForm())
            showConfirmDialog();
    }

    public void btnsendclk(View v) {
        if (validateForm())
            showConfirmDialog();
    }

    /**
     * Hides the date and time inputs and swaps the visible send button from btnsend to btnsend1.
     * onCreate and raniclk call it, and rdateclk reverses it.
     */
    public void hideScheduleViews() {

        findViewById(R.id.moenddatetxt).setVisibility(View.INVISIBLE);
        findViewById(R.id.timet).setVisibility(View.INVISIBLE);
        findViewById(R.id.timeta).setVisibility(View.INVISIBLE);
        findViewById(R.id.timetaz).setVisibility(View.INVISIBLE);
        findViewById(R.id.timets).setVisibility(View.INVISIBLE);
        findViewById(R.id.timete).setVisibility(View.INVISIBLE);
        View btnsend = findViewById(R.id.btnsend);
        btnsend.setVisibility(View.INVISIBLE);
        View btnsend1 = findViewById(R.id.btnsend1);
        btnsend1.setVisibility(View.VISIBLE);
    }

    /**
     * Shown by newRequestListener once the server accepts a request.
     */
    public final void showSuccessDialog() {
        prettyDialog = new PrettyDialog(this);
        prettyDialog
                .setIcon(
                        R.drawable.pdlg_icon_success,
                        R.color.pdlg_color_green,
                        () -> {
                            prettyDialog.dismiss();
                            finish();
                        });
        prettyDialog.setTitle("درخواست شما با موفقیت ارسال شد.");
        prettyDialog.setTitleColor(R.color.pdlg_color_blue);
        prettyDialog.setAnimationEnabled(true);
        prettyDialog.setMessageColor(R.color.pdlg_color_gray);
        prettyDialog.setTypeface(
                        Typeface.createFromAsset(
                                getResources().getAssets(), "iran_sans_bold.ttf"));
        prettyDialog.show();
    }

    /**
     * Inflates the summary layout and creates the dialog before wiring the buttons, because both
     * click handlers close it through the alertDialog field. The summary texts are filled after
     * show(). The confirm handler reads description, post type and load type back from these
     * views, so they must be filled before the user can press confirm.
     */
    public void showConfirmDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.driver_found_page, null);
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);

        Button setPositive = dialogView.findViewById(R.id.setPositive);

        Button setNegative = dialogView.findViewById(R.id.setNegative);

        final TextView addressText = dialogView.findViewById(R.id.addrtext);

        TextView destinationAddressText = dialogView.findViewById(R.id.destaddt);

        TextView priceText = dialogView.findViewById(R.id.pricevalue);

        TextView loadTypeText = dialogView.findViewById(R.id.loadtype);

        TextView visitDateText = dialogView.findViewById(R.id.existdate);

        final TextView descriptionText = dialogView.findViewById(R.id.descript);

        TextView postTypeText = dialogView.findViewById(R.id.posttype);
        alertDialog = dialogBuilder.create();
        setNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        setPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String srcAddress = addressText.getText().toString();
                requestData = new JSONObject();
                Random r = new SecureRandom();
                // nextInt(40001) yields 0..40000, so num falls in 10000..50000 inclusive.
                int num = r.nextInt(40001) + 10000;
                Calendar date = Calendar.getInstance();
                // The date and time fields are added as integers, not joined as text. For example,
                // fields summing to 2100 plus num 15000 give 17100.
                int result = date.get(Calendar.YEAR) + (date.get(Calendar.MONTH) + 1) + date.get(Calendar.DATE) + date.get(Calendar.HOUR_OF_DAY) + date.get(Calendar.MINUTE) + date.get(Calendar.SECOND) + num;
                // The per-request key is seven random letters followed by the decimal digits of
                // result, such as "QWERTYU17100".
                String key = randomLetters(7) + result;
                try {
                    AesEncryptor aesEncryptor = new AesEncryptor();
                    // Each value is encrypted with the same per-request key and stored under a
                    // numbered name d0..d16. The receiver must follow this numbering.
                    requestData.put("d0", aesEncryptor.encrypt(G.customerId, key));
                    // The key itself is sent as d1, encrypted under a fixed string literal, so the
                    // receiver can recover it and decrypt the other fields.
                    requestData.put("d1", aesEncryptor.encrypt(key, "YOUR_KEY_ENCRYPTION_SECRET"));
                    requestData.put("d2", aesEncryptor.encrypt(G.customerName, key));
                    requestData.put("d3", aesEncryptor.encrypt(sourceAddress, key));
                    requestData.put("d4", aesEncryptor.encrypt(destinationAddress, key));
                    requestData.put("d5", aesEncryptor.encrypt(String.valueOf(sourceLat), key));
                    requestData.put("d6", aesEncryptor.encrypt(String.valueOf(sourceLng), key));
                    requestData.put("d7", aesEncryptor.encrypt(String.valueOf(destLat), key));
                    requestData.put("d8", aesEncryptor.encrypt(String.valueOf(destLng), key));
                    requestData.put("d9", aesEncryptor.encrypt(String.valueOf(descriptionText.getText()), key));
                    requestData.put("d10", aesEncryptor.encrypt(weightText, key));
                    requestData.put("d11", aesEncryptor.encrypt(String.valueOf(postTypeText.getText()), key));
                    requestData.put("d12", aesEncryptor.encrypt(String.valueOf(loadTypeText.getText()), key));
                    // The picker writes dates as year/month/day, and slashes are replaced with
                    // dashes before encryption.
                    requestData.put("d13", aesEncryptor.encrypt(String.valueOf(dateText).replace("/", "-"), key));
                    requestData.put("d14", aesEncryptor.encrypt(startTime, key));
                    requestData.put("d15", aesEncryptor.encrypt(endTime, key));
                    requestData.put("d16", aesEncryptor.encrypt(G.phoneNumber, key));
                    // The server's reply to this event is handled by newRequestListener, which
                    // shows the success dialog.
                    G.socketClient.emit("postNewReq", requestData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alertDialog.cancel();
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alertDialog.cancel();
            }
        });

        // The views are filled after show(). This runs before any click can be handled, because
        // both steps happen in this same call.
        alertDialog.show();


        addressText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addressText.setText(sourceAddress);
        destinationAddressText.setText(destinationAddress);
        // Picks one of two load texts: package with weightText in grams when weightRadio is
        // checked, otherwise the envelope text.
        String loadType = (weightRadio.isChecked() ? "بسته با وزن " + weightText + " گرم" : "پاکت");
        loadTypeText.setText(loadType);
        postTypeText.setText("");
        postTypeText.append(expressCheck.isChecked() ? "پست پیشتاز" : "پست سفارشی");
        // The out-of-province box takes priority over out-of-city. When neither is checked, the
        // in-city wording is used.
        postTypeText.append(outOfProvinceCheck.isChecked() ? " و برون استانی" : (outOfCityCheck.isChecked() ? " و برون شهری" : " و درون شهری"));
        postTypeText.append(" می باشد.");
        descriptionText.setText("");
        if (fragileCheck.isChecked()) descriptionText.append("بار شکستنی");
        // The joining word is added only when the fragile text is already there, so van alone
        // reads as one clause.
        if (vanCheck.isChecked())
            descriptionText.append(fragileCheck.isChecked() ? " و نیاز به وانت برای حمل" : "نیاز به وانت برای حمل");
        if (vanCheck.isChecked() || fragileCheck.isChecked()) descriptionText.append(" می باشد.");
        // Shows the date and time window only when nowRadio is selected. Otherwise it shows the
        // instant-courier text.
        visitDateText.setText(nowRadio.isChecked() ? "تاریخ " + this.dateText + " از ساعت " + startTime + " تا " + endTime : "پیک آنی");
    }

    /**
     * Opens a dark Persian date picker that starts on today's PersianDate and writes the chosen
     * date into moenddatetxt, which validateForm later reads.
     */
    public void moenddate(View view) {
        PersianDate today = new PersianDate();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePickerDialog view, int year, int month, int day) {
                TextView moenddatetxt = findViewById(R.id.moenddatetxt);
                // The picker gives a zero-based month, so month index 2 is shown as 3, in the form
                // year/3/day.
                moenddatetxt.setText(year + "/" + (month + 1) + "/" + day);
                moenddatetxt.setTextColor(Color.BLACK);
            }
        }, today.getYear(), today.getMonth(), today.getDay());

        datePickerDialog.setThemeDark(true);
        datePickerDialog.show(getFragmentManager(), "tpd");
    }


    /**
     * Binds the views, builds the two tabs, starts with the weight options and the schedule views
     * hidden, and then registers the socket listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__postman__request);

        weightInput = findViewById(R.id.weightv);
        sourceInput = findViewById(R.id.addr_source);
        destinationInput = findViewById(R.id.addr_destionation);
        dateView = findViewById(R.id.moenddatetxt);
        startTimeInput = findViewById(R.id.timets);
        endTimeInput = findViewById(R.id.timete);
        fragileCheck = findViewById(R.id.other1);
        vanCheck = findViewById(R.id.other2);
        outOfCityCheck = findViewById(R.id.other3);
        outOfProvinceCheck = findViewById(R.id.other4);
        expressCheck = findViewById(R.id.other0);
        weightRadio = findViewById(R.id.rbox);
        nowRadio = findViewById(R.id.rnow);

        progressDialog = new ProgressDialog(this);
        prefs = getApplicationContext().getSharedPreferences(prefsName, MODE_PRIVATE);
        prefs.getString("FLName", " ");
        prefs.getString("Uid", " ");
        ActionBar abar = getSupportActionBar();
        if (abar != null) {
            abar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            abar.setCustomView(R.layout.abs_layout);
            View viewActionBar = abar.getCustomView();
            TextView textviewTitle = viewActionBar.findViewById(R.id.tvTitle);
            textviewTitle.setText("درخواست مامور پست");
        }
        // Two tabs: index 0 is the address form and index 1 is the parcel form. addr_ok_clk
        // switches to index 1.
        tabHost = findViewById(R.id.tabHost);
        tabHost.setup();
        TabHost.TabSpec spec = tabHost.newTabSpec("TAB 1");
        spec.setContent(R.id.tab1);
        spec.setIndicator("آدرس");
        TabHost.TabSpec spec3 = tabHost.newTabSpec("TAB 3");
        spec3.setContent(R.id.tab3);
        spec3.setIndicator("مرسوله");
        tabHost.addTab(spec);
        tabHost.addTab(spec3);
        tabHost.setCurrentTab(0);

        // These hidden views are the ones rboxclk shows and rletclk hides again.
        findViewById(R.id.weihtt).setVisibility(View.INVISIBLE);
        findViewById(R.id.weightv).setVisibility(View.INVISIBLE);
        findViewById(R.id.other).setVisibility(View.INVISIBLE);
        findViewById(R.id.other1).setVisibility(View.INVISIBLE);
        findViewById(R.id.other2).setVisibility(View.INVISIBLE);
        findViewById(R.id.other3).setVisibility(View.INVISIBLE);
        findViewById(R.id.other4).setVisibility(View.INVISIBLE);
        findViewById(R.id.other0).setVisibility(View.INVISIBLE);

        hideScheduleViews();

        // The handler must exist before the listeners are registered, because each listener posts
        // to it as soon as an event arrives.
        handler = new Handler();
        G.socketClient.on("postSearchRes", searchResultListener);
        G.socketClient.on("postNewReqR", newRequestListener);
        G.socketClient.on("posthisres", historyListener);
    }

    /**
     * Removes the same listener instances added in onCreate, so events after this point do not
     * post work to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        G.socketClient.off("postSearchRes", searchResultListener);
        G.socketClient.off("postNewReqR", newRequestListener);
        G.socketClient.off("posthisres", historyListener);
    }

    /**
     * Created in onCreate on the UI thread; the socket listeners below post through it so that
     * dialog and activity calls run there.
     */
    public Handler handler;

    /**
     * Reads "Search_Res" from the first argument and closes the progress dialog. A missing key
     * raises JSONException, which is only printed.
     */
    public Emitter.Listener searchResultListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject payload = (JSONObject) args[0];
                    try {
                        String str = payload.getString("Search_Res");
                        // The dismissal is skipped only while accountState equals "Ac_PeykRes";
                        // the string shown in the reply does not affect it.
                        if (!accountState.equals("Ac_PeykRes")) {
                            if (!str.equals("Driver not found")) {
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Reply to Post_His_CLK: forwards the "postdata" string unchanged to Activity_Post_Track under
     * the extra name "data".
     */
    public Emitter.Listener historyListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject payload = (JSONObject) args[0];
                    try {
                        String data = payload.getString("postdata");
                        Intent intent = new Intent(Activity_Postman_Request.this, Activity_Post_Track.class);
                        intent.putExtra("data", data);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    /**
     * Reply to the postNewReq emit in showConfirmDialog.
     */
    public Emitter.Listener newRequestListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject payload = (JSONObject) args[0];
                    try {
                        String data = payload.getString("data");
                        // A reply containing "er0090" is ignored silently; any other reply shows
                        // the success dialog, which finishes this screen when its icon is tapped.
                        if (!data.contains("er0090")) {
                            showSuccessDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };



    /**
     * Runs again when the user comes back from the map screen. The picked address is applied only
     * if that screen set G.addressPicked.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (G.addressPicked) {
            G.addressPicked = false;
            // Copies the picked address into both the text field and the stored String, and the
            // coordinates into the fields encrypted as d5..d8.
            if (pickTarget == 1) {
                sourceAddress = G.pickedAddress;
                sourceInput.setText(sourceAddress);
                sourceLat = G.pickedLatitude;
                sourceLng = G.pickedLongitude;
            }
            if (pickTarget == 2) {
                destinationAddress = G.pickedAddress;
                destinationInput.setText(destinationAddress);
                destLat = G.pickedLatitude;
                destLng = G.pickedLongitude;
            }
            // Resetting here means a later onStart without a new pick leaves both addresses
            // unchanged.
            pickTarget = 0;
        }
    }


    /**
     * Choosing the immediate option hides the schedule inputs, so validateForm will skip the time
     * and date checks.
     */
    public void raniclk(View v) { // نحوه ارسال
        hideScheduleViews();
    }

    /**
     * Choosing the package type shows the weight field and the extra option checkboxes.
     */
    public void rboxclk(View v) { // نوع بسته
        findViewById(R.id.weihtt).setVisibility(View.VISIBLE);
        findViewById(R.id.weightv).setVisibility(View.VISIBLE);
        findViewById(R.id.other).setVisibility(View.VISIBLE);
        findViewById(R.id.other1).setVisibility(View.VISIBLE);
        findViewById(R.id.other2).setVisibility(View.VISIBLE);
        findViewById(R.id.other3).setVisibility(View.VISIBLE);
        findViewById(R.id.other4).setVisibility(View.VISIBLE);
        findViewById(R.id.other0).setVisibility(View.VISIBLE);
    }

    /**
     * Choosing a scheduled date shows the date and time inputs and makes btnsend the visible send
     * button instead of btnsend1.
     */
    public void rdateclk(View v) { // تاریخ
        findViewById(R.id.moenddatetxt).setVisibility(View.VISIBLE);
        findViewById(R.id.timet).setVisibility(View.VISIBLE);
        findViewById(R.id.timeta).setVisibility(View.VISIBLE);
        findViewById(R.id.timetaz).setVisibility(View.VISIBLE);
        findViewById(R.id.timets).setVisibility(View.VISIBLE);
        findViewById(R.id.timete).setVisibility(View.VISIBLE);
        View btnsend = findViewById(R.id.btnsend);
        btnsend.setVisibility(View.VISIBLE);
        View btnsend1 = findViewById(R.id.btnsend1);
        btnsend1.setVisibility(View.INVISIBLE);
    }

    /**
     * Choosing the envelope type hides the same views that rboxclk shows. Checkboxes that were
     * ticked keep their state and still affect the summary.
     */
    public void rletclk(View v) { // لفاف
        findViewById(R.id.weihtt).setVisibility(View.INVISIBLE);
        findViewById(R.id.weightv).setVisibility(View.INVISIBLE);
        findViewById(R.id.other).setVisibility(View.INVISIBLE);
        findViewById(R.id.other1).setVisibility(View.INVISIBLE);
        findViewById(R.id.other2).setVisibility(View.INVISIBLE);
        findViewById(R.id.other3).setVisibility(View.INVISIBLE);
        findViewById(R.id.other4).setVisibility(View.INVISIBLE);
        findViewById(R.id.other0).setVisibility(View.INVISIBLE);
    }




}
