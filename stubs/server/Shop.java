// Online store area of the stand-in backend (categories, stores, products, search, orders, payment page).
package server;

public final class Shop {

    private Shop() {
    }

    public static void register(Backend backend) {
    }
}
