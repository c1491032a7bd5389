/*
 * Shows a bus fare screen that displays a QR code for the card, scans a driver's QR code to
 * request a payment over the shared socket client, and plays a sound and shows a message for the
 * outcome. A scan result that passes the prefix and length check is sent as a
 * "Buses_Pay_FeedBack_Req" event with a generated trip code. The reply arrives through
 * payFeedbackListener, which only sets payState, and a one-second timer started in the first
 * onStart reads payState on the UI thread and reacts. Meanwhile the map is built, location
 * permission and settings are checked, and the first location fix centres the map, draws the user
 * marker and emits "ap_stations_report". Station coordinates coming back on "Bus_Stations_Result"
 * are drawn as markers, and onDestroy cancels the timer and removes every socket listener this
 * screen registered.
 */
package com.drametia.sarvina;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import c.c.a.a.h.FusedLocationProviderClient;
import g.a.a.a.QRCode;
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

import io.socket.emitter.Emitter;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Being its own click listener lets onClick start the scanner for scanView, the only view
 * registered with this listener here.
 */
public class Activity_Bus_Pay extends AppCompatActivity implements View.OnClickListener
{
    int startCount = 0; // this is shtartCount of Ac. if you shtart another ac from this ac then retuen from that ac then this count will not be equal 0 cz back tasks of underlying ac will be not distroyed!
    int payState = 0; // 0 is ready for pay 1 is finished pay 2 is pay failed
    /**
     * One Timer serves the whole screen; it is scheduled once in the first onStart and cancelled
     * in onDestroy, and a cancelled Timer cannot take new tasks.
     */
    Timer timer = new Timer();
    /**
     * Counts successful payments seen by the timer; it is incremented just before the success
     * sound.
     */
    int successCount = 0;


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity__bus__pay);
        Window window = this.getWindow(); // for full screen ac
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ImageView qrCodeView = findViewById(R.id.qrcode);
        mapView = findViewById(R.id.map);

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null)
        {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); // set custom title-bar
            mActionBar.setCustomView(R.layout.abs_layout); // set custom title-bar
            TextView mTitleTextView = mActionBar.getCustomView().findViewById(R.id.tvTitle); // set custom title-bar
            mTitleTextView.setText("پرداخت اتوبوس خط واحد"); // set custom title-bar
            mActionBar.setTitle("سفرکارت - پرداخت اتوبوس خط واحد"); // set custom title-bar
        }



        // Created on the main thread in onCreate, so posts from the socket listeners run on the
        // main thread, where views, map layers and payState are touched; it is set before the
        // listeners are registered below so no event can arrive while it is still null.
        handler = new Handler();

        // The same payFeedbackListener is bound here to "Buses_drv_Pay_FeedBack" and in onStart to
        // "Buses_Pay_FeedBack", so a reply on either event drives payState the same way.
        G.socketClient.on("Bus_Stations_Result", busStationsListener);
        G.socketClient.on("Buses_drv_Pay_FeedBack", payFeedbackListener);

        Bundle extras = getIntent().getExtras(); // get extra from bundle from intent

        int ticketPrice = G.busTicketPrice;
        String st = "v=" + ticketPrice;

        ticket_num = findViewById(R.id.ticket_num);
        // Integer division drops any remainder, so 25000 with a price of 10000 shows 2 tickets;
        // busTicketPrice must be nonzero.
        ticket_num.setText("تعداد بلیط قابل استفاده: " + (G.chargeAmount / ticketPrice));

        // The QR bitmap encodes a fixed prefix followed by G.cardNumber, so the code shown changes
        // only with that value.
        Bitmap bitmap = QRCode.from( "http://fare.example/webpay/?sn=" + G.cardNumber).bitmap();
        qrCodeView.setImageBitmap(bitmap);

        // setupViews must run after setContentView, since it looks up the map view and starts the
        // permission and location flow.
        setupViews();



        scanView =  findViewById(R.id.scan);
        // The integrator is bound to this activity, so the scan result comes back through
        // onActivityResult below; orientation is locked and the torch is off when the scanner
        // opens.
        qrScanner = new IntentIntegrator(this);
        qrScanner.setOrientationLocked(true);
        qrScanner.setTorchEnabled(false);
        qrScanner.setPrompt("برای پرداخت اسکن کنید");

        scanView.setOnClickListener(this);
    }


    @Override
    protected void onStart()
    {
        super.onStart();

        // This broadcast is sent on every start, including returns from the scanner or the
        // settings screen, unlike the work under the startCount check below.
        Intent intent = new Intent("ActivityOn_Changed"); // tell broadcast that activity is changed
        intent.putExtra("ActivityOn", "Ac_Payment"); //  put Ac. name as extra
        LocalBroadcastManager.getInstance(Activity_Bus_Pay.this.getApplication()).sendBroadcast(intent); // send broadcast from here

        String str_st = "START" + startCount;

        // onStart runs again after the scanner or settings screen closes; the startCount check
        // limits the second event binding and the timer to the first start, so a return does not
        // schedule a second ticking task.
        if (startCount == 0)
        {
            G.socketClient.on("Buses_Pay_FeedBack", payFeedbackListener );


            startCount++;


            // Every second, after a one-second delay, the task moves to the UI thread and reacts
            // to payState; payState is written only on the main thread, through handler posts,
            // onActivityResult or this task, so all reads and writes share one thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Update the UI here!

                            if( payState == 1 )
                            {
                                // playOkSound sets payState back to 0 at its end, even when the
                                // sound asset fails to open, so each success is counted and played
                                // on a single tick.
                                successCount++;
                                playOkSound();
                            }
                            if( payState == 2 )
                            {
                                // Resetting to 0 first means the invalid-code message and error
                                // sound happen once per failure rather than on every tick.
                                payState = 0;
                                ticket_num.setText("کد اسکن شده نا معتبر می باشد.");
                                try {
                                    AssetFileDescriptor afd = Activity_Bus_Pay.this.getAssets().openFd("eok.mp3");
                                    MediaPlayer player = new MediaPlayer();
                                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                    afd.close();
                                    // Releasing the player on completion frees it without keeping
                                    // a reference; each play creates a new MediaPlayer.
                                    player.setOnCompletionListener(MediaPlayer::release);
                                    player.prepare();
                                    player.start();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }, 1000, 1000);
        }
    }


    TextView ticket_num;
    /**
     * Plays the success asset and shows the success text, then returns payState to 0; when the
     * asset cannot be opened the text stays unchanged but the state is still reset.
     */
    void playOkSound()
    {
        try {
            AssetFileDescriptor afd = getAssets().openFd("tok.mp3");
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();

            ticket_num.setText( "پرداخت موفق" );

        } catch (IOException e) {
            e.printStackTrace();
        }

        payState = 0;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling the timer stops ticks that would otherwise touch views of a destroyed
        // activity.
        timer.cancel();
        // off is called with the same listener objects passed to on, so only this instance's
        // handlers are removed.
        G.socketClient.off("Bus_Stations_Result", busStationsListener);
        G.socketClient.off("Buses_drv_Pay_FeedBack", payFeedbackListener);
        G.socketClient.off("Buses_Pay_FeedBack", payFeedbackListener );
    }

    Emitter.Listener busStationsListener = new Emitter.Listener()
    {
        @Override
        public void call(Object... args)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run() {
                    // The first argument is cast to JSONObject; the result string holds records
                    // separated by "&", each with comma-separated fields whose first two are
                    // latitude and longitude, so "1.5,2.5,X,Y" puts a marker at longitude 2.5,
                    // latitude 1.5.
                    JSONObject resp = (JSONObject)args[0];
                    try
                    {
                        String newStation_coordinate = resp.getString("Bus_Stations_Locations_Result");
                        String[] parts = newStation_coordinate.split("&");

                        String lat = "0", lng = "0";
                        // A reply containing "no_data" leaves the existing station markers in
                        // place; any other reply clears the layer before redrawing.
                        if( parts.length > 0 && !newStation_coordinate.contains("no_data") )
                        {
                            busStationsLayer.clear();
                            for( int j = 0; j < parts.length; j++ )
                            {
                                String[] fields = parts[j].split(",");
                                // A record whose first field is "0" keeps the previous record's
                                // coordinates, and before any other record lng is still "0", so
                                // the lng > 0 test adds no marker; a record with fewer than four
                                // fields or non-numeric coordinates throws an exception that the
                                // JSONException handler does not catch.
                                if( fields[0].equals("0") == false )
                                {
                                    lat = fields[0];
                                    lng = fields[1];
                                    String bus_plaque = fields[2];
                                    String sug = fields[3];
                                }
                                if( Double.parseDouble(lng) > 0 )
                                    addStationMarker(new LngLat(Double.parseDouble(lng), Double.parseDouble(lat)));
                            }

                        }


                    }
                    catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }

                }
            });
        }
    };

    Emitter.Listener payFeedbackListener = new Emitter.Listener()
    {
        @Override
        public void call(Object... args)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run() {
                    // A reply containing "PayOK" moves payState from 0 to 1; any other reply, or a
                    // "PayOK" arriving while payState is 1 or 2, sets it to 2. For example, two
                    // "PayOK" replies within one second leave payState at 2, so the next tick
                    // shows the invalid-code message.
                    JSONObject resp = (JSONObject)args[0];
                    try
                    {
                        String feedback = resp.getString("Buses_Pay_FeedBack_Res");
                        String[] vals = feedback.split("&");
                        if( feedback.contains("PayOK") && payState == 0) payState = 1;
                        else payState = 2;
                    }
                    catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }

                }
            });
        }
    };

    /**
     * Ends the screen; the single View parameter is the signature a layout onClick attribute
     * requires.
     */
    public void payok(View v)
    {
       finish();
    }

    /////////////////// MAP

    LocationSettingsRequest settingsRequest ;
    /**
     * These location objects are created in setupLocation and used by checkLocationSettings and
     * stopLocationUpdates, so setupLocation must run before either.
     */
    SettingsClient settingsClient ;
    FusedLocationProviderClient locationClient ;
    LocationCallback locationCallback;
    LocationRequest locationRequest;
    /**
     * Latest fix from the callback; it is null until the first result, and reportStations and
     * focusOnUserLocation do nothing while it is null.
     */
    Location location;
    String lastUpdateTime;

    private VectorElementLayer userMarkerLayer;
    private VectorElementLayer extraLayer;
    /**
     * Station markers are added here by addStationMarker and cleared by busStationsListener before
     * each reply without "no_data".
     */
    private VectorElementLayer busStationsLayer;
    private MapView mapView;
    Handler handler;


    /**
     * The map must be found before setupMap adds layers to it, hence this order.
     */
    private void setupViews()
    {
        findMapView();
        setupMap();
    }

    /**
     * Clearing the layer first keeps a single user marker at the latest position; the marker is
     * size 30 and fades and springs in and out over half a second.
     */
    private void showUserMarker(LngLat loc)
    {
        userMarkerLayer.clear();
        AnimationStyleBuilder animStBl = new AnimationStyleBuilder();
        animStBl.setFadeAnimationType(AnimationType.ANIMATION_TYPE_SMOOTHSTEP);
        animStBl.setSizeAnimationType(AnimationType.ANIMATION_TYPE_SPRING);
        animStBl.setPhaseInDuration(0.5f);
        animStBl.setPhaseOutDuration(0.5f);
        AnimationStyle animSt = animStBl.buildStyle();

        // Creating marker style
        MarkerStyleCreator markStCr = new MarkerStyleCreator();
        markStCr.setSize(30f);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gps_pin1);
        markStCr.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmap));
        markStCr.setAnimationStyle(animSt);
        MarkerStyle markSt = markStCr.buildStyle();

        // Creating marker
        Marker marker = new Marker(loc, markSt);
        userMarkerLayer.add(marker);
    }


    /**
     * Adds one more station marker without clearing, so a reply's records accumulate until
     * busStationsListener clears the layer for the next reply.
     */
    private void addStationMarker(LngLat loc)
    {
        // Creating animation
        AnimationStyleBuilder animStBl = new AnimationStyleBuilder();
        animStBl.setFadeAnimationType(AnimationType.ANIMATION_TYPE_SMOOTHSTEP);
        animStBl.setSizeAnimationType(AnimationType.ANIMATION_TYPE_SPRING);
        animStBl.setPhaseInDuration(0.5f);
        animStBl.setPhaseOutDuration(0.5f);
        AnimationStyle animSt = animStBl.buildStyle();

        // Creating marker style
        MarkerStyleCreator markStCr = new MarkerStyleCreator();
        markStCr.setSize(30f);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bus_station5);
        markStCr.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmap));
        markStCr.setAnimationStyle(animSt);
        MarkerStyle markSt = markStCr.buildStyle();

        // Creating marker
        Marker marker = new Marker(loc, markSt);
        busStationsLayer.add(marker);
    }


    private void setupLocation()
    {
        // Construct a FusedLocationProviderClient.
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult)
            {
                super.onLocationResult(locationResult);
                // The last location in the batch is kept; reportStations then centres the map,
                // sends the position and stops updates.
                location = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                reportStations();
            }
        };



        locationRequest = new LocationRequest();
        // Updates come at most once per second with high accuracy, but the first delivered fix
        // ends them through reportStations.
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1_000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        // Create all its necessary settings, for use later
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // This settings request, built from the location request above, is what
        // checkLocationSettings checks before updates start.
        settingsRequest = builder.build();
    }



    private void setupMap() {

        // Initializing layer for bus station markers
        busStationsLayer = NeshanServices.createVectorElementLayer();
        mapView.getLayers().add(busStationsLayer);

        // Initializing user marker element layer
        userMarkerLayer = NeshanServices.createVectorElementLayer();
        mapView.getLayers().add(userMarkerLayer);

        // Initializing an extra layer
        extraLayer = NeshanServices.createVectorElementLayer();
        mapView.getLayers().add(extraLayer);

        // Setting map focal position to a fixed position and setting camera zoom
        mapView.getOptions().setZoomRange(new Range(4.5f, 18f));
        // Inserting the base map at index 0 puts it beneath the three vector layers added above.
        mapView.getLayers().insert(0, NeshanServices.createBaseMap(NeshanMapStyle.STANDARD_DAY));
        // The map starts at a fixed position and zoom 14 with no animation, and stays there until
        // a fix recentres it.
        mapView.setFocalPointPosition(new LngLat(57.331673, 37.476505), 0);
        mapView.setZoom(14, 0);

        // setupLocation must precede the permission request, because the granted callback goes
        // straight to checkLocationSettings, which uses settingsClient and settingsRequest.
        setupLocation();
        requestLocationPermission();
    }



    private void findMapView()
    {
        // Same lookup as in onCreate; it assigns the same view to mapView again.
        mapView = (MapView) findViewById(R.id.map);
    }


    Boolean permissionGranted;

    private void openAppSettings()
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package name is written out rather than read from the context, so it must match the
        // application id for the details screen to open; FLAG_ACTIVITY_NEW_TASK starts that screen
        // in its own task.
        Uri uri = Uri.fromParts("package", "com.drametia.sarvina", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @SuppressLint("MissingPermission")
    private void checkLocationSettings() {
        // The check is asynchronous; both listeners are bound to this activity, so they are
        // removed when it stops.
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(settingsRequest);

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>()
        {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse)
            {

                // Updates go to locationCallback through Looper.myLooper(), the looper of the
                // thread running this listener; reportStations here acts only if a fix is already
                // held.
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                reportStations();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e)
            {
                // The status code picks the response: a resolvable state shows the system dialog,
                // an unfixable one shows a toast, and other codes only fall through to
                // reportStations.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Request code 123 opens the system dialog; its result reaches
                            // onActivityResult, which calls this method again on RESULT_OK. A
                            // failure to send the dialog is ignored.
                            rae.startResolutionForResult(Activity_Bus_Pay.this, 123);
                        }
                        catch (IntentSender.SendIntentException sie)
                        {}

                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Toast.makeText(Activity_Bus_Pay.this, errorMessage, Toast.LENGTH_LONG).show();
                }

                // Called after every failure, but it returns at once while no fix has been
                // received.
                reportStations();
            }
        });
    }


    /**
     * Asks for fine location: a grant goes on to the settings check, a permanent denial opens the
     * app's settings page, and an ordinary denial does nothing further.
     */
    public void requestLocationPermission()
    {
        Dexter.withActivity(this).withPermission(android.Manifest.permission.ACCESS_FINE_LOCATION).withListener(new PermissionListener()
        {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse)
            {
                permissionGranted = true;
                checkLocationSettings();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse)
            {
                if (permissionDeniedResponse.isPermanentlyDenied())
                {
                    openAppSettings();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken)
            {
                // Continues the request without showing any explanation to the user.
                permissionToken.continuePermissionRequest();
            }
        }).check();
    }


    void reportStations()
    {
        // Without a fix nothing is shown or sent, and updates keep running.
        if( location == null ) return;
        mapView.setFocalPointPosition(new LngLat(location.getLongitude(), location.getLatitude()), 0.25f);
        mapView.setZoom(16f, 0.25f);
        showUserMarker(new LngLat(location.getLongitude(), location.getLatitude()));

        // The report carries a fixed "CCode" with the fix's latitude and longitude under "LAT" and
        // "LNG".
        JSONObject map = new JSONObject();
        try {
            map.put("CCode", "580");
            map.put("LAT", location.getLatitude());
            map.put("LNG", location.getLongitude());
            G.socketClient.emit("ap_stations_report",map);

            String str = map.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // One fix is reported: the report recentres and zooms the map, so the updates stop here.
        stopLocationUpdates();
    }


    void stopLocationUpdates()
    {
        // Removes the callback registered in checkLocationSettings; the completion listener does
        // nothing.
        locationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(this, new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }


    /**
     * Recentres on the last held fix with a quarter-second animation at zoom 16 and redraws the
     * user marker; with no fix it does nothing, and it never sends a report.
     */
    public void focusOnUserLocation(View view)
    {
        if (location != null)
        {
            mapView.setFocalPointPosition(new LngLat(location.getLongitude(), location.getLatitude()), 0.25f);
            mapView.setZoom(16f, 0.25f);
            showUserMarker(new LngLat(location.getLongitude(), location.getLatitude()));
        }
    }





    /**
     * qrScanner keeps the prompt and options set in onCreate between scans.
     */
    ImageView scanView;
    IntentIntegrator  qrScanner;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // parseActivityResult returns null for request codes that are not the scanner's, which
        // sends the settings-dialog result to the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        int paymentRequested = 0;
        if (result != null)
        {
            if(result.getContents() != null)
            {
                String scanResult = result.getContents();
                // The text must contain the payment prefix and be at least 43 characters long, so
                // the substring from index 32 below has at least 11 characters.
                if( scanResult.contains("https://fare.example/webpay/?sn") && scanResult.length() >= 43 )
                {
                    String driverCode = scanResult.substring(32);
                    String lineNumber = driverCode.substring(2, 5);
                    // nextInt(40001) yields 0 to 40000, so tripRand lies from 10000 to 50000
                    // inclusive.
                    int tripRand = new SecureRandom().nextInt((50000 - 10000 + 1)) + 10000;
                    // creating a new date instance
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    // getting the year, month and day
                    int year = calendar.get(java.util.Calendar.YEAR);
                    int month = calendar.get(java.util.Calendar.MONTH); // months are zero-base (January is 0)
                    month++; // since January is 0, you must increment by 1
                    int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(java.util.Calendar.MINUTE);
                    int second = calendar.get(java.util.Calendar.SECOND);
                    // The date fields are summed, not joined; for example, fields summing to 2100
                    // with tripRand 12345 give 14445, and tripCode is seven random letters
                    // followed by that number, such as "KQZMABX14445".
                    int code = year + month + day + hour + minute + second + tripRand;
                    String tripCode = randomLetters(7) + code;

                    // The request carries the customer id, the scanned driver code, the trip code
                    // and the ticket price as a string; the reply comes back to
                    // payFeedbackListener.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("CUSId", G.customerId);
                        params.put("DRVC", driverCode);
                        params.put("TRVC", tripCode);
                        params.put("PRCV", String.valueOf(G.busTicketPrice));
                        G.socketClient.emit("Buses_Pay_FeedBack_Req", params);
                    }
                    catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    paymentRequested = 1;
                }
            }
        }
        else
        {
            paymentRequested = 0;
            super.onActivityResult(requestCode, resultCode, data);
            // The settings dialog started with request code 123 turned location on: start the updates.
            if( requestCode == 123 && resultCode == RESULT_OK ) checkLocationSettings();
        }
        // Any scan that did not send a payment request, including one with no text or a text
        // without the payment prefix, sets payState to 2 so the timer shows the invalid-code
        // message; a result that is not the scanner's leaves it alone.
        if( paymentRequested != 1 && result != null )
        {
            payState = 2;
        }
    }

    /**
     * Builds a string of length uppercase letters from SecureRandom; a length of zero or less
     * returns an empty string.
     */
    public static String randomLetters(int length)
    {
        Random random = new SecureRandom();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            // nextInt(26) yields 0 to 25, so each character is code 65 to 90, 'A' through 'Z'.
            int nextRandom = 65 + (random.nextInt(91 - 65));
            char ch = (char) nextRandom;
            stringBuilder.append(ch);
        }
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View view)
    {
        // Opens the scanner; its result arrives in onActivityResult.
        qrScanner.initiateScan();
    }
}
