/*
 * Runs the app's main screen: a bottom bar swaps four fragments into frame_container, a side
 * drawer opens account, about, charge, settings and support screens, and eight dashboard tiles
 * each start whichever service its G.slotNService string names. A 250 ms timer, gated by
 * screenMode, redraws the tiles and the charge and customer labels while the home fragment shows,
 * and builds the city spinner once per visit to the Jobs tab. City names arrive over
 * G.socketClient: onCreate emits a request, dataListener rebuilds G.cityNames from the reply, and
 * onDestroy cancels the timer and removes that listener. State is shared through static fields on
 * G, chiefly the slot strings, G.cityNames, G.selectedCity, G.chargeAmount and G.updateNeeded,
 * which blocks most navigation while set.
 */
package com.drametia.sarvina;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.shop.ui.AdsFragment;
import app.jobs.ui.GovFragment;
import app.shop.ui.HomeFragment;
import app.jobs.ui.JobsFragment;
import app.shop.cart.StoreAdapter2;
import app.shop.cart.StoreCategory;

import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.drametia.store.Activity_Store_Sel;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;
import io.socket.emitter.Emitter;

/**
 * Also serves as the StoreAdapter2 click listener: onItemClick reads the city spinner and stores
 * the choice. The public void methods taking a single View are tile and button handlers, the form
 * that android:onClick in a layout needs. Fields are public, so any class in the app can read or
 * replace them.
 */
public class ActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, StoreAdapter2.OnStoreItemClickListener{


    /**
     * Title labels of the eight dashboard tiles. The timer looks them up from the home fragment on
     * each dashboard tick, and loadPageIcon writes into them, so they must be assigned before
     * loadPageIcon runs or a matching slot value throws NullPointerException.
     */
    public TextView pageTitle1;
    public TextView pageTitle2;
    public TextView pageTitle3;
    public TextView pageTitle4;
    public TextView pageTitle5;
    public TextView pageTitle6;
    public TextView pageTitle7;
    public TextView pageTitle8;
    /**
     * Image views of the same eight tiles, in the same order; pageIcon6 to pageIcon8 come from the
     * fpgIcon0, fpgIcon00 and fpgIcon000 ids and show slots 6 to 8, just as pageTitle6 to
     * pageTitle8 come from fpgIconD0, fpgIconD00 and fpgIconD000.
     */
    public ImageView pageIcon1;
    public ImageView pageIcon2;
    public ImageView pageIcon3;
    public ImageView pageIcon4;
    public ImageView pageIcon5;
    public ImageView pageIcon6;
    public ImageView pageIcon7;
    public ImageView pageIcon8;
    /**
     * Labels on the home fragment for the formatted G.chargeAmount and for G.customerName; looked
     * up afresh on each dashboard tick and right after a switch to the shop tab.
     */
    public TextView chargeAmountView;
    public TextView customerNameView;
    /**
     * Set once in onCreate; the tab handlers write titles through its custom view, so they rely on
     * abs_layout having been set there.
     */
    public ActionBar actionBar;

    /**
     * One background thread that drives the dashboard refresh; onDestroy cancels it, after which
     * this Timer cannot schedule anything again.
     */
    public Timer  refreshTimer = new Timer();
    /**
     * Drawer that the action bar menu button opens and closes on its END side.
     */
    public DrawerLayout drawerLayout;
    /**
     * Main-thread handler created in onCreate; dataListener posts to it, so it has to exist before
     * that listener is registered.
     */
    public Handler uiHandler ;
    /**
     * Counts timer ticks, which are 250 ms apart. The spinner setup runs when the count reaches
     * 3, which happens on the fourth tick, about 1 s after the Jobs tab opens (onPageReset).
     */
    public int refreshTicks=0;
    public String selectedCity;
    public Context context;
    public RecyclerView recyclerView;
    /**
     * Built by the timer on the Jobs tab; onItemClick reads its selection, so it stays null until
     * that tab has been shown at least once.
     */
    public Spinner citySpinner;
    /**
     * Holds the latest dialog made by showErrorDialog, which the dialog's icon callback dismisses.
     */
    public PrettyDialog prettyDialog;
    /**
     * Which page the activity shows: 10 before the first dashboard draw, then 0 home, 1 Jobs, 2
     * Gov and 3 Ads, set by the bottom bar. The timer redraws the dashboard only at 0 or 10 and
     * builds the city spinner only at 1.
     */
    public int screenMode=10;

