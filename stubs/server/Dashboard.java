// Dashboard area of the stand-in backend: the city list (cty0 -> cty01, in the form
// ActivityMain's dataListener splits: RESOK, the cities of data/cities.txt, OK) and a customer's
// balance, card number and bus ticket price (anypardaz_charge_amount_req -> _res).
package server;

/**
 * Each event queries the store afresh; a null or unknown customer id answers "no_data".
 */
public final class Dashboard {

    private Dashboard() {
    }

    public static void register(Backend backend) {
        backend.on("cty0", (client, data) -> {
            StringBuilder cities = new StringBuilder("RESOK");
            for (String city : backend.store().lines("cities.txt")) {
                cities.append('&').append(city);
            }
            client.sendEvent("cty01", Backend.data(cities.append("&OK").toString()));
        });
        backend.on("anypardaz_charge_amount_req", (client, data) -> {
            Store.Customer customer = data == null ? null : backend.store().customer(data.toString());
            String value = customer == null ? "no_data"
                    : customer.balance + "&" + customer.cardNumber + "&" + backend.store().setting("bus.ticket.price");
            client.sendEvent("anypardaz_charge_amount_res", Backend.data(value));
        });
    }
}
