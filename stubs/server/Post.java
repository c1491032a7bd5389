// Post area of the stand-in backend: the documents service (khk0yuk search, answered pending and
// then, on the follow-up jh8ocftrt, from data/post-documents.txt; drt5rdy register, answered done),
// postman requests (postNewReq, decrypted with the key placeholder the app names, kept per
// customer, answered postNewReqR) and their history (post_his_Req -> posthisres), and the
// reverse-geocoding page of api.neshan.org, answered from the nearest place of data/post-places.txt.
package server;

import app.jobs.ui.AesEncryptor;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches and postman requests live in two maps shared by the handlers, each guarded by its own
 * lock. khk0yuk stores a search under its phone number and jh8ocftrt removes it, so a follow-up
 * with no pending search, or a second follow-up, answers "efqg23g". postNewReq decrypts d1 with
 * the fixed secret and every other field with that result, blanking "&" and "#" so the history
 * record's separators stay intact; the number it returns counts the customer's requests from 1.
 * The reverse page uses a flat-earth distance and keeps the nearest place within 1500 metres; if
 * none is that close, it answers JSON nulls.
 */
public final class Post {

    /** Farther than this from every known place, a point has no address. */
    private static final double NEAR_METRES = 1500;

    private Post() {
    }

    public static void register(Backend backend) {
        // searches waiting for their follow-up, by phone number: national code and document type
        Map<String, String[]> searches = new HashMap<>();
        // each customer's postman requests, as the records of posthisres
        Map<String, List<String>> requests = new HashMap<>();

        backend.on("khk0yuk", (client, data) -> {
            Map<?, ?> form = (Map<?, ?>) data;
            synchronized (searches) {
                searches.put(String.valueOf(form.get("d4")),
                        new String[]{String.valueOf(form.get("d3")), String.valueOf(form.get("d5"))});
            }
            client.sendEvent("khk0yukres", resdata("vvw4t24"));
        });
        backend.on("drt5rdy", (client, data) -> {
            Map<?, ?> form = (Map<?, ?>) data;
            backend.log("documents registered: national code " + form.get("d3") + ", type " + form.get("d5")
                    + ", phone " + form.get("d4"));
            client.sendEvent("khk0yukres", resdata("7h4hj4"));
        });
        backend.on("jh8ocftrt", (client, data) -> {
            String[] search;
            synchronized (searches) {
                search = searches.remove(String.valueOf(((Map<?, ?>) data).get("d0")));
            }
            String answer = "efqg23g";
            // national code|document type|document name|office holding it
            for (String line : backend.store().lines("post-documents.txt")) {
                String[] f = line.split("\\|");
                if (search != null && f[0].equals(search[0]) && f[1].equals(search[1])) {
                    answer = f[2] + " شما در " + f[3] + " آماده تحویل است.";
                }
            }
            client.sendEvent("hv789hgfd", resdata(answer));
        });

        backend.on("postNewReq", (client, data) -> {
            Map<?, ?> form = (Map<?, ?>) data;
            String[] f = new String[17];
            try {
                AesEncryptor aes = new AesEncryptor();
                String key = aes.decrypt((String) form.get("d1"), "YOUR_KEY_ENCRYPTION_SECRET");
                for (int i = 0; i < f.length; i++) {
                    f[i] = i == 1 ? key : aes.decrypt((String) form.get("d" + i), key).replaceAll("[&#]", " ");
                }
            } catch (Exception e) {
                backend.log("postNewReq: not readable: " + e);
                client.sendEvent("postNewReqR", Backend.data("er0090"));
                return;
            }
            if (backend.store().customer(f[0]) == null) {
                client.sendEvent("postNewReqR", Backend.data("er0090"));
                return;
            }
            // icon&title&from&to&status&date, the date of the request as Activity_Post_Track reads it
            String when = f[13].equals("null") ? "پیک آنی" : "تاریخ " + f[13] + " از ساعت " + f[14] + " تا " + f[15];
            String record = "post&" + f[12] + "&" + f[3] + "&" + f[4] + "&" + when + "&"
                    + new SimpleDateFormat("yyyy/MM/dd").format(new Date());
            int number;
            synchronized (requests) {
                List<String> mine = requests.computeIfAbsent(f[0], k -> new ArrayList<>());
                mine.add(record);
                number = mine.size();
            }
            backend.log("postman request " + number + " of " + f[0] + " (" + f[2] + ", " + f[16] + "): from "
                    + f[3] + " (" + f[5] + "," + f[6] + ") to " + f[4] + " (" + f[7] + "," + f[8] + "), " + f[12]
                    + ", " + f[11] + " " + f[9] + ", " + when);
            client.sendEvent("postNewReqR", Backend.data("RESOK&" + number));
        });
        backend.on("post_his_Req", (client, data) -> {
            List<String> mine;
            synchronized (requests) {
                mine = requests.get(String.valueOf(data));
                mine = mine == null ? null : new ArrayList<>(mine);
            }
            Map<String, Object> reply = new HashMap<>();
            reply.put("postdata", mine == null ? "no_data" : String.join("#", mine));
            client.sendEvent("posthisres", reply);
        });

        backend.route("api.neshan.org", "/v1/reverse", request -> {
            Map<String, String> query = request.form();
            double lat = Double.parseDouble(query.get("lat"));
            double lng = Double.parseDouble(query.get("lng"));
            Object neighbourhood = JSONObject.NULL;
            Object address = JSONObject.NULL;
            double nearest = NEAR_METRES;
            // latitude|longitude|neighbourhood|address
            for (String line : backend.store().lines("post-places.txt")) {
                String[] f = line.split("\\|");
                double dLat = Math.toRadians(Double.parseDouble(f[0]) - lat);
                double dLng = Math.toRadians(Double.parseDouble(f[1]) - lng) * Math.cos(Math.toRadians(lat));
                double metres = 6371000 * Math.hypot(dLat, dLng);
                if (metres <= nearest) {
                    nearest = metres;
                    neighbourhood = f[2];
                    address = f[3];
                }
            }
            String body = new JSONObject().put("neighbourhood", neighbourhood).put("address", address).toString();
            return new Response(200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Map<String, Object> resdata(String value) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("resdata", value);
        return reply;
    }
}
