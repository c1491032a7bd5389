// Account area of the stand-in backend (password change, profile edit, support, wallet top-up).
// chpws: the current password of the customer, as sign-up kept it, must match; the password is
// changed and the session key goes back encrypted, else "noDATA". yj860: the profile is stored and
// the national code goes back encrypted. sarvsup: the request is kept and answered "supok".
// charge.php is the store's payment page for a top-up: it answers unpaid and records nothing;
// markPaid, which only tests call, credits the top-up a page address asks for.
package server;

import app.jobs.ui.AesEncryptor;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Account {

    private static final Map<Backend, Account> AREAS = new HashMap<>();

    private final Backend backend;
    /** The support requests in the order they came, each "customer id: text". */
    private final List<String> supportRequests = new ArrayList<>();

    private Account(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend backend) {
        Account area = new Account(backend);
        synchronized (AREAS) {
            AREAS.put(backend, area);
        }
        backend.on("chpws", (client, data) -> client.sendEvent("chgpswres", Backend.data(area.changePassword(data))));
        backend.on("yj860", (client, data) -> client.sendEvent("yj860res", Backend.data(area.editProfile(data))));
        backend.on("sarvsup", (client, data) -> client.sendEvent("behsupr", Backend.data(area.support(data))));
        backend.route("store.example", "/charge.php", area::chargePage);
    }

    /** This area of a running backend, for tests. */
    public static Account of(Backend backend) {
        synchronized (AREAS) {
            return AREAS.get(backend);
        }
    }

    public synchronized List<String> supportRequests() {
        return new ArrayList<>(supportRequests);
    }

    /** d0 current, d1 new, d3 customer id, d4 session key; each encrypted with the request key. */
    private String changePassword(Object data) throws Exception {
        Map<?, ?> fields = (Map<?, ?>) data;
        String key = "REQUEST_ENCRYPTION_KEY";
        Store.Customer customer = backend.store().customer(decrypt(fields, "d3", key));
        synchronized (backend.store()) {
            if (customer == null || !decrypt(fields, "d0", key).equals(customer.password)) {
                return "noDATA";
            }
            customer.password = decrypt(fields, "d1", key);
        }
        backend.log("customer " + customer.id + " changed the password");
        return new AesEncryptor().encrypt(decrypt(fields, "d4", key), "RESPONSE_ENCRYPTION_KEY");
    }

    /** d0 name, d1 customer id, d2 national code, d3 postal code, d4 address. */
    private String editProfile(Object data) throws Exception {
        Map<?, ?> fields = (Map<?, ?>) data;
        String key = "ENCRYPTION_KEY_PLACEHOLDER";
        Store.Customer customer = backend.store().customer(decrypt(fields, "d1", key));
        if (customer == null) {
            return "noDATA";
        }
        synchronized (backend.store()) {
            customer.name = decrypt(fields, "d0", key);
            customer.nationalCode = decrypt(fields, "d2", key);
            customer.postalCode = decrypt(fields, "d3", key);
            customer.address = decrypt(fields, "d4", key);
        }
        backend.log("customer " + customer.id + " edited the profile");
        return new AesEncryptor().encrypt(customer.nationalCode, "RESPONSE_KEY_PLACEHOLDER");
    }

    /** d0 customer id, d1 the request text. */
    private String support(Object data) throws Exception {
        Map<?, ?> fields = (Map<?, ?>) data;
        String request = decrypt(fields, "d0", "YOUR_ENCRYPTION_KEY") + ": " + decrypt(fields, "d1", "YOUR_ENCRYPTION_KEY");
        synchronized (this) {
            supportRequests.add(request);
        }
        backend.log("support request " + request);
        return "supok";
    }

    private Response chargePage(Request request) {
        Map<String, String> form = request.form();
        Store.Customer customer = backend.store().customer(customerOf(form));
        if (customer == null) {
            return Response.text("<html><body>مشتری یافت نشد.</body></html>");
        }
        return Response.text("<html><body>افزایش موجودی " + form.get("d1") + " ریال برای " + customer.name
                + ": پرداخت نشد (unpaid)</body></html>");
    }

    /** Marks the top-up that a charge page address asks for paid. Only tests call this. */
    public void markPaid(String url) {
        URI uri = URI.create(url);
        Map<String, String> form = new Request("GET", uri.getScheme(), uri.getHost(), uri.getPath(),
                uri.getRawQuery(), new HashMap<>(), new byte[0]).form();
        Store.Customer customer = backend.store().customer(customerOf(form));
        synchronized (backend.store()) {
            customer.balance += Long.parseLong(form.get("d1"));
        }
        backend.log("top-up of " + form.get("d1") + " paid for customer " + customer.id);
    }

    /** d0 is the customer id as StringEncoder makes it: Base64 of its UTF-8 bytes. */
    private static String customerOf(Map<String, String> form) {
        String d0 = form.get("d0");
        return d0 == null ? null : new String(Base64.getDecoder().decode(d0.trim()), StandardCharsets.UTF_8);
    }

    private static String decrypt(Map<?, ?> fields, String name, String key) throws Exception {
        return new AesEncryptor().decrypt(String.valueOf(fields.get(name)).trim(), key);
    }
}
