/*
 * Shows one web page in a WebView with JavaScript enabled. The address comes from the url intent
 * extra on first creation and from the saved bundle after recreation, and onSaveInstanceState
 * stores it under the same key.
 */
package com.drametia.sarvina;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Activity_Post_Site extends AppCompatActivity {


    public WebView webView;
    /**
     * The default is overwritten in every branch of onCreate, so it is never passed to loadUrl.
     */
    public String url = "http://iran-traffic.com/";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__post__site);


        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.abs_layout);
            View view = ab.getCustomView();
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setText("خدمات شرکت ملی پست");
        }



        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                // Without extras, url becomes null and that null is passed to loadUrl.
                url= null;
            } else {
                url= extras.getString("url");
            }
        } else {
            url= (String) savedInstanceState.getSerializable("url");
        }


        webView = (WebView) findViewById(R.id.webView);



        Context applicationCont = getApplicationContext();


        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a Serializable and read back in onCreate with getSerializable and a String
        // cast.
        outState.putSerializable("url", url);
    }










}
