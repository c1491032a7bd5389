// Payments and transport area of the stand-in backend. Wallet payments move money from a customer's
// balance to a payee of data/payments-payees.txt (bus driver, shop, taxi driver, charity box) when
// the balance covers it: the bus fare (Buses_Pay_FeedBack_Req -> Buses_Pay_FeedBack, at the
// bus.ticket.price setting) and pay from account (n345c4h names the payee from the scanned code,
// encrypted as Activity_Post does, and n345c4hres answers its wallet id encrypted for the app;
// lngy643c -> lngy643cres pays the amount). Also the bus stations of data/payments-stations.txt
// near a fix (ap_stations_report -> Bus_Stations_Result), the ASMX car-park page from
// data/payments-parkings.txt, and the Neshan route: a straight line as an encoded polyline.
package server;

import app.jobs.ui.AesEncryptor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Payee balances are loaded once into this instance and never written back here, while customer
 * balances change on the store's Customer objects; pay and payee synchronize on the instance so
 * two payments through it do not interleave. pay answers "no_Cus" when the customer or payee is
 * unknown, and "no_Credit" when the amount is not a positive whole number or exceeds the balance:
 * with a balance of 5000, an amount of 2000 gives "PayOK&3000" and 6000 is refused. n345c4h
 * decrypts the tracking code with ENCRYPTION_KEY, then decrypts the customer id and payee code
 * with that tracking code, so the order of the decryptions matters.
 */
public final class Payments {

    /** The key placeholders Activity_Post encrypts the tracking code with and decrypts the wallet id with. */
    private static final String ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";
    private static final String DECRYPTION_KEY = "YOUR_DECRYPTION_KEY";
    /** Stations within this distance of the fix are sent. */
    private static final double NEAR_METRES = 1000;

    private static final class Payee {
        String wallet;
        long balance;
    }

    private final Backend backend;
    private final Map<String, Payee> payees = new LinkedHashMap<>();

    private Payments(Backend backend) throws IOException {
        this.backend = backend;
        for (String line : backend.store().lines("payments-payees.txt")) {
            String[] f = line.split("\\|");
            Payee payee = new Payee();
            payee.wallet = f[1];
            payee.balance = Long.parseLong(f[3]);
            payees.put(f[0], payee);
        }
    }

    public static void register(Backend backend) {
        Payments payments;
        try {
            payments = new Payments(backend);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.on("Buses_Pay_FeedBack_Req", (client, data) -> {
            Map<?, ?> request = (Map<?, ?>) data;
            String result = payments.pay(String.valueOf(request.get("CUSId")), String.valueOf(request.get("DRVC")),
                    backend.store().setting("bus.ticket.price"));
            client.sendEvent("Buses_Pay_FeedBack", reply("Buses_Pay_FeedBack_Res", result));
        });
        backend.on("n345c4h", (client, data) -> {
            Map<?, ?> request = (Map<?, ?>) data;
            AesEncryptor aes = new AesEncryptor();
            String trackingCode = aes.decrypt(String.valueOf(request.get("d2")), ENCRYPTION_KEY);
            String customerId = aes.decrypt(String.valueOf(request.get("d0")), trackingCode);
            Payee payee = payments.payee(aes.decrypt(String.valueOf(request.get("d1")), trackingCode));
            client.sendEvent("n345c4hres", Backend.data(payee == null || backend.store().customer(customerId) == null
                    ? "no_Cus" : aes.encrypt(payee.wallet, DECRYPTION_KEY)));
        });
        backend.on("lngy643c", (client, data) -> {
            Map<?, ?> request = (Map<?, ?>) data;
            String result = payments.pay(String.valueOf(request.get("CUSId")), String.valueOf(request.get("DRVC")),
                    String.valueOf(request.get("PRCV")));
            client.sendEvent("lngy643cres", reply("resdata", result));
        });
        backend.on("ap_stations_report", (client, data) -> {
            Map<?, ?> fix = (Map<?, ?>) data;
            double lat = Double.parseDouble(String.valueOf(fix.get("LAT")));
            double lng = Double.parseDouble(String.valueOf(fix.get("LNG")));
            StringBuilder near = new StringBuilder();
            for (String station : backend.store().lines("payments-stations.txt")) {
                String[] f = station.split(",");
                if (metres(lat, lng, Double.parseDouble(f[0]), Double.parseDouble(f[1])) <= NEAR_METRES) {
                    near.append(near.length() == 0 ? "" : "&").append(station);
                }
            }
            client.sendEvent("Bus_Stations_Result",
                    reply("Bus_Stations_Locations_Result", near.length() == 0 ? "no_data" : near.toString()));
        });
        backend.route("transit.example", "/WebService.asmx/GetParking_statistics", request -> {
            StringBuilder json = new StringBuilder();
            for (String parking : backend.store().lines("payments-parkings.txt")) {
                String[] f = parking.split("\\|");
                long remaining = Math.max(0, Long.parseLong(f[1]) - Long.parseLong(f[2]));
                json.append(json.length() == 0 ? "[" : ",")
                        .append("{\"Parking_name\":\"").append(f[0]).append("\",\"remaining_capacity\":").append(remaining).append('}');
            }
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                    + (json.length() == 0 ? "[" : json) + "]</string>";
            return new Response(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        });
        backend.route("api.neshan.org", "/v2/direction", request -> {
            Map<String, String> query = request.form();
            String line = polyline(query.get("origin"), query.get("destination")).replace("\\", "\\\\");
            String json = "{\"routes\":[{\"overview_polyline\":{\"points\":\"" + line + "\"},"
                    + "\"legs\":[{\"steps\":[{\"polyline\":\"" + line + "\"}]}]}]}";
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        });
    }

    private synchronized Payee payee(String code) {
        return payees.get(code);
    }

    /** Moves amount rials from the customer to the payee: "PayOK&new balance" or the refusal. */
    private synchronized String pay(String customerId, String payeeCode, String amount) {
        Store.Customer customer = backend.store().customer(customerId);
        Payee payee = payees.get(payeeCode);
        if (customer == null || payee == null) {
            backend.log("payment refused: no customer " + customerId + " or payee " + payeeCode);
            return "no_Cus";
        }
        long rials;
        try {
            rials = Long.parseLong(amount);
        } catch (NumberFormatException e) {
            rials = 0;
        }
        if (rials <= 0 || customer.balance < rials) {
            backend.log("payment refused: " + amount + " from " + customerId + " (balance " + customer.balance + ")");
            return "no_Credit";
        }
        customer.balance -= rials;
        payee.balance += rials;
        backend.log("paid " + rials + " from " + customerId + " (balance " + customer.balance + ") to "
                + payee.wallet + " (balance " + payee.balance + ")");
        return "PayOK&" + customer.balance;
    }

    private static Map<String, Object> reply(String key, String value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(key, value);
        return reply;
    }

    /** Distance along the earth's surface (haversine, mean radius). */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The straight line between two "lat,lng" points in the encoded polyline format (precision 1e5). */
    private static String polyline(String... points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (String point : points) {
            String[] f = point.split(",");
            long lat = Math.round(Double.parseDouble(f[0]) * 1e5);
            long lng = Math.round(Double.parseDouble(f[1]) * 1e5);
            encode(lat - lastLat, encoded);
            encode(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    /** One value: zig-zag signed, in 5-bit chunks from the lowest, 0x20 marking more, offset by 63. */
    private static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
