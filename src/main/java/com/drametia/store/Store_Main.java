/*
 * Main store screen. It shows GroupFragment in the frame container, keeps a cart button in step
 * with the shared cart, and runs product searches over the shared socket client. onCreate creates
 * the Handler before registering the two socket listeners, and onDestroy removes the same listener
 * instances. srchCLK encrypts the search fields and emits them. The search reply arrives in
 * searchListener and either shows a notice, shows a closed-store dialog, or opens Activity_Selling
 * with the raw reply. Leaving the screen with items in the global cart asks for confirmation, and
 * confirming clears the cart.
 */
package com.drametia.store;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.shop.cart.GroupFragment;
import app.jobs.ui.AesEncryptor;

import androidx.fragment.app.FragmentTransaction;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import org.json.JSONException;
import org.json.JSONObject;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;
import io.socket.emitter.Emitter;

public class Store_Main extends AppCompatActivity {
    public LinearLayout searchLayout;
    public Handler handler;
    public Fragment fragment;
    public Button cartButton;
    public PrettyDialog dialog;
    /**
     * Socket callbacks may arrive off the UI thread. Posting to the Handler, built on the main
     * thread in onCreate, moves the work onto that thread.
     */
    public Emitter.Listener dataListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject dataMap = (JSONObject) args[0];
                    try {
                        String response = dataMap.getString("wrgw");
                        response.contains("no_data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * The reply is checked in order. Text containing "OutTime" gives the set-up notice, and text
     * containing "Out_Time" gives the closed dialog. The underscore keeps these apart: "Out_Time"
     * does not contain "OutTime". Any other reply except "no_data" opens the selling screen.
     */
    public Emitter.Listener searchListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject dataMap = (JSONObject) args[0];
                    try {
                        String response = dataMap.getString("hiufdjk");
                        String[] rows = response.split("&");
                        if (response.contains("OutTime")){
                            showNoticeFrom(Store_Main.this, "فروشگاه در حال راه اندازی می باشد، با سپاس از شما");
                        }else if (response.contains("Out_Time")){
                            showClosedNotice(Store_Main.this);
                        }else if (!response.equals("no_data") && rows.length > 0) {
                            Intent intent = new Intent(G.appContext, Activity_Selling.class);
                            // Forwards the reply unchanged under the "data" extra, for the next
                            // screen to parse.
                            intent.putExtra("data", response);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Each call replaces whatever is in frame_container and records the change on the back stack.
     */
    public final void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void m_cartCLK(View view) {
        Intent openCart = new Intent(this, Activity_Cart.class);
        startActivity(openCart);
    }

    /**
     * Stores each new dialog in the shared dialog field. The font is loaded from assets on every
     * call.
     */
    public final void showNotice(String msg) {
        dialog = new PrettyDialog(this);
        // The callback dismisses this dialog, even when a later one has replaced it in the field.
        final PrettyDialog shown = dialog;
        dialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_red, new PrettyDialogCallback() {
            @Override
            public void onClick() {
                shown.dismiss();
            }
        });
        dialog.setTitle(msg);
        dialog.setTitleColor(R.color.pdlg_color_red);
        dialog.setAnimationEnabled(true);
        dialog.setMessageColor(R.color.pdlg_color_gray);
        Typeface font = Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf");
        dialog.setTypeface(font);
        dialog.show();
    }

    /**
     * Static entry point used from the socket callback to reach this instance's showNotice.
     */
    public static void showNoticeFrom(Store_Main store_main, String msg) {
        store_main.showNotice(msg);
    }

    @Override
    public void onBackPressed() {
        // With items in the cart, leaving needs confirmation. Confirming clears the cart and
        // resets G.cartTotal before finishing.
        if (G.cartItems.size() > 0) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Store_Main.this);
            dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            dialogBuilder.setTitle("خروج از فروشگاه!");
            dialogBuilder.setMessage("در صورت خروج از این فروشگاه سبد خرید شما خالی خواهد شد، تمایل به خروج دارید؟");
            dialogBuilder.setPositiveButton("بله", new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialog, int which) {
                    G.cartTotal = 0;
                    G.cartItems.clear();
                    Store_Main.this.finish();
                }
            });
            // With a null listener, the negative button only closes the dialog and leaves the cart
            // and screen as they are.
            dialogBuilder.setNegativeButton("خیر", null);
            dialogBuilder.show();
        } else {
            finish();
        }
    }

    public static void showClosedNotice(Store_Main store_main) {
        store_main.showClosedDialog();
    }

    /**
     * Built the same way as showNotice, but with a fixed closed-store title. Its dismiss callback
     * also keeps its own instance.
     */
    public final void showClosedDialog() {
        dialog = new PrettyDialog(this);
        final PrettyDialog shown = dialog;
        dialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_red, new PrettyDialogCallback() {
            @Override
            public void onClick() {
                shown.dismiss();
            }
        });
        dialog.setTitle("متاسفانه در حال حاضر فروشگاه تعطیل است.");
        dialog.setTitleColor(R.color.pdlg_color_red);
        dialog.setAnimationEnabled(true);
        dialog.setMessageColor(R.color.pdlg_color_gray);
        Typeface font = Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf");
        dialog.setTypeface(font);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_main);
        // Must be created before the listeners below are registered. Both post to handler, so an
        // event arriving earlier would find it null.
        handler = new Handler();
        searchLayout = findViewById(R.id.srchl);
        G.socketClient.on("sdfse3", searchListener);
        G.socketClient.on("yuihho", dataListener);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            View view = actionBar.getCustomView();
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setText("در خانه می مانیم");
            actionBar.setSubtitle("سامانه نمونه - پرداخت از حسساب");
        }
        cartButton = findViewById(R.id.cartbtn);
        fragment = new GroupFragment();
        searchLayout.setVisibility(View.VISIBLE);
        showFragment(fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the exact listener objects added in onCreate, so no callbacks reach this
        // destroyed activity.
        G.socketClient.off("yuihho", dataListener);
        G.socketClient.off("sdfse3", searchListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, including on return from the cart. For
        // example, three items give the caption "سبد خرید 3+". INVISIBLE hides the button but
        // keeps its layout space.
        if (G.cartItems.size() > 0) {
            String caption = "سبد خرید " + G.cartItems.size() + "+";
            cartButton.setText(caption);
            cartButton.setVisibility(View.VISIBLE);
        } else {
            cartButton.setVisibility(View.INVISIBLE);
        }
    }

    public void payCLK(View view) {
        Intent intent = new Intent(this, Activity_Requests.class);
        startActivity(intent);
    }

    public void srchCLK(View view) {
        EditText kalaEt = findViewById(R.id.kala);
        EditText brandEt = findViewById(R.id.brand);
        String kalaName = String.valueOf(kalaEt.getText());
        String brandName = String.valueOf(brandEt.getText());
        // An input shorter than two characters becomes a single space, so it can never pass the
        // length check below alone. Example: kala "ab" with an empty brand sends "ab" and " ". Two
        // empty fields send nothing.
        if (kalaName.length() < 2) kalaName = " ";
        if (brandName.length() < 2) brandName = " ";
        if (kalaName.length() > 1 || brandName.length() > 1) {
            JSONObject map = new JSONObject();
            try {
                // All five values are encrypted with the same request key and sent under keys d0
                // to d4. If encryption or JSON building throws, the exception is printed and
                // nothing is emitted.
                AesEncryptor aesEncryptor = new AesEncryptor();
                kalaName = aesEncryptor.encrypt(kalaName, "REQUEST_KEY_PLACEHOLDER");
                brandName = aesEncryptor.encrypt(brandName, "REQUEST_KEY_PLACEHOLDER");
                String cityCrypt = aesEncryptor.encrypt(G.selectedCity, "REQUEST_KEY_PLACEHOLDER");
                String storeCrypt = aesEncryptor.encrypt(G.storeId, "REQUEST_KEY_PLACEHOLDER");
                String categoryCrypt = aesEncryptor.encrypt(String.valueOf(G.storeCategory), "REQUEST_KEY_PLACEHOLDER");
                map.put("d0", (Object) kalaName);
                map.put("d1", (Object) brandName);
                map.put("d2", (Object) cityCrypt);
                map.put("d3", (Object) storeCrypt);
                map.put("d4", (Object) categoryCrypt);
                G.socketClient.emit("v8g7878878SearchNew", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
