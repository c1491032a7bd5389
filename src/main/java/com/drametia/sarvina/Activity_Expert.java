/*
 * Shows one expert's profile, taken from an '&'-separated string in the launching intent, offers a
 * contact dialog with call, chat and social links, and places the user on a Neshan map. onCreate
 * binds the views and fills them through showExpertInfo, then setupMap builds the map layers and
 * starts the location chain: setupLocationClients, a Dexter permission request, a settings check
 * and location updates. The LocationCallback stores each fix in lastLocation and calls
 * showUserLocation. That method centers the map, draws a marker, reports the coordinates over
 * G.socketClient and then stops updates. focusOnUserLocation reuses lastLocation to re-center the
 * map on demand.
 */
package com.drametia.sarvina;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import c.c.a.a.h.FusedLocationProviderClient;
import c.c.a.a.h.LocationServices;
import c.c.a.a.h.SettingsClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Date;

import org.neshan.core.LngLat;
import org.neshan.core.Range;
import org.neshan.layers.VectorElementLayer;
import org.neshan.services.NeshanMapStyle;
import org.neshan.services.NeshanServices;
import org.neshan.styles.AnimationStyle;
import org.neshan.styles.AnimationStyleBuilder;
import org.neshan.styles.AnimationType;
import org.neshan.styles.MarkerStyle;
import org.neshan.styles.MarkerStyleCreator;
import org.neshan.ui.MapView;
import org.neshan.utils.BitmapUtils;
import org.neshan.vectorelements.Marker;

/**
 * Views are bound in onCreate, and layers and location clients in setupMap, before any of the
 * callbacks that read these fields can run.
 */
public class Activity_Expert extends AppCompatActivity {
    public TextView nameView;
    public TextView experienceView;
    public TextView permissionView;
    public ImageView satisfactionImage;
    public TextView descriptionView;
    public ImageView expertImage;
    public AlertDialog.Builder contactDialogBuilder;
    /**
     * A new dialog replaces this on each contact_clk; the return button and the Cancel button both
     * cancel whatever dialog it holds.
     */
    public AlertDialog contactDialog;
    public ActionBar actionBar;
    public String timeText;
    public Boolean permissionGranted;
    /**
     * The latest fix from locationCallback. It is null until the first update arrives, and
     * focusOnUserLocation and showUserLocation do nothing while it is null.
     */
    public Location lastLocation;
    public LocationRequest locationRequest;
    public LocationSettingsRequest locationSettingsRequest;
    public FusedLocationProviderClient fusedLocationClient;
    public SettingsClient settingsClient;
    public LocationCallback locationCallback;
    public MapView mapView;
    public VectorElementLayer expertLayer;
    /**
     * Holds at most one user pin, because addMarker clears it before adding.
     */
    public VectorElementLayer markerLayer;
    public VectorElementLayer thirdLayer;

