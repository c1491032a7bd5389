/*
 * Replaces the title bar with the shared custom layout and its own title. chargeClk refuses an
 * empty amount with a field error. Otherwise it encodes G.customerId twice, Base64 then URL
 * escaping, and opens the resulting address in whichever app handles ACTION_VIEW.
 */
package com.drametia.sarvina;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.jobs.ui.StringEncoder;

/**
 * Tops up the wallet: takes an amount and opens the payment page for it, as Activity_Payment opens
 * the store's, with the customer in d0. The balance changes once the page reports the payment.
 */
public class Activity_Charge_Account extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__charge__account);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            ((TextView) actionBar.getCustomView().findViewById(R.id.tvTitle)).setText("افزایش موجودی");
        }
    }

    public void chargeClk(View view) {
        EditText amountText = findViewById(R.id.chargeAmountTxt);
        String amount = amountText.getText().toString().trim();
        // An empty field stops here with the error shown, and nothing is opened.
        if (amount.length() == 0) {
            amountText.setError("کامل کنید");
            return;
        }
        try {
            // If G.customerId is null, encode throws on getBytes. The catch prints the exception
            // and no page opens.
            String customer = StringEncoder.encodeValue(new StringEncoder().encode(G.customerId));
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/charge.php?d1=" + amount + "&d0=" + customer));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
