// The HTTP face of the stand-in backend: a loopback proxy for the hosts the app names. Plain http
// arrives as absolute-URI requests; https as CONNECT host:443, answered 200, after which the
// request is read inside TLS with a certificate keytool makes on first start (its SAN lists every
// host named in src/main/java). Each request goes to Backend.serve, one request a connection.
package server;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The constructor builds the key store before anything listens, then accepts connections on a
 * daemon thread and starts one daemon worker per connection. Each connection carries a single
 * request, since the answer says Connection: close. Lines are read byte by byte so that the bytes
 * after CONNECT's blank line are left for the TLS handshake over the same socket, and the
 * SSLSocket is layered on that socket with the CONNECT host as its peer name. The target host
 * comes from the absolute URI, else the tunnel host, else the Host header without its port. The
 * key store's name hashes the sorted SAN list, and keytool writes to a pid-named file that is
 * moved into place atomically, so a concurrent start never sees a half-written store.
 */
class Proxy {

    static final String STORE_PASSWORD = "stand-in";

    private static final Pattern HOST = Pattern.compile("https?://([a-zA-Z0-9.-]+)");

    private final Backend backend;
    private final Path keyStore;
    private final SSLContext tls;
    private final ServerSocket listener;

    Proxy(Backend backend, int port) throws Exception {
        this.backend = backend;
        keyStore = makeKeyStore();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, STORE_PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "backend-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return listener.getLocalPort();
    }

    Path keyStore() {
        return keyStore;
    }

    void close() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket connection = listener.accept();
                Thread worker = new Thread(() -> serve(connection), "backend-proxy-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket connection) {
        try (Socket plain = connection) {
            InputStream in = plain.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            Map<String, String> headers = readHeaders(in);
            String[] parts = requestLine.split(" ");
            if (!parts[0].equals("CONNECT")) {
                exchange(parts, headers, in, plain.getOutputStream(), "http", null);
                return;
            }
            String host = parts[1].substring(0, parts[1].lastIndexOf(':'));
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            plain.getOutputStream().flush();
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, host, plain.getPort(), true)) {
                secure.setUseClientMode(false);
                InputStream tunnelIn = secure.getInputStream();
                String innerLine = readLine(tunnelIn);
                if (innerLine != null) {
                    exchange(innerLine.split(" "), readHeaders(tunnelIn), tunnelIn, secure.getOutputStream(), "https", host);
                }
            }
        } catch (Exception e) {
            backend.log("proxy connection failed: " + e);
        }
    }

    /** Reads the body, serves the request and writes the answer. */
    private void exchange(String[] requestLine, Map<String, String> headers, InputStream in, OutputStream out,
                          String scheme, String tunnelHost) throws IOException {
        URI target = URI.create(requestLine[1]);
        String host = target.getHost() != null ? target.getHost()
                : tunnelHost != null ? tunnelHost : headers.getOrDefault("host", "").replaceAll(":\\d+$", "");
        if (target.getScheme() != null) {
            scheme = target.getScheme();
        }
        int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
        byte[] body = in.readNBytes(length);
        String path = target.getRawPath() == null || target.getRawPath().isEmpty() ? "/" : target.getRawPath();
        Response response = backend.serve(new Request(requestLine[0], scheme, host, path, target.getRawQuery(), headers, body));
        String head = "HTTP/1.1 " + response.status + (response.status == 200 ? " OK" : response.status == 404 ? " Not Found" : " Error")
                + "\r\nContent-Type: " + response.contentType
                + "\r\nContent-Length: " + response.body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(response.body);
        out.flush();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    /** One CRLF line, read a byte at a time so nothing past it is consumed before TLS starts. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
    }

    /**
     * The key store under target/, made with keytool when absent. Its name carries a hash of the
     * host list, so a new host in the sources makes a new one.
     */
    private static Path makeKeyStore() throws Exception {
        TreeSet<String> hosts = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
                Matcher matcher = HOST.matcher(Files.readString(file, StandardCharsets.UTF_8));
                while (matcher.find()) {
                    hosts.add(matcher.group(1));
                }
            }
        }
        String san = hosts.stream().map(h -> (h.matches("[0-9.]+") ? "ip:" : "dns:") + h).collect(Collectors.joining(","));
        Path store = Paths.get("target", "backend-tls-" + Integer.toHexString(san.hashCode()) + ".p12").toAbsolutePath();
        if (Files.exists(store)) {
            return store;
        }
        Files.createDirectories(store.getParent());
        Path made = store.resolveSibling(store.getFileName() + "." + ProcessHandle.current().pid());
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in backend", "-ext", "SAN=" + san,
                "-storetype", "PKCS12", "-keystore", made.toString(),
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        Files.move(made, store, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        return store;
    }
}
