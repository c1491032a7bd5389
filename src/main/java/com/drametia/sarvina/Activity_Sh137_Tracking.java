/*
 * Shows a tracking history passed in the "data" intent extra as a list. The string holds records
 * separated by "#", and each record holds fields separated by "&"; each record becomes one
 * TrackItem in the RecyclerView. onCreate must call initRecyclerView before loadTrackingItems,
 * because loading scrolls the scrollView that initRecyclerView assigns.
 */
package com.drametia.sarvina;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jobs.ui.TrackAdapter;
import app.jobs.ui.TrackItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class Activity_Sh137_Tracking extends AppCompatActivity {

    public List<TrackItem> trackingItems = new ArrayList<>();
    private List<String> cCode = new ArrayList<>();
    public ScrollView scrollView;
    public RecyclerView recyclerView;

    /**
     * Skips everything when data is exactly "Driver not found". Every record must have at least
     * ten fields, or the indexing throws. For example, "A&b&c&d&e&f&g&h&i&j#K&..." adds two items,
     * and the tracking code shown is A.
     */
    public final void loadTrackingItems(String data) {
            String[] parts = data.split("#");
            if (!data.equals("Driver not found") && parts.length > 0) {
                int index = 0;
                for (String part : parts) {
                    String[] details = part.split("&");
                    trackingItems.add(new TrackItem(details[0], details[1], details[2], details[3], details[4], details[5], details[6], details[7], details[8], details[9]));
                    // Only the first record's first field is shown as the tracking code.
                    if (index == 0) {
                        TextView trackingCodeView = findViewById(R.id.trk137);
                        trackingCodeView.setText("کد رهگیری: " + details[0]);
                    }
                    index++;
                }
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
    }

    public void initRecyclerView(boolean done) {
        scrollView = findViewById(R.id.Scroll137);
        recyclerView = findViewById(R.id.RecycleView137);
        // The adapter is given the same trackingItems list, which loadTrackingItems fills
        // afterwards.
        TrackAdapter trackAdapter = new TrackAdapter(trackingItems, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.ItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(divider);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(trackAdapter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__sh137__tracking);
        ActionBar abar = getSupportActionBar();
        if (abar != null) {
            abar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            abar.setCustomView(R.layout.abs_layout);
            View viewActionBar = abar.getCustomView();
            TextView textviewTitle = viewActionBar.findViewById(R.id.tvTitle);
            textviewTitle.setText("سامانه 137 شهرداری");
        }


        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String value = extras.getString("data");
            initRecyclerView(false);
            if (value != null) {
                loadTrackingItems(value);
            }
        }
    }


}
