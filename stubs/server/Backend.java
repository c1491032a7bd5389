// Stand-in for the app's servers, which are not here: one program on loopback with two faces, a
// socket.io server (netty-socketio) for the events the app emits and an HTTP proxy (Proxy) for the
// fixed hosts the code names. Each area of the app registers its handlers in registerAreas().
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    /** Answers one socket event; data is what the app emitted (a String, a Map or null). */
    public interface SocketHandler {
        void handle(SocketIOClient client, Object data) throws Exception;
    }

    /** Answers one HTTP request that reached the proxy. */
    public interface HttpHandler {
        Response handle(Request request) throws Exception;
    }

    private final Store store;
    private final SocketIOServer socket;
    private final int socketPort;
    private Proxy proxy;
    private final Map<String, HttpHandler> routes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    final byte[] placeholderPng;

    private Backend(Store store, int socketPort) throws IOException {
        this.store = store;
        this.socketPort = socketPort;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(socketPort);
        socket = new SocketIOServer(config);
        placeholderPng = solidPng(64, 64, 0xCCCCCC);
        registerAreas();
    }

    /** The areas, in order. Each adds its socket events and HTTP routes. */
    private void registerAreas() {
        HttpHandler image = request -> Response.png(placeholderPng);
        route("media.example", "/", image);
        route("cdn.example", "/", image);
        route("cdn-one.example", "/", image);
        route("cdn-two.example", "/", image);
        route("host.example", "/ap/images/", image);
        route("store.example", "/img/", image);
        SignUp.register(this);
        Dashboard.register(this);
        Account.register(this);
        Experts.register(this);
        Post.register(this);
        City137.register(this);
        Payments.register(this);
        Counter.register(this);
        Shop.register(this);
    }

    /** Starts both faces on loopback; a port of 0 takes a free one. */
    public static Backend start(int socketPort, int proxyPort) throws Exception {
        Path data = Paths.get(System.getProperty("backend.data", "stubs/server/data")).toAbsolutePath();
        Backend backend = new Backend(new Store(data), socketPort == 0 ? freePort() : socketPort);
        backend.socket.start();
        backend.proxy = new Proxy(backend, proxyPort);
        backend.log("started: socket.io on " + backend.socketPort + ", proxy on " + backend.proxyPort());
        return backend;
    }

    public int socketPort() {
        return socketPort;
    }

    public int proxyPort() {
        return proxy.port();
    }

    public Path trustStore() {
        return proxy.keyStore();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        proxy.close();
        socket.stop();
        log("stopped");
    }

    /** Points this JVM's http/https connections at the proxy and trusts its certificate. */
    public void useFromThisJvm() {
        String port = String.valueOf(proxyPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", trustStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", Proxy.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The address ActivityStart connects G.socketClient to.
        System.setProperty("sarvina.socket", "http://127.0.0.1:" + socketPort);
    }

    public void on(String event, SocketHandler handler) {
        socket.addEventListener(event, Object.class, (client, data, ack) -> {
            log("socket " + event + " " + data);
            try {
                handler.handle(client, data);
            } catch (Exception e) {
                log("socket " + event + " failed: " + e);
            }
        });
    }

    /** A path ending in "/" also takes every path below it; the longest match wins. */
    public synchronized void route(String host, String path, HttpHandler handler) {
        routes.put(host + path, handler);
    }

    Response serve(Request request) {
        HttpHandler handler = find(request.host + request.path);
        Response response;
        try {
            response = handler == null ? Response.notFound() : handler.handle(request);
        } catch (Exception e) {
            log("http " + request.url() + " failed: " + e);
            response = Response.error(e.toString());
        }
        log("http " + request.method + " " + request.url() + " -> " + response.status);
        return response;
    }

    private synchronized HttpHandler find(String key) {
        if (routes.containsKey(key)) {
            return routes.get(key);
        }
        String best = null;
        for (String route : routes.keySet()) {
            if (route.endsWith("/") && key.startsWith(route) && (best == null || route.length() > best.length())) {
                best = route;
            }
        }
        return best == null ? null : routes.get(best);
    }

    /** The SMS gateway stand-in: the text goes to the log, and the last code per number is kept. */
    public synchronized void sendSms(String number, String code) {
        smsCodes.put(number, code);
        log("SMS to " + number + ": " + code);
    }

    public synchronized String lastSms(String number) {
        return smsCodes.get(number);
    }

    public void log(String line) {
        System.out.println("[backend] " + line);
        synchronized (log) {
            log.add(line);
        }
    }

    public List<String> logLines() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** A socket reply the app receives as the JSON object {data: value}. */
    public static Map<String, Object> data(String value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", value);
        return reply;
    }

    private static byte[] solidPng(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    /** Runs the backend as its own process: [socketPort [proxyPort]], until killed. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 9092,
                args.length > 1 ? Integer.parseInt(args[1]) : 9093);
        System.out.println("socket.io port: " + backend.socketPort());
        System.out.println("proxy port: " + backend.proxyPort());
        System.out.println("trust store: " + backend.trustStore() + " (PKCS12, password "
                + Proxy.STORE_PASSWORD + ")");
        Thread.currentThread().join();
    }
}
