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
    public List<Expert> movieList = new ArrayList<>();
    public List<Integer> idlst = new ArrayList<>();
    public ActionBar actionBar;
    public RecyclerView.Adapter mAdapter;
    public ScrollView tavelview;

    public Timer timer = new Timer();

    public final void addDataToList(String dt) {
        final String data = dt;
        String[] datas;
            datas = dt.split("&");



        if (data.equals("Driver not found") ){
            return;
        }
        if (datas.length > 0) {
            for (int i = 0; i < datas.length; i++) {
                final String[] segment = (datas[i]).split("#");
                movieList.add(new Expert(i,segment[0],segment[4],segment[3],segment[1],segment[2],segment[5]));
                idlst.add(i);

            }
            tavelview.fullScroll(View.FOCUS_DOWN);
        }
    }


    public void setupRecycler(boolean yes){

        tavelview = (ScrollView)findViewById(R.id.travelScroll);
        recyclerView = (RecyclerView) findViewById(R.id.travelRecycleView);
        mAdapter = new ExpertAdapter(movieList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        G.socketClient.connect();

    }

    public Emitter.Listener expertInfoListener = new Emitter.Listener() {
        @Override
        public void call(final Object... msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject m = (JSONObject) msg[0];
                    try {
                        String Rdata = m.getString("ap_Expert_info_ResData");
                        String[] Rdatas = Rdata.split("&");


                        if (Rdatas.length > 0 && !Rdata.contains("no_data")) {

                            final String Drname = Rdatas[0];
                            final String Drlastname = Rdatas[1];
                            final String Drnumber = Rdatas[2];
                            final String plaque = Rdatas[3];

                            final String lat = Rdatas[4];
                            final String lng = Rdatas[5];
                            final String taId = Rdatas[6];

                            final String rating = Rdatas[7];
                            final String IMG = Rdatas[8];

                            Intent i100 = new Intent(G.appContext, Activity_Expert.class);
                            i100.putExtra("data", Rdata);

                            startActivity(i100);

                        } else {
                            Intent i100 = new Intent(G.appContext, Activity_Expert.class);
                            startActivity(i100);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


}
