/*
 * Runs Activity_Post's setup, then overwrites the custom title text with the activity's own title.
 * A subclass such as Activity_Emdad changes its title through its manifest label alone.
 */
package com.drametia.sarvina;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Pays a taxi driver from the wallet by the driver's QR code, as Activity_Post pays a shop; only the
 * title, its label in the manifest, differs.
 */
public class Activity_Taxi_Pay extends Activity_Post {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.tvTitle)).setText(getTitle());
        }
    }
}
