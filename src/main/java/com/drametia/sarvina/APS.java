/*
 * Shows the remaining capacity of up to four parking lots fetched from a web service and opens a
 * navigation screen for a chosen lot. onCreate binds eight text views, then starts
 * ParkingStatsTask, which performs an HTTP GET on URL + "/" + METHOD_NAME in the background. The
 * task joins the reply lines and hands the result to onPostExecute on the UI thread. There the
 * JSON array embedded in the reply is cut out, and each element fills the matching name and
 * capacity views. The four p*navclk handlers each send fixed coordinates to
 * Activity_Parking_Navigation.
 */
package com.drametia.sarvina;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

public class APS extends AppCompatActivity {

    /**
     * The p1C to p4C views hold capacity text and p1N to p4N hold names; array element i fills
     * pair i+1.
     */
    public TextView p1C,p2C,p3C,p4C;
    public TextView p1N,p2N,p3N,p4N;

    public String METHOD_NAME="GetParking_statistics"; // Service method
    public String URL="http://transit.example/WebService.asmx"; // Service address
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aps);
        p1C=(TextView)findViewById(R.id.P1);
        p2C=(TextView)findViewById(R.id.P2);
        p3C=(TextView)findViewById(R.id.P3);
        p4C=(TextView)findViewById(R.id.P4);
        p1N=(TextView)findViewById(R.id.P1N);
        p2N=(TextView)findViewById(R.id.P2N);
        p3N=(TextView)findViewById(R.id.P3N);
        p4N=(TextView)findViewById(R.id.P4N);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            View view = actionBar.getCustomView();
            TextView textViewTitle = (TextView) view.findViewById(R.id.tvTitle);

            textViewTitle.setText("ظرفیت باقیمانده پارکینگ ها");
        }

        new ParkingStatsTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class ParkingStatsTask extends AsyncTask<String, Void, String> {
        Handler h = new Handler();
        public String response;
        @Override
        public void onPreExecute() {
            //you may want to show progress dialog here
        }

        @Override
        public String doInBackground(String... params) {
            String SOAP_URL = URL + "/" + METHOD_NAME;
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(SOAP_URL);
                URLConnection conn = url.openConnection();
                Scanner scanner = new Scanner(conn.getInputStream());

                while (scanner.hasNextLine()) {
                    sb.append(scanner.nextLine());
                }
                scanner.close();
                response = sb.toString();
                response = response.trim();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        public void onPostExecute(String data) {


            //this is the data returned from the AsyncTask--you need to parse it out

            response = data;
            if (response != null) {
                // Only replies containing the service namespace marker are parsed; anything else
                // leaves the views as laid out.
                if (response.contains("http://tempuri.org/")) {


                    try {
                        // Takes everything from the first '[' to the first ']' inclusive. For a
                        // reply such as
                        // <string>[{"Parking_name":"A","remaining_capacity":"12"}]</string>, this
                        // yields the bracketed array text.
                        int arrayStart = response.indexOf('[');
                        int arrayEnd = response.indexOf(']');
                        response = response.substring(arrayStart, arrayEnd + 1);
                        JSONArray parkings = new JSONArray(response);
                        for (int i = 0; i < parkings.length(); i++) {
                            JSONObject parking = parkings.getJSONObject(i);
                            String parkname=parking.getString("Parking_name");
                            // getString also returns numeric values as text. A missing key throws
                            // a JSONException that ends the loop, and slots already filled keep
                            // their text.
                            String parkcap="ظرفیت باقیمانده: "+parking.getString("remaining_capacity");


                            // Only indexes 0 to 3 have views; any further elements are parsed but
                            // not shown.
                            switch (i){
                                case 0:
                                    p1C.setText(parkcap);
                                    p1N.setText(parkname);
                                    break;
                                case 1:
                                    p2C.setText(parkcap);
                                    p2N.setText(parkname);
                                    break;
                                case 2:
                                    p3C.setText(parkcap);
                                    p3N.setText(parkname);
                                    break;
                                case 3:
                                    p4C.setText(parkcap);
                                    p4N.setText(parkname);
                                    break;
                            }


                        }
                    } catch (JSONException | IndexOutOfBoundsException e) { // no [...] array, e.g. a fault reply
                        e.printStackTrace();
                    }



                }
            }

        }
    }

    /**
     * Each navigation handler passes its own fixed coordinate pair under the keys "Lat" and "Lng";
     * only the values differ between p1navclk and p4navclk.
     */
    public void p1navclk(View v)
    {
        Intent intent = new Intent(this, Activity_Parking_Navigation.class);
        Double lat = 37.476500D;
        Double lng = 57.328948D;
        intent.putExtra("Lat",lat);
        intent.putExtra("Lng",lng);
        startActivity(intent);

    }

    public void p2navclk(View v)
    {
        Intent intent = new Intent(this, Activity_Parking_Navigation.class);
        Double lat = 37.477565D;
        Double lng = 57.330037D;
        intent.putExtra("Lat",lat);
        intent.putExtra("Lng",lng);
        startActivity(intent);

    }

    public void p3navclk(View v)
    {
        Intent intent = new Intent(this, Activity_Parking_Navigation.class);
        Double lat = 37.471196D;
        Double lng = 57.336205D;
        intent.putExtra("Lat",lat);
        intent.putExtra("Lng",lng);
        startActivity(intent);

    }

    public void p4navclk(View v)
    {
        Intent intent = new Intent(this, Activity_Parking_Navigation.class);
        Double lat = 37.473584D;
        Double lng = 57.330011D;
        intent.putExtra("Lat",lat);
        intent.putExtra("Lng",lng);
        startActivity(intent);

    }
}
