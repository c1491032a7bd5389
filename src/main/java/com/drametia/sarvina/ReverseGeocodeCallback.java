/*
 * Turns a reverse-geocode HTTP response into display text and posts it to the UI thread through
 * ShowAddressTask, along with the position kept here. reverseGeocode sets the activity, the
 * fallback coordinate text and the position when it builds this callback.
 */
package com.drametia.sarvina;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import java.io.IOException;

import org.neshan.core.LngLat;

public class ReverseGeocodeCallback implements Callback {
    final Activity_Map137 activity;
    final String coordinateText;
    final LngLat position;

    public ReverseGeocodeCallback(Activity_Map137 activity, String coordinateText, LngLat position) {
        this.activity = activity;
        this.coordinateText = coordinateText;
        this.position = position;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx status throws before anything is posted, so the screen keeps its previous
        // address.
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }

        // Starts as the coordinates, so a missing body or bad JSON still leads to the coordinates
        // being shown.
        String stringTextToShow = coordinateText;

        try {
            if (response.body() != null) {
                    String responseBody = response.body().string();
                    JSONObject responseParams = new JSONObject(responseBody);
                    // getString throws when either key is absent, which jumps to the catch with
                    // the coordinates still chosen.
                    String neighbourhood = responseParams.getString("neighbourhood");
                    String address = responseParams.getString("address");

                    // Coordinates are shown when the address field holds the text "null";
                    // otherwise the address field is shown.
                    if (address.equals("null")) {
                        stringTextToShow = coordinateText;
                    } else {
                        stringTextToShow = address;
                    }
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        } finally {
            // show the address, or the coordinates when none was found, on screen
            activity.runOnUiThread(new ShowAddressTask(this, stringTextToShow));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

}
