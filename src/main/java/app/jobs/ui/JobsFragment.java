/*
 * Requests the current customer's job titles over G.socketClient when the view is created. It
 * parses the reply into JobGroup lists and shows them through JobGroupAdapter in my_recycler_view.
 * Tapping a card emits "ap_experts_req", and while the fragment is started, expertsListener takes
 * the answer and opens ActicityTravelsRecylce with the raw record string. Both listeners post
 * their work through handler, so the view changes and the activity start run on the thread that
 * created it in onCreateView.
 */
package app.jobs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametia.sarvina.ActicityTravelsRecylce;
import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import io.socket.emitter.Emitter;

public class JobsFragment extends Fragment {

    public View rootView;
    /**
     * Created on the main thread in onCreateView, so Runnables posted through it run on that
     * thread's looper.
     */
    public Handler handler;
    /**
     * Replaced with a new list on every jobs reply; the adapter built below receives that list.
     */
    public ArrayList<JobGroup> groups;

    public Emitter.Listener jobsListener = new Emitter.Listener(){
        @Override
        public void call(final Object ...args) {handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];
                try {
                    String jobsTitles = data.getString("ap_Jobs_Titles_Res");
                    groups = new ArrayList<>();
                    // Rows are split on "&". If the text contains "no_data" anywhere, no groups
                    // are built, and an empty list is still installed below.
                    String[] jobs = jobsTitles.split("&");
                    if (jobs.length > 0 && !jobsTitles.contains("no_data")) {
                        ArrayList<JobItem> items = null;
                        // oldId starts at 0, so the first row whose group id is not 0 opens the
                        // first group.
                        int oldId = 0;
                        int id;
                        JobGroup group = null;

                        // Each row is "code,title,groupId,groupTitle"; a new group starts whenever the group id changes
                        for (int i = 0; i < jobs.length; i++) {
                            String[] parts = jobs[i].split(",");
                            String job_code = parts[0];
                            String job_title = parts[1];
                            String job_group = parts[2];
                            String group_title = parts[3];
                            id = Integer.parseInt(job_group);
                            // Only adjacent rows merge. For "a,T1,3,G3&b,T2,3,G3&c,T3,5,G5" this
                            // gives G3 with T1 and T2, then G5 with T3. A later row with an id
                            // seen earlier opens a second group with that title.
                            if (oldId != id) {
                                group = new JobGroup();
                                group.setTitle(group_title);
                                items = new ArrayList<>();
                            }
                            // items is still null only while rows carry group id 0 before any
                            // group has opened; those rows are not added.
                            if (items != null) {
                                items.add(new JobItem(job_title, job_code));
                            }
                            // The group joins groups as soon as it opens. Because it holds the
                            // same list object, rows added to items afterwards still appear in it.
                            if (oldId != id) {
                                group.setItems(items);
                                groups.add(group);
                                oldId = id;
                            }
                        }
                    }

                    // The adapter and layout manager are rebuilt on each reply, replacing whatever
                    // an earlier reply showed.
                    RecyclerView groupRecycler = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
                    groupRecycler.setHasFixedSize(true);
                    JobGroupAdapter groupAdapter = new JobGroupAdapter(G.appContext, groups);
                    groupRecycler.setLayoutManager(new LinearLayoutManager(G.appContext, LinearLayoutManager.VERTICAL, false));
                    groupRecycler.setAdapter(groupAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        }
    };

    public Emitter.Listener expertsListener = new Emitter.Listener(){
        @Override
        public void call(final Object ...args) {handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject expertdata = (JSONObject) args[0];
                try{
                    // The raw string is not parsed here; it goes to the next activity under
                    // "data". Only an exact "no_data" stops the activity from opening.
                    final String experts = expertdata.getString("Expert_Res");
                    final String[] records = experts.split("&");
                    if(!experts.equals("no_data") && records.length > 0) {
                        Intent recyclerIntent = new Intent(G.appContext, ActicityTravelsRecylce.class);
                        recyclerIntent.putExtra("data", experts);
                        startActivity(recyclerIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        }
    };

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        handler = new Handler();

        // Registered before the request is emitted, so the reply cannot arrive before anything is
        // listening.
        G.socketClient.on("ap_JobsTitles_Res", jobsListener);
        G.socketClient.emit("ap_JobsTitles_Req", G.customerId);

        rootView = inflater.inflate(R.layout.fragment_gifts, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Registered in onStart and removed in onStop, so expert replies open the list only while
        // the fragment is started.
        G.socketClient.on("ap_experts_res", expertsListener);
    }

    @Override
    public void onStop(){
        super.onStop();
        // Removes both listeners; the jobs listener was added in onCreateView, not in onStart.
        G.socketClient.off("ap_JobsTitles_Res", jobsListener);
        G.socketClient.off("ap_experts_res", expertsListener);
    }

}
