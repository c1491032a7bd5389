/*
 * Shows the company buttons under a custom title bar. pishSelClk reads the tapped button's tag as
 * a number, keeps it in G.counterCompany and opens Activity_Pishkhan_Task, leaving the choice in G
 * for that next screen.
 */
package com.drametia.sarvina;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The government counter's company chooser. Each button's tag is the company's G.counterCompany: 1 gas,
 * 2 water and sewage, 3 electricity, 4 Hamrah-e Aval mobile.
 */
public class Activity_Pishkhan extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__pishkhan);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            ((TextView) actionBar.getCustomView().findViewById(R.id.tvTitle)).setText("پیشخوان دولت");
        }
    }

    public void pishSelClk(View view) {
        // The tag must be a String of digits. A missing or non-numeric tag throws here, and no
        // screen opens.
        G.counterCompany = Integer.parseInt((String) view.getTag());
        startActivity(new Intent(this, Activity_Pishkhan_Task.class));
    }
}