    public ActivityMain() {
        new Emitter.Listener()
        {
            @Override
            public void call(final Object... args)
            {
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        JSONObject obj = (JSONObject) args[0];
                        try
                        {
                            selectedCity = obj.getString("MSG");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        Random random= new Random();
        // nextInt(99901) returns 0 to 99900, so imageCacheKey falls in 100 to 100000 inclusive and is
        // drawn afresh on each onCreate.
        G.imageCacheKey=random.nextInt(99901)+100;

        //*****  Bottom NavigationBar View
        BottomNavigationView bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        // Bottom bar taps go to navigationListener, which swaps the fragment and sets screenMode.
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        //*****  Navigation Drawer View
         drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer taps come to this class's onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        // Bottom NavigationBar Scrolling
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomNavigation.getLayoutParams();
        // The cast needs the bottom bar to be a direct child of a CoordinatorLayout; otherwise
        // getLayoutParams returns another type and the cast throws ClassCastException.
        // BottomNavigationBehavior is then attached as the bar's behavior, reacting to scrolling
        // inside that layout.
        layoutParams.setBehavior(new BottomNavigationBehavior());
        // Timer for refresh Bottom Icon labels of Dashboard Screen
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // While home shows, the tiles are redrawn on every tick, so a change to
                        // any G slot value appears within about 250 ms. Views are looked up each
                        // time because a tab switch replaces the fragment and with it every view.
                        if (screenMode==0 || screenMode==10) {

                            pageTitle1 = (TextView) findViewById(R.id.fpgIconD1);
                            pageTitle2 = (TextView) findViewById(R.id.fpgIconD2);
                            pageTitle3 = (TextView) findViewById(R.id.fpgIconD3);
                            pageTitle4 = (TextView) findViewById(R.id.fpgIconD4);
                            pageTitle5 = (TextView) findViewById(R.id.fpgIconD5);
                            pageTitle6 = (TextView) findViewById(R.id.fpgIconD0);
                            pageTitle7 = (TextView) findViewById(R.id.fpgIconD00);
                            pageTitle8 = (TextView) findViewById(R.id.fpgIconD000);

                            pageIcon1 = (ImageView) findViewById(R.id.fpgIcon1);
                            pageIcon2 = (ImageView) findViewById(R.id.fpgIcon2);
                            pageIcon3 = (ImageView) findViewById(R.id.fpgIcon3);
                            pageIcon4 = (ImageView) findViewById(R.id.fpgIcon4);
                            pageIcon5 = (ImageView) findViewById(R.id.fpgIcon5);
                            pageIcon6 = (ImageView) findViewById(R.id.fpgIcon0);
                            pageIcon7 = (ImageView) findViewById(R.id.fpgIcon00);
                            pageIcon8 = (ImageView) findViewById(R.id.fpgIcon000);

                            // loadPageIcon also writes the matching service title into pageTitle1
                            // to pageTitle8, so the eight title lookups above must come first. A
                            // slot value that matches none of the ten services yields null, which
                            // clears that tile's image.
                            pageIcon1.setImageDrawable(loadPageIcon("mainPG_Sel_1"));
                            pageIcon2.setImageDrawable(loadPageIcon("mainPG_Sel_2"));
                            pageIcon3.setImageDrawable(loadPageIcon("mainPG_Sel_3"));
                            pageIcon4.setImageDrawable(loadPageIcon("mainPG_Sel_4"));
                            pageIcon5.setImageDrawable(loadPageIcon("mainPG_Sel_5"));
                            pageIcon6.setImageDrawable(loadPageIcon("mainPG_Sel_6"));
                            pageIcon7.setImageDrawable(loadPageIcon("mainPG_Sel_7"));
                            pageIcon8.setImageDrawable(loadPageIcon("mainPG_Sel_8"));

                            chargeAmountView = (TextView) findViewById(R.id.charge_amount);
                            customerNameView = (TextView) findViewById(R.id.cusname);
                            // The labels may be absent from the current layout, hence the null
                            // checks before writing to them.
                            if (chargeAmountView!=null) {
                                String chrg = String.valueOf(G.chargeAmount);
                                if (chrg.length() > 0) {
                                    // Groups thousands: 1234567 prints as 1,234,567 where the
                                    // default locale groups with commas, and any fraction is
                                    // rounded away. Double.parseDouble throws
                                    // NumberFormatException on text that is not a number.
                                    DecimalFormat formatter = new DecimalFormat("#,###");
                                    double value = Double.parseDouble(chrg);
                                    chrg = formatter.format(value);
                                    chargeAmountView.setText(chrg);
                                }
                            }
                            if (   customerNameView!= null) {
                                customerNameView.setText(G.customerName);
                            }
                            // screenMode leaves 10 only here, after the first complete dashboard
                            // draw; until then the shop tab is the only bottom tab whose handler
                            // sets a mode.
                            if (screenMode==10) screenMode=0;
                         }

                        // onPageReset sets refreshTicks to 0 when the Jobs tab opens, so the
                        // spinner is built once per visit, on the fourth tick after it; refreshTicks
                        // then moves on past 3 and the user's pick stays.
                        if (refreshTicks == 3 && screenMode == 1) {

                            refreshTicks = 5;

                            recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
                            citySpinner = (Spinner) findViewById(R.id.EXPCitySel);
                            // The adapter wraps the array G.cityNames refers to at this tick;
                            // dataListener later assigns a new array, so names that arrive
                            // afterwards appear only when the Jobs tab is opened again.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(ActivityMain.this,R.layout.custom_spinner,G.cityNames);
                            adapter.setDropDownViewResource(R.layout.custom_spinner);
                            citySpinner.setAdapter(adapter);
                            // selectedCity holds the stored city name, with "N" meaning none; the
                            // matching entry is preselected. selectedCity must not be null here.
                            if (!G.selectedCity.equals("N") ) for (int i = 0; i < G.cityNames.length; i++) {

                                // The first matching name wins; with no match the spinner keeps
                                // its first entry, the placeholder.
                                if (G.cityNames[i].equals(G.selectedCity)) {
                                    citySpinner.setSelection(i, true);
                                    break;
                                }
                            }
                        }
                        refreshTicks++;
                    }
                });
            }
        }, 250, 250);

        // Setting up ActionBar title
        actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar; the title setup is
        // then skipped.
        if (actionBar != null) {
            // With DISPLAY_SHOW_CUSTOM as the only option the bar shows the custom view, so
            // abs_layout's tvTitle carries the title text.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            TextView titleTV = (TextView) actionBar.getCustomView().findViewById(R.id.tvTitle);
            titleTV.setText("خدمات جامع شهروندی");
            actionBar.setSubtitle("سامانه نمونه - شهر هوشمند");
        }

        // Set default fragment in Main page
        Fragment fragment = new HomeFragment();
        // replaceFragment runs the transaction at once, so the dashboard views exist before the
        // first timer tick 250 ms later.
        replaceFragment(fragment);

        //****** Load cities from server
        uiHandler = new Handler();

        // The same key and listener are passed to socketClient.off in onDestroy.
        G.socketClient.on("cty01", dataListener);
        // Asks the server for the city list; the reply comes back on cty01 and is handled by
        // dataListener.
        G.socketClient.emit("cty0", "cty");

        // Asks for the customer's charge amount by G.customerId; this class reads G.chargeAmount
        // but never sets it. The same request is also sent from onStart, the shop tab and
        // Icon2CLK.
        G.socketClient.emit("anypardaz_charge_amount_req", G.customerId);

    }
    /**
     * Called by the Jobs tab handler right after its fragment is in place, restarting the
     * countdown to the spinner setup.
     */
    public void  onPageReset() {
        refreshTicks = 0;
    }

    /**
     * Listener for the city list sent by the server
     */
    public Emitter.Listener dataListener = new Emitter.Listener()
    {
        @Override
        public void call(final Object... args)

        {
            // Socket listeners may run off the main thread; posting to uiHandler moves the rebuild
            // of G.cityNames onto the main thread, where the timer also reads it, so the two never
            // run at the same time.
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // args[0] must be a JSONObject with a string field data; anything else throws
                    // and lands in the catch below, which prints it and leaves G.cityNames as it
                    // was.
                    JSONObject  obj = (JSONObject)args[0];

                    try
                    {
                        String value = obj.getString("data");

                        // Replies without RESOK anywhere in the text leave G.cityNames untouched.
                        if (value.contains("RESOK"))
                        {

                            G.cityNames= null;
                            // The reply is a list joined by &; each part that contains OK, such as
                            // the RESOK marker, is skipped, and the others are stored in order
                            // from slot 1.
                            String[] cities =value.split("&");
                            int i=1;
                            G.cityNames= new String[cities.length-1];
                            // Each rebuild puts a fixed placeholder in slot 0, which onItemClick
                            // compares against to tell that no city was chosen.
                            G.cityNames[0]="انتخاب شهر";
                            for (String onecity: cities) {
                                if (!onecity.contains("OK")) {

                                    G.cityNames[i]=onecity;

                                    i++;
                                }
                            }



                        }
                    }

                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Handling Bottom NavigationBar listener
     **/
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // While G.updateNeeded is set no tab changes and false is returned, so the bottom bar
            // keeps its current item highlighted and a Toast explains why.
            if (!G.updateNeeded) {
                switch (item.getItemId()) {
                    case R.id.navigation_shop:
                        Fragment homeFragment = new HomeFragment();
                        // Setting 0 before the replace makes the next tick redraw the new home
                        // fragment's tiles and labels.
                        screenMode = 0;
                        actionBar.setSubtitle("خدمات جامع شهروندی");
                        TextView homeTitle = (TextView) actionBar.getCustomView().findViewById(R.id.tvTitle);
                        homeTitle.setText("خدمات جامع شهروندی");
                        replaceFragment(homeFragment);
                        // replaceFragment has put the new fragment's views in place, so they are
                        // looked up here rather than taken from the timer's last tick.
                        chargeAmountView = (TextView) findViewById(R.id.charge_amount);
                        customerNameView = (TextView) findViewById(R.id.cusname);
                        // Requests a fresh amount, but the text set just below shows what
                        // G.chargeAmount holds now; a newer value shows on a later dashboard tick
                        // once it has been stored.
                        G.socketClient.emit("anypardaz_charge_amount_req", G.customerId);
                        String chrg = String.valueOf(G.chargeAmount);
                        if (chrg.length() > 0) {
                            DecimalFormat formatter = new DecimalFormat("#,###");
                            double value = Double.parseDouble(chrg);
                            chrg = formatter.format(value);
                            chargeAmountView.setText(chrg);
                        }
                        customerNameView.setText(G.customerName);


                        // true tells BottomNavigationView to mark this item as selected.
                        return true;
                    case R.id.navigation_gifts:

                        if (screenMode!=10) {

                            // Mode 1 stops the dashboard redraw and, together with onPageReset
                            // below, lets the timer build the city spinner.
                            screenMode = 1;
                            TextView jobsTitle = (TextView) actionBar.getCustomView().findViewById(R.id.tvTitle);
                            jobsTitle.setText("خدمات آنلاین");
                            actionBar.setSubtitle("خدمات آنلاین");
                            Fragment jobsFragment = new JobsFragment();
                            replaceFragment(jobsFragment);
                            onPageReset();
                            return true;
                        }


                    case R.id.navigation_cart:

                        if (screenMode!=10) {

                            // Modes 2 and 3 only stop the dashboard redraw; the timer does nothing
                            // else in them.
                            screenMode = 2;
                            TextView govTitle = (TextView) actionBar.getCustomView().findViewById(R.id.tvTitle);
                            govTitle.setText("خدمات اداری");
                            actionBar.setSubtitle("خدمات اداری");
                            Fragment govFragment = new GovFragment();
                            replaceFragment(govFragment);

                            return true;
                        }

                    case R.id.navigation_profile:
                        if (screenMode!=10) {
                            screenMode = 3;
                            TextView adsTitle = (TextView) actionBar.getCustomView().findViewById(R.id.tvTitle);
                            adsTitle.setText("تبلیغات");
                            actionBar.setSubtitle("تبلیغات");
                            Fragment adsFragment = new AdsFragment();
                            replaceFragment(adsFragment);
                            return true;
                        }
                }
            }
            else

            {
                // context was set to this activity in onCreate, so the Toast shows over it.
                Toast.makeText(context, "برنامه نیاز به بروز رسانی دارد.", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    };

    /*
	 * Replacing fragments as per selection
	 **/
    public final void replaceFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Replaces whatever fragment sits in frame_container, so only one page is attached at a
        // time.
        fragmentTransaction.replace(R.id.frame_container, fragment);
        // Each switch adds a back stack entry; onBackPressed never calls super, so the back key
        // shows the exit dialog instead of popping these entries.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // The timer draws the dashboard as soon as screenMode is 0, so its views must be in place
        // before the next tick, not when the commit gets round to it.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Tile handlers, one per dashboard slot: Icon000CLK, Icon00CLK and Icon0CLK serve slots 8, 7
     * and 6, the fpgIcon000, fpgIcon00 and fpgIcon0 tiles. Each passes its slot key to
     * openPageService unless G.updateNeeded is set, in which case a Toast shows and nothing opens.
     */
    public void Icon000CLK(View view) {
        if (!G.updateNeeded) {
            openPageService("mainPG_Sel_8");
        }
        else
        {
            Toast.makeText(context, "برنامه نیاز به بروز رسانی دارد.", Toast.LENGTH_SHORT).show();
        }
    }
    public void Icon00CLK(View view) {
        if (!G.updateNeeded) {
            openPageService("mainPG_Sel_7");
        }
        else
        {
            Toast.makeText(context, "برنامه نیاز به بروز رسانی دارد.", Toast.LENGTH_SHORT).show();
        }
    }
    public void Icon0CLK(View view) {
        if (!G.updateNeeded) {
            openPageService("mainPG_Sel_6");
        }
        else
        {
            Toast.makeText(context, "برنامه نیاز به بروز رسانی دارد.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Slots 1 to 5 follow the same pattern with keys mainPG_Sel_1 to mainPG_Sel_5.
     */
    public void Icon1CLK(View view){
        if (!G.updateNeeded) {
        openPageService("mainPG_Sel_1");
    }
        else
    {
        Toast.makeText(context, "برنامه نیاز به بروز رسانی دارد.", Toast.LENGTH_SHORT).show();
    }
}

    public void Icon2CLK(View view){
        if (!G.updateNeeded) {
            // Slot 2 also requests a fresh charge amount before opening its service; the request
            // is sent and the service opens without waiting for a reply.
            G.socketClient.emit("anypardaz_charge_amount_req", G.customerId);
        openPageService("mainPG_Sel_2");
    }
        else
    {
        Toast.makeText(context, "برنامه نیاز به بروز رسانی دارد.", Toast.LENGTH_SHORT).show();
    }

}
    public void Icon3CLK(View view){

        if (!G.updateNeeded) {
        openPageService("mainPG_Sel_3");
    }
        else
    {
        Toast.makeText(context, "برنامه نیاز به بروز رسانی دارد.", Toast.LENGTH_SHORT).show();
    }

    }

    public void Icon4CLK(View view){
        if (!G.updateNeeded) {
            openPageService("mainPG_Sel_4");
        }
        else
        {
            Toast.makeText(context, "برنامه نیاز به بروز رسانی دارد.", Toast.LENGTH_SHORT).show();
        }
    }
    public void Icon5CLK(View view){

        if (!G.updateNeeded) {
            openPageService("mainPG_Sel_5");
        }
        else
        {
            Toast.makeText(context, "برنامه نیاز به بروز رسانی دارد.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens the store selection directly, with no G.updateNeeded check.
     */
    public void StoreCLK(View view){

        startActivity(new Intent(this,Activity_Store_Sel.class));
    }
    // Opening selected service as per user choos
    public void openPageService(String pageName) {

        // Each slot reads its own G field, slot1Service to slot8Service. The ten service values and
        // their targets must stay in step with loadPageIcon so that a slot opens what its icon
        // shows. An unknown page name or value starts nothing, and a null field throws
        // NullPointerException.
        Intent callIntent= null;

        // The ten compared values all differ, so each block sets callIntent at most once, and a
        // page name equals at most one key, so one block at most runs. Example: mainPG_Sel_3 with
        // slot3Service set to Post starts Activity_Post_Main.
        if (pageName.equals("mainPG_Sel_1")) {

            if (G.slot1Service.equals("Taxi")) {
                callIntent = new Intent(this,Activity_Taxi_Pay.class);
            }
            if (G.slot1Service.equals("Bus")) {
                callIntent = new Intent(this,Activity_Bus_Pay.class);
            }
            if (G.slot1Service.equals("Park")) {
                callIntent = new Intent(this,APS.class);
            }
            if (G.slot1Service.equals("Fani")) {
                callIntent = new Intent(this,Activity_Fani.class);
            }

            if (G.slot1Service.equals("Store")) {
                callIntent = new Intent(this,Activity_Store_Sel.class);
            }
            if (G.slot1Service.equals("Niko")) {
                callIntent = new Intent(this,Activity_Emdad.class);
            }
            if (G.slot1Service.equals("Post")) {
                callIntent = new Intent(this,Activity_Post_Main.class);
            }
            if (G.slot1Service.equals("Shahr")) {
                callIntent = new Intent(this,acsh137.class);
            }

            if (G.slot1Service.equals("Aten")) {
                callIntent = new Intent(this,Activity_Attendance.class);
            }
            if (G.slot1Service.equals("PishKh")) {
                callIntent = new Intent(this,Activity_Pishkhan.class);
            }

            if (callIntent != null) startActivity(callIntent);
        }

        // Slots 2 to 8 repeat the slot 1 table against their own G field; a new service value has
        // to be added to all eight blocks here and in all eight blocks of loadPageIcon.
        if (pageName.equals("mainPG_Sel_2")) {
            if (G.slot2Service.equals("Taxi")) {
                callIntent = new Intent(this,Activity_Taxi_Pay.class);
            }
            if (G.slot2Service.equals("Bus")) {
                callIntent = new Intent(this,Activity_Bus_Pay.class);
            }
            if (G.slot2Service.equals("Park")) {
                callIntent = new Intent(this,APS.class);
            }
            if (G.slot2Service.equals("Fani")) {
                callIntent = new Intent(this,Activity_Fani.class);
            }

            if (G.slot2Service.equals("Store")) {
                callIntent = new Intent(this,Activity_Store_Sel.class);
            }
            if (G.slot2Service.equals("Niko")) {
                callIntent = new Intent(this,Activity_Emdad.class);
            }
            if (G.slot2Service.equals("Post")) {
                callIntent = new Intent(this,Activity_Post_Main.class);
            }
            if (G.slot2Service.equals("Shahr")) {
                callIntent = new Intent(this,acsh137.class);
            }

            if (G.slot2Service.equals("Aten")) {
                callIntent = new Intent(this,Activity_Attendance.class);
            }
            if (G.slot2Service.equals("PishKh")) {
                callIntent = new Intent(this,Activity_Pishkhan.class);
            }

            if (callIntent != null) startActivity(callIntent);
        }

        if (pageName.equals("mainPG_Sel_3")) {
            if (G.slot3Service.equals("Taxi")) {
                callIntent = new Intent(this,Activity_Taxi_Pay.class);
            }
            if (G.slot3Service.equals("Bus")) {
                callIntent = new Intent(this,Activity_Bus_Pay.class);
            }
            if (G.slot3Service.equals("Park")) {
                callIntent = new Intent(this,APS.class);
            }
            if (G.slot3Service.equals("Fani")) {
                callIntent = new Intent(this,Activity_Fani.class);
            }

            if (G.slot3Service.equals("Store")) {
                callIntent = new Intent(this,Activity_Store_Sel.class);
            }
            if (G.slot3Service.equals("Niko")) {
                callIntent = new Intent(this,Activity_Emdad.class);
            }
            if (G.slot3Service.equals("Post")) {
                callIntent = new Intent(this,Activity_Post_Main.class);
            }
            if (G.slot3Service.equals("Shahr")) {
                callIntent = new Intent(this,acsh137.class);
            }

            if (G.slot3Service.equals("Aten")) {
                callIntent = new Intent(this,Activity_Attendance.class);
            }
            if (G.slot3Service.equals("PishKh")) {
                callIntent = new Intent(this,Activity_Pishkhan.class);
            }

            if (callIntent != null) startActivity(callIntent);
        }

        if (pageName.equals("mainPG_Sel_4")) {
            if (G.slot4Service.equals("Taxi")) {
                callIntent = new Intent(this,Activity_Taxi_Pay.class);
            }
            if (G.slot4Service.equals("Bus")) {
                callIntent = new Intent(this,Activity_Bus_Pay.class);
            }
            if (G.slot4Service.equals("Park")) {
                callIntent = new Intent(this,APS.class);
            }
            if (G.slot4Service.equals("Fani")) {
                callIntent = new Intent(this,Activity_Fani.class);
            }

            if (G.slot4Service.equals("Store")) {
                callIntent = new Intent(this,Activity_Store_Sel.class);
            }
            if (G.slot4Service.equals("Niko")) {
                callIntent = new Intent(this,Activity_Emdad.class);
            }
            if (G.slot4Service.equals("Post")) {
                callIntent = new Intent(this,Activity_Post_Main.class);
            }
            if (G.slot4Service.equals("Shahr")) {
                callIntent = new Intent(this,acsh137.class);
            }

            if (G.slot4Service.equals("Aten")) {
                callIntent = new Intent(this,Activity_Attendance.class);
            }
            if (G.slot4Service.equals("PishKh")) {
                callIntent = new Intent(this,Activity_Pishkhan.class);
            }

            if (callIntent != null) startActivity(callIntent);
        }

        if (pageName.equals("mainPG_Sel_5")) {
            if (G.slot5Service.equals("Taxi")) {
                callIntent = new Intent(this,Activity_Taxi_Pay.class);
            }
            if (G.slot5Service.equals("Bus")) {
                callIntent = new Intent(this,Activity_Bus_Pay.class);
            }
            if (G.slot5Service.equals("Park")) {
                callIntent = new Intent(this,APS.class);
            }
            if (G.slot5Service.equals("Fani")) {
                callIntent = new Intent(this,Activity_Fani.class);
            }

            if (G.slot5Service.equals("Store")) {
                callIntent = new Intent(this,Activity_Store_Sel.class);
            }
            if (G.slot5Service.equals("Niko")) {
                callIntent = new Intent(this,Activity_Emdad.class);
            }
            if (G.slot5Service.equals("Post")) {
                callIntent = new Intent(this,Activity_Post_Main.class);
            }
            if (G.slot5Service.equals("Shahr")) {
                callIntent = new Intent(this,acsh137.class);
            }

            if (G.slot5Service.equals("Aten")) {
                callIntent = new Intent(this,Activity_Attendance.class);
            }
            if (G.slot5Service.equals("PishKh")) {
                callIntent = new Intent(this,Activity_Pishkhan.class);
            }

            if (callIntent != null) startActivity(callIntent);
        }

        if (pageName.equals("mainPG_Sel_6")) {
            if (G.slot6Service.equals("Taxi")) {
                callIntent = new Intent(this,Activity_Taxi_Pay.class);
            }
            if (G.slot6Service.equals("Bus")) {
                callIntent = new Intent(this,Activity_Bus_Pay.class);
            }
            if (G.slot6Service.equals("Park")) {
                callIntent = new Intent(this,APS.class);
            }
            if (G.slot6Service.equals("Fani")) {
                callIntent = new Intent(this,Activity_Fani.class);
            }

            if (G.slot6Service.equals("Store")) {
                callIntent = new Intent(this,Activity_Store_Sel.class);
            }
            if (G.slot6Service.equals("Niko")) {
                callIntent = new Intent(this,Activity_Emdad.class);
            }
            if (G.slot6Service.equals("Post")) {
                callIntent = new Intent(this,Activity_Post_Main.class);
            }
            if (G.slot6Service.equals("Shahr")) {
                callIntent = new Intent(this,acsh137.class);
            }

            if (G.slot6Service.equals("Aten")) {
                callIntent = new Intent(this,Activity_Attendance.class);
            }
            if (G.slot6Service.equals("PishKh")) {
                callIntent = new Intent(this,Activity_Pishkhan.class);
            }



            if (callIntent != null) startActivity(callIntent);
        }

        if (pageName.equals("mainPG_Sel_7")) {
            if (G.slot7Service.equals("Taxi")) {
                callIntent = new Intent(this,Activity_Taxi_Pay.class);
            }
            if (G.slot7Service.equals("Bus")) {
                callIntent = new Intent(this,Activity_Bus_Pay.class);
            }
            if (G.slot7Service.equals("Park")) {
                callIntent = new Intent(this,APS.class);
            }
            if (G.slot7Service.equals("Fani")) {
                callIntent = new Intent(this,Activity_Fani.class);
            }

            if (G.slot7Service.equals("Store")) {
                callIntent = new Intent(this,Activity_Store_Sel.class);
            }
            if (G.slot7Service.equals("Niko")) {
                callIntent = new Intent(this,Activity_Emdad.class);
            }
            if (G.slot7Service.equals("Post")) {
                callIntent = new Intent(this,Activity_Post_Main.class);
            }
            if (G.slot7Service.equals("Shahr")) {
                callIntent = new Intent(this,acsh137.class);
            }

            if (G.slot7Service.equals("Aten")) {
                callIntent = new Intent(this,Activity_Attendance.class);
            }
            if (G.slot7Service.equals("PishKh")) {
                callIntent = new Intent(this,Activity_Pishkhan.class);
            }

            if (callIntent != null) startActivity(callIntent);
        }

        if (pageName.equals("mainPG_Sel_8")) {
            if (G.slot8Service.equals("Taxi")) {
                callIntent = new Intent(this,Activity_Taxi_Pay.class);
            }
            if (G.slot8Service.equals("Bus")) {
                callIntent = new Intent(this,Activity_Bus_Pay.class);
            }
            if (G.slot8Service.equals("Park")) {
                callIntent = new Intent(this,APS.class);
            }
            if (G.slot8Service.equals("Fani")) {
                callIntent = new Intent(this,Activity_Fani.class);
            }

            if (G.slot8Service.equals("Store")) {
                callIntent = new Intent(this,Activity_Store_Sel.class);
            }
            if (G.slot8Service.equals("Niko")) {
                callIntent = new Intent(this,Activity_Emdad.class);
            }
            if (G.slot8Service.equals("Post")) {
                callIntent = new Intent(this,Activity_Post_Main.class);
            }
            if (G.slot8Service.equals("Shahr")) {
                callIntent = new Intent(this,acsh137.class);
            }

            if (G.slot8Service.equals("Aten")) {
                callIntent = new Intent(this,Activity_Attendance.class);
            }
            if (G.slot8Service.equals("PishKh")) {
                callIntent = new Intent(this,Activity_Pishkhan.class);
            }


            if (callIntent != null) startActivity(callIntent);
        }

    }

    // Saving the chosen city
    public final void saveCity(String city,String storeCategory)  {

        // Persists G.selectedCity under City in the AnypPerf file. apply() updates the
        // in-memory copy at once and writes to disk asynchronously.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("AnypPerf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("City", G.selectedCity);
        editor.apply();
    }
    @Override
    public void onItemClick(StoreCategory category) {

        // Integer.parseInt throws NumberFormatException unless the category's image name is a
        // plain integer; a name such as 3 becomes G.storeCategory 3.
        int imageNumber = Integer.parseInt(category.getImageName());
        // citySpinner is assigned only by the timer on the Jobs tab, so it must have been built
        // there; getSelectedItem gives the shown name, the slot 0 placeholder when nothing was
        // picked.
        G.selectedCity=citySpinner.getSelectedItem().toString();
        // G.selectedCity and G.storeCategory are both set before the check below, so
        // G.selectedCity holds the placeholder even when the error dialog shows.
        G.storeCategory=imageNumber;



        // Saving happens only when the spinner shows a real city rather than the slot 0
        // placeholder of G.cityNames.
        if (!G.selectedCity.equals("انتخاب شهر"))
        {
            saveCity(G.selectedCity,String.valueOf(G.storeCategory));
        }
        else
        {
            showErrorDialog("لطفا شهر مورد نظر را انتخاب کنید!");

        }

    }
    /**
     * Handling navigation drawer item click using of switch statement
     **/
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Opening required page as per user selection

        switch (item.getItemId()) {
            // Checking Camera click event
            case R.id.nav_camera:
                // Each drawer entry starts its screen with an explicit Intent; this activity stays
                // on the stack beneath it.
                Intent accountIntent = new Intent(ActivityMain.this, Activity_Acount_Edit.class);
                startActivity(accountIntent);
                break;

            // Checking gallery click event
            case R.id.nav_gallery:

                Intent aboutIntent = new Intent(ActivityMain.this, Activity_About.class);
                startActivity(aboutIntent);
                break;

            // Checking Slideshow click event
            case R.id.nav_slideshow:

                Intent chargeIntent = new Intent(ActivityMain.this, Activity_Charge_Account.class);
                startActivity(chargeIntent);
                break;

            // Checking Manage click event
            case R.id.nav_manage:
                Intent settingIntent = new Intent(ActivityMain.this, Activity_Setting.class);
                startActivity(settingIntent);
                break;

            // Checking share app click event
            case R.id.nav_share:
                break;

            // Checking Supports click event
            case R.id.nav_supp:
                Intent supportIntent = new Intent(ActivityMain.this, Activity_Suport.class);
                startActivity(supportIntent);
                break;

            // Checking Send click event
            case R.id.nav_send:

                // startActivity throws ActivityNotFoundException when no installed app handles the
                // tg scheme; the user is then told so instead.
                Intent telegramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=examplesupport"));
                try {
                    startActivity(telegramIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "برنامه ای برای باز کردن این پیوند نصب نیست.", Toast.LENGTH_SHORT).show();
                }


                break;

        }
        //Closing drawer when click navigation back.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // After any tap the open drawer side is closed; START is checked first and END only when
        // START is closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        }

        // true marks the tapped drawer item as selected, for every entry including the one that
        // starts nothing.
        return true;
    }

    /**
     * Handling dynamic load icon of service in page
     * @param pageKey - Key of required page
     **/

    public Drawable loadPageIcon(String pageKey) {

        // Uses the same ten-value table as openPageService, read from slot1Service to
        // slot8Service. Example: mainPG_Sel_1 with slot1Service set to Bus returns bus_icon and
        // writes the bus title into pageTitle1. An unknown key or value returns null and leaves
        // the title unchanged.
        Drawable loadedIcon = null;

        if (pageKey.equals("mainPG_Sel_1")) {

            if (G.slot1Service.equals("Taxi")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.taxi_icon);
                pageTitle1.setText("پرداخت تاکسی");
            }
            if (G.slot1Service.equals("Bus")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.bus_icon);
                pageTitle1.setText("پرداخت اتوبوس");
            }
            if (G.slot1Service.equals("Park")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.parking);
                pageTitle1.setText("پارکینگ ها");
            }
            if (G.slot1Service.equals("Fani")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.faniicon);
                pageTitle1.setText("فنی و حرفه ای");
            }
            if (G.slot1Service.equals("Store")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.market1);
                pageTitle1.setText("فروشگاه آنلاین");
            }
            if (G.slot1Service.equals("Niko")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.nikoo);
                pageTitle1.setText("نیکوکاری");
            }
            if (G.slot1Service.equals("Post")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.post);
                pageTitle1.setText("خدمات پستی");
            }
            if (G.slot1Service.equals("Shahr")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.shahrdariicon);
                pageTitle1.setText("خدمات شهرداری");
            }

            if (G.slot1Service.equals("Aten")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.attendance);
                pageTitle1.setText("حضور و غیاب");
            }
            if (G.slot1Service.equals("PishKh")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.pishkh);
                pageTitle1.setText("پیشخوان دولت");
            }

        }

        // Slots 2 to 8 repeat the slot 1 block with their own G field and title view.
        if (pageKey.equals("mainPG_Sel_2")) {

            if (G.slot2Service.equals("Taxi")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.taxi_icon);
                pageTitle2.setText("پرداخت تاکسی");
            }
            if (G.slot2Service.equals("Bus")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.bus_icon);
                pageTitle2.setText("پرداخت اتوبوس");
            }
            if (G.slot2Service.equals("Park")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.parking);
                pageTitle2.setText("پارکینگ ها");
            }
            if (G.slot2Service.equals("Fani")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.faniicon);
                pageTitle2.setText("فنی و حرفه ای");
            }

            if (G.slot2Service.equals("Store")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.market1);
                pageTitle2.setText("فروشگاه آنلاین");
            }
            if (G.slot2Service.equals("Niko")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.nikoo);
                pageTitle2.setText("نیکوکاری");
            }
            if (G.slot2Service.equals("Post")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.post);
                pageTitle2.setText("خدمات پستی");
            }
            if (G.slot2Service.equals("Shahr")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.shahrdariicon);
                pageTitle2.setText("خدمات شهرداری");
            }

            if (G.slot2Service.equals("Aten")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.attendance);
                pageTitle2.setText("حضور و غیاب");
            }

            if (G.slot2Service.equals("PishKh")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.pishkh);
                pageTitle2.setText("پیشخوان دولت");
            }

        }

        if (pageKey.equals("mainPG_Sel_3")) {

            if (G.slot3Service.equals("Taxi")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.taxi_icon);
                pageTitle3.setText("پرداخت تاکسی");
            }
            if (G.slot3Service.equals("Bus")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.bus_icon);
                pageTitle3.setText("پرداخت اتوبوس");
            }
            if (G.slot3Service.equals("Park")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.parking);
                pageTitle3.setText("پارکینگ ها");
            }
            if (G.slot3Service.equals("Fani")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.faniicon);
                pageTitle3.setText("فنی و حرفه ای");
            }

            if (G.slot3Service.equals("Store")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.market1);
                pageTitle3.setText("فروشگاه آنلاین");
            }
            if (G.slot3Service.equals("Niko")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.nikoo);
                pageTitle3.setText("نیکوکاری");
            }
            if (G.slot3Service.equals("Post")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.post);
                pageTitle3.setText("خدمات پستی");
            }
            if (G.slot3Service.equals("Shahr")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.shahrdariicon);
                pageTitle3.setText("خدمات شهرداری");
            }

            if (G.slot3Service.equals("Aten")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.attendance);
                pageTitle3.setText("حضور و غیاب");
            }
            if (G.slot3Service.equals("PishKh")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.pishkh);
                pageTitle3.setText("پیشخوان دولت");
            }

        }
        if (pageKey.equals("mainPG_Sel_4")) {

            if (G.slot4Service.equals("Taxi")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.taxi_icon);
                pageTitle4.setText("پرداخت تاکسی");
            }
            if (G.slot4Service.equals("Bus")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.bus_icon);
                pageTitle4.setText("پرداخت اتوبوس");
            }
            if (G.slot4Service.equals("Park")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.parking);
                pageTitle4.setText("پارکینگ ها");
            }
            if (G.slot4Service.equals("Fani")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.faniicon);
                pageTitle4.setText("فنی و حرفه ای");
            }

            if (G.slot4Service.equals("Store")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.market1);
                pageTitle4.setText("فروشگاه آنلاین");
            }
            if (G.slot4Service.equals("Niko")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.nikoo);
                pageTitle4.setText("نیکوکاری");
            }
            if (G.slot4Service.equals("Post")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.post);
                pageTitle4.setText("خدمات پستی");
            }
            if (G.slot4Service.equals("Shahr")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.shahrdariicon);
                pageTitle4.setText("خدمات شهرداری");
            }

            if (G.slot4Service.equals("Aten")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.attendance);
                pageTitle4.setText("حضور و غیاب");
            }
            if (G.slot4Service.equals("PishKh")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.pishkh);
                pageTitle4.setText("پیشخوان دولت");
            }

        }

        if (pageKey.equals("mainPG_Sel_5")) {

            if (G.slot5Service.equals("Taxi")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.taxi_icon);
                pageTitle5.setText("پرداخت تاکسی");
            }
            if (G.slot5Service.equals("Bus")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.bus_icon);
                pageTitle5.setText("پرداخت اتوبوس");
            }
            if (G.slot5Service.equals("Park")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.parking);
                pageTitle5.setText("پارکینگ ها");
            }
            if (G.slot5Service.equals("Fani")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.faniicon);
                pageTitle5.setText("فنی و حرفه ای");
            }

            if (G.slot5Service.equals("Store")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.market1);
                pageTitle5.setText("فروشگاه آنلاین");
            }
            if (G.slot5Service.equals("Niko")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.nikoo);
                pageTitle5.setText("نیکوکاری");
            }
            if (G.slot5Service.equals("Post")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.post);
                pageTitle5.setText("خدمات پستی");
            }
            if (G.slot5Service.equals("Shahr")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.shahrdariicon);
                pageTitle5.setText("خدمات شهرداری");
            }

            if (G.slot5Service.equals("Aten")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.attendance);
                pageTitle5.setText("حضور و غیاب");
            }
            if (G.slot5Service.equals("PishKh")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.pishkh);
                pageTitle5.setText("پیشخوان دولت");
            }


        }

        if (pageKey.equals("mainPG_Sel_6")) {

            if (G.slot6Service.equals("Taxi")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.taxi_icon);
                pageTitle6.setText("پرداخت تاکسی");
            }
            if (G.slot6Service.equals("Bus")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.bus_icon);
                pageTitle6.setText("پرداخت اتوبوس");
            }
            if (G.slot6Service.equals("Park")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.parking);
                pageTitle6.setText("پارکینگ ها");
            }
            if (G.slot6Service.equals("Fani")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.faniicon);
                pageTitle6.setText("فنی و حرفه ای");
            }

            if (G.slot6Service.equals("Store")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.market1);
                pageTitle6.setText("فروشگاه آنلاین");
            }
            if (G.slot6Service.equals("Niko")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.nikoo);
                pageTitle6.setText("نیکوکاری");
            }
            if (G.slot6Service.equals("Post")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.post);
                pageTitle6.setText("خدمات پستی");
            }

            if (G.slot6Service.equals("Shahr")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.shahrdariicon);
                pageTitle6.setText("خدمات شهرداری");
            }

            if (G.slot6Service.equals("Aten")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.attendance);
                pageTitle6.setText("حضور و غیاب");
            }
            if (G.slot6Service.equals("PishKh")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.pishkh);
                pageTitle6.setText("پیشخوان دولت");
            }

        }

        if (pageKey.equals("mainPG_Sel_7")) {

            if (G.slot7Service.equals("Taxi")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.taxi_icon);
                pageTitle7.setText("پرداخت تاکسی");
            }
            if (G.slot7Service.equals("Bus")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.bus_icon);
                pageTitle7.setText("پرداخت اتوبوس");
            }
            if (G.slot7Service.equals("Park")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.parking);
                pageTitle7.setText("پارکینگ ها");
            }
            if (G.slot7Service.equals("Fani")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.faniicon);
                pageTitle7.setText("فنی و حرفه ای");
            }
            if (G.slot7Service.equals("Store")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.market1);
                pageTitle7.setText("فروشگاه آنلاین");
            }
            if (G.slot7Service.equals("Niko")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.nikoo);
                pageTitle7.setText("نیکوکاری");
            }
            if (G.slot7Service.equals("Post")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.post);
                pageTitle7.setText("خدمات پستی");
            }

            if (G.slot7Service.equals("Shahr")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.shahrdariicon);
                pageTitle7.setText("خدمات شهرداری");
            }

            if (G.slot7Service.equals("Aten")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.attendance);
                pageTitle7.setText("حضور و غیاب");
            }
            if (G.slot7Service.equals("PishKh")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.pishkh);
                pageTitle7.setText("پیشخوان دولت");
            }
        }

        if (pageKey.equals("mainPG_Sel_8")) {

            if (G.slot8Service.equals("Taxi")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.taxi_icon);
                pageTitle8.setText("پرداخت تاکسی");
            }
            if (G.slot8Service.equals("Bus")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.bus_icon);
                pageTitle8.setText("پرداخت اتوبوس");
            }
            if (G.slot8Service.equals("Park")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.parking);
                pageTitle8.setText("پارکینگ ها");
            }
            if (G.slot8Service.equals("Fani")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.faniicon);
                pageTitle8.setText("فنی و حرفه ای");
            }
            if (G.slot8Service.equals("Store")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.market1);
                pageTitle8.setText("فروشگاه آنلاین");
            }
            if (G.slot8Service.equals("Niko")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.nikoo);
                pageTitle8.setText("نیکوکاری");
            }
            if (G.slot8Service.equals("Post")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.post);
                pageTitle8.setText("خدمات پستی");
            }
            if (G.slot8Service.equals("Shahr")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.shahrdariicon);
                pageTitle8.setText("خدمات شهرداری");
            }

            if (G.slot8Service.equals("Aten")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.attendance);
                pageTitle8.setText("حضور و غیاب");
            }
            if (G.slot8Service.equals("PishKh")) {
                loadedIcon = ContextCompat.getDrawable(this, R.drawable.pishkh);
                pageTitle8.setText("پیشخوان دولت");
            }



        }
        return loadedIcon;
    }

    /**
     * Builds a fresh PrettyDialog on every call and stores it in prettyDialog; the icon callback
     * dismisses whatever prettyDialog holds when tapped, which is the most recently shown dialog.
     */
    public final void showErrorDialog(String message) {

        prettyDialog = new PrettyDialog(this);
        prettyDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_red, new PrettyDialogCallback() {
            @Override
            public void onClick() {
                prettyDialog.dismiss();
            }
        });
        prettyDialog.setTitle(message);
        prettyDialog.setTitleColor(R.color.pdlg_color_red);
        prettyDialog.setAnimationEnabled(true);
        prettyDialog.setMessageColor(R.color.pdlg_color_gray);
        // createFromAsset reads the font file from assets on each call and throws RuntimeException
        // if the file is missing.
        prettyDialog.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));

        prettyDialog.show();
    }

    /**
     * Shortcut to the charge screen, gated by G.updateNeeded like the tiles.
     */
    public void chgAcount(View view){
        if (!G.updateNeeded) {
            startActivity(new Intent(this, Activity_Charge_Account.class));
        }
        else
        {
            Toast.makeText(context, "برنامه نیاز به بروز رسانی دارد.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * faniClick, pishCLk and shclk build their Intents from G.appContext, which only supplies the
     * package for the component, and start them from this activity without a G.updateNeeded check.
     */
    public void faniClick(View view){

        Intent intent = new Intent(G.appContext, Activity_Fani.class);
        startActivity(intent);

    }

    public void pishCLk(View view){

        Intent intent = new Intent(G.appContext, Activity_Pishkhan.class);
        startActivity(intent);

    }

    public void villagebtnCLK(View view){

        Intent intent = new Intent(G.appContext, Activity_Fani.class);

    }

    /**
     * Opens Activity_Post, while postPayClk below opens Activity_Post_Main; both show the update
     * Toast instead while G.updateNeeded is set.
     */
    public void payCredit(View view){
        if (!G.updateNeeded) {
            startActivity(new Intent(this, Activity_Post.class));
        }
        else
        {
            Toast.makeText(context, "برنامه نیاز به بروز رسانی دارد.", Toast.LENGTH_SHORT).show();
        }
    }
    public void shclk(View view){

        Intent intent = new Intent(G.appContext, acsh137.class);
        startActivity(intent);

    }

    public void postPayClk(View view){
        if (!G.updateNeeded) {
            startActivity(new Intent(this, Activity_Post_Main.class));
        }
        else
        {
            Toast.makeText(context, "برنامه نیاز به بروز رسانی دارد.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Inflates the menu that holds action_right_menu, which onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // true lets the inflated menu be shown.
        return true;
    }

    @Override
    public void onRestart() {
        super.onRestart();


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks; a tick already handed to runOnUiThread may still run once.
        refreshTimer.cancel();
        // Detaching the listener keeps later server replies from posting to this activity's
        // handler after it is gone.
        G.socketClient.off("cty01", dataListener);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // The menu button toggles the END-side drawer; every other item goes to the
            // superclass.
            case R.id.action_right_menu:
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, START before END; only with both closed does it ask to
        // leave. The positive button calls finish(), and the negative button's null listener just
        // dismisses the dialog.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        }else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setTitle("خروج از برنامه!");
            alertDialogBuilder.setMessage("قصد خروج از برنامه را دارید؟");
            alertDialogBuilder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialogBuilder.setNegativeButton("خیر", null);
            alertDialogBuilder.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on each return to the foreground as well as after onCreate, so the charge amount is
        // requested again, for example after the charge screen closes.
        G.socketClient.emit("anypardaz_charge_amount_req", G.customerId);

    }
}
