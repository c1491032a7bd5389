/*
 * Requests the item groups of the current store each time its view is created, and fills a
 * vertical list of groups from the socket replies. Listener callbacks post onto the main thread
 * through handler, which onCreateView creates before it registers them. titlesListener parses the
 * '&'/',' text into ItemGroup objects and hands them to GroupAdapter. sellingListener either opens
 * Activity_Selling with the raw reply or shows a dialog. In both listeners, replies carrying the
 * "OutTime" or "Out_Time" markers show a dialog instead.
 */
package app.shop.cart;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;
import com.drametia.store.Activity_Selling;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import app.jobs.ui.AesEncryptor;
import org.json.JSONException;
import org.json.JSONObject;
import io.socket.emitter.Emitter;

/**
 * Lists item groups. Two socket listeners are registered in onCreateView and removed in
 * onDestroyView under the same event names. The request fields are encrypted with AesEncryptor.
 */
public class GroupFragment extends Fragment {

    /**
     * Replaced by a new list on each titles reply. It stays null until the first reply, and
     * getGroups returns it without a null check.
     */
    public ArrayList<ItemGroup> groups;

    /**
     * Created in onCreateView on the main thread. Socket callbacks post their work through it, so
     * it must exist before any reply arrives.
     */
    public Handler handler;

    public PrettyDialog dialog;

    public View rootView;

    public GroupFragment() {
        getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_group, container, false);
        handler = new Handler();


        // Each onCreateView adds the same listener objects again after onDestroyView removed them,
        // so a recreated view gets exactly one registration of each.
        G.socketClient.on("iuvioo", titlesListener);
        G.socketClient.on("ap_palaces_res", sellingListener);

        JSONObject paramMap = new JSONObject();
        try {
            AesEncryptor encryptor = new AesEncryptor();

            // Fields go out as d0 = G.selectedCity, d1 = G.storeCategory, d2 = G.storeId. Any
            // exception during encryption skips the request and is only logged.
            String cityCrypt = encryptor.encrypt(G.selectedCity, "ENCRYPTION_KEY_PLACEHOLDER");
            String categoryCrypt = encryptor.encrypt(String.valueOf(G.storeCategory), "ENCRYPTION_KEY_PLACEHOLDER");
            String storeCrypt = encryptor.encrypt(G.storeId, "ENCRYPTION_KEY_PLACEHOLDER");

            paramMap.put("d0", (Object) cityCrypt);
            paramMap.put("d1", (Object) categoryCrypt);
            paramMap.put("d2", (Object) storeCrypt);
            // Emitted once per onCreateView, so a view rebuilt from the back stack asks again.
            G.socketClient.emit("jhguiiiNEW3", paramMap);

        } catch (Exception err) {
            err.printStackTrace();
        }

