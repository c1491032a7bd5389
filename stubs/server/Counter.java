// Government counter, certificates and attendance area of the stand-in backend.
package server;

public final class Counter {

    private Counter() {
    }

    public static void register(Backend backend) {
    }
}
