/*
 * Collects a service request for one of four providers, chosen by G.counterCompany, and sends it
 * encrypted over G.socketClient. onCreate binds the views and applies per-provider defaults:
 * hints, visible photo slots, requiredPhotos and, for one case, the fee. It also builds a
 * trackingCode once. ReqTypeCLK opens a provider dialog whose buttons set operationType, fee and
 * requiredPhotos. The IMGnCLK handlers and pish_task_pabcode record a target in pickMode before
 * launching the picker or scanner, and onActivityResult uses pickMode to route the result. Picked
 * photos bump photoCount and go to uploadPhoto, whose error path rolls the count back.
 * pish_task_clk checks photos, operation and field lengths, then asks for confirmation before
 * sending.
 */
package com.drametia.sarvina;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.jobs.ui.AesEncryptor;
import app.jobs.ui.MultipartRequest;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import c.i.a.a.Animation;
import c.i.a.a.FancyAlertDialog;
import c.i.a.a.FancyAlertDialogListener;
import c.i.a.a.Icon;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.github.dhaval2404.imagepicker.ImagePicker;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class Activity_Pishkhan_Task extends AppCompatActivity  {



    /**
     * Every photo upload posts to this URL unchanged. The only thing that tells uploads apart is
     * the file name built from trackingCode and the slot number.
     */
    public String uploadUrl = "https://upload.example/pish/topng.php?";

    /**
     * Set by the operation buttons, or preset to 80000 in onCreate for G.counterCompany 4. It is
     * shown in priceText and copied into feeValue for sending. It stays 0 if nothing sets it.
     */
    public int fee =0;

    /**
     * 0 means no operation is chosen yet, and pish_task_clk refuses to submit while it is 0. The
     * buttons set 1 to 6, and the same number means a different operation for each provider. The
     * value is sent encrypted under key d5.
     */
    public int operationType=0;
    /**
     * Tells onActivityResult what the last launched activity was: 1 to 4 are photo slots and 5 is
     * the barcode scanner. It must be set before the launch because the result callback carries
     * nothing else that identifies the slot.
     */
    public int pickMode=0;

    public TextView operationText;

    /**
     * phoneText holds the main identifier the request is about. Its hint is changed by onCreate
     * and by several operation buttons, and a successful barcode scan overwrites its text.
     */
    public TextView phoneText,addressText,barcodeButton,priceText,nameText;

    /**
     * pic1 to pic4 are preview images, refreshed only after an upload succeeds. logoImage gets a
     * provider-specific drawable in onCreate.
     */
    public ImageView pic1,pic2,pic3,pic4,logoImage;


    public TextView photoLabel;


    /**
     * card2 to card4 wrap the photo slots and are shown or hidden per provider and operation.
     * imagesLayout is made visible once an operation is picked.
     */
    public LinearLayout card2,card3,card4,imagesLayout;

    /**
     * Created lazily by uploadPhoto on first use and reused for every later upload from this
     * activity.
     */
    public RequestQueue requestQueue;

    /**
     * Decoded copy of the image picked for slot 1. It is replaced on each new pick and handed to
     * uploadPhoto.
     */
    public Bitmap bitmap1;
    public Bitmap bitmap2;
    public Bitmap bitmap3;
    public Bitmap bitmap4;

    /**
     * Builds numChars random uppercase letters. nextInt(26) gives 0 to 25 and adding 65 maps that
     * onto 'A' to 'Z', so 0 becomes 'A' and 25 becomes 'Z'. A count of 0 returns an empty string.
     * onCreate uses seven letters as the trackingCode prefix.
     */
    public static String randomLetters(int numChars) {


        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numChars; i++) {
            sb.append((char)(r.nextInt(26) + 65));
        }
        return sb.toString();

    }


    /**
     * photoUri1 to photoUri4 keep the picker URI for each slot so the upload success handler can
     * redraw every preview. resultUri always holds the data URI of the most recent OK result.
     */
    public Uri photoUri1 = null, photoUri2 = null, photoUri3 =null, photoUri4 =null , resultUri;
    /**
     * Replaced with a new empty list on every successful upload response.
     */
    public ArrayList<HashMap<String, String>> responseList;
    /**
     * "N" marks a slot with no counted photo. After a pick the slot holds trackingCode + "_" +
     * slot, for example "ABCDEFG31234_2". The first pick bumps photoCount only while the slot is
     * "N", and a failed upload puts "N" back.
     */
    public String photoName1="N",photoName2="N",photoName3="N",photoName4="N";



    /**
     * Asks for one missing permission per tap, in the order camera, write storage, read storage.
     * Only when all three are already granted does it set pickMode to 1 and start the picker. With
     * none granted, the first tap only asks for the camera and the user must tap again to reach
     * the next request.
     */
    public void IMG1CLK(View view)
    {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            // permissionRequestCode is not assigned in this class, so every request goes out with
            // its default 0. No permission result callback is overridden here, so nothing
            // relaunches the picker after the user grants.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);

        } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        }
        else {
            // Must be set before start(), because onActivityResult uses it to choose bitmap1,
            // photoUri1 and photoName1.
            pickMode = 1;
            ImagePicker.Builder picker = ImagePicker.Companion.with(this);
            // The picker offers cropping, a compression limit of 250 and a result of at most 1080
            // by 1080 pixels. The same settings are used for all four slots.
            picker.crop();
            picker.compress(250);
            picker.maxResultSize(1080, 1080);
            picker.start();
        }

    }


    /**
     * Same permission chain and picker settings as IMG1CLK. The only difference is pickMode 2,
     * which routes the result into the slot 2 fields.
     */
    public void IMG2CLK(View view)
    {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);

        } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        }
        else {
            pickMode = 2;
            ImagePicker.Builder picker = ImagePicker.Companion.with(this);
            picker.crop();
            picker.compress(250);
            picker.maxResultSize(1080, 1080);
            picker.start();
        }

    }


    /**
     * Same flow as IMG1CLK with pickMode 3. Slot 3 is only visible for providers and operations
     * that show card3.
     */
    public void IMG3CLK(View view)
    {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);

        } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        }
        else {
            pickMode = 3;
            ImagePicker.Builder picker = ImagePicker.Companion.with(this);
            picker.crop();
            picker.compress(250);
            picker.maxResultSize(1080, 1080);
            picker.start();
        }

    }


    /**
     * Same flow as IMG1CLK with pickMode 4, which fills bitmap4, photoUri4 and photoName4.
     */
    public void IMG4CLK(View view)
    {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);

        } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        }
        else {
            pickMode = 4;
            ImagePicker.Builder picker = ImagePicker.Companion.with(this);
            picker.crop();
            picker.compress(250);
            picker.maxResultSize(1080, 1080);
            picker.start();
        }

    }

    /**
     * Passed to every permission request as the request code.
     */
    public int permissionRequestCode;

    /**
     * Opens the operation chooser that matches G.counterCompany: 1 calls showGasDialog, 2
     * showWaterDialog, 3 showElectricDialog and 4 showMobileDialog. Any other value does nothing,
     * so operationType stays 0 and submission stays blocked.
     */
    public void ReqTypeCLK(View view)
    {

        if(G.counterCompany==1)
        {
            showGasDialog();

        }
        if(G.counterCompany==2)
        {
            showWaterDialog();
        }
        if(G.counterCompany==3)
        {
            showElectricDialog();
        }
        if(G.counterCompany==4)
        {
            showMobileDialog();
        }

    }

    public PrettyDialog messageDialog;
    /**
     * Builds a dialog with a success icon and a fixed title, and shows it. The icon callback is
     * empty, so the dialog is closed by the library's own handling rather than by this code. The
     * font is loaded from the assets folder on each call.
     */
    public final void showSuccessDialog() {


        final PrettyDialog prettyDialog = new PrettyDialog(this);
        prettyDialog
                .setIcon(
                        R.drawable.pdlg_icon_success,   // icon resource
                        R.color.pdlg_color_green,      // icon tint
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {}
                        }
                )
                .setTitle("درخواست شما با موفقیت ثبت شد.")
                .setTitleColor(R.color.pdlg_color_blue)
                .setAnimationEnabled(true)
                .setMessageColor(R.color.pdlg_color_gray)
                .setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));

        // Stored so the dialog stays reachable after this method returns. showInfoDialog writes
        // the same field, so it always refers to the last message dialog shown.
        messageDialog = prettyDialog;

        prettyDialog.show();
    }

    /**
     * Holds the chooser currently on screen. The button callbacks run after the show*Dialog method
     * returns and call dismiss on this field, so each builder assigns it before show().
     */
    public PrettyDialog operationDialog;
    /**
     * Builds a three-button operation chooser. Buttons 1 and 2 set operationType 1 or 2, hide
     * card3 and card4, require two photos and set the fee to 10000. Button 3 sets type 3, shows
     * all four cards, changes the phoneText hint, requires four photos and sets the fee to 127000.
     * Each button also makes priceText visible with the formatted fee.
     */
    public final void showWaterDialog() {

        PrettyDialog pd = new PrettyDialog(this);
        pd.setIcon(R.drawable.pdlg_icon_close,   // icon resource
                        R.color.pdlg_color_red,      // icon tint
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                // The close icon only dismisses, so operationType, fee and
                                // requiredPhotos keep whatever the last choice set.
                                operationDialog.dismiss();

                            }
                        }
                )
                .setTitle("انتخاب عملیات")
                .addButton("قبض المثنی",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                // operationText shows the chosen operation, and pish_task_clk
                                // later quotes it in the confirmation message.
                                operationText.setText("قبض المثنی");
                                operationType=1;
                                imagesLayout.setVisibility(View.VISIBLE);
                                photoLabel.setText("عکس کنتور");
                                card3.setVisibility(View.GONE);
                                card4.setVisibility(View.GONE);
                                fee=10000;

                                // The int goes through a String and a double so DecimalFormat can
                                // group the digits with the "#,###" pattern: 10000 becomes
                                // "10,000". The separator comes from the default locale's symbols.
                                String pri = String.valueOf(fee);
                                DecimalFormat formatter = new DecimalFormat("#,###");
                                String formattedString = formatter.format(Double.parseDouble(pri));
                                // The label is built from fixed text around the grouped number,
                                // then shown in priceText, which onCreate hid.
                                String PriceStr = "کارمزد  " + formattedString + "  " + "ریال";
                                priceText.setVisibility(View.VISIBLE);
                                priceText.setText(PriceStr);
                                // Compared against photoCount at submit time. Photos already
                                // picked still count after the operation changes, so picking two
                                // photos and then switching to an operation that needs 2 passes at
                                // once.
                                requiredPhotos=2;


                            }
                        }
                )


                .addButton("تسویه حساب",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                operationText.setText("تسویه حساب");
                                operationType=2;
                                imagesLayout.setVisibility(View.VISIBLE);
                                // Types 1 and 2 both reset the slot label and hide the two extra
                                // cards, undoing what type 3 showed.
                                photoLabel.setText("عکس کنتور");
                                card3.setVisibility(View.GONE);
                                card4.setVisibility(View.GONE);
                                fee=10000;

                                String pri = String.valueOf(fee);
                                DecimalFormat formatter = new DecimalFormat("#,###");
                                String formattedString = formatter.format(Double.parseDouble(pri));
                                String PriceStr = "کارمزد  " + formattedString + "  " + "ریال";
                                priceText.setVisibility(View.VISIBLE);
                                priceText.setText(PriceStr);
                                requiredPhotos=2;
                            }
                        }
                )


                .addButton("درخواست انشعاب",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                operationText.setText("درخواست انشعاب");
                                operationType=3;
                                imagesLayout.setVisibility(View.VISIBLE);
                                // Only this operation changes the phoneText hint. Later choices of
                                // type 1 or 2 in this dialog do not set it back.
                                phoneText.setHint("شناسه قبض (آخرین قبض پرداخت شده همسایه)");
                                photoLabel.setText("پروانه ساختمان");
                                card3.setVisibility(View.VISIBLE);
                                card4.setVisibility(View.VISIBLE);
                                // The highest water fee: 127000 is formatted as "127,000". With
                                // four cards visible, all four slots must be filled.
                                fee=127000;

                                String pri = String.valueOf(fee);
                                DecimalFormat formatter = new DecimalFormat("#,###");
                                String formattedString = formatter.format(Double.parseDouble(pri));
                                String PriceStr = "کارمزد  " + formattedString + "  " + "ریال";
                                priceText.setVisibility(View.VISIBLE);
                                priceText.setText(PriceStr);
                                requiredPhotos=4;
                            }
                        }
                )


                .setTitle("انتخاب عملیات")
                .setTitleColor(R.color.pdlg_color_green)
                .setAnimationEnabled(true)
                .setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));

        // Assigned before show() so that any button callback dismisses this dialog and not an
        // earlier one.
        operationDialog = pd;

        pd.show();
    }



    /**
     * Same structure and values as showWaterDialog, except the third button's label and its fee of
     * 117000. Types 1 and 2 need two photos at 10000, and type 3 needs four.
     */
    public final void showElectricDialog() {

        PrettyDialog pd = new PrettyDialog(this);
        pd.setIcon(R.drawable.pdlg_icon_close,   // icon resource
                        R.color.pdlg_color_red,      // icon tint
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                // Dismisses only, leaving the previous selection in place.
                                operationDialog.dismiss();

                            }
                        }
                )
                .setTitle("انتخاب عملیات")
                .addButton("قبض المثنی",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                operationText.setText("قبض المثنی");
                                operationType=1;
                                imagesLayout.setVisibility(View.VISIBLE);
                                photoLabel.setText("عکس کنتور");
                                card3.setVisibility(View.GONE);
                                card4.setVisibility(View.GONE);
                                fee=10000;

                                String pri = String.valueOf(fee);
                                DecimalFormat formatter = new DecimalFormat("#,###");
                                String formattedString = formatter.format(Double.parseDouble(pri));
                                String PriceStr = "کارمزد  " + formattedString + "  " + "ریال";
                                priceText.setVisibility(View.VISIBLE);
                                priceText.setText(PriceStr);
                                // Two photos for this choice, matching the two cards left visible.
                                requiredPhotos=2;


                            }
                        }
                )


                .addButton("تسویه حساب",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                operationText.setText("تسویه حساب");
                                operationType=2;
                                imagesLayout.setVisibility(View.VISIBLE);
                                photoLabel.setText("عکس کنتور");
                                card3.setVisibility(View.GONE);
                                card4.setVisibility(View.GONE);
                                fee=10000;

                                String pri = String.valueOf(fee);
                                DecimalFormat formatter = new DecimalFormat("#,###");
                                String formattedString = formatter.format(Double.parseDouble(pri));
                                String PriceStr = "کارمزد  " + formattedString + "  " + "ریال";
                                priceText.setVisibility(View.VISIBLE);
                                priceText.setText(PriceStr);
                                requiredPhotos=2;
                            }
                        }
                )


                .addButton("درخواست کنتور",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                operationText.setText("درخواست کنتور");
                                operationType=3;
                                imagesLayout.setVisibility(View.VISIBLE);
                                phoneText.setHint("شناسه قبض (آخرین قبض پرداخت شده همسایه)");
                                photoLabel.setText("پروانه ساختمان");
                                card3.setVisibility(View.VISIBLE);
                                card4.setVisibility(View.VISIBLE);
                                // 117000 is formatted as "117,000". This button also shows card3
                                // and card4 and requires four photos.
                                fee=117000;

                                String pri = String.valueOf(fee);
                                DecimalFormat formatter = new DecimalFormat("#,###");
                                String formattedString = formatter.format(Double.parseDouble(pri));
                                String PriceStr = "کارمزد  " + formattedString + "  " + "ریال";
                                priceText.setVisibility(View.VISIBLE);
                                priceText.setText(PriceStr);
                                requiredPhotos=4;
                            }
                        }
                )


                .setTitle("انتخاب عملیات")
                .setTitleColor(R.color.pdlg_color_green)
                .setAnimationEnabled(true)
                .setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));

        operationDialog = pd;

        pd.show();
    }


    /**
     * Only two operations for G.counterCompany 1. Type 1 has a fee of 5000 and type 2 a fee of
     * 49600, shown as "5,000" and "49,600". Both hide card3 and card4 and require two photos,
     * matching the onCreate defaults for this provider.
     */
    public final void showGasDialog() {

        PrettyDialog pd = new PrettyDialog(this);
        pd.setIcon(R.drawable.pdlg_icon_close,   // icon resource
                        R.color.pdlg_color_red,      // icon tint
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();

                            }
                        }
                )
                .setTitle("انتخاب عملیات")
                .addButton("قبض المثنی",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                operationText.setText("قبض المثنی");
                                operationType=1;
                                imagesLayout.setVisibility(View.VISIBLE);
                                photoLabel.setText("عکس کنتور");
                                card3.setVisibility(View.GONE);
                                card4.setVisibility(View.GONE);
                                // The lowest fee in this class.
                                fee=5000;

                                String pri = String.valueOf(fee);
                                DecimalFormat formatter = new DecimalFormat("#,###");
                                String formattedString = formatter.format(Double.parseDouble(pri));
                                String PriceStr = "کارمزد  " + formattedString + "  " + "ریال";
                                priceText.setVisibility(View.VISIBLE);
                                priceText.setText(PriceStr);
                                requiredPhotos=2;


                            }
                        }
                )


                .addButton("تسویه حساب",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                operationText.setText("تسویه حساب");
                                operationType=2;
                                imagesLayout.setVisibility(View.VISIBLE);
                                photoLabel.setText("عکس کنتور");
                                card3.setVisibility(View.GONE);
                                card4.setVisibility(View.GONE);
                                // This fee also reaches pish_task_clk without grouping, so the
                                // confirmation text shows 49600.
                                fee=49600;

                                String pri = String.valueOf(fee);
                                DecimalFormat formatter = new DecimalFormat("#,###");
                                String formattedString = formatter.format(Double.parseDouble(pri));
                                String PriceStr = "کارمزد  " + formattedString + "  " + "ریال";
                                priceText.setVisibility(View.VISIBLE);
                                priceText.setText(PriceStr);
                                requiredPhotos=2;
                            }
                        }
                )


                .setTitle("انتخاب عملیات")
                .setTitleColor(R.color.pdlg_color_green)
                .setAnimationEnabled(true)
                .setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));

        operationDialog = pd;

        pd.show();
    }

    /**
     * Six operations, typed 1 to 6. Each requires one photo and sets a phoneText hint. None of
     * them sets fee or shows priceText, so the fee stays at the 80000 preset in onCreate and the
     * price label stays hidden.
     */
    public final void showMobileDialog() {

        PrettyDialog pd = new PrettyDialog(this);
        pd.setIcon(R.drawable.pdlg_icon_close,   // icon resource
                        R.color.pdlg_color_red,      // icon tint
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();

                            }
                        }
                )
                .setTitle("انتخاب عملیات")
                .addButton("ثبت نام سیمکارت",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                operationText.setText("ثبت نام سیمکارت");
                                operationType=1;
                                imagesLayout.setVisibility(View.VISIBLE);
                                // One photo matches onCreate for this provider, where only the
                                // first card stays visible.
                                requiredPhotos=1;
                                phoneText.setHint("کد ملی");


                            }
                        }
                )

                .addButton("تعویض سیمکارت",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                operationText.setText("تعویض سیمکارت");
                                operationType=2;
                                imagesLayout.setVisibility(View.VISIBLE);
                                requiredPhotos=1;
                                // Several operations share this hint, while registration and the
                                // active-number list use the other one.
                                phoneText.setHint("شماره سیمکارت");
                            }
                        }
                )


                .addButton("قبض المثنی",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                operationText.setText("قبض المثنی");
                                operationType=3;
                                imagesLayout.setVisibility(View.VISIBLE);
                                requiredPhotos=1;
                                phoneText.setHint("شماره سیمکارت");


                            }
                        }
                )


                .addButton("تقسیط بدهی",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                operationText.setText("تقسیط بدهی");
                                operationType=4;
                                imagesLayout.setVisibility(View.VISIBLE);
                                requiredPhotos=1;
                                phoneText.setHint("شماره سیمکارت");


                            }
                        }
                )


                .addButton("لیست شماره های فعال",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                operationText.setText("لیست شماره های فعال");
                                // requiredPhotos is set before the layout is shown here, the
                                // reverse of the other buttons. The order has no effect because
                                // both are plain assignments.
                                operationType=5;
                                requiredPhotos=1;
                                imagesLayout.setVisibility(View.VISIBLE);
                                phoneText.setHint("کد ملی");


                            }
                        }
                )


                .addButton("قطع و وصل شماره ها",R.color.pdlg_color_white,R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                operationDialog.dismiss();
                                operationText.setText("قطع و وصل شماره ها");
                                operationType=6;
                                imagesLayout.setVisibility(View.VISIBLE);
                                requiredPhotos=1;
                                phoneText.setHint("شماره سیمکارت");


                            }
                        }
                )


                .setTitle("انتخاب عملیات")
                .setTitleColor(R.color.pdlg_color_green)
                .setAnimationEnabled(true)
                .setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));

        operationDialog = pd;

        pd.show();
    }

    /**
     * Starts the picker with tighter limits, 100 and 350 by 350 pixels. It skips the permission
     * chain and leaves pickMode unchanged. onActivityResult therefore treats the result according
     * to the last pickMode set, and with the initial 0 no branch matches.
     */
    public void melli_imgclk(View v)
    {

        ImagePicker.Builder picker = ImagePicker.Companion.with(this);
        picker.crop();
        picker.compress(100);
        picker.maxResultSize(350, 350);
        picker.start();



    }
    /**
     * Created and configured in onCreate, so pish_task_pabcode must not run before onCreate has
     * finished.
     */
    public IntentIntegrator barcodeScanner;
    /**
     * Set in onCreate only inside the action bar branch, and quoted in the confirmation question.
     */
    public String companyName;

    /**
     * pickMode 5 marks the next result as a scan, so onActivityResult sends its contents to
     * phoneText instead of a photo slot.
     */
    public void pish_task_pabcode(View v)
    {
        pickMode = 5;
        barcodeScanner.initiateScan();
    }

    /**
     * Ignores any result that is not RESULT_OK, so a cancelled picker leaves the counts untouched.
     * Otherwise it branches on pickMode. 5 parses the scan into phoneText. 1 to 4 read the picked
     * file, rewrite it as JPEG, count the slot on its first fill, name it after trackingCode and
     * the slot, and start its upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        String pickedPaths = "";

        if (resultCode == RESULT_OK)
        {
            // Saved for every OK result. The photo branches copy it into the slot's photoUri for
            // the later preview refresh.
            resultUri = data.getData();
            if(pickMode==5)
            {
                // parseActivityResult uses requestCode to recognise a scanner result. The contents
                // check below handles a scan that came back without a code.
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if(scanResult.getContents()!=null)
                {
                    String barcode = scanResult.getContents();

                    // The scanned code replaces whatever was typed, and pish_task_clk then checks
                    // its length like typed input.
                    phoneText.setText(barcode);



                }
            }

            if(pickMode==1)
            {
                // getFilePath gives the local path of the cropped and compressed image, which is
                // then decoded and rewritten.
                ImagePicker.Companion.getFile(data);
                String imagePath = ImagePicker.Companion.getFilePath(data);

                bitmap1 = BitmapFactory.decodeFile(imagePath);
                if( imagePath != null ){
                    try{
                        // Overwrites the picked file in place as JPEG at quality 100, then decodes
                        // it again so bitmap1 matches the bytes on disk.
                        FileOutputStream out = new FileOutputStream(imagePath);
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                        bitmap1 = BitmapFactory.decodeFile(imagePath);

                        // Counts a slot only the first time it is filled. Picking slot 1 twice
                        // leaves photoCount at 1 because photoName1 is no longer "N" the second
                        // time.
                        if(photoName1.equals("N"))
                        {
                            photoCount = photoCount + 1;

                        }
                        photoUri1 = resultUri;
                        // With trackingCode "ABCDEFG31234" this gives "ABCDEFG31234_1". A re-pick
                        // of the same slot reuses the same name.
                        photoName1 = trackingCode+"_"+pickMode;
                        // The upload starts right away. The preview appears only if the server
                        // answers with status "true".
                        uploadPhoto(bitmap1,photoName1);
                        // Collects the path of the picked image.
                        pickedPaths = pickedPaths + imagePath;
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
            }

            if(pickMode==2)
            {
                ImagePicker.Companion.getFile(data);
                String imagePath = ImagePicker.Companion.getFilePath(data);

                // Slot 2 repeats the slot 1 steps with its own bitmap, URI and name fields.
                bitmap2 = BitmapFactory.decodeFile(imagePath);
                if( imagePath != null ){
                    try{
                        FileOutputStream out = new FileOutputStream(imagePath);
                        bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                        bitmap2 = BitmapFactory.decodeFile(imagePath);

                        if(photoName2.equals("N"))
                        {
                            photoCount = photoCount + 1;

                        }
                        photoUri2 = resultUri;
                        photoName2 = trackingCode+"_"+pickMode;
                        uploadPhoto(bitmap2,photoName2);
                        pickedPaths = pickedPaths + imagePath;
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
            }

            if(pickMode==3)
            {
                ImagePicker.Companion.getFile(data);
                String imagePath = ImagePicker.Companion.getFilePath(data);

                bitmap3 = BitmapFactory.decodeFile(imagePath);
                if( imagePath != null ){
                    try{
                        FileOutputStream out = new FileOutputStream(imagePath);
                        bitmap3.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                        bitmap3 = BitmapFactory.decodeFile(imagePath);

                        // As in slot 1, only a slot still marked "N" adds to photoCount.
                        if(photoName3.equals("N"))
                        {
                            photoCount = photoCount + 1;

                        }

                        photoUri3= resultUri;
                        photoName3 = trackingCode+"_"+pickMode;
                        uploadPhoto(bitmap3,photoName3);
                        pickedPaths = pickedPaths + imagePath;
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
            }

            if(pickMode==4)
            {
                ImagePicker.Companion.getFile(data);
                String imagePath = ImagePicker.Companion.getFilePath(data);

                bitmap4 = BitmapFactory.decodeFile(imagePath);
                if( imagePath != null ){
                    try{
                        FileOutputStream out = new FileOutputStream(imagePath);
                        bitmap4.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                        bitmap4 = BitmapFactory.decodeFile(imagePath);

                        // The slot 4 counterpart. It is reachable only when card4 is visible and
                        // IMG4CLK sets pickMode 4.
                        if(photoName4.equals("N"))
                        {
                            photoCount = photoCount + 1;

                        }

                        photoUri4= resultUri;
                        photoName4 = trackingCode+"_"+pickMode;
                        uploadPhoto(bitmap4,photoName4);
                        pickedPaths = pickedPaths + imagePath;
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }


    }


    /**
     * photoCount is raised on a slot's first pick and lowered when that upload fails, and
     * pish_task_clk compares it with requiredPhotos. requiredPhotos starts from the onCreate
     * default for the provider and is overwritten by each operation button.
     */
    public int photoCount=0,requiredPhotos=0;

    /**
     * Sends one POST to uploadUrl through MultipartRequest, with no text fields and a single file
     * part. The retry policy sets timeout 0, one retry and a backoff multiplier of 1.0. The
     * response is parsed as JSON, and status "true" plus a data array triggers a refresh of all
     * previews. An error rolls back the slot's count and name so it can be counted again.
     */
    public final void uploadPhoto(Bitmap bitmap, String imageName) {

        //our custom volley request
        Request<NetworkResponse> volleyMultipartRequest = new MultipartRequest(Request.Method.POST, uploadUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Decoded with the platform default charset, the same way as the
                        // JSONObject input below.
                        String resultResponse = new String(response.data);
                        // Clears the shared queue's cache after every successful response.
                        requestQueue.getCache().clear();


                        try {
                            JSONObject result = new JSONObject(new String(response.data));
                            String sss = result.toString().replace("\\\\", "");

                           // getString throws JSONException when "status" is missing. That lands
                           // in the catch below, and no preview is updated.
                           String status = result.getString("status");

                            if (status.equals("true")) {

                                responseList = new ArrayList<>();
                                // Throws JSONException when "data" is missing or not an array.
                                // That skips the preview refresh even when status is "true".
                                result.getJSONArray("data");

                                // Redraws every slot that has a URI, not only the one just
                                // uploaded. A slot whose upload failed can still show its image
                                // here when another slot's upload succeeds later.
                                if(photoUri4!=null) {
                                    pic4.setImageURI(photoUri4);
                                }
                                if(photoUri3!=null) {
                                    pic3.setImageURI(photoUri3);
                                }
                                if(photoUri2!=null) {
                                    pic2.setImageURI(photoUri2);
                                }
                                if(photoUri1!=null) {
                                    pic1.setImageURI(photoUri1);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs after the retry policy gives up. The message is read but not shown
                        // to the user.
                        String message = error.getMessage();
                        // the photo was counted when it was picked; it did not reach the server
                        photoCount = photoCount - 1;
                        // Returning the slot to "N" lets the next pick in this slot count again.
                        // Slot 2 fills, the count goes up by one, the upload fails, the count goes
                        // down and photoName2 is "N", and a re-pick counts once more.
                        if (imageName.equals(photoName1)) photoName1 = "N";
                        if (imageName.equals(photoName2)) photoName2 = "N";
                        if (imageName.equals(photoName3)) photoName3 = "N";
                        if (imageName.equals(photoName4)) photoName4 = "N";
                    }
                }) {


            // Empty map: the request carries no text fields beside the file.
            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, FilePart> getFileParts() {

                // The single part uses the key "filename" and the name imageName + ".jpg". The
                // bitmap captured from the caller is encoded again here each time the request
                // builds its body.
                Map<String, FilePart> params = new HashMap<>();
                params.put("filename", new FilePart(imageName + ".jpg", toJpegBytes(bitmap)));

                return params;
            }
        };

        //adding the request to volley

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));
        // Created with this activity as its context and kept for all later uploads.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(volleyMultipartRequest);

    }
    /**
     * Encodes the whole bitmap as JPEG at quality 100 into memory and returns the bytes.
     */
    public byte[] toJpegBytes(Bitmap iBitmap) {
        // convert from bitmap to bytes
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        iBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Snapshots taken at submit time. The confirmation callback reads them later, so edits made
     * while the dialog is open are not sent.
     */
    public String addressValue,phoneValue,feeValue,nameValue;

    /**
     * Shows val as the dialog title with an info icon whose click does nothing, and replaces
     * messageDialog. pish_task_clk uses it for every validation failure.
     */
    public final void showInfoDialog(String val) {


        final PrettyDialog prettyDialog = new PrettyDialog(this);
        prettyDialog
                .setIcon(
                        R.drawable.pdlg_icon_info,   // icon resource
                        R.color.pdlg_color_red,      // icon tint
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }
                )
                .setTitle(val)
                .setTitleColor(R.color.pdlg_color_blue)
                .setAnimationEnabled(true)
                .setMessageColor(R.color.pdlg_color_gray)
                .setTypeface(Typeface.createFromAsset(getResources().getAssets(), "iran_sans_bold.ttf"));

        messageDialog = prettyDialog;

        prettyDialog.show();
    }

    /**
     * Set once per onCreate. It prefixes every photo name and serves as the key for every
     * encrypted value, so photos and the request share it.
     */
    public String trackingCode="";
    /**
     * Binds the views, prefills name and address, sets the action bar title and companyName, and
     * applies provider defaults for G.counterCompany 1 to 4. It also builds trackingCode and
     * configures the barcode scanner. Any other G.counterCompany value leaves the defaults,
     * requiredPhotos 0 and fee 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__pishkhan__task);
        imagesLayout = (LinearLayout) findViewById(R.id.pish_tsk_imgs_l);
        priceText = (TextView)findViewById(R.id.pish_task_price);
        // Hidden until an operation button writes a fee into it. The G.counterCompany 4 buttons
        // never do.
        priceText.setVisibility(View.GONE);

        phoneText = (TextView)findViewById(R.id.pish_task_Phone);
        addressText = (TextView)findViewById(R.id.pish_task_addr);
        nameText = (TextView)findViewById(R.id.pish_task_name);
        // The address is prefilled only when it differs from one fixed value and is longer than
        // six characters. A ten-character address is copied, and a six-character one is left for
        // the user to type.
        if(!G.customerAddress.equals("بجنورد") && G.customerAddress.length()>6)
        {
            addressText.setText(G.customerAddress);
        }
        nameText.setText(G.customerName);
        barcodeButton = (TextView)findViewById(R.id.pish_task_barcode);
        // card1 and the tv0x views are only looked up, never changed, so they stay as the layout
        // defines them.
        LinearLayout card1 = (LinearLayout)findViewById(R.id.pish_card1);
        card2 = (LinearLayout)findViewById(R.id.pish_card2);
        card3 = (LinearLayout)findViewById(R.id.pish_card3);
        card4 = (LinearLayout)findViewById(R.id.pish_card4);
        TextView tv01 = (TextView)findViewById(R.id.pish_txt1);
        photoLabel = (TextView)findViewById(R.id.pish_txt2);
        TextView tv03 = (TextView)findViewById(R.id.pish_txt3);
        TextView tv04 = (TextView)findViewById(R.id.pish_txt4);
        pic1 = (ImageView)findViewById(R.id.pic_1);
        pic2 = (ImageView)findViewById(R.id.pic_2);
        pic3 = (ImageView)findViewById(R.id.pic_3);
        pic4 = (ImageView)findViewById(R.id.pic_4);
        logoImage = (ImageView)findViewById(R.id.pish_task_logo);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.abs_layout);
            // companyName is assigned only inside this action bar block, and each branch pairs a
            // title with the name used in the confirmation text.
            if(G.counterCompany==1)
            {
                ((TextView) actionBar.getCustomView().findViewById(R.id.tvTitle)).setText("خدمات شرکت گاز");
                companyName="شرکت گاز";

            }
            if(G.counterCompany==2)
            {
                ((TextView) actionBar.getCustomView().findViewById(R.id.tvTitle)).setText("خدمات آب و فاضلاب");
                companyName="آب و فاضلاب";
            }
            if(G.counterCompany==3)
            {
                ((TextView) actionBar.getCustomView().findViewById(R.id.tvTitle)).setText("خدمات شرکت برق");
                companyName="شرکت برق";
            }
            if(G.counterCompany==4)
            {
                ((TextView) actionBar.getCustomView().findViewById(R.id.tvTitle)).setText("خدمات همراه اول");
                companyName="همراه اول";
            }
        }
        operationText = (TextView)findViewById(R.id.pish_task_select);
        // Defaults that apply before any operation is chosen. 1 hides card3 and card4 and needs
        // two photos. 2 and 3 need four photos. 4 keeps only the first card, hides the barcode
        // button, needs one photo and fixes the fee at 80000. The operation buttons later
        // overwrite requiredPhotos.
        if(G.counterCompany==1) {

            logoImage.setImageResource(R.drawable.gas1);
            card3.setVisibility(View.GONE);
            card4.setVisibility(View.GONE);
            photoLabel.setText("عکس کنتور");
            phoneText.setHint("شناسه قبض (آخرین قبض پرداخت شده)");
            requiredPhotos = 2;

        }

        if(G.counterCompany==2)
        {
            logoImage.setImageResource(R.drawable.ab1);
            phoneText.setHint("شناسه قبض (آخرین قبض پرداخت شده)");
            requiredPhotos = 4;
        }

        if(G.counterCompany==3)
        {
            logoImage.setImageResource(R.drawable.bargh1);
            phoneText.setHint("شناسه قبض (آخرین قبض پرداخت شده)");
            requiredPhotos = 4;
        }

        if(G.counterCompany==4)
        {
            logoImage.setImageResource(R.drawable.hamrah1);
            card2.setVisibility(View.GONE);
            card3.setVisibility(View.GONE);
            card4.setVisibility(View.GONE);
            barcodeButton.setVisibility(View.GONE);
            requiredPhotos = 1;
            fee=80000;
        }

        // nextInt(40001) yields 0 to 40000, and adding 10000 gives a value from 10000 to 50000
        // inclusive.
        int num = new SecureRandom().nextInt((50000-10000) + 1) + 10000;

        // tracking code: random letters followed by a sum of the current date and time fields
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        // Adds six calendar fields to num. If the fields sum to 2110 and num is 25000, the number
        // is 27110.
        int timeNumber = year + month + day + hour + minute + second + num;

        // Seven letters followed by the number, for example "KQZXMPA27110".
        trackingCode = randomLetters(7) + timeNumber;

        barcodeScanner = new IntentIntegrator(this);

        // The scan screen keeps a fixed orientation, starts with the torch off and shows the given
        // prompt.
        barcodeScanner.setOrientationLocked(true);
        barcodeScanner.setTorchEnabled(false);
        barcodeScanner.setPrompt(" اسکن بارکد ");



    }


    /**
     * Checks in a fixed order: photoCount against requiredPhotos, then a chosen operation, then
     * address and name longer than five characters, then phone longer than nine. The first failure
     * shows an info dialog and, for text fields, sets an error on that field. A 10-character phone
     * passes and a 9-character one fails. Only then is the confirmation dialog shown.
     */
    public void pish_task_clk(View v)
    {
        addressValue = String.valueOf(addressText.getText());
        nameValue = String.valueOf(nameText.getText());
        phoneValue = String.valueOf(phoneText.getText());
        // feeValue is the raw int as text, such as "10000", not the grouped form shown in
        // priceText.
        feeValue = String.valueOf(fee);
        // Photos are checked before the operation, so a user with no photos and no operation sees
        // the photo message first.
        if (photoCount >= requiredPhotos )
        {
            if(operationType!=0) {

                if (addressValue.length() > 5) {

                    if (nameValue.length() > 5) {
                        if (phoneValue.length() > 9) {

                            // The question quotes the operation label, companyName and the
                            // ungrouped fee, plus a fixed extra charge of 40000.
                            String question = "مشتری گرامی، شما درخواست " + operationText.getText() + " از " + companyName + " با کارمزد " + fee + " ریال  و هزینه پیک 40000 ریال دارید، موارد فوق مورد تایید است؟";

                            FancyAlertDialog.Builder dialog = new FancyAlertDialog.Builder(this);
                            dialog.setTitle("تکمیل درخواست");
                            dialog.setBackgroundColor(Color.parseColor("#FFC107"));
                            dialog.setMessage(question);
                            dialog.setNegativeBtnText("نه!!");
                            dialog.setPositiveBtnBackground(Color.parseColor("#4CAF50"));
                            dialog.setPositiveBtnText("بله");
                            dialog.setNegativeBtnBackground(Color.parseColor("#FF4081"));
                            dialog.setAnimation(Animation.POP);
                            // Cancellable, so the user can dismiss without choosing. In that case,
                            // as with the empty negative handler, nothing is sent.
                            dialog.setCancellable(true);
                            dialog.setIcon(R.drawable.ic_star_border_black_24dp, Icon.Visible);
                            dialog.onPositiveClicked(new FancyAlertDialogListener() {
                                @Override
                                public void onClick() {
                                    try {
                                        // every value is encrypted with the tracking code, which is sent encrypted with the fixed key
                                        AesEncryptor encryptor = new AesEncryptor();

                                        // Each value goes through its own encrypt call with
                                        // trackingCode as the key. Any exception from these calls
                                        // reaches the outer catch, and nothing is emitted.
                                        String encCustomerId = encryptor.encrypt(G.customerId, trackingCode);
                                        String encName = encryptor.encrypt(nameValue, trackingCode);
                                        String encPhone = encryptor.encrypt(phoneValue, trackingCode);
                                        String encFee = encryptor.encrypt(feeValue, trackingCode);
                                        String encAddress = encryptor.encrypt(addressValue, trackingCode);
                                        String encPostalCode = encryptor.encrypt(G.postalCode, trackingCode);
                                        String encNationalCode = encryptor.encrypt(G.nationalCode, trackingCode);
                                        String encMobile = encryptor.encrypt(G.phoneNumber, trackingCode);
                                        String encCompany = encryptor.encrypt(String.valueOf(G.counterCompany), trackingCode);
                                        String encOperation = encryptor.encrypt(String.valueOf(operationType), trackingCode);
                                        // Only trackingCode is encrypted with the fixed key string
                                        // instead of trackingCode itself.
                                        String encTrackingCode = encryptor.encrypt(trackingCode, "YOUR_ENCRYPTION_KEY");

                                        // The receiver tells the values apart only by these key
                                        // names: d0 customer id, d1 phone field, d9 name, d10
                                        // tracking code. The order of the put calls does not
                                        // matter.
                                        JSONObject params = new JSONObject();
                                        try {
                                            params.put("d0", encCustomerId);
                                            params.put("d1", encPhone);
                                            params.put("d2", encFee);
                                            params.put("d3", encAddress);
                                            params.put("d4", encCompany);
                                            params.put("d5", encOperation);
                                            params.put("d6", encNationalCode);
                                            params.put("d7", encMobile);
                                            params.put("d8", encPostalCode);
                                            params.put("d9", encName);
                                            params.put("d10", encTrackingCode);
                                            // Emits the event "pish001" and shows the success
                                            // dialog right after the emit, without waiting for any
                                            // reply.
                                            G.socketClient.emit("pish001", params);
                                            showSuccessDialog();
                                        } catch (JSONException e) {
                                            // A put failure skips both the emit and the success
                                            // dialog.
                                            e.printStackTrace();
                                        }


                                    } catch (Exception e) {
                                        // Any failure while encrypting is only printed, and the
                                        // user gets no message.
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // The negative handler is empty, so choosing no leaves every field and
                            // photo as it was for another try.
                            dialog.onNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void onClick() {

                                }
                            });
                            dialog.build();

                        } else {
                            // The phone check failed: phoneText has fewer than ten characters.
                            showInfoDialog("اطلاعات خواسته شده تکمیل شود!!!");

                            phoneText.setError("اطلاعات خواسته شده تکمیل شود!!!");
                        }
                    } else {
                        showInfoDialog("اطلاعات خواسته شده تکمیل شود!!!");

                        // The name check failed, and the error is set on the name field.
                        nameText.setError("اطلاعات خواسته شده تکمیل شود!!!");

                    }



                } else {
                    showInfoDialog("اطلاعات خواسته شده تکمیل شود!!!");

                    // The address has five characters or fewer, and the error goes on addressText.
                    addressText.setError("اطلاعات خواسته شده تکمیل شود!!!");

                }

            }
            else
            {
                // operationType is still 0, so ReqTypeCLK and one of its buttons have not been
                // used.
                showInfoDialog("لطفا نوع عملیات را انتخاب کنید!!!");
            }
        }
        else
        {
            // photoCount is below requiredPhotos. Uploads that failed have already been
            // subtracted.
            showInfoDialog("عکس های خواسته شده اضافه شود!!!");
        }



    }



}
