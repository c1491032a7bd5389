// Sign-up area of the stand-in backend. register.php (SendDetailsTask) makes a fresh code and
// "texts" it to the number through Backend.sendSms; apcheckcode.php (SignUpTask) saves the
// customer when the code is the one texted to that number and answers "ok" + the new id.
package server;

import java.security.SecureRandom;
import java.util.Map;

public final class SignUp {

    private static final SecureRandom RANDOM = new SecureRandom();

    private SignUp() {
    }

    public static void register(Backend backend) {
        backend.route("shop.example", "/sms/register.php", request -> {
            String number = request.form().get("number");
            String code = String.valueOf(10000 + RANDOM.nextInt(90000));
            backend.sendSms(number, code);
            return Response.text("sent");
        });
        backend.route("portal.example", "/sms/apcheckcode.php", request -> {
            Map<String, String> form = request.form();
            String texted = backend.lastSms(form.get("number"));
            if (texted == null || !texted.equals(form.get("code"))) {
                return Response.text("invalid code");
            }
            Store.Customer customer = new Store.Customer();
            customer.name = form.get("flname");
            customer.phone = form.get("number");
            customer.nationalCode = form.get("nationalcod");
            customer.province = form.get("province");
            customer.address = form.get("mainaddress");
            customer.username = form.get("una");
            customer.password = form.get("pss");
            customer.postalCode = "";
            backend.store().addCustomer(customer);
            backend.log("customer " + customer.id + " signed up: " + customer.name + ", " + customer.phone);
            return Response.text("ok" + customer.id);
        });
    }
}
