/*
 * Shows a list of stores decoded from an encrypted string passed in the launching intent's "data"
 * extra. onCreate sets a custom action bar title, then calls initViews to attach an adapter over
 * the stores list, then calls loadStores to fill that list. loadStores decrypts the text, splits
 * it into records on "&" and fields on "#", and turns each record into a ProductDetails. Each
 * record also overwrites the opening-time fields and lastStoreCategory on the global G, so after
 * the loop G holds the values of the last record.
 */
package com.drametia.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shop.cart.ProductDetails;
import app.shop.cart.StoreAdapter;
import app.jobs.ui.AesEncryptor;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import java.util.ArrayList;
import java.util.List;

public class Activity_Stores extends AppCompatActivity {

    public List<ProductDetails> stores = new ArrayList<>();
    public RecyclerView recyclerView;
    public ScrollView scrollView;

    /**
     * The literal "no_data" means there is nothing to show. A record needs at least seven
     * "#"-separated fields, and fields[6] must parse as an int. Otherwise the exception is caught
     * below, later records are skipped, and stores already added stay in the list. The
     * ProductDetails category comes from G.storeCategory, not from fields[6].
     */
    public final void loadStores(String receivedData) {
        try {
            if (!receivedData.equals("no_data")){
                String decData = new AesEncryptor().decrypt(receivedData.trim(), "RESPONSE_KEY_PLACEHOLDER");
                    String[] records = decData.split("&");
                    // Splitting a string made only of "&" characters yields an empty array, and
                    // this check skips it.
                    if (records.length > 0) {
                        for (String record : records) {
                            String[] fields = record.split("#");
                            G.storeCloseTime = fields[2];
                            G.storeMorningCloseTime = fields[3];
                            G.storeOpenTime = fields[4];
                            G.storeEveningOpenTime = fields[5];
                            G.lastStoreCategory = Integer.parseInt(fields[6]);
                            ProductDetails details = new ProductDetails(fields[1], fields[0], G.selectedCity, String.valueOf(G.storeCategory), G.storeCloseTime, G.storeMorningCloseTime, G.storeOpenTime, G.storeEveningOpenTime);
                            stores.add(details);
                        }
                        // Scrolls to the end once all records are added. It needs scrollView,
                        // which is set in initViews.
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews(boolean stay) {
        scrollView = findViewById(R.id.storeScroll);
        recyclerView = findViewById(R.id.storeRecycleView);
        // The cast holds because the stores field is created as an ArrayList.
        StoreAdapter storeAdapter = new StoreAdapter((ArrayList<ProductDetails>) stores, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(storeAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__stores);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            View view = actionBar.getCustomView();
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setText("لیست فروشگاه ها");
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            String listData = extras.getString("data");
            if (listData !=null){
                // initViews must run first. loadStores calls scrollView.fullScroll, and scrollView
                // would still be null without it.
                initViews(false);
                loadStores(listData);
            }
        }

    }
}
