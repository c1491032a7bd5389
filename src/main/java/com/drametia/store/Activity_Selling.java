/*
 * Shows a product list decoded from the "data" extra of the launching intent. onCreate returns
 * early, without setting up the list, when there are no extras or no "data". Otherwise
 * setupRecycler attaches a CartAdapter2 over items and indices, and parseItems fills both lists
 * from the decrypted text. onStart connects the shared socket client each time the screen starts,
 * and onDestroy cancels timer.
 */
package com.drametia.store;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.jobs.ui.AesEncryptor;
import app.shop.cart.CartAdapter2;
import app.shop.cart.CartItem;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Builds product rows from the encrypted "data" extra passed in the intent.
 */
public class Activity_Selling  extends AppCompatActivity {
    public List<CartItem> items =new ArrayList<>();
    public RecyclerView recyclerView ;
    public     ScrollView scrollView;
    public Timer timer=new Timer();
    // Encrypted list of items separated by '&', fields of an item separated by '#'
    public final void parseItems( String data){
        try {
            // The "no_data" marker is compared with the raw text before decryption; any other
            // value must decrypt with the key below.
            if (!data.equals("no_data")) {
                AesEncryptor ase=new AesEncryptor();
                String key = "PLACEHOLDER_RESPONSE_KEY";
                String decrypted=ase.decrypt(data.trim(), key);
                String[] rows = decrypted.split("&");

                if(rows.length>0){
                    int i=0;

                    for(String row:rows){

                        String[] fields=row.split("#");

                        // Each row needs at least seventeen fields, and the constructor takes
                        // fields 4 and 3 before fields 1 and 2, so the argument order is not the
                        // text order. A short row or a failed decryption throws into the catch
                        // below, which keeps the rows added before it.
                        items.add(new CartItem(i,fields[0],fields[4],fields[3],fields[1],fields[2],fields[5],fields[6],fields[7],fields[8],fields[9],fields[10],fields[11],fields[12],fields[13],fields[14],fields[15],fields[16]));
                        // i counts rows from 0 within one call and indices gets the same value, so
                        // a three-row reply grows both items and indices by three, with indices 0,
                        // 1 and 2.
                        indices.add(i);
                        i++;
                    }

                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                }



            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * indices is shared with the adapter and grows in step with items.
     */
    public List<Integer> indices=new ArrayList<>();
    public void setupRecycler(boolean isPersian) {
        scrollView=(ScrollView)findViewById(R.id.travelScroll);
        recyclerView = (RecyclerView) findViewById(R.id.travelRecycleView);
        CartAdapter2 adapter = new CartAdapter2(items, Activity_Selling.this,indices);
        LinearLayoutManager manager;
        manager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL);
        // The divider is added on every call, and onCreate calls this once.
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__selling);

        Handler handler = new Handler();
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.abs_layout);
            TextView txt=ab.getCustomView().findViewById(R.id.tvTitle);
            txt.setText("در خانه می مانیم");
        }
        Bundle extras = getIntent().getExtras();
        if (extras == null) return;
        String data = extras.getString("data");
        if (data == null) return;


        // setupRecycler must come first, because parseItems scrolls scrollView, which stays null
        // until setupRecycler looks it up.
        setupRecycler(false);



        parseItems( data);


    }
    @Override
    public void onStart() {
        super.onStart();

        G.socketClient.connect();

    }

    @Override
    public void onDestroy() {

        timer.cancel();
        super.onDestroy();

    }
}
