/*
 * Lists records passed in through the "data" intent extra in a RecyclerView, and opens
 * Activity_Expert when the shared socket delivers an expert-info reply. onCreate sets up a
 * full-screen window, wires the RecyclerView to an ExpertAdapter backed by experts, then parses
 * the extra into Expert objects. The socket listener is registered in onCreate and removed in
 * onDestroy, and onStart calls connect on G.socketClient each time the activity starts. Replies
 * are posted through handler so the next activity is started on the main thread.
 */
package com.drametia.sarvina;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jobs.ui.Expert;
import app.jobs.ui.ExpertAdapter;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ActicityTravelsRecylce extends AppCompatActivity {
    public RecyclerView recyclerView;
    public Handler handler;
    /**
     * The same list instance is handed to the adapter, so records added here are what the
     * RecyclerView shows; idlst records each record's position in parallel.
     */
    public List<Expert> experts = new ArrayList<>();
    public List<Integer> idlst = new ArrayList<>();
    public ActionBar actionBar;
    public RecyclerView.Adapter mAdapter;
    public ScrollView scrollView;

    public Timer timer = new Timer();

    /**
     * Records are separated by '&' and fields by '#', and each record must have at least six
     * fields. The exact text "Driver not found" adds nothing. For "a#b#c#d#e#f" at position 0,
     * this builds Expert(0,"a","e","d","b","c","f"), because the constructor takes fields in the
     * order 0,4,3,1,2,5. Uses scrollView, so setupRecycler must run first.
     */
    public final void addDataToList(String data) {
        String[] records;
            records = data.split("&");



        if (data.equals("Driver not found") ){
            return;
        }
        if (records.length > 0) {
            for (int i = 0; i < records.length; i++) {
                final String[] fields = (records[i]).split("#");
                experts.add(new Expert(i,fields[0],fields[4],fields[3],fields[1],fields[2],fields[5]));
                idlst.add(i);

            }
            // Scrolls the enclosing ScrollView to its bottom after the batch is added.
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }


    public void setupRecycler(boolean yes){

        scrollView = (ScrollView)findViewById(R.id.travelScroll);
        recyclerView = (RecyclerView) findViewById(R.id.travelRecycleView);
        mAdapter = new ExpertAdapter(experts);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Declares that adapter content changes do not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_travels_recycle);

        handler = new Handler();

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            View view = actionBar.getCustomView();
            TextView textViewTitle = (TextView) view.findViewById(R.id.tvTitle);

            textViewTitle.setText("برنامه نویسی موبایل");
        }

        G.socketClient.on("ap_Expert_info_Res", expertInfoListener);




        Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String dat = extras.getString("data");
                // The order matters: setupRecycler assigns scrollView and the adapter, and
                // addDataToList then uses both.
                setupRecycler(false);
                addDataToList(dat);


            }

        }


    @Override
    public void onDestroy() {
        timer.cancel();
        G.socketClient.off("ap_Expert_info_Res", expertInfoListener);
        super.onDestroy();
    }

    @Override
    public void onStart() {

        super.onStart();
        // Runs on every start, including returns from Activity_Expert.
        G.socketClient.connect();

    }

    /**
     * Reads "ap_Expert_info_ResData" and splits it on '&'. Unless it contains "no_data", it
     * expects at least nine fields (indexes 0 to 8); fewer throws before any intent is sent. Only
     * the whole raw string is forwarded as the "data" extra. In the no_data case, Activity_Expert
     * opens without extras.
     */
    public Emitter.Listener expertInfoListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject reply = (JSONObject) args[0];
                    try {
                        String info = reply.getString("ap_Expert_info_ResData");
                        String[] fields = info.split("&");


                        if (fields.length > 0 && !info.contains("no_data")) {

                            final String name = fields[0];
                            final String jobTitle = fields[1];
                            final String address = fields[2];
                            final String description = fields[3];

                            final String experience = fields[4];
                            final String permit = fields[5];
                            final String satisfaction = fields[6];

                            final String telegram = fields[7];
                            final String instagram = fields[8];

                            Intent intent = new Intent(G.appContext, Activity_Expert.class);
                            intent.putExtra("data", info);

                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(G.appContext, Activity_Expert.class);
                            startActivity(intent);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


}
