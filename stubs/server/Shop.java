// Online store area of the stand-in backend (categories, stores, products, search, orders, payment
// page), computed from data/shop-*.txt and from the orders stored while it runs. Requests and
// replies are encrypted with app.jobs.ui.AesEncryptor under the placeholder keys the app names.
// A closed category or store answers Out_Time. The payment page answers unpaid and records nothing;
// only a test's own call, markPaid, stores a paid order for a customer.
package server;

import app.jobs.ui.AesEncryptor;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public final class Shop {

    private static final String[] STATES = {"ثبت شده", "ارسال شده", "تحویل شده", "لغو شده"};

    private static Backend backend;
    /** The orders, each its fields customer|code|date|store|items|total|address|phone|state|note. */
    private static final List<String[]> orders = new ArrayList<>();

    private Shop() {
    }

    public static void register(Backend backend) {
        Shop.backend = backend;
        synchronized (orders) {
            orders.clear();
            try {
                for (String line : backend.store().lines("shop-orders.txt")) {
                    orders.add(line.split("\\|", -1));
                }
            } catch (Exception e) {
                backend.log("shop orders not read: " + e);
            }
        }
        // The categories: "title&id&id" records joined by "#".
        backend.on("StoreType", (client, data) -> {
            List<String> records = new ArrayList<>();
            for (String[] category : rows("shop-categories.txt")) {
                records.add(category[1] + "&" + category[0] + "&" + category[0]);
            }
            client.sendEvent("strT01", reply("stor878", seal(String.join("#", records), "PLACEHOLDER_RESPONSE_KEY")));
        });
        // The stores of a city and category: "id#name#closes#morning close#opens#evening opens#category".
        backend.on("stores0", (client, data) -> {
            String category = open(data, "d0", "PLACEHOLDER_REQUEST_KEY");
            String city = open(data, "d1", "PLACEHOLDER_REQUEST_KEY");
            String value = "no_data";
            if (!isOpen("shop-categories.txt", 0, category, 2)) {
                value = "Out_Time";
            } else {
                List<String> records = new ArrayList<>();
                for (String[] s : rows("shop-stores.txt")) {
                    if (s[1].equals(city) && s[2].equals(category)) {
                        records.add(s[0] + "#" + s[3] + "#" + s[7] + "#" + s[5] + "#" + s[4] + "#" + s[6] + "#" + s[2]);
                    }
                }
                if (!records.isEmpty()) {
                    value = seal(String.join("&", records), "RESPONSE_KEY_PLACEHOLDER");
                }
            }
            client.sendEvent("str01", reply("stor878", value));
        });
        // The cards of a store: "name,code,group id,group title" rows joined by "&".
        backend.on("jhguiiiNEW3", (client, data) -> {
            String store = open(data, "d2", "ENCRYPTION_KEY_PLACEHOLDER");
            String value = "no_data";
            if (!isOpen("shop-stores.txt", 0, store, 8)) {
                value = "Out_Time";
            } else {
                List<String> records = new ArrayList<>();
                for (String[] g : rows("shop-groups.txt")) {
                    if (g[0].equals(store)) {
                        records.add(g[4] + "," + g[3] + "," + g[1] + "," + g[2]);
                    }
                }
                if (!records.isEmpty()) {
                    value = String.join("&", records);
                }
            }
            client.sendEvent("iuvioo", reply("Tourism_Titles_Res", value));
        });
        // The products of a card.
        backend.on("v8g7878878New1", (client, data) -> {
            String card = open(data, "d0", "CARD_ENCRYPTION_KEY_PLACEHOLDER");
            String store = open(data, "d1", "CARD_ENCRYPTION_KEY_PLACEHOLDER");
            client.sendEvent("ap_palaces_res", reply("hiufdjk", products(store, p -> p[2].equals(card))));
        });
        // The products of a store whose name and brand hold what was given (a single space: not given).
        backend.on("v8g7878878SearchNew", (client, data) -> {
            String name = open(data, "d0", "REQUEST_KEY_PLACEHOLDER").trim();
            String brand = open(data, "d1", "REQUEST_KEY_PLACEHOLDER").trim();
            String store = open(data, "d3", "REQUEST_KEY_PLACEHOLDER");
            client.sendEvent("sdfse3", reply("hiufdjk", products(store,
                    p -> p[3].contains(name) && p[4].contains(brand))));
        });
        // A customer's orders: "code&date&store&items&total&address&phone&state&state text&customer&note"
        // rows joined by "#".
        backend.on("gwgwww", (client, data) -> {
            List<String> records = new ArrayList<>();
            synchronized (orders) {
                for (String[] o : orders) {
                    if (o[0].equals(String.valueOf(data))) {
                        records.add(String.join("&", o[1], o[2], o[3], o[4], o[5], o[6], o[7], o[8],
                                STATES[Integer.parseInt(o[8])], o[0], o[9]));
                    }
                }
            }
            client.sendEvent("sdfsdfsd", Backend.data(records.isEmpty() ? "no_data" : String.join("#", records)));
        });
        // Cancels an order not yet sent and answers its code; any other answers no_data.
        backend.on("giiiocnl", (client, data) -> {
            String value = "no_data";
            synchronized (orders) {
                for (String[] o : orders) {
                    if (o[1].equals(String.valueOf(data)) && o[8].equals("0")) {
                        o[8] = "3";
                        value = o[1];
                        backend.log("order " + o[1] + " of customer " + o[0] + " cancelled");
                    }
                }
            }
            client.sendEvent("giiiocnlrs", Backend.data(value));
        });
        // The payment page: d1 the amount, d0 the tracking code (Base64, URL-escaped). Never paid here.
        backend.route("store.example", "/pay.php", request -> {
            Map<String, String> form = request.form();
            String code = new String(Base64.getDecoder().decode(form.get("d0")), "UTF-8");
            return Response.text("<html><body>unpaid: " + form.get("d1") + " rials, tracking code " + code
                    + "</body></html>");
        });
    }

    /**
     * Test-only: the payment that the page at payUrl asked for is paid. Stores it as a registered
     * order of the customer at that store, with the items text; answers its code.
     */
    public static String markPaid(String customerId, String storeId, String items, String payUrl) throws Exception {
        Map<String, String> form = new Request("GET", "https", "store.example", "/pay.php",
                payUrl.substring(payUrl.indexOf('?') + 1), Map.of(), new byte[0]).form();
        String code = new String(Base64.getDecoder().decode(form.get("d0")), "UTF-8");
        Store.Customer customer = backend.store().customer(customerId);
        String store = storeId;
        for (String[] s : rows("shop-stores.txt")) {
            if (s[0].equals(storeId)) store = s[3];
        }
        synchronized (orders) {
            orders.add(new String[]{customerId, code, LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")),
                    store, items, form.get("d1"), customer.address, customer.phone, "0", "پرداخت شده"});
        }
        backend.log("payment " + code + " of customer " + customerId + " marked paid");
        return code;
    }

    /** Product rows of an open store that match, in stock, 17 "#" fields each, joined by "&". */
    private static String products(String store, java.util.function.Predicate<String[]> match) throws Exception {
        if (!isOpen("shop-stores.txt", 0, store, 8)) {
            return "Out_Time";
        }
        List<String> records = new ArrayList<>();
        for (String[] p : rows("shop-products.txt")) {
            if (p[1].equals(store) && match.test(p) && Double.parseDouble(p[14]) > 0) {
                // code#name#brand#store#card#stock#unit price#best seller#new#unit#old price#image#
                // first count#most count#step##type
                records.add(String.join("#", p[0], p[3], p[4], p[1], p[2], p[14], p[5], p[8], p[9], p[7], p[6],
                        p[10], p[11], p[12], p[13], "", p[15]));
            }
        }
        return records.isEmpty() ? "no_data" : seal(String.join("&", records), "PLACEHOLDER_RESPONSE_KEY");
    }

    /** Whether the record of file whose field keyField is key is open (an unknown one is not). */
    private static boolean isOpen(String file, int keyField, String key, int stateField) throws Exception {
        for (String[] r : rows(file)) {
            if (r[keyField].equals(key)) return r[stateField].equals("open");
        }
        return false;
    }

    private static List<String[]> rows(String file) throws Exception {
        List<String[]> rows = new ArrayList<>();
        for (String line : backend.store().lines(file)) {
            rows.add(line.split("\\|", -1));
        }
        return rows;
    }

    private static String open(Object data, String field, String key) throws Exception {
        return new AesEncryptor().decrypt(String.valueOf(((Map<?, ?>) data).get(field)), key);
    }

    private static String seal(String text, String key) throws Exception {
        return new AesEncryptor().encrypt(text, key);
    }

    private static Map<String, Object> reply(String key, String value) {
        Map<String, Object> reply = new java.util.LinkedHashMap<>();
        reply.put(key, value);
        return reply;
    }
}
