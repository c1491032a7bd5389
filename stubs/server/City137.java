// Municipality (137) area of the stand-in backend: the form's default messages (sh137defsreq ->
// sh137defs, id&message&title records of data/city137-defaults.txt), a customer's sent requests
// (sh137_req -> sh137_reqs: id&date&title&state), a request's tracking rows (sh137req_history ->
// sh137res_history: code&date&status&unit&operator&answer&photo1..4, TrackItem's order), new
// complaints (sh137: each field encrypted with the screen's id, which comes encrypted with the app's
// placeholder key) and the photos the form posts to https://files.example/uploadfile.php. The
// earlier complaints and their rows come from data/city137-requests.txt and city137-tracking.txt.
package server;

import app.jobs.ui.AesEncryptor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class City137 {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]+?)(\\.jpg)?\"");

    private final Backend backend;
    /** By id: id|customer|date|title|message|address|latitude|longitude. */
    private final Map<String, String[]> complaints = new LinkedHashMap<>();
    /** By complaint id, oldest first: date|state|unit|operator|answer|photo 1..4. */
    private final Map<String, List<String[]>> rows = new HashMap<>();
    /** Status text by state code; the first is a new complaint's. */
    private final Map<String, String> states = new LinkedHashMap<>();
    /** Uploaded photos by name (the file name without ".jpg"). */
    private final Map<String, byte[]> uploads = new HashMap<>();

    private City137(Backend backend) throws IOException {
        this.backend = backend;
        for (String line : backend.store().lines("city137-states.txt")) {
            String[] f = line.split("\\|");
            states.put(f[0], f[1]);
        }
        for (String line : backend.store().lines("city137-requests.txt")) {
            String[] f = line.split("\\|", -1);
            complaints.put(f[0], f);
        }
        for (String line : backend.store().lines("city137-tracking.txt")) {
            String[] f = line.split("\\|", -1);
            rows.computeIfAbsent(f[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 1, f.length));
        }
    }

    public static void register(Backend backend) {
        City137 area;
        try {
            area = new City137(backend);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.on("sh137defsreq", (client, data) -> {
            StringJoiner records = new StringJoiner("#");
            for (String line : backend.store().lines("city137-defaults.txt")) {
                records.add(line.replace('|', '&'));
            }
            client.sendEvent("sh137defs", Backend.data(records.length() == 0 ? "no_data" : records.toString()));
        });
        backend.on("sh137_req", (client, data) -> client.sendEvent("sh137_reqs", Backend.data(area.requests(String.valueOf(data)))));
        backend.on("sh137req_history", (client, data) -> client.sendEvent("sh137res_history", Backend.data(area.tracking(String.valueOf(data)))));
        backend.on("sh137", (client, data) -> area.complaint((Map<?, ?>) data));
        backend.route("files.example", "/uploadfile.php", area::upload);
        backend.route("host.example", "/uploadedFiles/", area::photo);
    }

    private synchronized String requests(String customer) {
        StringJoiner records = new StringJoiner("#");
        for (String[] c : complaints.values()) {
            if (c[1].equals(customer)) {
                List<String[]> track = rows.get(c[0]);
                records.add(c[0] + "&" + c[2] + "&" + c[3] + "&" + track.get(track.size() - 1)[1]);
            }
        }
        return records.length() == 0 ? "no_data" : records.toString();
    }

    private synchronized String tracking(String id) {
        if (!rows.containsKey(id)) {
            return "Driver not found";
        }
        StringJoiner records = new StringJoiner("#");
        for (String[] row : rows.get(id)) {
            String[] shown = row.clone();
            shown[1] = states.get(row[1]);
            records.add(id + "&" + String.join("&", shown));
        }
        return records.toString();
    }

    /** Stores a complaint sent by the form; a photo that was never uploaded is kept as "N". */
    private synchronized void complaint(Map<?, ?> form) throws Exception {
        AesEncryptor aes = new AesEncryptor();
        String uid = aes.decrypt(form.get("d1").toString(), "YOUR_ENCRYPTION_KEY");
        long id = 0;
        for (String known : complaints.keySet()) {
            id = Math.max(id, Long.parseLong(known) + 1);
        }
        String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        String[] c = {String.valueOf(id), aes.decrypt(form.get("d0").toString(), uid), date,
                aes.decrypt(form.get("d5").toString(), uid), aes.decrypt(form.get("d3").toString(), uid),
                aes.decrypt(form.get("d2").toString(), uid), aes.decrypt(form.get("l0").toString(), uid),
                aes.decrypt(form.get("l1").toString(), uid)};
        String[] row = {date, states.keySet().iterator().next(), "null", "null", "", "N", "N", "N", "N"};
        for (int i = 0; i < 4; i++) {
            String photo = aes.decrypt(form.get("d" + (6 + i)).toString(), uid);
            if (uploads.containsKey(photo)) {
                row[5 + i] = photo;
            }
        }
        complaints.put(c[0], c);
        rows.computeIfAbsent(c[0], k -> new ArrayList<>()).add(row);
        backend.log("137 complaint " + c[0] + " from " + c[1] + ": " + c[3] + " / " + c[4] + " / " + c[5]
                + " at " + c[6] + "," + c[7] + ", photos " + String.join(",", Arrays.copyOfRange(row, 5, 9))
                + " (count sent: " + form.get("d4") + ")");
    }

    /** A photo as uploaded under its name; the placeholder for a name never uploaded (the seed's). */
    private synchronized Response photo(Request request) {
        byte[] jpeg = uploads.get(request.path.substring("/uploadedFiles/".length()).replaceFirst("\\.jpg$", ""));
        return jpeg == null ? Response.png(backend.placeholderPng) : new Response(200, "image/jpeg", jpeg);
    }

    /** Keeps each file part of the multipart form and answers with their names. */
    private synchronized Response upload(Request request) {
        String type = request.headers.getOrDefault("content-type", "");
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        StringJoiner names = new StringJoiner(",");
        int at = type.indexOf("boundary=");
        for (String part : at < 0 ? new String[0] : body.split(Pattern.quote("--" + type.substring(at + 9)))) {
            Matcher name = FILE_NAME.matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (name.find() && start >= 0 && part.endsWith("\r\n")) {
                uploads.put(name.group(1), part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                names.add("\"" + name.group(1) + "\"");
            }
        }
        backend.log("137 upload [" + names + "]");
        return Response.text("{\"status\":\"" + (names.length() > 0) + "\",\"data\":[" + names + "]}");
    }
}
