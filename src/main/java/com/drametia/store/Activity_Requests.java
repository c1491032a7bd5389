/*
 * Follows a customer's purchase requests over the shared socket client G.socketClient. onCreate
 * creates the handler, registers dataListener and resultListener, and emits the customer id. Each
 * listener is called off the main thread and posts its work to handler, so views, dialogs and the
 * global cart are touched only on the main thread. dataListener rebuilds the list and appends
 * parsed rows, and resultListener shows a dialog and arms a timer that clears the cart. onDestroy
 * removes both listeners and cancels that timer.
 */
package com.drametia.store;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shop.cart.RequestAdapter;
import app.shop.cart.RequestItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;
import io.socket.emitter.Emitter;

/**
 * Lists request rows from the "data" field of incoming events. Finishes a few seconds after a
 * result event whose data contains G.cancelledOrderCode.
 */
public class Activity_Requests extends AppCompatActivity{
    /**
     * Every data event appends to items and nothing here clears it; each new adapter from
     * setupRecycler wraps this same list.
     */
    public List<RequestItem> items =new ArrayList<>();
    public RecyclerView recyclerView ;
    public ScrollView scrollView;
    public Handler handler;
    public Timer closeTimer;
    public  PrettyDialog dialog;
    public Emitter.Listener dataListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject rs = (JSONObject) args[0];
                    try {
                        String reply = rs.getString("data");
                        // setupRecycler runs before addItems so that scrollView is found before
                        // addItems scrolls it; it also attaches a fresh adapter on every event.
                        setupRecycler(false);
                        addItems(reply);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    };

    public Emitter.Listener resultListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject rs = (JSONObject) args[0];
                    try {
                        String reply = rs.getString("data");
                        if(reply.contains(G.cancelledOrderCode)) {
                            openSuccessDialog(Activity_Requests.this);
                            // A timer from an earlier match is stopped before it is replaced,
                            // since its task would cancel only the newer one.
                            if (closeTimer != null) closeTimer.cancel();
                            closeTimer = new Timer();
                            // With a 3000 ms delay and period, the task first fires after three
                            // seconds, and the work it posts cancels the timer, so in practice the
                            // cart clearing and finish run once.
                            closeTimer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    // Timer tasks run on the timer's own thread, so the cart, the
                                    // dialog and finish are handed to the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Define what should happen after the timer

                                            G.cartTotal = 0;
                                            G.cartItems.clear();
                                            closeTimer.cancel();
                                            // dialog is set by showSuccessDialog before the timer
                                            // is created, so it is not null here.
                                            dialog.dismiss();
                                            Activity_Requests.this.finish();


                                        }
                                    });
                                }
                            }, 3000, 3000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    };
    public static void openSuccessDialog(Activity_Requests ac){
        ac.showSuccessDialog();
    }



    /**
     * The dialog is kept in the field so both the icon callback and the close timer can dismiss
     * it. The cart is cleared here as soon as the dialog shows, and again when the timer fires.
     */
    public final void showSuccessDialog(){
        dialog = new PrettyDialog(this);dialog.setIcon(
                R.drawable.pdlg_icon_success,
                R.color.pdlg_color_green,

                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                }
        );

        dialog.setTitle("لغو خرید انجام شد.");

        dialog.setTitleColor(R.color.pdlg_color_green);
        dialog.setAnimationEnabled(true);
        dialog.setMessageColor(R.color.pdlg_color_gray);
        dialog.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));

        dialog.show();
        G.cartTotal=0;
        G.cartItems.clear();
    }
    /**
     * A reply "a&b&c&d&e&f&g&3&h&x&y" becomes one RequestItem built from fields 0 to 8 and field
     * 10, with field 7 parsed as 3; field 9 is skipped. Each row therefore needs at least eleven
     * fields and a numeric field 7, or an exception ends the loop and leaves earlier rows of that
     * reply in items. The length check always passes, since split returns at least one element.
     */
    public final void addItems(String reply){
        String[] rows = reply.split("#");
        if(!reply.equals("no_data")) {
            if(rows.length>0){
                for(String row:rows){
                    String[] fields=row.split("&");
                    items.add(new RequestItem(fields[0],fields[1],fields[2],fields[3],fields[4],fields[5],fields[6],Integer.parseInt(fields[7]),fields[8],fields[10]));
                }
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }

    }
    /**
     * Each call looks the views up again and attaches a new adapter over items. The divider is
     * added only when none exists, since repeated calls would otherwise stack dividers.
     */
    public void setupRecycler(boolean isPersian) {

        scrollView=(ScrollView)findViewById(R.id.ScrollStore);
        recyclerView = (RecyclerView) findViewById(R.id.RecycleViewStore);
        RequestAdapter adapter = new RequestAdapter(items, Activity_Requests.this);
        LinearLayoutManager manager;
        manager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL);
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__requests);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.abs_layout);
            TextView txt = ab.getCustomView().findViewById(R.id.tvTitle);
            txt.setText("سروینا - پیگیری خرید");
        }
        // handler must exist before the listeners are registered, because both post to it as soon
        // as an event arrives.
        handler = new Handler();

        // The data listener is registered before the customer id is emitted, so it is in place
        // before the request goes out.
        G.socketClient.on("sdfsdfsd", dataListener);
        G.socketClient.emit("gwgwww",
                G.customerId
        );
        G.socketClient.on("giiiocnlrs",resultListener);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both listeners hold this activity; removing them and cancelling the timer stops events
        // and the timer from acting on a destroyed screen.
        G.socketClient.off("sdfsdfsd", dataListener);
        G.socketClient.off("giiiocnlrs",resultListener);
        if (closeTimer != null) closeTimer.cancel();
    }
    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void onStop() {
        super.onStop();

    }

}
