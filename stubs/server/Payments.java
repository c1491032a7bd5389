// Payments and transport area of the stand-in backend (bus fares, stations, pay from account, car parks, routes).
package server;

public final class Payments {

    private Payments() {
    }

    public static void register(Backend backend) {
    }
}