    public void showExpertInfo(String data) {

        // Fields are positional: 0 name, 2 address, 3 description, 4 years of experience, 5 the
        // text for permissionView, 6 satisfaction score, 7 and 8 the values named for telegram and
        // instagram, 9 mobile, 10 image code. If no_data appears anywhere in the input, the whole
        // update is skipped and the layout keeps its defaults.
        String[] data_array = data.split("&");
        if (data_array.length > 0 && (!data.contains("no_data"))){
            String expert_name = data_array[0];
            String expert_adress = data_array[2];
            String expert_mobile = data_array[9];
            String expert_code = data_array[10];
            String expert_description = data_array[3];
            String expert_experience = data_array[4];
            String expert_permis = data_array[5];
            String expert_satis = data_array[6];
            String expert_telegram = data_array[7];
            String expert_instagram = data_array[8];


            descriptionView.setText(expert_description);
            nameView.setText(expert_name);

            // The picture is looked up by the code field; for example, code 42 loads the file
            // 42.png under the experts path.
            String url = "https://media.example/images/experts/"+expert_code+".png";
            c.h.a.g_2.a(G.appContext);

            // invalidate drops any cached copy, and NO_CACHE stops Picasso from reading or storing
            // this request in its memory cache, so a picture changed on the server is fetched
            // again on each visit.
            Picasso.with(G.appContext).invalidate(url);
            RequestCreator requestCreator = Picasso.with(G.appContext).load(url);
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE,new MemoryPolicy[0]);
            requestCreator.into(expertImage);

            experienceView.setText("سابقه فعالیت مرتبط "+expert_experience+" سال");
            permissionView.setText(expert_permis);
            // Only the scores 3, 4 and 5 set an image; any other value leaves the image from the
            // layout unchanged.
            if (expert_satis.equals("5")){
                satisfactionImage.setImageResource(R.drawable.satisfaction_5);
            }
            if (expert_satis.equals("4")){
                satisfactionImage.setImageResource(R.drawable.satisfaction_4);
            }
            if (expert_satis.equals("3")){
                satisfactionImage.setImageResource(R.drawable.satisfaction_3);
            }

        }
    }




    public void telg_connect(View view) {

    }

    public void focusOnUserLocation(View view) {
        if (lastLocation != null) {
            // Pans to the last fix over 0.25 s, zooms to 16 and redraws the pin. Before any fix
            // has arrived, the tap does nothing.
            mapView.setFocalPointPosition(new LngLat(lastLocation.getLongitude(), lastLocation.getLatitude()), 0.25f);
            mapView.setZoom(16, 0.25f);

            addMarker(new LngLat(lastLocation.getLongitude(), lastLocation.getLatitude()));
        }

    }

    public void contact_clk(View view) {

        // The layout and the dialog are rebuilt on each tap. contactDialog is assigned before
        // show(), so the click handlers that reference it find it set when they run.
        final View contactView = LayoutInflater.from(this).inflate(R.layout.expert_contact_form, null);
        contactDialogBuilder = new AlertDialog.Builder(this);
        contactDialogBuilder.setView(contactView);
        TextView expert_nu = (TextView) contactView.findViewById(R.id.expert_n);
        TextView expert_phone = (TextView) contactView.findViewById(R.id.expert_phone);
        TextView expert_adr = (TextView) contactView.findViewById(R.id.expert_adr);
        TextView expert_telgh = (TextView) contactView.findViewById(R.id.expert_telegram);
        TextView expert_inst = (TextView) contactView.findViewById(R.id.expert_insta);
        Button expert_return = (Button) contactView.findViewById(R.id.expert_ret);

        expert_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDialog.cancel();
            }
        });

        expert_telgh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        });

        expert_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent call = new Intent(Intent.ACTION_CALL);
                    call.setData(Uri.parse("tel:01234567890"));
                    // resolveActivity returns null on devices with no calling app, which avoids
                    // starting an intent nothing can handle. Without CALL_PHONE the tap only asks
                    // for it; the call starts on a tap after the grant.
                    if (call.resolveActivity(getPackageManager()) != null) {
                        ensureCallPermission();
                        if (ContextCompat.checkSelfPermission(Activity_Expert.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(call);
                        }
                    } else {
                        Log.e("TAG", "Can't resolve app for ACTION_CALL Intent.");
                    }
                } catch (ActivityNotFoundException activityException) {
                }
            }
        });

        expert_inst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://instagram.com/_u/example_user");
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Restricting the intent to the app's package makes startActivity throw
                // ActivityNotFoundException when that app is not installed. The catch then opens
                // the profile URL with no package set, so any handler for the link can take it.
                instagramIntent.setPackage("com.instagram.android");
                try {
                    startActivity(instagramIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/example_user")));
                }

            }
        });

        contactDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                contactDialog.cancel();

            }
        });



        contactDialog = contactDialogBuilder.create();
        contactDialog.show();
    }

    /**
     * Does nothing when CALL_PHONE is already granted. Otherwise it shows the system prompt with
     * request code 1, and the result arrives after this method has returned.
     */
    public final void ensureCallPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager
                .PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CALL_PHONE}, 1);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert);

        //actionbar_style
        actionBar = getSupportActionBar();
        if(actionBar != null) {
            // DISPLAY_SHOW_CUSTOM replaces all the other display flags, so the title text goes
            // into tvTitle of the custom layout.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            TextView tvTitle = actionBar.getCustomView().findViewById(R.id.tvTitle);
            tvTitle.setText("نرم افزار موبایل");
            actionBar.setSubtitle("نرم افزار موبایل");
        }

        // These views are bound before showExpertInfo runs below, because it writes to them.
        nameView = (TextView) findViewById(R.id.expert_name);
        TextView adressView = (TextView) findViewById(R.id.expert_adr);
        TextView mobileView = (TextView) findViewById(R.id.expert_phone);
        experienceView = (TextView) findViewById(R.id.expert_exper);
        permissionView = (TextView) findViewById(R.id.expert_permi);
        satisfactionImage= (ImageView) findViewById(R.id.expert_satis_img);

        expertImage = (ImageView) findViewById(R.id.expert_img);
        descriptionView = (TextView) findViewById(R.id.expert_Desc);
        descriptionView.setMovementMethod(new ScrollingMovementMethod());

        mapView=(MapView)findViewById(R.id.map);


        // Without extras, the profile keeps the layout's default texts and images.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.showExpertInfo(extras.getString("data"));
        }

        // This must follow the findViewById calls, because setupMap adds layers to mapView and the
        // location chain draws on markerLayer.
        initViews();



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates stop after the first fix; a screen left before it stops them here.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }


    /**
     * Clearing the layer first leaves one pin per call. Each animation phase takes half of
     * overallDuration, so a value of 1 gives 0.5 s in and 0.5 s out. The pin bitmap is decoded
     * from resources on every call and drawn at size 30.
     */
    public final void addMarker(LngLat loc) {
        markerLayer.clear();

        float overallDuration = 1;

        AnimationStyleBuilder animStBl = new AnimationStyleBuilder();
        animStBl.setFadeAnimationType(AnimationType.ANIMATION_TYPE_SMOOTHSTEP);
        animStBl.setSizeAnimationType(AnimationType.ANIMATION_TYPE_SPRING);
        //duration of animating in
        animStBl.setPhaseInDuration(overallDuration * 0.5f);
        //duration of animating out
        animStBl.setPhaseOutDuration(overallDuration * 0.5f);
        AnimationStyle animSt = animStBl.buildStyle();


        MarkerStyleCreator markStCr = new MarkerStyleCreator();

        markStCr.setSize(30f);
        Bitmap userMarker = BitmapFactory.decodeResource(getResources(), R.drawable.gps_pin1);
        markStCr.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(userMarker));

        markStCr.setAnimationStyle(animSt);


        MarkerStyle markSt = markStCr.buildStyle();

        Marker marker = new Marker(loc, markSt);

        markerLayer.add(marker);
    }



    /**
     * findMapView binds mapView again from the same id used in onCreate, and only then does
     * setupMap use it.
     */
    public final void initViews() {
        // find views by id
        findMapView();

        setupMap();
    }

    public final void setupMap() {
        // Three vector layers are stacked in this order; markerLayer is the one that addMarker
        // draws on.
        expertLayer=NeshanServices.createVectorElementLayer();
        mapView.getLayers().add(expertLayer);
        markerLayer = NeshanServices.createVectorElementLayer();
        mapView.getLayers().add(markerLayer);

        thirdLayer=NeshanServices.createVectorElementLayer();
        mapView.getLayers().add(thirdLayer);


        // Zoom is limited to the range 4.5 to 18. The base map goes in at index 0, so it draws
        // beneath the three vector layers added above.
        mapView.getOptions().setZoomRange(new Range(4.5f, 18f));
        mapView.getLayers().insert(0, NeshanServices.createBaseMap(NeshanMapStyle.STANDARD_DAY));

        // A duration of 0 applies this start position and zoom 14 at once, before any fix. LngLat
        // takes longitude first.
        mapView.setFocalPointPosition(new LngLat(
                        57.331673,
                        37.476505), 0);
                mapView.setZoom(14, 0);

        // setupLocationClients must run first. The permission grant calls checkLocationSettings,
        // which uses settingsClient, locationSettingsRequest, fusedLocationClient and
        // locationCallback, and all of them are created there.
        setupLocationClients();
        requestLocationPermission();
    }

    public final void findMapView() {
        mapView = findViewById(R.id.map);
    }



    /**
     * Called from the location callback and after the settings check. With no fix yet, it does
     * nothing; with a fix, it draws and reports it and then stops updates.
     */
    public final void showUserLocation() {
        if (lastLocation != null) {
            mapView.setFocalPointPosition(new LngLat(lastLocation.getLongitude(), lastLocation.getLatitude()), 0.25f);
            mapView.setZoom(16, 0.25f);

            addMarker(new LngLat(lastLocation.getLongitude(), lastLocation.getLatitude()));

            // report the user's location to the server
            JSONObject params = new JSONObject();
            try {
                // The payload carries a fixed CCode plus latitude and longitude as numbers. put
                // throws JSONException for NaN or infinite doubles; that is only logged, and
                // stopLocationUpdates below still runs.
                params.put("CCode", "580");

                params.put("LAT", lastLocation.getLatitude());
                params.put("LNG", lastLocation.getLongitude());
                G.socketClient.emit("ap_stations_report", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            stopLocationUpdates();

        }
    }

    public final void setupLocationClients() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        // Define callback object that gets called on each location update
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                timeText = DateFormat.getTimeInstance().format(new Date());

                showUserLocation();
            }
        };

        // Method call to init location request with default settings
        locationRequest = new LocationRequest();


        // Asks for a fix every 1000 ms at high accuracy. The settings request built from it lets
        // checkLocationSettings test whether the device can meet exactly this request.
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Opens the details screen for this app's package, where a permanently denied permission can
     * be granted by hand.
     */
    public final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                "com.drametia.sarvina", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Checks if location settings of the device is adequate to get
     * user location updates. If needed, it prompt user to correct
     * his/her location settings.
     *
     */

    public final void checkLocationSettings() {
        // Listeners added with this activity are removed when it stops, as the Tasks API does for
        // activity-scoped listeners.
        Task<LocationSettingsResponse> locationSettingsResponseTask = settingsClient.checkLocationSettings(locationSettingsRequest);
        locationSettingsResponseTask.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Only the permission-grant callback calls this method, hence the lint
                // suppression. Success listeners run on the main thread, so Looper.myLooper() is
                // the main looper and fixes arrive on the UI thread. The showUserLocation call
                // right after finds lastLocation still null, because the callback cannot run
                // before this listener returns.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                showUserLocation();
            }
        });
        locationSettingsResponseTask.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                // RESOLUTION_REQUIRED opens the system dialog to enable location, with request
                // code 123. SETTINGS_CHANGE_UNAVAILABLE shows a toast. Any other code only falls
                // through to showUserLocation. No updates are requested on this path, so the map
                // keeps its start position.
                switch (statusCode) {
                    // resolution required
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Ask user to turn on gps
                            ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                            resolvableApiException.startResolutionForResult(Activity_Expert.this, 123);
                        } catch (IntentSender.SendIntentException ex) {
                        }
                        break;
                    // settings change unavailable
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Toast.makeText(Activity_Expert.this, "Location settings are inadequate, and cannot be fixed here. Fix in Settings.", Toast.LENGTH_LONG).show();
                }
                showUserLocation();
            }
        });
    }

    /**
     * Request user to grant `ACCESS_FINE_LOCATION` permission, and
     * call `checkLocationSettings()` if it is granted.
     */
    public void requestLocationPermission() {
        // A grant sets permissionGranted and starts the settings check. A plain denial does
        // nothing, a permanent denial opens the app settings, and a rationale case continues
        // straight to the system prompt without any explanation.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        permissionGranted = true;
                        checkLocationSettings();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            // open device settings when the permission is
                            // denied permanently
                            openAppSettings();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Removal is asynchronous and returns a Task; the completion listener takes no action on its
     * result.
     */
    public void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
    }




}
