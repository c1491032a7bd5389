/*
 * Runs a screen that sends one request over a shared socket: the user fills in an address, a title
 * and a message, may attach up to four photos, and the form goes out as one encrypted event with
 * either GPS or a map-picked position. Photos pass through the image picker into onActivityResult,
 * where each is re-encoded and uploaded alone by uploadImage, so only the generated file names
 * travel in the event. Fused location updates start in onStart and stop in onStop. Socket
 * listeners registered in onCreate fill the defaults and history arrays that the defualtclk and
 * track137clk dialogs read, and onDestroy removes them.
 */
package com.drametia.sarvina;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.jobs.ui.AesEncryptor;
import app.jobs.ui.DateFormatter;
import app.jobs.ui.MultipartRequest;
import app.jobs.ui.fragments.RenovationFragment;
import app.jobs.ui.fragments.System137Fragment;
import app.jobs.ui.fragments.TollsFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import io.socket.emitter.Emitter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ViewPager, tabs and image views are wired in onCreate. onStart must run before onStop,
 * because onStop uses the fusedLocationClient and locationCallback that initLocation creates.
 */
public class acsh137 extends AppCompatActivity {

    /**
     * Main-thread handler created in onCreate, before any socket listener is registered, so socket
     * callbacks can post their work onto the UI thread.
     */
    public Handler handler;
    /**
     * Last fix from the fused provider, or null until the first callback arrives; updateLocation
     * copies it into currentLatitude and currentLongitude.
     */
    public Location location;
    public FusedLocationProviderClient fusedLocationClient;
    public SettingsClient settingsClient;
    public LocationRequest locationRequest;
    public LocationSettingsRequest locationSettingsRequest;
    public LocationCallback locationCallback;

    /**
     * Decoded photos, one per slot, filled in onActivityResult and passed to uploadImage.
     */
    public Bitmap bitmap1, bitmap2, bitmap3, bitmap4;

    /**
     * Volley queue that uploadImage creates on first use and then reuses for every later upload.
     */
    public RequestQueue rQueue;

    public ArrayList<HashMap<String, String>> arshistoryList;
    /**
     * Thumbnails for the four photo slots; onActivityResult looks them up again before
     * uploadImage's response handler draws into them.
     */
    public ImageView imageview1, imageview2, imageview3, imageview4;
    /**
     * URI of the most recently picked photo, copied into the filePath field of whichever slot was
     * picked.
     */
    public Uri imageUri;

    /**
     * Request code passed to every runtime permission request made by the IMG*CLK handlers.
     */
    public int REQUEST = 0;

    /**
     * Success dialog shown after a send; the timer task started in CLKOK137 dismisses it, so
     * showSuccessDialog must run before that task fires.
     */
    public PrettyDialog mPrettyDialog;

    // which image slot was picked: 1, 11, 21 or 31
    public int imageSlot = 0;

    /**
     * Latest GPS coordinates, kept at 0.0 until a fix arrives; CLKOK137 sends them unless the
     * address matches the map-picked one.
     */
    public Double currentLatitude = 0.0;
    public Double currentLongitude = 0.0;
    /**
     * Hold the typed address and message as plain text until CLKOK137 overwrites them with their
     * encrypted form just before sending.
     */
    public String addresstext = "";
    public String messagetext = "";
    /**
     * Upload endpoint that uploadImage posts every photo to as a multipart file.
     */
    public String UPLOAD_URL = "https://files.example/uploadfile.php?";
    /**
     * Content URIs of the picked photos, redrawn into the image views each time an upload
     * succeeds; null means the slot is empty.
     */
    public Uri filePath1 = null, filePath2 = null, filePath3 = null, filePath4 = null;
    /**
     * "N" marks an empty slot. After a pick, a slot holds uid + "_" + slot number, for example
     * "ABCDEFG14445_11" for the second slot, and CLKOK137 replaces it with its encrypted form.
     */
    public String imgName1 = "N", imgName2 = "N", imgName3 = "N", imgName4 = "N";
    /**
     * Per-screen id built in onCreate. It names uploaded photos and serves as the encryption key
     * for most fields in CLKOK137.
     */
    public String uid = "";
    /**
     * Number of distinct slots filled, 0 to 4. It rises only the first time a slot leaves "N", so
     * picking a photo again for the same slot does not count twice.
     */
    public int imageCount = 0;


