// One answer of the stand-in backend's proxy to the app.
package server;

import java.nio.charset.StandardCharsets;

public class Response {

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response text(String text) {
        return new Response(200, "text/html; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response png(byte[] png) {
        return new Response(200, "image/png", png);
    }

    public static Response notFound() {
        return new Response(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    public static Response error(String message) {
        return new Response(500, "text/plain; charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
    }
}
