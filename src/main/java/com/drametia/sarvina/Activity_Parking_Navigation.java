/*
 * Shows a map that guides the user from their current position to a parking destination passed in
 * as "Lat" and "Lng" intent extras. onCreate builds the map layers and starts the location
 * permission flow. Once permission and device settings allow, fused location fixes arrive each
 * second: updateLocation puts a source pin on the first fix, and on later fixes a moving car
 * marker and a map bearing. A short timer polls until both a destination and a first fix exist,
 * then adds the destination pin and asks the Neshan direction service for a route, which is
 * decoded and drawn on its own layer. The pin layer's index 0 (source) and index 1 (destination)
 * are shared state that fetchRoute and fitCamera rely on.
 */
package com.drametia.sarvina;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import c.c.a.a.h.FusedLocationProviderClient;
import c.f.PublicKeyPinningTrustManager;
import c.k.PolylineDecoder;
import c.c.a.a.h.LocationServices;
import c.c.a.a.h.SettingsClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.neshan.core.LngLat;
import org.neshan.core.LngLatVector;
import org.neshan.core.Range;
import org.neshan.geometry.LineGeom;
import org.neshan.graphics.ARGB;
import org.neshan.layers.VectorElementLayer;
import org.neshan.services.NeshanMapStyle;
import org.neshan.services.NeshanServices;
import org.neshan.styles.AnimationStyle;
import org.neshan.styles.AnimationStyleBuilder;
import org.neshan.styles.AnimationType;
import org.neshan.styles.LineStyle;
import org.neshan.styles.LineStyleCreator;
import org.neshan.styles.MarkerStyle;
import org.neshan.styles.MarkerStyleCreator;
import org.neshan.ui.MapView;
import org.neshan.utils.BitmapUtils;
import org.neshan.vectorelements.Line;
import org.neshan.vectorelements.Marker;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Parking_Navigation extends AppCompatActivity {
    public FusedLocationProviderClient fusedClient; //getting current location
    /**
     * settingsClient checks the device location settings against settingsRequest before any
     * updates are registered.
     */
    public SettingsClient settingsClient;
    public LocationRequest locationRequest;
    public LocationSettingsRequest settingsRequest;
    public LocationCallback locationCallback;
    /**
     * Layers added to the map in setupMap. pinLayer holds the source pin at index 0 and the
     * destination pin at index 1. carLayer holds the single car marker that each later fix
     * replaces. routeLayer holds the drawn route line.
     */
    public VectorElementLayer pinLayer,carLayer,routeLayer,extraLayer; //layer that will hold our markers
    public MapView mapView; //adding map view
    /**
     * Destination coordinates from the intent. They stay 0.0 without extras, and the poll only
     * proceeds while destLat is above 0.
     */
    public Double destLat = 0.0, destLng = 0.0;//fields to hold destLat & destLng from bundle
    /**
     * Screen wake lock taken in onCreate and handled again in onDestroy.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * routePoints holds the decoded overview polyline that drawRoute draws.
     */
    public List<PolylineDecoder.LatLng> routePoints;
    /**
     * stepPoints collects the decoded polylines of every step in the first leg, joined in step
     * order.
     */
    public List<PolylineDecoder.LatLng> stepPoints;
    /**
     * previousLocation is the fix that updateLocation handled last. It stays null until the first
     * fix, so the poll uses it as the sign that the source pin at index 0 exists.
     */
    public Location previousLocation, currentLocation; //all method fields to maintain locations
    /**
     * started keeps onStart's setup and timer to the first call for this instance. tickCount
     * counts poll runs.
     */
    public int started = 0, tickCount = 0;
    /**
     * Stays 0 until the first fix has been handled, then 1. It chooses between the source-pin
     * branch and the car-marker branch in updateLocation.
     */
    public int fixCount = 0;
    /**
     * Read by drawRoute to choose the camera mode. Nothing here changes it, so it stays true.
     */
    public boolean firstFit = true;
    /**
     * A java.util.Timer can't be scheduled again once cancelled, so this instance's poll can only
     * run through one cycle.
     */
    public Timer pollTimer = new Timer();

    /**
     * Click handler that finishes the activity. That leads to onDestroy, which handles the wake
     * lock and stops location updates.
     */
    public void mapPBackclk(View view) {this.finish();}

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity__parking__navigation);
        ActionBar actionBar = getSupportActionBar();


        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            TextView textViewTitle = actionBar.getCustomView().findViewById(R.id.tvTitle);
            textViewTitle.setText("خدمات شهرداری");
        }


        // The destination is read in onCreate, so it is set before onStart schedules the first
        // poll tick.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key, like no extras at all, yields 0, which fails the destLat > 0 check in
            // the poll, so no destination pin or route is made.
            destLat = extras.getDouble("Lat", 0);
            destLng = extras.getDouble("Lng", 0);
        }

        // Keeps the screen on and bright while navigating. The timeout 3,600,000 ms is 60 × 60 ×
        // 1000, one hour, after which the lock lapses by itself.
        PowerManager powerManager = (PowerManager) Objects.requireNonNull(this.getSystemService(Context.POWER_SERVICE));
        wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP| PowerManager.SCREEN_BRIGHT_WAKE_LOCK , "TAG");
        wakeLock.acquire(3600000); // 60 دقیقه
        // Runs the map and layer setup, which also runs the location setup and the permission
        // check.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Acquires the lock again, with a timeout taken from the system screen-off setting in
            // milliseconds, then calls release. If that setting is missing, both calls are skipped
            // and the lock keeps its one-hour limit.
            int screenOffTimeout = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            wakeLock.acquire(screenOffTimeout);
            wakeLock.release();
        } catch (Settings.SettingNotFoundException e) {e.printStackTrace();}
        stopLocationUpdates();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible. This counter limits the setup and
        // poll below to the first time.
        if (started == 0) {
            started++;
            // setupMap already made both of these calls from onCreate. Here they run once more,
            // replacing the client, request and callback fields with new objects.
            setupLocation();

            //request location permission
            requestLocationPermission();

            // The first run comes after 1000 ms, then every 1500 ms. Each run hops to the UI
            // thread because it touches the layers and the map view.
            pollTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Needs a positive destination latitude and at least one handled fix.
                            // That fix has put the source pin at index 0, so the destination pin
                            // added here lands at index 1, where fetchRoute reads it.
                            if (destLat > 0 && previousLocation != null) {
                                addPinMarker(new LngLat(destLng, destLat), 1);
                                fetchRoute(); // محاسبه مسیر
                                pollTimer.cancel();
                            }

                            // Gives up after the seventh run (tickCount 0 to 6), about 1000 + 6 ×
                            // 1500 = 10,000 ms after onStart. If no fix or destination arrived by
                            // then, no route is requested.
                            if (tickCount == 6) {
                                pollTimer.cancel();
                            }
                            tickCount++;

                        }
                    });
                }
            }, 1000, 1500);

        }
    }


    /**
     * findMapView must run first, because setupMap adds layers to mapView.
     */
    public final void initViews() {
        findMapView();
        setupMap();
    }

    public final void findMapView() {
        mapView = (org.neshan.ui.MapView) findViewById(R.id.map137);

    }

    //creating method for setting up location
    public final void setupLocation() {

        // Builds the fused client, the callback and a high-accuracy request. The settings request
        // wraps that same request so startLocationUpdates can check that the device settings allow
        // it.
        fusedClient = LocationServices.getFusedLocationProviderClient(this);

        settingsClient = LocationServices.getSettingsClient(this);

        // From each batch of results only the newest fix is kept, and updateLocation applies it on
        // the looper given at registration.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                currentLocation = locationResult.getLastLocation();
                updateLocation();
            }
        };

        locationRequest = new LocationRequest();

        // Both intervals are 1000 ms, so fixes are asked for about once per second and never
        // faster.
        locationRequest.setInterval(1000);

        locationRequest.setFastestInterval(1000);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        builder.addLocationRequest(locationRequest);

        settingsRequest = builder.build();

    }


    public final void setupMap() {
        //creating a layer  and inserting it into the map
        pinLayer = NeshanServices.createVectorElementLayer();

        //creating a layer  and inserting it into the map
        carLayer = NeshanServices.createVectorElementLayer();

        // The pin and car layers are added first, then the route and extra layers. The base map is
        // inserted later at index 0, ahead of all four in the layer list.
        mapView.getLayers().add(pinLayer);

        mapView.getLayers().add(carLayer);

        //creating a layer  and inserting it into the map
        routeLayer = NeshanServices.createVectorElementLayer();

        extraLayer = NeshanServices.createVectorElementLayer();

        mapView.getLayers().add(routeLayer);

        mapView.getLayers().add(extraLayer);

        //set map zoom range
        mapView.getOptions().setZoomRange(new Range(4.5f, 18.0f));

        //inserting base neshan map
        mapView.getLayers().insert(0, NeshanServices.createBaseMap(NeshanMapStyle.STANDARD_DAY));

        // The starting view before any fix is longitude 57.331673, latitude 37.476505. Duration 0
        // applies it at once.
        mapView.setFocalPointPosition(new LngLat(57.331673, 37.476505), 0);

        mapView.setZoom(14, 0);

        // Must follow the layer setup, because fixes that arrive after permission go to
        // updateLocation, which adds markers to these layers.
        setupLocation();

        requestLocationPermission();

    }

    //adding permission request for location
    public void requestLocationPermission() {

        // Dexter asks for fine location. If granted, the settings check and updates start. On a
        // permanent denial the app details screen opens so the user can grant it there. An
        // ordinary denial does nothing.
        Dexter.withActivity(this).withPermission("android.permission.ACCESS_FINE_LOCATION").withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                //if permission is granted
                startLocationUpdates();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {

                if (permissionDeniedResponse.isPermanentlyDenied()) {
                    openSettingsTask();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                // Continues the request at once, with no rationale shown.
                permissionToken.continuePermissionRequest();

            }
        }).check();

    }

    /**
     * Clears any previous line, converts each decoded point to longitude-first order and adds one
     * styled line, then moves the camera.
     */
    public LineGeom drawRoute(List<PolylineDecoder.LatLng> points) {
        routeLayer.clear();
        LngLatVector lngLatVector = new LngLatVector();
        for (PolylineDecoder.LatLng point : points) {
            // LngLat takes longitude first.
            lngLatVector.add(new LngLat(point.longitude, point.latitude));
        }
        LineGeom lineGeom = new LineGeom(lngLatVector);
        Line line = new Line(lineGeom, createRouteStyle());
        routeLayer.add(line);
        // firstFit is true here, so this passes false. The camera then centres on the source pin
        // at zoom 18 rather than on the midpoint of both pins at zoom 14.
        fitCamera(firstFit == false);
        return lineGeom;
    }

    /**
     * Builds the route style: a line of width 13 painted with a bitmap, stretch factor 2.
     */
    public final LineStyle createRouteStyle() {
        LineStyleCreator lineStCr = new LineStyleCreator();
        lineStCr.setColor(new ARGB((short) 2, (short) 119, (short) 189, (short) 190));
        lineStCr.setWidth(13f);
        lineStCr.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.navigator_marker_day)));
        lineStCr.setStretchFactor(2f);
        return lineStCr.buildStyle();
    }

    public final void addCarMarker(LngLat loc,int kind) {
        // Clearing before adding keeps at most one car marker, so each fix moves the car by
        // replacing it.
        carLayer.clear();
        AnimationStyleBuilder animStBl = new AnimationStyleBuilder();
        animStBl.setFadeAnimationType(AnimationType.ANIMATION_TYPE_SMOOTHSTEP);// set the fade Animation type
        animStBl.setSizeAnimationType(AnimationType.ANIMATION_TYPE_SPRING);// set the Size Animation type
        animStBl.setPhaseInDuration(.5f); // set phase in duration for animations
        animStBl.setPhaseOutDuration(.5f); // set phase out duration for animations
        AnimationStyle animSt = animStBl.buildStyle();
        MarkerStyleCreator markStCr = new MarkerStyleCreator();
        markStCr.setSize(20f);
        markStCr.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.caricon)));
        markStCr.setAnimationStyle(animSt);
        MarkerStyle markSt = markStCr.buildStyle();
        Marker marker = new Marker(loc, markSt);
        carLayer.add(marker);
    }

    /**
     * Needs the source pin at index 0 of pinLayer, and in overview mode also the destination at
     * index 1. Example: pins at longitude 57.30 and 57.40, latitude 37.40 and 37.50, give a centre
     * of 57.35, 37.45 at zoom 14. Without overview mode the camera goes to the source at zoom 18.
     * Both moves use duration 0.5.
     */
    public final void fitCamera(boolean overview) {
        double x1 = pinLayer.getAll().get(0).getGeometry().getCenterPos().getX();
        double y1 = pinLayer.getAll().get(0).getGeometry().getCenterPos().getY();
        if (overview) {
            double x2 = pinLayer.getAll().get(1).getGeometry().getCenterPos().getX();
            double y2 = pinLayer.getAll().get(1).getGeometry().getCenterPos().getY();
            mapView.setFocalPointPosition(new LngLat((x1 + x2) / 2.0, (y1 + y2) / 2.0), .5f);
            mapView.setZoom(14, .5f);
        } else {
            mapView.setFocalPointPosition(new LngLat(x1, y1), .5f);
            mapView.setZoom(18, .5f);
        }
    }

    /**
     * This layer is never cleared here, so each call appends, and the index equals the order of
     * calls. A kind other than 0, 1 or 2 sets neither size nor bitmap.
     */
    public final void addPinMarker(LngLat loc, int kind) {
        AnimationStyleBuilder animStBl = new AnimationStyleBuilder();
        animStBl.setFadeAnimationType(AnimationType.ANIMATION_TYPE_SMOOTHSTEP);// set the fade Animation type
        animStBl.setSizeAnimationType(AnimationType.ANIMATION_TYPE_SPRING);// set the Size Animation type
        animStBl.setPhaseInDuration(.5f); // set phase in duration for animations
        animStBl.setPhaseOutDuration(.5f); // set phase out duration for animations
        AnimationStyle animSt = animStBl.buildStyle();
        MarkerStyleCreator markStCr = new MarkerStyleCreator();
        // Kinds 0 and 1 use size 35, with the source and parking icons. Kind 2 uses the car icon
        // at size 20.
        if (kind == 0) {
            markStCr.setSize(35);
            markStCr.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.source)));
        } else if (kind == 1) {
            markStCr.setSize(35);
            markStCr.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.parkingicon)));
        } else if (kind == 2) {
            markStCr.setSize(20);
            markStCr.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.caricon)));
        }
        markStCr.setAnimationStyle(animSt);
        MarkerStyle markSt = markStCr.buildStyle();
        Marker marker = new Marker(loc, markSt);
        pinLayer.add(marker);
    }

    /**
     * Requests a route between the two pins from the Neshan direction API. The pins must already
     * be at indexes 0 and 1.
     */
    public final void fetchRoute() {
        LngLat src = pinLayer.getAll().get(0).getGeometry().getCenterPos();
        LngLat dst = pinLayer.getAll().get(1).getGeometry().getCenterPos();
        // The API takes latitude then longitude, so getY comes before getX. A source at
        // LngLat(57.33, 37.47) gives origin=37.47,57.33.
        String url = "https://api.neshan.org/v2/direction?" +
                "origin=" + src.getY() + "," + src.getX() +
                "&destination=" + dst.getY() + "," + dst.getX();

        // Stays null if the TLS context can't be created, and is then passed on to HurlStack as
        // null.
        SSLSocketFactory sslFactory = null;
        // Connections from this queue use a TLS context whose only trust manager is this one,
        // built from a fixed hex string.
        TrustManager[] trustManagers = {new PublicKeyPinningTrustManager(
                "30820122300d06092a864886f70d01010105000382010f003082010a0282010100b2d2b372f340619bdd691d443d5cc5c4fa458eb02709d232702b29bab76dd91a5fb13de61ba32100604c0071664feb928bafe4226204e605017d92dfbeaff27debf9c9d47709894a53d5717fac9a6c0f562697fc8ffaac1d633fa0c3781bf4d665940340bb603f6b821a460aa730eecb624acc165ab5e765b894938437702cbe582dd038c79c41603034258f675c63beb68b76cb844f916a800d222d5393eead1b1cff218b6a9b7abd71eada18f262b57fd378130bc1dd4ff1558c5d1c1823219b2a35a43cd4c0f178f5b85a00efc7c83dc6cfce8a2a24fba879bc401c276466f0f13fbb16ac70516badb03e1a01676a4a8199be2096f2a09e719de5c084999d0203010001")};

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            sslFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // Requests in this queue go through HttpURLConnection with the socket factory above.
        HurlStack httpClient = new HurlStack(null, sslFactory);

        // Each call creates and starts a new request queue and adds the request to it at once.
        Volley.newRequestQueue(this, httpClient).add(new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        try {
                            // Clearing before parsing means a reply that fails to parse leaves no
                            // route line on the map.
                            routeLayer.clear();
                            JSONObject obj = new JSONObject(jsonResponse);

                            // Only the first route is used, and its overview polyline is what gets
                            // drawn.
                            String polyline =
                                    obj.getJSONArray("routes").getJSONObject(0).getJSONObject("overview_polyline").getString("points");
                            // Steps come from the first leg only. Each step's polyline is decoded
                            // and appended, so stepPoints runs from the first step to the last.
                            JSONArray steps =
                                    obj.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONArray("steps");

                            routePoints = PolylineDecoder.decode(polyline);
                            stepPoints = new ArrayList<>();
                            for (int i = 0; i < steps.length(); i++) {
                                List<PolylineDecoder.LatLng> decoded = PolylineDecoder.decode(steps.getJSONObject(i).getString("polyline"));
                                stepPoints.addAll(decoded);
                            }
                            drawRoute(routePoints);

                        } catch (Exception e) {
                            // Parse and lookup failures, such as a missing routes key, are caught
                            // here and logged.
                            Log.e("error", Objects.requireNonNull(e.getMessage()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors only print the stack trace, and no retry is
                        // made.
                        error.printStackTrace();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Api-Key", "YOUR_NESHAN_API_KEY");
                return params;
            }
        });
    }

    /**
     * Does nothing while there is no fix yet, which is the case when startLocationUpdates calls it
     * before the first fix arrives.
     */
    public final void updateLocation() {
        if (currentLocation != null) {
            mapView.setFocalPointPosition(new LngLat(currentLocation.getLongitude(),currentLocation.getLatitude()), .25f);
            // The first fix zooms to 16 and adds the source pin, which becomes index 0 of
            // pinLayer.
            if (fixCount == 0) {
                mapView.setZoom(16, .25f);
                addPinMarker(new LngLat(currentLocation.getLongitude(),currentLocation.getLatitude()),0);
            } else {
                addCarMarker(new LngLat(currentLocation.getLongitude(),currentLocation.getLatitude()),2);
                // heading from the previous fix, in degrees
                double deltaLat = currentLocation.getLatitude() - previousLocation.getLatitude();
                double deltaLon = currentLocation.getLongitude() - previousLocation.getLongitude();
                // atan2 gives the heading in degrees counter-clockwise from east, and subtracting
                // 90 turns it into the bearing. Moving due north (deltaLon 0, deltaLat positive)
                // gives 90°, so the bearing is 0. Moving due east gives 0°, so the bearing is -90.
                // No movement gives atan2(0, 0) = 0, which is also -90.
                float angle = (float) ((float) Math.atan2(deltaLat, deltaLon) * (180.0 / Math.PI));
                float arrowRotation = angle - 90;
                mapView.setBearing(arrowRotation, 1);
                String s = "زاویه" + arrowRotation;
            }
            // Set on every fix, so only the first fix takes the source-pin branch.
            // previousLocation then feeds the next heading.
            fixCount = 1;
            previousLocation = currentLocation;
        }
    }

    /**
     * Opens this app's system details screen, where a permanently denied permission can be granted
     * by hand. FLAG_ACTIVITY_NEW_TASK opens it as its own task.
     */
    public final void openSettingsTask() {

        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts("package", "com.drametia.sarvina", null);

        intent.setData(uri);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);

    }

    public final void startLocationUpdates() {

        // Asks whether the device location settings meet the request before registering for
        // updates.
        Task<LocationSettingsResponse> locationSettingsResponseTask = settingsClient.checkLocationSettings(settingsRequest);

        locationSettingsResponseTask.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                //if settings are OK continue to get current location
                fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

                // currentLocation may still be null here, and then this call changes nothing until
                // a fix arrives.
                updateLocation();

            }

        });
        locationSettingsResponseTask.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // RESOLUTION_REQUIRED means the system can show a dialog to turn location on. Its
                // result comes back to onActivityResult with request code 123.
                if (((ApiException) e).getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        ResolvableApiException rae = (ResolvableApiException) e;
                        rae.startResolutionForResult(Activity_Parking_Navigation.this, 123);
                    } catch (IntentSender.SendIntentException sie) {
                    }
                }
                //if user denied GPS
                updateLocation();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings dialog started with request code 123 turned location on: start the updates.
        if (requestCode == 123 && resultCode == RESULT_OK) startLocationUpdates();
    }

    public void stopLocationUpdates() {

        // Removes the callback from the fused client. The completion listener ignores the outcome.
        fusedClient.removeLocationUpdates(locationCallback).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

            }
        });
    }


}
