// Municipality (137) area of the stand-in backend (default messages, complaints, photo uploads, tracking).
package server;

public final class City137 {

    private City137() {
    }

    public static void register(Backend backend) {
    }
}
