/*
 * Lets the user pick a place on a Neshan map, either with a single tap or from one device location
 * fix, and shows its address. On start, location services are built, fine-location permission is
 * asked for through Dexter, the device location settings are checked, and updates are requested.
 * The first fix centers the map, drops a marker, starts a reverse-geocode and stops the updates. A
 * tap runs the same marker-and-geocode step without moving the map. Address lookups go through
 * OkHttp and finish in ReverseGeocodeCallback, which writes the result back into this activity's
 * public fields.
 */
package com.drametia.sarvina;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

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

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.Locale;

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
import org.neshan.ui.ClickData;
import org.neshan.ui.ClickType;
import org.neshan.ui.MapEventListener;
import org.neshan.ui.MapView;
import org.neshan.utils.BitmapUtils;
import org.neshan.vectorelements.Marker;

public class Activity_Map137 extends AppCompatActivity {
    public MapView mapView;
    public VectorElementLayer markerLayer;
    public TextView addressView;
    public FusedLocationProviderClient locationClient;
    /**
     * The same callback instance is passed to requestLocationUpdates and to removeLocationUpdates,
     * and removal only matches the instance that was registered.
     */
    public LocationCallback locationCallback;
    public SettingsClient settingsClient;
    public LocationRequest locationRequest;
    /**
     * Latest fix stored by locationCallback; it stays null until the first result, and
     * centerOnCurrentLocation does nothing while it is null.
     */
    public Location currentLocation;
    public LocationSettingsRequest settingsRequest;
    /**
     * Set by ShowAddressTask to the text last shown in addressView.
     */
    public String address;
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity__map137);


    // The title goes into a custom action bar layout; the null check skips this when the
    // activity's theme has no action bar.
    ActionBar ab = this.getSupportActionBar();
    if (ab != null) {
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(R.layout.abs_layout);
        TextView tv = ab.getCustomView().findViewById(R.id.tvTitle);
        tv.setText("خدمات شهرداری");
    }

    // addressView is bound before initUi because initUi already starts location work, and
    // ShowAddressTask writes to this view once a lookup finishes.
    addressView = findViewById(R.id.mapaddr);
    initUi();
}

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the client, callback and requests, then asks for permission again, so each
        // return to the foreground restarts the permission, settings and update chain.
        initLocationServices();
        requestLocationPermission();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the callback of this start before onStart makes the next one.
        locationClient.removeLocationUpdates(locationCallback);
    }
    public final void initUi() {
        // The map view must be bound before setupMap uses it.
        bindMapView();
        setupMap();
    }

    /**
     * Clears the layer first so at most one marker is shown. It then builds a size-30 marker from
     * the gps_pin1 drawable, with a smoothstep fade, a spring size animation and 0.5 phase-in and
     * phase-out durations. The bitmap and styles are rebuilt on every call.
     */
    public final void addMarker(LngLat position) {
        markerLayer.clear();
        AnimationStyleBuilder animStBl = new AnimationStyleBuilder();
        animStBl.setFadeAnimationType(AnimationType.ANIMATION_TYPE_SMOOTHSTEP);
        animStBl.setSizeAnimationType(AnimationType.ANIMATION_TYPE_SPRING);
        animStBl.setPhaseInDuration(0.5f);
        animStBl.setPhaseOutDuration(0.5f);
        AnimationStyle animSt = animStBl.buildStyle();

        MarkerStyleCreator markerStCr = new MarkerStyleCreator();
        markerStCr.setSize(30f);

        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gps_pin1);
        markerStCr.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(originalBitmap));
        markerStCr.setAnimationStyle(animSt);
        MarkerStyle markSt = markerStCr.buildStyle();

        Marker marker = new Marker(position, markSt);
        markerLayer.add(marker);
    }

    /**
     * Creates fresh client and callback objects. The callback stores the result's last location
     * and hands it to centerOnCurrentLocation, which stops updates after one use.
     */
    public final void initLocationServices() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new LocationCallback() {
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                currentLocation = locationResult.getLastLocation();
                centerOnCurrentLocation();
            }
        };

        // Asks for high-accuracy fixes every 1000 ms and no faster than 1000 ms. The same request
        // is wrapped into settingsRequest, so checkLocationSettings tests the device against
        // exactly these needs.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();


    }

    /**
     * Starts an asynchronous lookup and returns at once; the answer arrives on an OkHttp thread in
     * ReverseGeocodeCallback.
     */
    public final void reverseGeocode(LngLat position) {
        String apiKey = "YOUR_API_KEY";
        // coordinates is the fallback display text, latitude first with six decimals, and
        // Locale.US keeps a dot as the decimal mark on every device. For example, y 37.4765051 and
        // x 57.3316729 give "37.476505,57.331673".
        String coordinates = String.format(Locale.US, "%.6f", position.getY())
                + "," + String.format(Locale.US, "%.6f", position.getX());
        // The query sends y as lat and x as lng, using Java's default double-to-text form rather
        // than the fixed six digits above.
        String url = "https://api.neshan.org/v1/reverse?lat=" + position.getY()
                + "&lng=" + position.getX();

        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add("neshan.org", "sha256/Cyg7e5STKgZCwdABdPZlqO5lQWSE0KbWr624HoIUuUc=")
                .build();

        OkHttpClient client = new OkHttpClient.Builder().certificatePinner(certificatePinner).build();

        Request request = new Request.Builder()
                .header("Api-Key", apiKey)
                .url(url)
                .build();
        // The callback receives the activity, the fallback text and the position, so the result
        // can be shown and stored once it arrives.
        client.newCall(request).enqueue(new ReverseGeocodeCallback(this, coordinates, position));

    }


    public final void setupMap() {
        markerLayer = NeshanServices.createVectorElementLayer();
        // The marker layer is added first and the base map is then inserted at index 0, so markers
        // draw above the base map.
        mapView.getLayers().add(markerLayer);
        // Zoom is kept between 4.5 and 18.
        mapView.getOptions().setZoomRange(new Range(4.5f, 18f));
        mapView.getLayers().insert(0, NeshanServices.createBaseMap(NeshanMapStyle.STANDARD_DAY));
        // Starts at a fixed point, given as longitude then latitude, at zoom 14; a duration of 0
        // jumps there without animation.
        mapView.setFocalPointPosition(new LngLat(57.331673, 37.476505), 0);
        mapView.setZoom(14, 0);

        // Location setup and the permission request run here from onCreate, and run again from
        // onStart.
        initLocationServices();
        requestLocationPermission();
mapView.setMapEventListener(new org.neshan.ui.MapEventListener()
{
    @Override
    public void onMapClicked(ClickData mapClickInfo)
    {
        super.onMapClicked(mapClickInfo);

        // Only single taps pick a place and other click types are ignored; the tapped point is
        // marked and geocoded without moving the camera.
        if (mapClickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE)
        {
            final LngLat clickPos = mapClickInfo.getClickPos();
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gps_pin1);
            BitmapUtils.createBitmapFromAndroidBitmap(originalBitmap);
            addMarker(clickPos);
            reverseGeocode(clickPos);
        }
    }
});
    }



    public final void bindMapView() {
        mapView = findViewById(R.id.map137);
    }


    public final void centerOnCurrentLocation() {
        if (currentLocation != null) {
            // Moves to the fix and zooms to 16 over 0.25, marks and geocodes it, then stops
            // updates, so one fix is used per start.
            mapView.setFocalPointPosition(new LngLat(
                    currentLocation.getLongitude(), currentLocation.getLatitude()), 0.25f);
            mapView.setZoom(16, 0.25f);
            addMarker(new LngLat(currentLocation.getLongitude(), currentLocation.getLatitude()));
            reverseGeocode(new LngLat(currentLocation.getLongitude(), currentLocation.getLatitude()));
            stopLocationUpdates();
        }
    }

    /**
     * Opens the system details screen for this package, where a permanently denied permission can
     * be granted by hand; NEW_TASK starts that screen in a new task.
     */
    public final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.drametia.sarvina", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Runs after permission is granted. Both listeners are tied to this activity, so they are
     * dropped if it stops before the task completes.
     */
    public final void checkLocationSettings() {
        Task < LocationSettingsResponse > task = settingsClient.checkLocationSettings(settingsRequest);

        task.addOnSuccessListener(this, new OnSuccessListener < LocationSettingsResponse > () {
            @Override
            @SuppressLint("MissingPermission")
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Updates are delivered on the calling thread's looper, which is the main thread
                // here because activity-bound listeners run there. centerOnCurrentLocation then
                // acts only if a fix from an earlier run is already stored.
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                centerOnCurrentLocation();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // status 6: the settings can be fixed by asking the user
                if (((ApiException) e).getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    // Shows the system dialog to turn location on; the user's answer returns to
                    // this activity with request code 123.
                    try {
                        ((ResolvableApiException) e).startResolutionForResult(Activity_Map137.this, 123);
                    } catch (IntentSender.SendIntentException sendEx) {

                    }
                }
                // Runs whether or not a dialog was shown; with no stored fix it does nothing, and
                // no updates are requested on this path.
                centerOnCurrentLocation();
            }
        });
    }

    /**
     * Asks only for ACCESS_FINE_LOCATION. A grant leads to the settings check, a permanent denial
     * sends the user to the app settings, and a plain denial does nothing.
     */
    public void requestLocationPermission() {
        Dexter
                .withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        checkLocationSettings();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        if (permissionDeniedResponse.isPermanentlyDenied()) {
                            openAppSettings();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest,
                                                                   PermissionToken permissionToken) {
                        // Goes straight on to the system prompt without showing any explanation
                        // first.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Called after the first fix is used, so locationCallback gets no further results until the
     * chain runs again on the next start.
     */
    public void stopLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(Activity_Map137.this, new OnCompleteListener<Void>()
                        {
                            public void onComplete (Task<Void> task){

                            }
                        }
                );
    }




    /**
     * The View parameter lets a layout click handler call it. It closes the activity, and the
     * values ShowAddressTask stored stay where it wrote them.
     */
    public void map137tickclk(View view) {
        finish();
    }
}
