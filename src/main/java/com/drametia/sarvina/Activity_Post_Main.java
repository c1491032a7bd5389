/*
 * Shows a menu screen whose click handlers each start another activity. Two of them pass a url
 * extra to Activity_Post_Site, one starts ACPY, and the payment entry opens
 * Activity_Postman_Request only while G.updateNeeded is false.
 */
package com.drametia.sarvina;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Activity_Post_Main extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity__post__main);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.abs_layout);
            View view = ab.getCustomView();
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setText("خدمات شرکت ملی پست");

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    public void postyclk(View view) {

        Intent i = new Intent(Activity_Post_Main.this, ACPY.class);


        startActivity(i);

    }
    /**
     * Activity_Post_Site reads the url extra only on its first creation; after being recreated it
     * uses its saved state instead.
     */
    public void postalcCLK(View view) {

        Intent i = new Intent(Activity_Post_Main.this, Activity_Post_Site.class);
        i.putExtra("url", "https://epostcode.post.ir/postcode");

        startActivity(i);

    }
    public void trackpost(View view) {

        Intent i = new Intent(Activity_Post_Main.this, Activity_Post_Site.class);
        i.putExtra("url", "https://newtracking.post.ir/");


        startActivity(i);

    }

    /**
     * On success this screen is finished, so going back from the request screen does not return
     * here; when an update is needed, only a short toast is shown.
     */
    public void post_pay(View view) {

        if (G.updateNeeded == false) {

            Intent i = new Intent(Activity_Post_Main.this, Activity_Postman_Request.class);


            startActivity(i);


            finish();
        } else {
            Toast.makeText(Activity_Post_Main.this, "برنامه نیاز به بروز رسانی دارد.", Toast.LENGTH_SHORT).show();
        }


    }
}