    /**
     * Drives the close-after-send delay in CLKOK137; onDestroy cancels it so it cannot fire after
     * the screen is gone.
     */
    public Timer timer = new Timer();

    /**
     * Parallel arrays filled by defaultsListener; index i of each array describes the same default
     * message.
     */
    public String[] defaultIds;
    public String[] defaultMessages;
    public String[] defaultTitles;

    /**
     * Parallel arrays filled by requestsListener; index i of each array describes the same earlier
     * request, and track137clk reads them together.
     */
    public String[] history_text;
    public String[] history_date;
    public String[] history_ID;
    public String[] history_state;


    /**
     * Builds n characters, each drawn from SecureRandom as 65 plus 0..25, so every character is an
     * uppercase ASCII letter from A to Z; n = 3 yields something like "QXB", and n = 0 yields an
     * empty string.
     */
    public static String randomString(int n) {
        Random r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = (char) (r.nextInt(26) + 65);
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Builds the fused client, the settings client, a callback that stores each fix and forwards
     * it to updateLocation, and a high-accuracy request every 1000 ms. onStart calls this again
     * each time, so every start gets a new callback object.
     */
    public final void initLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                location = locationResult.getLastLocation();
                updateLocation();
            }
        };


        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The settings request wraps the location request so that startLocationUpdates can ask the
        // system whether the device settings can satisfy it.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Asks the settings client whether the current device settings satisfy
     * locationSettingsRequest. On success it subscribes locationCallback on the calling thread's
     * looper. On failure, the RESOLUTION_REQUIRED status shows the system dialog under request
     * code 123. In both cases updateLocation then copies any fix already held.
     */
    public final void startLocationUpdates() {
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        // Updates arrive on Looper.myLooper(), the main looper when this runs from
                        // onStart, so the callback touches fields on the UI thread.
                        fusedLocationClient.requestLocationUpdates(locationRequest,
                                locationCallback, Looper.myLooper());
                        updateLocation();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(acsh137.this, 123);
                                } catch (IntentSender.SendIntentException sie) {

                                }
                                break;
                        }
                        // Runs even when settings cannot be satisfied, so the screen keeps the
                        // last known coordinates, or 0.0 if none.
                        updateLocation();
                    }
                });
    }

    /**
     * Asks for fine location through Dexter. A grant starts the updates. A permanent denial sends
     * the user to the app's settings page, because the system will not show the prompt again. When
     * a rationale would normally be shown, the request simply goes ahead without one.
     */
    public void checkLocationPermission() {
        Dexter.withActivity(this).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                startLocationUpdates();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                if (response.isPermanentlyDenied()) {
                    openSettings();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();

            }
        }).check();
    }

    // opens this app's page in the system settings
    public final void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package name is written out here and must match the applicationId, or the settings
        // page opened will not be this app's.
        intent.setData(Uri.fromParts("package", "com.drametia.sarvina", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Checks the form in order: address, then message, then title. Only the first failing field
     * gets an error, so fixing one may reveal the next. A valid form is encrypted field by field
     * into one JSON object, emitted as "sh137", answered with a success dialog, and the screen
     * closes about one second later.
     */
    public void CLKOK137(View view) {
        JSONObject data = new JSONObject();

        final EditText addr = (EditText) findViewById(R.id.addr137);
        final EditText msg = (EditText) findViewById(R.id.msg137);
        final EditText title = (EditText) findViewById(R.id.tit137);

        addresstext = String.valueOf(addr.getText());
        messagetext = String.valueOf(msg.getText());
        final String titletext = String.valueOf(title.getText());

        // Minimum lengths are counted in characters: an address or message needs at least 5 and a
        // title at least 4, so "abcd" passes as a title but fails as an address.
        if (!addresstext.equals("") && addresstext.length() >= 5) {
            if (!messagetext.equals("") && messagetext.length() >= 5) {
                if (!titletext.equals("") && titletext.length() >= 4) {
                    try {
                        // every value is encrypted with the per-screen id before it is sent
                        AesEncryptor enc = new AesEncryptor();
                        // The default ids and history fields are read from G rather than from this
                        // activity's arrays, and are encrypted with uid like the form fields.
                        String escDefaultIds = enc.encrypt(G.defualtIDS, uid);
                        String escHistoryDate = enc.encrypt(G.history_date, uid);
                        String escHistoryText = enc.encrypt(G.history_text, uid);


                        // addresstext, messagetext and the image names are overwritten with
                        // ciphertext, so after a send these fields no longer hold what the user
                        // typed.
                        addresstext = enc.encrypt(addresstext, uid);
                        messagetext = enc.encrypt(messagetext, uid);
                        final String esc_titletext = enc.encrypt(titletext, uid);

                        imgName1 = enc.encrypt(imgName1, uid);
                        imgName2 = enc.encrypt(imgName2, uid);
                        imgName3 = enc.encrypt(imgName3, uid);
                        imgName4 = enc.encrypt(imgName4, uid);

                        String escLongitude = enc.encrypt(String.valueOf(currentLongitude), uid);
                        String escLatitude = enc.encrypt(String.valueOf(currentLatitude), uid);

                        // The address box is compared with G.pickedAddress, which the map screen
                        // sets. An exact match sends the map-picked coordinates; any edit to the
                        // text after picking falls back to GPS.
                        if (String.valueOf(addr.getText()).equals(G.pickedAddress)) {
                            escLongitude = enc.encrypt(String.valueOf(G.pickedLongitude), uid);
                            escLatitude = enc.encrypt(String.valueOf(G.pickedLatitude), uid);
                        }

                        String escCustomer = enc.encrypt(G.customerId, uid);
                        // The uid is encrypted with a fixed literal key instead of with itself, so
                        // the receiver can recover uid first and then use it to decrypt the other
                        // fields.
                        String escUID = enc.encrypt(uid, "YOUR_ENCRYPTION_KEY");
                        String escimagecountStr = enc.encrypt(String.valueOf(imageCount), "YOUR_ENCRYPTION_KEY");

                        // Keys d0 to d12 plus l0 and l1 form the payload read by the "sh137"
                        // handler on the server. Key d4 carries imageCount as a plain number, not
                        // encrypted.
                        data.put("d0", escCustomer);
                        data.put("d1", escUID);
                        data.put("l0", escLatitude);
                        data.put("l1", escLongitude);

                        data.put("d2", addresstext);
                        data.put("d3", messagetext);
                        data.put("d4", imageCount);
                        data.put("d5", esc_titletext);

                        data.put("d6", imgName1);
                        data.put("d7", imgName2);
                        data.put("d8", imgName3);
                        data.put("d9", imgName4);

                        data.put("d10", escDefaultIds);
                        data.put("d11", escHistoryDate);
                        data.put("d12", escHistoryText);

                        // Emits on the shared socket client from G; the send is fire-and-forget,
                        // and the success dialog opens without waiting for any reply.
                        G.socketClient.emit("sh137", data);
                        showSuccessDialog();

                        // The first tick, after 1000 ms, cancels the timer, dismisses
                        // mPrettyDialog and finishes the activity, so the fixed period never
                        // produces a second tick. The work is posted to the UI thread because
                        // TimerTask runs on the timer's own thread.
                        timer.scheduleAtFixedRate(new TimerTask() {

                            public void run() {

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        timer.cancel();
                                        mPrettyDialog.dismiss();
                                        finish();

                                    }
                                });

                            }

                        }, 1000, 1000);

                    } catch (Exception e) {

                    }

                } else {
                    title.setError("متن پیام خود را بصورت کامل یادداشت کنید.");
                }
            } else {
                msg.setError("متن پیام خود را بصورت کامل یادداشت کنید.");
            }
        } else {
            addr.setError("آدرس را به درستی وارد کنید.");
        }

    }

    /**
     * Each tap asks for at most one missing permission, in the order camera, write storage, read
     * storage, so a fresh install may need three taps before the picker opens. Slot 1 maps to
     * imageview1, bitmap1, filePath1 and imgName1.
     */
    public void IMG1CLK(View view) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST);

        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST);
        } else {
            // imageSlot must be set before start(), because onActivityResult decides which slot
            // the result belongs to only from this field.
            imageSlot = 1;

            ImagePicker.Builder picker = ImagePicker.Companion.with(acsh137.this);
            picker.crop();
            // The picker crops, caps the file at a size of 250 and limits dimensions to 1080x1080
            // before returning a file path in the result intent.
            picker.compress(250);
            picker.maxResultSize(1080, 1080);
            picker.start();
        }
    }

    /**
     * Same permission chain and picker setup as IMG1CLK, but tags the result as slot 11 so
     * onActivityResult fills the second image slot.
     */
    public void IMG2CLK(View view) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST);

        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST);
        } else {
            imageSlot = 11;
            ImagePicker.Builder picker = ImagePicker.Companion.with(acsh137.this);
            picker.crop();
            picker.compress(250);
            picker.maxResultSize(1080, 1080);
            picker.start();
        }
    }

    /**
     * Same as IMG1CLK for the third slot, tagged 21.
     */
    public void IMG3CLK(View view) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST);

        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST);
        } else {
            imageSlot = 21;
            ImagePicker.Builder picker = ImagePicker.Companion.with(acsh137.this);
            picker.crop();
            picker.compress(250);
            picker.maxResultSize(1080, 1080);
            picker.start();
        }
    }

    /**
     * Same as IMG1CLK for the fourth slot, tagged 31.
     */
    public void IMG4CLK(View view) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST);

        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST);
        } else {
            imageSlot = 31;
            ImagePicker.Builder picker = ImagePicker.Companion.with(acsh137.this);
            picker.crop();
            picker.compress(250);
            picker.maxResultSize(1080, 1080);
            picker.start();
        }
    }

    /**
     * Opens the map screen with no extras. The address chosen there comes back through
     * G.addressPicked and G.pickedAddress, which onStart reads.
     */
    public void map137clk(View view) {

        Intent mapIntent = new Intent(acsh137.this, Activity_Map137.class);
        startActivity(mapIntent);
    }

    /**
     * Handles picker results for any request code, routing them only by imageSlot. For the
     * matching slot, the picked file is decoded, written back to the same path as JPEG at quality
     * 100, decoded again, counted, named and uploaded. A null path leaves the slot untouched, and
     * an IOException is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The views are looked up again because this callback can run before onCreate's fields are
        // reliable, for example after the activity has been recreated.
        imageview1 = (ImageView) findViewById(R.id.pic_1);
        imageview2 = (ImageView) findViewById(R.id.pic_2);
        imageview3 = (ImageView) findViewById(R.id.pic_3);
        imageview4 = (ImageView) findViewById(R.id.pic_4);

        if (resultCode == RESULT_OK) {
            imageUri = intent.getData();

            if (imageSlot == 1) {

                // The file itself is not kept; only the path is used, both for decoding and for
                // writing the re-encoded JPEG back.
                ImagePicker.Companion.getFile(intent);
                String path = ImagePicker.Companion.getFilePath(intent);
                bitmap1 = BitmapFactory.decodeFile(path);

                if (path != null) {
                    try {
                        FileOutputStream fOutputStream = new FileOutputStream(path);
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                        fOutputStream.close();

                        bitmap1 = BitmapFactory.decodeFile(path);

                        // The "N" check runs before the name is assigned, so imageCount grows only
                        // the first time the slot is filled.
                        if (imgName1.equals("N")) {
                            imageCount = imageCount + 1;
                        }
                        filePath1 = imageUri;

                        // The slot number becomes the name suffix: slot 1 gives uid + "_1", slot
                        // 11 gives uid + "_11", so the four names never clash within one screen.
                        imgName1 = uid + "_" + imageSlot;


                        uploadImage(bitmap1, imgName1);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Same steps as slot 1, for the second slot's bitmap, URI and name.
            if (imageSlot == 11) {

                ImagePicker.Companion.getFile(intent);
                String path = ImagePicker.Companion.getFilePath(intent);
                bitmap2 = BitmapFactory.decodeFile(path);

                if (path != null) {
                    try {
                        FileOutputStream fOutputStream = new FileOutputStream(path);
                        bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                        fOutputStream.close();

                        bitmap2 = BitmapFactory.decodeFile(path);

                        if (imgName2.equals("N")) {
                            imageCount = imageCount + 1;
                        }
                        filePath2 = imageUri;

                        imgName2 = uid + "_" + imageSlot;


                        uploadImage(bitmap2, imgName2);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Same steps as slot 1, for the third slot.
            if (imageSlot == 21) {

                ImagePicker.Companion.getFile(intent);
                String path = ImagePicker.Companion.getFilePath(intent);
                bitmap3 = BitmapFactory.decodeFile(path);

                if (path != null) {
                    try {
                        FileOutputStream fOutputStream = new FileOutputStream(path);
                        bitmap3.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                        fOutputStream.close();

                        bitmap3 = BitmapFactory.decodeFile(path);
                        if (imgName3.equals("N")) {
                            imageCount = imageCount + 1;
                        }
                        filePath3 = imageUri;

                        imgName3 = uid + "_" + imageSlot;


                        uploadImage(bitmap3, imgName3);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Same steps as slot 1, for the fourth slot.
            if (imageSlot == 31) {

                ImagePicker.Companion.getFile(intent);
                String path = ImagePicker.Companion.getFilePath(intent);
                bitmap4 = BitmapFactory.decodeFile(path);

                if (path != null) {
                    try {
                        FileOutputStream fOutputStream = new FileOutputStream(path);
                        bitmap4.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                        fOutputStream.close();

                        bitmap4 = BitmapFactory.decodeFile(path);
                        if (imgName4.equals("N")) {
                            imageCount = imageCount + 1;
                        }
                        filePath4 = imageUri;

                        imgName4 = uid + "_" + imageSlot;


                        uploadImage(bitmap4, imgName4);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Posts one photo as a multipart file named filename + ".jpg", with the bytes taken from
     * compressBitmap when Volley builds the body. A response with status "true" redraws every slot
     * that has a URI, not only the one just uploaded. A failed request leaves the image views
     * unchanged.
     */
    public final void uploadImage(final Bitmap b, final String filename) {

        MultipartRequest uploadRequest = new MultipartRequest(Request.Method.POST, UPLOAD_URL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String responsestr = new String(response.data);

                // The queue's cache is cleared on each response, so a later upload to the same URL
                // cannot be answered from a cached reply.
                rQueue.getCache().clear();

                try {
                    JSONObject data = new JSONObject(new String(response.data));

                    String status = data.getString("status");

                    // Only the string "true" counts as success; any other status, or a body that
                    // is not JSON, leaves the thumbnails unchanged.
                    if (status.equals("true")) {

                        arshistoryList = new ArrayList<>();
                        JSONArray respcust = data.getJSONArray("data");

                        if (filePath4 != null) {

                            imageview4.setImageURI(filePath4);

                        }

                        if (filePath3 != null) {

                            imageview3.setImageURI(filePath3);

                        }

                        if (filePath2 != null) {

                            imageview2.setImageURI(filePath2);

                        }

                        if (filePath1 != null) {

                            imageview1.setImageURI(filePath1);

                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();


                return params;
            }

            @Override
            public Map<String, MultipartRequest.FilePart> getFileParts() {
                Map<String, MultipartRequest.FilePart> params = new HashMap<>();
                params.put("filename", new MultipartRequest.FilePart(filename + ".jpg", acsh137.this.compressBitmap(b)));
                return params;
            }


        };

        // Uses a 0 ms initial timeout, 1 retry and a backoff multiplier of 1.0.
        uploadRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        if (rQueue == null) {
            rQueue = Volley.newRequestQueue(acsh137.this);
        }
        rQueue.add(uploadRequest);
    }

    //compress bitmap
    public byte[] compressBitmap(Bitmap b) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * A null location, meaning no fix yet, keeps the previous coordinates, which start at 0.0.
     */
    public final void updateLocation() {
        if (location != null) {
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
        }
    }

    /**
     * Does nothing until defaultsListener has filled defaultMessages. Otherwise it opens a dialog
     * with one button per default message; tapping a button copies that entry's title and message
     * into the form and closes the dialog.
     */
    public void defualtclk(View view) {

        if (defaultMessages != null) {

            final PrettyDialog dialog = new PrettyDialog(this);
            dialog
                    .setIcon(
                            R.drawable.pdlg_icon_close,   //resId
                            R.color.pdlg_color_red,      //icon tint
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    dialog.dismiss();
                                }
                            }
                    );

            dialog
                    .setTitle("انتخاب پیش فرض")
                    .setTitleColor(R.color.colorbtn)
                    .setAnimationEnabled(true)
                    .setMessageColor(R.color.pdlg_color_gray)
                    .setTypeface(Typeface.createFromAsset(this.getResources().getAssets(), "iran_sans_bold.ttf"));

            int i = 0;

            // The counter i walks defaultTitles in step with the for-each over defaultMessages, so
            // both arrays must have the same length, which defaultsListener guarantees.
            for (final String message : defaultMessages) {

                final String title = defaultTitles[i];


                dialog.addButton(
                        message,
                        R.color.pdlg_color_white,
                        R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();

                                EditText titleField = (EditText) findViewById(R.id.tit137);
                                titleField.setText(title);

                                EditText messageField = (EditText) findViewById(R.id.msg137);
                                messageField.setText(message);

                            }
                        });

                i++;

            }
            dialog.show();

        }

    }

    /**
     * Builds the tabs and views, asks for storage permissions, creates uid, subscribes to the
     * socket events and asks the server for defaults and past requests, then clears any address
     * left from a previous map pick.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acsh137);

        final ActionBar abar = getSupportActionBar();
        if (abar != null) {
            abar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            abar.setCustomView(R.layout.abs_layout);
            TextView textviewTitle = (TextView) abar.getCustomView().findViewById(R.id.tvTitle);
            textviewTitle.setText("خدمات شهرداری");
        }
// Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(mViewPager);

        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(mViewPager);
        setupTabIcons();

        imageview1 = (ImageView) findViewById(R.id.pic_1);
        imageview2 = (ImageView) findViewById(R.id.pic_2);
        imageview3 = (ImageView) findViewById(R.id.pic_3);
        imageview4 = (ImageView) findViewById(R.id.pic_4);

        checkStoragePermissions();

        // nextInt(max + 1) returns 0..40000, so randomPart falls between 10000 and 50000.
        Random rand = new SecureRandom();
        int min = 10000;
        int max = 40000;

        int randomPart = rand.nextInt(max + 1) + min;

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // The date-time parts are added, not concatenated. For example, parts summing to 2100 plus
        // a randomPart of 12345 give 14445, so uid looks like seven letters followed by "14445".
        int idNumber = year + month + day + hour + minute + second + randomPart;
        uid = randomString(7) + idNumber;

        // The handler must exist before the listeners below are registered, since every listener
        // posts through it.
        handler = new Handler();
        // Each listener is registered before its request is emitted, so a fast reply to
        // "sh137defsreq" or "sh137_req" cannot arrive before anything is listening.
        G.socketClient.on("sh137res_history", historyListener);
        G.socketClient.on("sh137defs", defaultsListener);
        G.socketClient.emit("sh137defsreq", G.customerId);
        G.socketClient.on("sh137_reqs", requestsListener);
        G.socketClient.emit("sh137_req", G.customerId);
        G.socketClient.on("sh137_reqsT", mapListener);

        // "N" and 0.0 reset the shared map-pick state, so a pick made on an earlier visit cannot
        // match the address typed here.
        G.pickedAddress = "N";
        G.pickedLatitude = 0.0;
        G.pickedLongitude = 0.0;

    }

    /**
     * Removes the listeners by the same field instances passed to on() in onCreate; a new listener
     * object would not match and would stay subscribed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        G.socketClient.off("sh137defs", defaultsListener);
        G.socketClient.off("sh137_reqs", requestsListener);
        G.socketClient.off("sh137_reqsT", mapListener);
        G.socketClient.off("sh137res_history", historyListener);
        timer.cancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart asks for updates again with a new callback
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Recreates the location objects and checks permission on every start, pairing with the
     * removal in onStop. If the map screen reported a pick, it copies the chosen address into the
     * box once and clears the flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        initLocation();
        checkLocationPermission();

        if (G.addressPicked == true) {
            G.addressPicked = false;
            EditText myEditText = (EditText) findViewById(R.id.addr137);
            myEditText.setText(G.pickedAddress);

        }

    }

    /**
     * Requests both storage permissions together on the calling thread. The report is read but
     * leads to no action, so the result only affects the checks IMG*CLK make later.
     */
    public final void checkStoragePermissions() {
        Dexter
                .withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        report.areAllPermissionsGranted();
                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();

                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {

                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Handles "sh137_reqsT" by opening the map screen with the reply's "data" string as an extra.
     * The work is posted to the UI thread because socket callbacks arrive on another thread.
     */
    public Emitter.Listener mapListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                public void run() {

                    JSONObject data = (JSONObject) args[0];
                    try {
                        String mapData = data.getString("data");

                        Intent mapIntent = new Intent(acsh137.this, Activity_Map137.class);
                        mapIntent.putExtra("data", mapData);
                        startActivity(mapIntent);

                    } catch (Exception p) {

                        p.printStackTrace();

                    }


                }
            });
        }
    };

    /**
     * Handles "sh137res_history", the reply to the "sh137req_history" emits made by track137clk,
     * by opening the tracking screen with the reply's "data" string. A missing key is caught and
     * logged.
     */
    public Emitter.Listener historyListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                public void run() {

                    JSONObject data = (JSONObject) args[0];
                    try {
                        String trackingData = data.getString("data");


                        Intent trackingIntent = new Intent(acsh137.this, Activity_Sh137_Tracking.class);
                        trackingIntent.putExtra("data", trackingData);
                        startActivity(trackingIntent);


                    } catch (Exception p) {

                        p.printStackTrace();

                    }


                }
            });
        }

    };
    // records are separated by '#', fields by '&': id, date, text, state
    public Emitter.Listener requestsListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                public void run() {

                    final JSONObject data = (JSONObject) args[0];
                    try {
                        String respStr = data.getString("data");
                        String[] records = respStr.split("#");

                        // The "no_data" test looks anywhere in the string, so any reply containing
                        // that text counts as empty.
                        if (!respStr.contains("no_data")) {

                            history_text = new String[records.length];
                            history_date = new String[records.length];
                            history_ID = new String[records.length];
                            history_state = new String[records.length];

                            int i1 = 0;

                            for (i1 = 0; i1 < records.length; i1++) {

                                String record = records[i1];

                                String[] fields = record.split("&");

                                history_text[i1] = fields[2];
                                history_date[i1] = fields[1];
                                history_ID[i1] = fields[0];
                                history_state[i1] = fields[3];

                            }

                        }
                    } catch (Exception p) {

                        p.printStackTrace();

                    }

                }
            });
        }

    };
    // records are separated by '#', fields by '&': id, message, title
    public Emitter.Listener defaultsListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                public void run() {

                    final JSONObject data = (JSONObject) args[0];
                    try {
                        String respStr = data.getString("data");
                        String[] records = respStr.split("#");

                        defaultIds = new String[records.length];
                        defaultMessages = new String[records.length];
                        defaultTitles = new String[records.length];

                        if (!respStr.contains("no_data")) {


                            for (int i1 = 0; i1 < records.length; i1++) {

                                String record = records[i1];

                                String[] fields = record.split("&");

                                defaultIds[i1] = fields[0];
                                defaultMessages[i1] = fields[1];
                                defaultTitles[i1] = fields[2];


                            }

                        }
                    } catch (Exception p) {

                        p.printStackTrace();

                    }

                }
            });
        }

    };
    /**
     * Assigned in onCreate and read by setupTabIcons, which must run after setupWithViewPager has
     * created the tabs.
     */
    public TabLayout mTabLayout;
    /**
     * Icons in tab order; index i here pairs with the i-th fragment added in setupViewPager.
     */
    public int[] tabIcons = {
            R.drawable.ic_tab_favourite,
            R.drawable.ic_tab_call,
            R.drawable.ic_tab_contacts
    };

    /**
     * The order of addFragment calls fixes the tab positions that tabIcons and setupTabIcons rely
     * on, so adding or reordering a page must update both.
     */
    public final void setupViewPager(ViewPager viewPager) {
        ServicePagerAdapter adapter = new ServicePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new System137Fragment(), "سامانه 137");
        adapter.addFragment(new TollsFragment(), "عوارض");
        adapter.addFragment(new RenovationFragment(), "نوسازی");
        viewPager.setAdapter(adapter);
    }

    /**
     * getTabAt returns null for a missing position, so requireNonNull throws if fewer than three
     * pages were added.
     */
    public final void setupTabIcons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(mTabLayout.getTabAt(0)).setIcon(tabIcons[0]);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(mTabLayout.getTabAt(1)).setIcon(tabIcons[1]);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(mTabLayout.getTabAt(2)).setIcon(tabIcons[2]);
        }

    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. addFragment must
     * be called for all pages before the adapter is set, since getCount is read from the fragment
     * list.
     */
    public static class ServicePagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragments = new ArrayList<>();
        public final List<String> mFragmentTitles = new ArrayList<>();

        public ServicePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    /**
     * Builds and shows the dialog that the timer task in CLKOK137 later dismisses. Its icon
     * callback does nothing, so that timer is the only thing that closes it.
     */
    public final void showSuccessDialog() {
        mPrettyDialog = new PrettyDialog(this);
        mPrettyDialog
                .setIcon(
                        R.drawable.pdlg_icon_success,   //resId
                        R.color.pdlg_color_green,      //icon tint
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }
                );

        mPrettyDialog
                .setTitle("پیام شما با موفقیت ارسال شد.")
                .setTitleColor(R.color.pdlg_color_blue)
                .setAnimationEnabled(true)
                .setMessageColor(R.color.pdlg_color_gray)
                .setTypeface(Typeface.createFromAsset(this.getResources().getAssets(), "iran_sans_bold.ttf"));
        mPrettyDialog.show();
    }

    /**
     * Lists every earlier request from requestsListener as a button labeled "text : formatted
     * date", coloured by state. Tapping a button emits "sh137req_history" with that request's id,
     * and historyListener opens the tracking screen when the reply arrives. Does nothing until the
     * history arrays are filled.
     */
    public void track137clk(View view) {

        if (history_text != null && history_text.length > 0) {

            final PrettyDialog dialog = new PrettyDialog(this);
            dialog
                    .setIcon(
                            R.drawable.pdlg_icon_close,   //resId
                            R.color.pdlg_color_red,      //icon tint
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    dialog.dismiss();
                                }
                            }
                    );

            dialog
                    .setTitle("پیام های ارسال شده")
                    .setTitleColor(R.color.colorbtn)
                    .setAnimationEnabled(true)
                    .setMessageColor(R.color.pdlg_color_gray)
                    .setTypeface(Typeface.createFromAsset(this.getResources().getAssets(), "iran_sans_bold.ttf"));

            // Server dates must match yyyy/MM/dd. A record that fails to parse gets no button, but
            // i still advances, so the parallel arrays stay aligned.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

            int i = 0;

            for (final String text : history_text) {

                final String id = history_ID[i];
                final String date = history_date[i];
                final String state = history_state[i];

                try {

                    {
                        Date mdate = dateFormat.parse(date);
                        // The parsed date is reformatted by DateFormatter only for display; the
                        // emit below sends the id, not the date.
                        String dateStr = DateFormatter.format(mdate);

                        String buttonText = text + " : " + dateStr;

                        // button colour follows the request state
                        if (state.equals("1")) {
                            dialog.addButton(
                                    buttonText,
                                    R.color.pdlg_color_white,
                                    R.color.colorgreenlight,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            dialog.dismiss();

                                            G.socketClient.emit("sh137req_history", id);

                                        }
                                    });
                        } else if (state.equals("5")) {

                            dialog.addButton(
                                    buttonText,
                                    R.color.pdlg_color_white,
                                    R.color.colorgreen,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            dialog.dismiss();

                                            G.socketClient.emit("sh137req_history", id);

                                        }
                                    });
                        } else {
                            dialog.addButton(
                                    buttonText,
                                    R.color.pdlg_color_white,
                                    R.color.colorPrimary,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            dialog.dismiss();

                                            G.socketClient.emit("sh137req_history", id);

                                        }
                                    });

                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Incremented outside the try, so one skipped record does not shift the id, date
                // and state read for the next text.
                i++;

            }
            dialog.show();

        }


    }

}
