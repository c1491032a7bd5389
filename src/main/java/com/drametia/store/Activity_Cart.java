/*
 * onCreate shows G.cartTotal at once and binds G.cartItems to a CartAdapter. It then listens for
 * the local broadcast "p098687", so later changes to the total replace the shown text. cartPayClk
 * sends G.cartTotal as a string extra "PRC" to Activity_Payment. The receiver is registered in
 * onCreate and removed in onDestroy, which ties it to this activity's life.
 */
package com.drametia.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shop.cart.CartAdapter;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

/**
 * The cart: G.cartItems through CartAdapter, the total it broadcasts as "p098687", and the
 * payment of that total.
 */
public class Activity_Cart extends AppCompatActivity {

    public TextView totalView;

    public BroadcastReceiver totalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the new total from the "79hgt7" extra. A broadcast without that extra shows
            // the text "null" as the total.
            showTotal(intent.getStringExtra("79hgt7"));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__cart);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            ((TextView) actionBar.getCustomView().findViewById(R.id.tvTitle)).setText("سبد خرید");
        }
        // Must be found before showTotal is first called, since showTotal writes to it.
        totalView = findViewById(R.id.cartTotal);
        showTotal(String.valueOf(G.cartTotal));
        RecyclerView recyclerView = findViewById(R.id.cartRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CartAdapter(G.cartItems, this, this));
        LocalBroadcastManager.getInstance(this).registerReceiver(totalReceiver, new IntentFilter("p098687"));
    }

    public final void showTotal(String total) {
        totalView.setText("جمع کل: " + total + " ریال");
    }

    public void cartPayClk(View view) {
        Intent intent = new Intent(this, Activity_Payment.class);
        // Taken from G.cartTotal at the moment of the tap, not from the text on screen.
        intent.putExtra("PRC", String.valueOf(G.cartTotal));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super, so a late broadcast cannot write into a destroyed activity's
        // view.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(totalReceiver);
        super.onDestroy();
    }
}
