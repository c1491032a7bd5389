package com.drametia.sarvina;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ui.about.page.AboutBuilder;
import ui.about.page.AboutItem;

import java.util.Calendar;

public class Activity_About extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This item only ever gets a title, with no icon or intent. It is added second, right
        // after the version entry and just before the contact entries.
        AboutItem aboutItem = new AboutItem();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the custom title
        // view is set up only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            TextView titleView = actionBar.getCustomView().findViewById(R.id.tvTitle);
            titleView.setText("درباره سروینا");
        }
        aboutItem.setTitle("راه های ارتباطی با ما");
        AboutBuilder builder = new AboutBuilder(Activity_About.this);
        builder.setRtl(true);
        builder.setImage(R.drawable.aboutimage);
        builder.setDescription("وابستگی زندگی امروزی به رفع نیاز های روزمره با اپلیکیشن، روز به روز در حال افزایش است. در کنار مزایای بی شمار استفاده از اپلیکیشن های مورد نیاز باید به تعدد آن ها و همچنین استفاده تک بعدی به عنوان نقطه ضعف، توجه ویژه داشت. " +
                "سروینا درواقع سامانه ای است که شهروندان می توانند از طریق آن بسیاری از عملیات مورد نیاز خود را از طریق یک اپلیکیشن به انجام رسانند و تا حد زیادی شهروندان را از نصب سایر برنامه ها که بصورت تک محور هستند بی نیاز می سازد.");
        AboutItem item = new AboutItem();
        item.setTitle("ورژن 1.2");
        builder.addItem(item);
        builder.addItem(aboutItem);
        item = new AboutItem();
        item.setTitle(getResources().getString(R.string.about_contact_us));
        item.setIcon(R.mipmap.support);
        // Uri.fromParts with the "sms" scheme builds an sms: URI, and ACTION_VIEW on it targets a
        // messaging app with the number filled in.
        item.setIntent(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "09000000000", null)));
        builder.addItem(item);
        // A fresh AboutItem is made for each entry so that every added entry keeps its own title,
        // icon and intent.
        item= new AboutItem();
        item.setTitle("@example_channel : تلگرام");
        item.setIcon(R.drawable.about_icon_google_play);
        item.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel")));
        builder.addItem(item);
        builder.addEmail("info@company.example", getResources().getString(R.string.about_email));
        builder.addWebsite("https://company.example/", getResources().getString(R.string.about_website));
        builder.addInstagram("example_account", getResources().getString(R.string.about_instagram));
        builder.addItem(createCopyrightItem());
        // create() is called only after every item has been added, and its returned view becomes
        // the whole screen.
        setContentView(builder.create());
    }

    /**
     * Builds the copyright item; clicking it shows the copyright text in a toast.
     *
     * @return Copyright item
     */
    public AboutItem createCopyrightItem() {
        final AboutItem aboutItem = new AboutItem();
        // The copy_right resource is a format pattern that takes the current calendar year as its
        // single argument, so the shown year follows the device clock.
        final String copyright = String.format(getString(R.string
                .copy_right), Calendar.getInstance().get(Calendar.YEAR));
        aboutItem.setTitle(copyright);
        aboutItem.setIcon(R.drawable.about_icon_copy_right);
        aboutItem.setIconTint(R.color.about_item_icon_color);
        // Dark mode uses a white icon tint in place of the normal item icon colour.
        aboutItem.setIconNightTint(android.R.color.white);
        aboutItem.setGravity(Gravity.CENTER);
        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Activity_About.this, copyright, Toast.LENGTH_SHORT).show();
            }
        });
        return aboutItem;
    }
}
