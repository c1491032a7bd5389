// Government counter, certificates and attendance area of the stand-in backend.
// - upload.example/pish/topng.php keeps the photo a counter request posts (multipart "filename")
//   and answers {"status":"true","data":[the names kept under its tracking code]}.
// - pish001 (Activity_Pishkhan_Task): d10 is the tracking code under "YOUR_ENCRYPTION_KEY", the rest
//   are under the tracking code; the request is kept with the photos uploaded under that code.
// - fan01 (Activity_Fani): the national code under "ENCRYPTION_KEY_PLACEHOLDER", looked up in
//   data/counter-certificates.txt; fani02 {"00901": the certificates joined by "&", or NOD00}.
// - atten_reg (Activity_Attendance) on the main face: workplace code, user and password under
//   "FIELD_KEY_PLACEHOLDER", checked against data/counter-staff.txt; atten_reg_R "resdata" is
//   "host&port&workplace code&reg" of the second face, or 890 (unknown workplace) / 891 (wrong user
//   or password). The second face is a socket.io server of its own at the attendance.host and
//   attendance.port settings (port 0: a free one); its atten_reg takes the same fields and the app's
//   code d3, and answers atten_regR "PID&PN&LV&Unit&UnitC&PT" for a user the main face sent there.
// - "Attend0 0": d0 is the per-request code under "SESSION_KEY_PLACEHOLDER", d1..d5 (PID, PN, LV,
//   Unit, UnitC) are under that code; a registered staff member's attendance is kept with its time.
package server;

