/*
 * Lets the user pick a city and a store category, then sends the choice to the server over
 * G.socketClient. onCreate fills citySpinner from G.cityNames, restores G.selectedCity, registers
 * storeListener and typeListener, and emits "StoreType" with the city. typeListener decrypts the
 * category list into categories and shows it in a grid. A grid tap reaches onItemClick, which
 * checks the city (and, for category 5, the customer's details) before saveSelection stores the
 * city and emits the encrypted choice. storeListener opens Activity_Stores for any reply that is
 * not a marker, and onDestroy removes both listeners.
 */
package com.drametia.store;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.jobs.ui.AesEncryptor;
import app.shop.cart.StoreAdapter2;
import app.shop.cart.StoreCategory;

import com.drametia.sarvina.Activity_Acount_Edit;
import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Timer;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;
import io.socket.emitter.Emitter;

/**
 * Implementing the adapter's click interface lets StoreAdapter2, which is given this activity as
 * its listener, call onItemClick for a tapped category.
 */
public class Activity_Store_Sel extends AppCompatActivity implements StoreAdapter2.OnStoreItemClickListener {
    public Spinner citySpinner;
    /**
     * Every dialog method stores its dialog in this one field, and every button callback dismisses
     * whatever the field holds at tap time, which is the most recently built dialog.
     */
    public RecyclerView recyclerView;   public PrettyDialog dialog;
    /**
     * Set in onCreate before the listeners are registered; both listeners post to it so that their
     * work runs on the main thread.
     */
    public Handler handler;
    {
        new Timer();
    }
    public ArrayList<StoreCategory> categories=new ArrayList<>();

    public Emitter.Listener storeListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject rs = (JSONObject) args[0];
                    try {
                        String s = rs.getString("stor878");
                        // vars is only length-checked, and split always returns at least one
                        // element, so any reply other than the two markers and "no_data" starts
                        // Activity_Stores.
                        String[] vars = s.split("&");
                        // These markers are matched on the raw, undecrypted text. "OutTime" is not
                        // a substring of "Out_Time", so each marker selects its own dialog, and a
                        // reply containing both gets only the first.
                        if (s.contains("OutTime")) {
                            showMessageFrom(Activity_Store_Sel.this, "فروشگاه در حال راه اندازی می باشد، با سپاس از شما");
                            return;
                        }else if (s.contains("Out_Time")) {
                            openClosedDialog(Activity_Store_Sel.this);
                            return;
                        }
                        else if (!s.equals("no_data")) {
                            if (vars.length > 0) {
                                Intent intent;
                                intent = new Intent(G.appContext, Activity_Stores.class);
                                //Change the activity.
                                intent.putExtra("data", s);
                                // The reply is passed on unchanged under the "data" extra.
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    };
    public static void openClosedDialog(Activity_Store_Sel ac){
        ac.showClosedDialog();
    }

    /**
     * Red info dialog with a fixed title and no message; tapping the icon dismisses it.
     */
    public final void showClosedDialog(){
        dialog = new PrettyDialog(this);dialog.setIcon(
                R.drawable.pdlg_icon_info,
                R.color.pdlg_color_red,

                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                }
        );

        dialog.setTitle("متاسفانه در حال حاضر فروشگاه تعطیل است.");

        dialog.setTitleColor(R.color.pdlg_color_red);
        dialog.setAnimationEnabled(true);
        dialog.setMessageColor(R.color.pdlg_color_gray);
        dialog.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));