        return rootView;
    }

    /**
     * Reads the reply text under one key and checks the two status markers. It then rebuilds
     * groups and sets a new adapter on the list.
     */
    public Emitter.Listener titlesListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // args[0] must be a JSONObject. Any other type throws ClassCastException,
                    // which the JSONException catch does not handle.
                    JSONObject paramMap = (JSONObject) args[0];
                    try {
                        // getString throws JSONException when the key is missing, which jumps to
                        // the catch without any dialog.
                        String response = paramMap.getString("Tourism_Titles_Res");
                        // "OutTime" is tested before "Out_Time", so a reply containing both shows
                        // only the first dialog.
                        if (response.contains("OutTime")) {
                            showMessageDialog("فروشگاه در حال راه اندازی می باشد، با سپاس از شما");
                            return;
                        }

                        if (response.contains("Out_Time")) {
                            showClosedNoticeDialog();
                            return;
                        }

                        // The old list is replaced before the empty checks below. On an empty
                        // reply, groups is left empty while the list on screen keeps its old
                        // adapter.
                        groups = new ArrayList<>();

                        // Rows are separated by '&' and fields by ','. Each row needs card title, code,
                        // group id and title, and the id must be an int; shorter rows throw
                        // ArrayIndexOutOfBoundsException. split drops trailing empty strings, so
                        // length 0 happens only when the reply is all '&'.
                        String[] rows = response.split("&");

                        // "no_data" anywhere in the reply, even alongside rows, ends the handler
                        // without touching the view.
                        if(rows.length==0 || response.contains("no_data")){
                            return;
                        }

                        int lastGroupId = 0;
                        ArrayList<GroupItem> items = null;
                        ItemGroup group = null;

                        // Consecutive rows with the same group id belong to one group
                        for (int i = 0; i < rows.length; i++) {
                            String[] fields = rows[i].split(",");

                            String cardTitle = fields[0];
                            String code = fields[1];
                            String groupIdText = fields[2];
                            String title = fields[3];

                            // A non-numeric id throws NumberFormatException. That is not a
                            // JSONException, so it is not caught here.
                            int groupId = Integer.parseInt(groupIdText);

                            // A group opens whenever the id differs from the previous row's id.
                            // Ids 3,3,5,3 give three groups (3, 5, 3), titled from each group's
                            // first row. lastGroupId starts at 0, so leading rows with id 0 open no group
                            // and are skipped.
                            if (lastGroupId != groupId) {
                                group = new ItemGroup();
                                group.setTitle(title);
                                items = new ArrayList<>();
                            }

                            GroupItem card;
                            // items is null only until the first group opens, so rows before that
                            // add no card.
                            if (items != null) {
                                card = new GroupItem(code, cardTitle);

                                items.add(card);
                            }

                            // A group is added to getGroups only when it opens. Later rows with
                            // the same id add to items, which the group already holds, so those
                            // cards still appear in it.
                            if (lastGroupId != groupId) {
                                group.setItems(items);

                                getGroups().add(group);

                                lastGroupId = groupId;
                            }
                        }

                        // rootView is the view inflated in onCreateView. Each reply sets a fresh
                        // GroupAdapter, replacing any earlier one.
                        RecyclerView recyclerView = getRootView().findViewById(R.id.store_my_recycler_view);
                        recyclerView.setHasFixedSize(true);
                        // G.appContext, not the activity, is passed down to GroupAdapter and from
                        // there to each CardAdapter.
                        GroupAdapter adapter = new GroupAdapter(G.appContext, getGroups());
                        recyclerView.setLayoutManager(new LinearLayoutManager(G.appContext, LinearLayoutManager.VERTICAL, false));
                        recyclerView.setAdapter(adapter);

                    } catch (JSONException err) {
                        err.printStackTrace();
                    }

                }
            });
        }
    };

    /**
     * Checks the status markers first. It then shows a dialog when nothing is left, or starts
     * Activity_Selling with the whole reply text under "data".
     */
    public Emitter.Listener sellingListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject paramMap = (JSONObject) args[0];
                    try {
                        String response = paramMap.getString("hiufdjk");


                        if (response.contains("OutTime")) {
                            showMessageDialog("فروشگاه در حال راه اندازی می باشد، با سپاس از شما");
                            return;
                        }
                        if (response.contains("Out_Time")) {
                            showClosedNoticeDialog();
                            return;
                        }

                        String[] rows = response.split("&");

                        // Only an exact "no_data" counts here, unlike titlesListener, which uses
                        // contains.
                        if(response.equals("no_data") || rows.length==0){
                            showMessageDialog("موجودی به اتمام رسیده است");
                        }else{

                            // Built with the application context but started through the fragment,
                            // so startActivity throws IllegalStateException if the fragment is not
                            // attached.
                            Intent go = new Intent(G.appContext, Activity_Selling.class);
                            go.putExtra("data", response);
                            startActivity(go);
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Raw-typed, and returns the field as it is, which is null before the first titles reply.
     */
    private ArrayList getGroups() {
        return groups;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removing the listeners stops replies from posting work to a fragment whose view is gone,
        // such as one kept on the back stack.
        G.socketClient.off("iuvioo", titlesListener);
        G.socketClient.off("ap_palaces_res", sellingListener);

    }

    /**
     * The close callback dismisses its own dialog; the field keeps the most recent one.
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    public final void showMessageDialog(String message) {

        final PrettyDialog dialog = new PrettyDialog(requireActivity());
        dialog.setIcon(
                R.drawable.pdlg_icon_info,
                R.color.pdlg_color_red,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                }
        );
        dialog.setTitle(
                message
        );
        dialog.setTitleColor(R.color.pdlg_color_red);
        dialog.setAnimationEnabled(true);
        dialog.setMessageColor(R.color.pdlg_color_gray);
        // The font is loaded from assets on every call, and createFromAsset throws if the asset is
        // missing.
        dialog.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));
        this.dialog = dialog;
        dialog.show();
    }

    /**
     * Built the same way as showMessageDialog but with a fixed closed-store title. The dialog
     * field again keeps the latest one.
     */
    public final void showClosedNoticeDialog() {

        final PrettyDialog dialog = new PrettyDialog(requireActivity());
        dialog.setIcon(
                R.drawable.pdlg_icon_info,
                R.color.pdlg_color_red,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                }
        );
        dialog.setTitle(
                "متاسفانه در حال حاضر فروشگاه تعطیل است."
        );
        dialog.setTitleColor(R.color.pdlg_color_red);
        dialog.setAnimationEnabled(true);
        dialog.setMessageColor(R.color.pdlg_color_gray);
        dialog.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));
        this.dialog = dialog;
        dialog.show();
    }

    private View getRootView() {
        return rootView;
    }
}