import app.jobs.ui.AesEncryptor;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Counter {

    private static final Pattern FILE_PART = Pattern.compile(
            "name=\"filename\"; filename=\"([^\"]+)\"\r\n(?:[^\r\n]+\r\n)*\r\n");

    private final Backend backend;
    private final Map<String, byte[]> photos = new LinkedHashMap<>();
    private final Set<String> sentToSecondFace = new HashSet<>();
    private final Map<String, String> registered = new LinkedHashMap<>();
    private final List<String> attendance = new ArrayList<>();

    private Counter(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend backend) {
        Counter counter = new Counter(backend);
        backend.route("upload.example", "/pish/topng.php", counter::upload);
        backend.on("pish001", counter::request);
        backend.on("fan01", counter::certificates);
        backend.on("atten_reg", counter::announce);
        backend.on("Attend0 0", counter::attend);
        try {
            counter.startSecondFace();
        } catch (IOException e) {
            backend.log("attendance face not started: " + e);
        }
    }

    private synchronized Response upload(Request request) {
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String boundary = request.headers.getOrDefault("content-type", "").replaceFirst(".*boundary=", "");
        Matcher part = FILE_PART.matcher(body);
        int end = boundary.isEmpty() || !part.find() ? -1 : body.indexOf("\r\n--" + boundary, part.end());
        if (end < 0) {
            return Response.text("{\"status\":\"false\"}");
        }
        String name = part.group(1);
        photos.put(name, body.substring(part.end(), end).getBytes(StandardCharsets.ISO_8859_1));
        backend.log("counter photo " + name + " kept, " + (end - part.end()) + " bytes");
        String code = name.contains("_") ? name.substring(0, name.lastIndexOf('_')) : name;
        StringBuilder data = new StringBuilder();
        for (String kept : photosOf(code)) {
            data.append(data.length() == 0 ? "\"" : ",\"").append(kept).append('"');
        }
        return Response.text("{\"status\":\"true\",\"data\":[" + data + "]}");
    }

    private synchronized List<String> photosOf(String trackingCode) {
        List<String> names = new ArrayList<>();
        for (String name : photos.keySet()) {
            if (name.startsWith(trackingCode + "_")) {
                names.add(name);
            }
        }
        return names;
    }

    private void request(SocketIOClient client, Object data) throws Exception {
        String code = field(data, "d10", "YOUR_ENCRYPTION_KEY");
        String[] names = {"customer", "bill or phone", "fee", "address", "company", "operation",
                "national code", "mobile", "postal code", "name"};
        StringBuilder kept = new StringBuilder("counter request " + code + ":");
        for (int i = 0; i < names.length; i++) {
            kept.append(' ').append(names[i]).append('=').append(field(data, "d" + i, code)).append(';');
        }
        backend.log(kept.append(" photos=").append(photosOf(code)).toString());
    }

    private void certificates(SocketIOClient client, Object data) throws Exception {
        String nationalCode = field(data, "d0", "ENCRYPTION_KEY_PLACEHOLDER");
        StringBuilder found = new StringBuilder();
        for (String line : backend.store().lines("counter-certificates.txt")) {
            String[] f = line.split("\\|");
            if (f[0].equals(nationalCode)) {
                found.append(found.length() == 0 ? "" : "&").append(f[1]);
            }
        }
        backend.log("certificates of " + nationalCode + " asked by customer "
                + field(data, "d2", "ENCRYPTION_KEY_PLACEHOLDER") + ": " + found);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("00901", found.length() == 0 ? "NOD00" : found.toString());
        client.sendEvent("fani02", reply);
    }

    /** The staff record of data/counter-staff.txt for these fields, or "890" / "891". */
    private String[] staff(Object data) throws Exception {
        String code = field(data, "d0", "FIELD_KEY_PLACEHOLDER");
        String user = field(data, "d1", "FIELD_KEY_PLACEHOLDER");
        String pass = field(data, "d2", "FIELD_KEY_PLACEHOLDER");
        String[] answer = {"890"};
        // workplace code|user|password|PID|PN|LV|Unit|UnitC|PT
        for (String line : backend.store().lines("counter-staff.txt")) {
            String[] f = line.split("\\|");
            if (f[0].equals(code)) {
                answer = f[1].equals(user) && f[2].equals(pass) ? f : new String[]{"891"};
                if (answer.length > 1) break;
            }
        }
        return answer;
    }

    private void announce(SocketIOClient client, Object data) throws Exception {
        String[] staff = staff(data);
        String reply = staff[0];
        if (staff.length > 1) {
            synchronized (this) {
                sentToSecondFace.add(staff[0] + "|" + staff[1]);
            }
            reply = backend.store().setting("attendance.host") + "&" + secondPort + "&" + staff[0] + "&reg";
        }
        client.sendEvent("atten_reg_R", reply("resdata", reply));
    }

    private int secondPort;

    private void startSecondFace() throws IOException {
        secondPort = Integer.parseInt(backend.store().setting("attendance.port"));
        if (secondPort == 0) {
            try (ServerSocket probe = new ServerSocket(0)) {
                secondPort = probe.getLocalPort();
            }
        }
        Configuration config = new Configuration();
        config.setHostname(backend.store().setting("attendance.host"));
        config.setPort(secondPort);
        SocketIOServer face = new SocketIOServer(config);
        face.addEventListener("atten_reg", Object.class, (client, data, ack) -> {
            backend.log("attendance face atten_reg " + data);
            try {
                String[] staff = staff(data);
                String reply = staff[0];
                synchronized (this) {
                    if (staff.length > 1 && !sentToSecondFace.contains(staff[0] + "|" + staff[1])) {
                        reply = "891";
                    } else if (staff.length > 1) {
                        reply = String.join("&", staff[3], staff[4], staff[5], staff[6], staff[7], staff[8]);
                        registered.put(field(data, "d3", "FIELD_KEY_PLACEHOLDER"), staff[3]);
                        backend.log("attendance: " + staff[4] + " (" + staff[3] + ") registered");
                    }
                }
                client.sendEvent("atten_regR", reply("resdata", reply));
            } catch (Exception e) {
                backend.log("attendance face atten_reg failed: " + e);
            }
        });
        face.start();
        backend.log("attendance face on " + config.getHostname() + ":" + secondPort);
    }

    private void attend(SocketIOClient client, Object data) throws Exception {
        String code = field(data, "d0", "SESSION_KEY_PLACEHOLDER");
        String[] given = new String[5];
        for (int i = 0; i < 5; i++) {
            given[i] = field(data, "d" + (i + 1), code);
        }
        for (String line : backend.store().lines("counter-staff.txt")) {
            String[] f = line.split("\\|");
            synchronized (this) {
                if (String.join("&", f[3], f[4], f[5], f[6], f[7]).equals(String.join("&", given))
                        && registered.containsValue(f[3])) {
                    String record = f[3] + " " + f[4] + " " + LocalDateTime.now().withNano(0);
                    attendance.add(record);
                    backend.log("attendance: " + record);
                    return;
                }
            }
        }
        backend.log("attendance refused: no registered staff member " + String.join("&", given));
    }

    private static String field(Object data, String key, String cipherKey) throws Exception {
        Object value = data instanceof Map ? ((Map<?, ?>) data).get(key) : null;
        return value == null ? null : new AesEncryptor().decrypt(value.toString(), cipherKey);
    }

    private static Map<String, Object> reply(String key, String value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(key, value);
        return reply;
    }
}