        dialog.show();


    }


    public Emitter.Listener typeListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject rs = (JSONObject) args[0];
                    try {
                        String s = rs.getString("stor878");
                        AesEncryptor ase=new AesEncryptor();
                        String key = "PLACEHOLDER_RESPONSE_KEY";
                        // Unlike storeListener, this reply is decrypted first and the markers are
                        // checked on the decrypted text, so a reply that fails to decrypt throws
                        // into the catch below and shows nothing.
                        String decrypted=ase.decrypt(s.trim(), key);
                        String[] vars = decrypted.split("#");
                        if (decrypted.contains("OutTime")) {
                            showMessageFrom(Activity_Store_Sel.this, "فروشگاه در حال راه اندازی می باشد، با سپاس از شما");
                            return;
                        }else if (decrypted.contains("Out_Time")) {
                            openClosedDialog(Activity_Store_Sel.this);
                            return;
                        } else if (!decrypted.equals("no_data")) {
                            if (vars.length > 0) {

                                for (String var : vars) {

                                    // Categories are separated by '#', and each needs at least
                                    // three '&' fields. categories is never cleared, so a second reply
                                    // appends to the first.
                                    String[] fields = var.split("&");

                                    categories.add(new StoreCategory(fields[0]  , fields[1] ,fields[2]));
                                }

                                // Each reply attaches a new adapter over the same categories list,
                                // so the grid shows every category received so far.
                                StoreAdapter2 storeAdapter = new StoreAdapter2(Activity_Store_Sel.this,
                                        categories, Activity_Store_Sel.this);
                                recyclerView.setAdapter(storeAdapter);
                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                int width = displayMetrics.widthPixels;
                                // The column width is a quarter of the screen width in pixels, so
                                // 1080 px gives 270 px, and it is handed to
                                // AutoFitGridLayoutManager.
                                int columnWidth = width / 4; // Adjust column width as needed
                                AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(Activity_Store_Sel.this, columnWidth);
                                recyclerView.setLayoutManager(layoutManager);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    };
    @Override
    public void onItemClick(StoreCategory item) {
        // The category code comes from the item's image name and must be numeric text for
        // parseInt.
        String categoryCode = item.getImageName();

        int categoryId=Integer.parseInt(categoryCode);
        // Any category except 5 needs only a chosen city. G.storeCategory is set before the city
        // check, so it changes even when nothing is sent.
        if(categoryId!=5) {
            // G.selectedCity holds the chosen city text, which saveSelection persists and onCreate
            // restores.
            G.selectedCity = citySpinner.getSelectedItem().toString();
        G.storeCategory=categoryId;
        // When the spinner text equals "انتخاب شهر", nothing is saved or sent and a dialog asks
        // for a city.
        if (!G.selectedCity.equals("انتخاب شهر")) {
            saveSelection(G.selectedCity, String.valueOf(G.storeCategory));
        } else {
            showMessageDialog("لطفا شهر مورد نظر را انتخاب کنید!");

        }
        }else{
            // Category 5 needs a registered national code and address
            if ((!G.customerAddress.equals("بجنورد")) && (G.customerAddress.length() > 9 && !G.nationalCode.equals("0"))) {
                // Reached only when customerAddress differs from the compared string, has at least 10
                // characters, and nationalCode is not "0". Otherwise the registration dialog opens.
                G.selectedCity = citySpinner.getSelectedItem().toString();
                G.storeCategory=categoryId;
                if (!G.selectedCity.equals("انتخاب شهر")) {
                    saveSelection(G.selectedCity, String.valueOf(G.storeCategory));
                } else {
                    showMessageDialog("لطفا شهر مورد نظر را انتخاب کنید!");

                }
            }else
                showRegistrationDialog();
        }

    }

    /**
     * Builds a red info dialog titled with msg, with the icon as its only dismiss control.
     */
    public final void showMessageDialog(String msg){
        dialog = new PrettyDialog(this);dialog.setIcon(
                R.drawable.pdlg_icon_info,
                R.color.pdlg_color_red,

                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                }
        );

        dialog.setTitle(msg);

        dialog.setTitleColor(R.color.pdlg_color_red);
        dialog.setAnimationEnabled(true);
        dialog.setMessageColor(R.color.pdlg_color_gray);
        dialog.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));

        dialog.show();


    }
    /**
     * The city is written with apply, which returns at once, before the request is built, so it
     * stays saved even if the encryption below fails.
     */
    public final void saveSelection(String city,String categoryId){

        // The saved "City" value comes from G.selectedCity, not from city. Both callers set the two
        // to the same spinner text.
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("AnypPerf",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("City",G.selectedCity);
        editor.apply();
        JSONObject request=new JSONObject();

        try {
            AesEncryptor ae=new AesEncryptor();
            String key = "PLACEHOLDER_REQUEST_KEY";
            // City and category are encrypted separately with the same key and sent as d1 and d0;
            // for category 3, the string "3" is encrypted. Any exception is printed, and then no
            // "stores0" event is emitted.
            String cityCrypt = ae.encrypt(city,key);
            String categoryCrypt =
                    ae.encrypt(categoryId,key);
            request.put("d0", (Object) categoryCrypt);
            request.put("d1", (Object) cityCrypt);

            G.socketClient.emit("stores0", request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The chain calls setTitle twice, the second time with "تکمیل اطلاعات". The green button
     * dismisses the dialog and opens Activity_Acount_Edit, while the red button and the icon only
     * dismiss it.
     */
    public final void showRegistrationDialog(){
        dialog = new PrettyDialog(this);
        dialog

                .setIcon(
                        R.drawable.pdlg_icon_info,
                        R.color.pdlg_color_yellow,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                            }
                        }

                )
                .setTitle("PrettyDialog Title")
                .addButton("ثبت مشخصات", R.color.pdlg_color_white, R.color.pdlg_color_green,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();

                                Intent intent;
                                intent = new Intent(G.appContext, Activity_Acount_Edit.class);
                                //Change the activity.


                                startActivity(intent);
                            }
                        }
                )
                .addButton("انصراف", R.color.pdlg_color_white, R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                            }
                        }
                ).setTitle("تکمیل اطلاعات").setTitleColor(R.color.pdlg_color_blue)

                .setAnimationEnabled(true)
                .setMessage("برای خرید اقلام تنظیم بازار باید کد ملی و آدرس شما در سامانه ثبت شود.").setMessageColor(R.color.pdlg_color_blue)
                .setTypeface(Typeface.createFromAsset(this.getResources().getAssets(),"iran_sans_bold.ttf"))

                .show();
    }
    /**
     * Makes the same builder calls as showMessageDialog; showMessageFrom routes the listeners'
     * startup message here.
     */
    public final void showErrorDialog(String err){
        dialog = new PrettyDialog(this);dialog.setIcon(
                R.drawable.pdlg_icon_info,
                R.color.pdlg_color_red,

                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                }
        );

        dialog.setTitle(err);

        dialog.setTitleColor(R.color.pdlg_color_red);
        dialog.setAnimationEnabled(true);
        dialog.setMessageColor(R.color.pdlg_color_gray);
        dialog.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));

        dialog.show();


    }

    /**
     * Static wrapper that the listeners' runnables use to show s as an error dialog on the given
     * activity.
     */
    public static void showMessageFrom(Activity_Store_Sel ac,String s){
        ac.showErrorDialog(s);

    }

    /**
     * Opens Activity_Requests on top of this screen.
     */
    public void hisCLK (View view){
        Intent mainIntent = new Intent(Activity_Store_Sel.this, Activity_Requests.class);

        Activity_Store_Sel.this.startActivity(mainIntent);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__store__sel);
        citySpinner=(Spinner)findViewById(R.id.CitySel);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                Activity_Store_Sel.this, R.layout.custom_spinner, G.cityNames);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner);
        citySpinner.setAdapter(spinnerArrayAdapter);
        // "N" in G.selectedCity means no city has been chosen. Otherwise the first name in
        // G.cityNames equal to it is selected, and when none matches, the spinner keeps its
        // default position.
        if(!G.selectedCity.equals("N")){
            for(int i=0;i<G.cityNames.length;i++){
                if(G.cityNames[i].equals(G.selectedCity)){
                    citySpinner.setSelection(i,true);
                    break;
                }
            }
        }
        final ActionBar ab = getSupportActionBar();
        handler = new Handler();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.abs_layout);
            TextView txt=ab.getCustomView().findViewById(R.id.tvTitle);
            txt.setText("سروینا - انتخاب فروشگاه");
        }
        G.socketClient.on("str01", storeListener);
        G.socketClient.on("strT01", typeListener);
        // "StoreType" is emitted with G.selectedCity even when it is still "N".
        G.socketClient.emit("StoreType",G.selectedCity);
        // recyclerView is looked up after the emit. typeListener's work is posted to this main
        // thread's queue, so it runs only after onCreate returns, by which time the field is set.
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public  void onDestroy() {
        super.onDestroy();
        // Removing the listeners stops replies from opening dialogs or screens from a destroyed
        // activity.
        G.socketClient.off("str01", storeListener);
        G.socketClient.off("strT01", typeListener);
    }

}
