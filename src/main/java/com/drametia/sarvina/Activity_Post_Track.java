/*
 * Shows a list of Trip entries, parsed from the data intent extra, in a RecyclerView inside a
 * ScrollView. onCreate runs setupRecyclerView first and only then parses the data. That order
 * matters because addTrackingItems appends to the items list the adapter was given and scrolls the
 * ScrollView that setupRecyclerView assigns.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.jobs.ui.PostAdapter;
import app.jobs.ui.Trip;

import java.util.ArrayList;
import java.util.List;

public class Activity_Post_Track extends AppCompatActivity {




    /**
     * Passed to PostAdapter in setupRecyclerView; addTrackingItems appends to it.
     */
    public List<Trip> items = new ArrayList<>();
    public ScrollView scrollView;



    public RecyclerView recyclerView;


    public Activity_Post_Track() {
        new ArrayList<>();
    }



    // items are separated by '#', their fields by '&'; an empty last field is kept
    public final void addTrackingItems(String data) {
        // Every part must split into at least six fields, or the Trip constructor call throws
        // ArrayIndexOutOfBoundsException: "a&b&c&d&e&" gives six fields with the last one empty,
        // while "a&b" gives only two.
        String[] parts = data.split("#");

        // The exact string no_data means there is nothing to add.
        if (data.equals("no_data")) return;

        if (parts.length > 0) {



            for (String part : parts) {
                String[] fields = part.split("&", -1);


                Trip trip = new Trip(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5]);
                items.add(trip);

            }


            // Scrolls the outer ScrollView to its bottom once all entries are added.
            scrollView.fullScroll(View.FOCUS_DOWN);



        }
    }
    public void setupRecyclerView(boolean isFiltered) {
        scrollView = (ScrollView) findViewById(R.id.ScrollPost);

        recyclerView = (RecyclerView) findViewById(R.id.RecycleViewPost);



        PostAdapter adapter = new PostAdapter(items, this);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);


        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);


        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells the RecyclerView that its own size does not change with the adapter's
        // content.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);




    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__post__track);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.abs_layout);
            View view = ab.getCustomView();
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setText("رهگیری درخواست مامور پست");
        }





        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            String data;

            data = extras.getString("data");
            // Set up before parsing and even when data is null, so the empty list is still bound
            // to the view.
            setupRecyclerView(false);

            if (data != null) {
                addTrackingItems(data);
            }



        }








    }
}
