/*
 * Runs first on every launch. onCreate copies the saved profile and the eight slot keys from
 * preferences into G. It then builds the one shared socket if none exists and registers
 * chargeListener before connecting. A saved customer id goes straight to ActivityMain and finishes
 * this screen; otherwise the sign-up layout is shown, and signUpClk passes its trimmed fields on
 * as extras.
 */
package com.drametia.sarvina;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import io.socket.client.IO;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.transports.WebSocket;

/**
 * The launcher. Loads the saved customer and dashboard slots into G, connects G.socketClient to
 * the address the socket_url setting gives, and opens the dashboard for a known customer or the
 * sign-up form, whose fields ActivityLogin receives.
 */
public class ActivityStart extends AppCompatActivity {

    /**
     * Reply to "anypardaz_charge_amount_req": "balance&card number&bus ticket price".
     */
    public static Emitter.Listener chargeListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // Example: data "15000&X&5000" sets chargeAmount 15000, cardNumber "X" and
                // busTicketPrice 5000. Fields are set one by one, so when a later part is missing
                // or not numeric, the catch leaves the earlier fields already updated.
                String[] charge = ((JSONObject) args[0]).getString("data").split("&");
                G.chargeAmount = Integer.parseInt(charge[0]);
                G.cardNumber = charge[1];
                G.busTicketPrice = Integer.parseInt(charge[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept so that G does not hold on to this short-lived activity.
        G.appContext = getApplicationContext();
        SharedPreferences sp = getSharedPreferences("AnypPerf", MODE_PRIVATE);
        // Defaults to null when no account is saved on this phone, and that null later chooses
        // sign-up over the dashboard.
        G.customerId = sp.getString("cusID", null);
        G.customerName = sp.getString("FLName", "");
        G.customerAddress = sp.getString("Address", "");
        G.phoneNumber = sp.getString("phoneNumber", "");
        G.nationalCode = sp.getString("Cus_NCode", "0");
        G.postalCode = sp.getString("Cus_PCode", "");
        G.selectedCity = sp.getString("City", "N");
        G.attenLevel = sp.getInt("Aten", 0);
        // Each slot falls back to a fixed service key, and stray spaces in a stored key are
        // trimmed away.
        G.slot1Service = sp.getString("mainPG_Sel_1", "Taxi").trim();
        G.slot2Service = sp.getString("mainPG_Sel_2", "Bus").trim();
        G.slot3Service = sp.getString("mainPG_Sel_3", "Park").trim();
        G.slot4Service = sp.getString("mainPG_Sel_4", "Store").trim();
        G.slot5Service = sp.getString("mainPG_Sel_5", "Shahr").trim();
        G.slot6Service = sp.getString("mainPG_Sel_6", "Niko").trim();
        G.slot7Service = sp.getString("mainPG_Sel_7", "Aten").trim();
        G.slot8Service = sp.getString("mainPG_Sel_8", "PishKh").trim();

        // The socket lives in G for the whole app. The null check keeps a second launch from
        // opening another connection and registering chargeListener twice.
        if (G.socketClient == null) {
            try {
                IO.Options options = new IO.Options();
                options.transports = new String[]{WebSocket.NAME}; // no switch of transport while a reply is under way
                // When the system property is set, it replaces the socket_url string resource as
                // the server address.
                G.socketClient = IO.socket(System.getProperty("sarvina.socket", getString(R.string.socket_url)), options);
                // Registered before connect, so a reply that arrives early still finds its
                // listener.
                G.socketClient.on("anypardaz_charge_amount_res", chargeListener);
                G.socketClient.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // finish drops this screen, so going back from the dashboard does not return here. The
        // return skips the sign-up layout.
        if (G.customerId != null) {
            startActivity(new Intent(this, ActivityMain.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_start);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            ((TextView) actionBar.getCustomView().findViewById(R.id.tvTitle)).setText("فرم ثبت نام");
        }
    }

    /**
     * Nothing is checked here; empty fields are sent on as empty strings.
     */
    public void signUpClk(View view) {
        Intent intent = new Intent(this, ActivityLogin.class);
        intent.putExtra("FLName", text(R.id.st_name));
        intent.putExtra("Address", text(R.id.st_address));
        intent.putExtra("phoneNumber", text(R.id.st_phone));
        intent.putExtra("uname", text(R.id.st_uname));
        intent.putExtra("passc", text(R.id.st_pass));
        startActivity(intent);
    }

    /**
     * Works only after the sign-up layout is set: an id that is missing from it, or that is not an
     * EditText, throws.
     */
    public final String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
