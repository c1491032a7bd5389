/*
 * Sends sign-up details, including a code, username and password, as a URL-encoded form to the URL
 * given to the constructor, and stores the customer data on success. onPreExecute opens a
 * SharedPreferences editor on the UI thread, doInBackground posts the form and returns the trimmed
 * response, and onPostExecute checks it. A null result or a response without "ok" each shows its
 * own toast. Otherwise the customer ID is saved with the phone number, name, address and default
 * selections, mirrored into static fields of G, and the start activity is opened.
 */
package app.jobs.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.drametia.sarvina.ActivityStart;
import com.drametia.sarvina.G;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Scanner;

public class SignUpTask extends AsyncTask<String, Void, String> {


    public String url="",result,fullName, phoneNumber, code, nationalCode,
            province, address, username, password;

    /**
     * Created in onPreExecute, which runs before doInBackground, so onPostExecute can rely on it
     * being set.
     */
    public SharedPreferences.Editor prefsEditor;

    public SignUpTask(String url,String  phoneNumber, String code, String fullName, String nationalCode, String province, String address, String username, String password) {
        this.url=url;
        this.code=code;
        this.phoneNumber=phoneNumber;
        this.fullName = fullName;
        this.nationalCode = nationalCode;
        this.province = province;
        this.address = address;
        this.username = username;
        this.password = password;
    }

    @Override
    public String doInBackground(String[] strings) {
        try {
            String data = "";

            data += URLEncoder.encode("flname", "UTF8") + "=" + URLEncoder.encode(this.fullName, "UTF8");
            data += "&" + URLEncoder.encode("number", "UTF8") + "=" + URLEncoder.encode(this.phoneNumber, "UTF8");
            data += "&" + URLEncoder.encode("code", "UTF8") + "=" + URLEncoder.encode(this.code, "UTF8");
            data += "&" + URLEncoder.encode("nationalcod", "UTF8") + "=" + URLEncoder.encode(this.nationalCode, "UTF8");
            data += "&" + URLEncoder.encode("province", "UTF8") + "=" + URLEncoder.encode(this.province, "UTF8");
            data += "&" + URLEncoder.encode("mainaddress", "UTF8") + "=" + URLEncoder.encode(address, "UTF8");
            data += "&" + URLEncoder.encode("una", "UTF8") + "=" + URLEncoder.encode(this.username, "UTF8");
            data += "&" + URLEncoder.encode("pss", "UTF8") + "=" + URLEncoder.encode(this.password, "UTF8");

            URL urlAddr = new URL(url);
            URLConnection conn = urlAddr.openConnection();
            conn.setDoOutput(true);
            PrintWriter output = new PrintWriter(conn.getOutputStream());
            output.print(data);
            output.close();
            InputStream response = conn.getInputStream();
            Scanner scanner = new Scanner(response);
            StringBuilder responseStr = new StringBuilder();
            while (scanner.hasNextLine()) {
                responseStr.append(scanner.nextLine());
            }
            scanner.close();
            result=responseStr.toString().trim();
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void onPostExecute(String result) {
        if (result == null) {
            Toast.makeText(G.appContext, "ارتباط با سرور برقرار نمی باشد.", Toast.LENGTH_SHORT).show();
        } else if (!result.contains("ok")) {
            Toast.makeText(G.appContext, "کد وارد شده صحیح نمی باشد.", Toast.LENGTH_SHORT).show();
        } else {

            // Removes the first two characters, e.g. a response of ok1234 gives the customer ID
            // 1234.
            result=result.substring(2);
            prefsEditor.putString("cusID",result);
            G.customerId = result;

            prefsEditor.putString("phoneNumber",this.phoneNumber);
            G.phoneNumber = this.phoneNumber;

            prefsEditor.putString("FLName",this.fullName);
            G.customerName = this.fullName;

            prefsEditor.putString("Address",this.address);
            G.customerAddress = this.address;

            // These defaults are written on every successful sign-up, replacing any earlier values
            // under the same keys.
            prefsEditor.putString("mainPG_Sel_5","Post");
            prefsEditor.putString("mainPG_Sel_4","Store");
            prefsEditor.putString("mainPG_Sel_3","Park");
            prefsEditor.putString("mainPG_Sel_2","Bus");
            prefsEditor.putString("mainPG_Sel_1","Taxi");

            // apply writes the batch in the background; the same values were already copied into
            // G, so the activity started next can read them at once.
            prefsEditor.apply();
            //go to main page
            Intent intent = new Intent(G.appContext, ActivityStart.class);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            G.appContext.startActivity(intent);
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onPreExecute() {
        prefsEditor=G.appContext.getSharedPreferences("AnypPerf", Context.MODE_PRIVATE).edit();
    }

}
