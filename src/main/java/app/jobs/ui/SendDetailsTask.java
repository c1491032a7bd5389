/*
 * Posts a person's name, phone number, national code, province and address as a URL-encoded form
 * to a fixed registration endpoint on a background thread. It returns the trimmed response body,
 * with its lines joined without separators. Any failure is printed and leaves result null, which
 * is what gets returned then.
 */
package app.jobs.ui;

import android.os.AsyncTask;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Scanner;

public class SendDetailsTask extends AsyncTask<String, Void, String> {

    /**
     * result stays null until a whole response has been read.
     */
    public String result,fullName,phoneNumber,nationalCode,province,address;

    public SendDetailsTask(String fullName,String phoneNumber,String nationalCode,String province,String address, String username, String password) {
        this.fullName=fullName;
        this.phoneNumber=phoneNumber;
        this.nationalCode=nationalCode;
        this.province=province;
        this.address=address;
    }

    @Override
    public String doInBackground(String[] strings) {
        try {
            String data = "";
            // Each key and value is URL-encoded on its own and joined with = and &, e.g. a full
            // name "A B" becomes flname=A+B.
            data += URLEncoder.encode("flname", "UTF8") + "=" + URLEncoder.encode(fullName, "UTF8");
            data += "&" + URLEncoder.encode("number", "UTF8") + "=" + URLEncoder.encode(phoneNumber, "UTF8");
            data += "&" + URLEncoder.encode("nationalcod", "UTF8") + "=" + URLEncoder.encode(nationalCode, "UTF8");
            data += "&" + URLEncoder.encode("province", "UTF8") + "=" + URLEncoder.encode(this.province, "UTF8");
            data += "&" + URLEncoder.encode("mainaddress", "UTF8") + "=" + URLEncoder.encode(address, "UTF8");

            URL url = new URL("https://shop.example/sms/register.php");
            URLConnection conn = url.openConnection();
            // Enabling output sends the form as the request body; the writer is closed before the
            // response is read so the whole body goes out first.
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
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPostExecute(String result) {
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

}
