package com.drametia.sarvina;

import android.util.Log;

import h.b0;
import h.e_2;
import h.f_2;

import org.json.JSONObject;

import java.io.IOException;

import org.neshan.core.LngLat;

public class ReverseGeocodeCallback implements f_2 {
    final Activity_Map137 activity;
    final String coordinateText;
    final LngLat position;

    public ReverseGeocodeCallback(Activity_Map137 activity, String coordinateText, LngLat position) {
        this.activity = activity;
        this.coordinateText = coordinateText;
        this.position = position;
    }

    @Override
    public void a(e_2 call, b0 response) throws IOException {
        if (!response.w()) {
            // Thrown before the try block, so nothing is posted and the address view keeps its
            // earlier text.
            throw new IOException("Unexpected code " + response);
        }

        // Starts as the coordinate text, so a missing body or a parse error still shows
        // coordinates.
        String stringTextToShow = coordinateText;

        try {
            if (response.b() != null) {
                    String responseBody = response.b().p();
                    JSONObject responseParams = new JSONObject(responseBody);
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
            // Errors are swallowed here; the finally block still posts whatever text was set by
            // then.
            Log.getStackTraceString(e);
        } finally {
            // show the address, or the coordinates when none was found, on screen
            activity.runOnUiThread(new ShowAddressTask(this, stringTextToShow));
        }
    }

    @Override
    public void a(e_2 call, IOException e) {
        // On a failed call nothing is posted, so the screen keeps its previous address.
        e.printStackTrace();
    }

}
