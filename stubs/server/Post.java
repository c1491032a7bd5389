// Post area of the stand-in backend (documents search, postman requests and history, reverse geocoding).
package server;

public final class Post {

    private Post() {
    }

    public static void register(Backend backend) {
    }
}
