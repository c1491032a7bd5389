// One HTTP request that reached the stand-in backend's proxy, as its handlers read it.
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    public final String method;
    public final String scheme;
    public final String host;
    public final String path;
    /** The query string without "?", or null. */
    public final String query;
    /** Header names in lower case. */
    public final Map<String, String> headers;
    public final byte[] body;

    Request(String method, String scheme, String host, String path, String query,
            Map<String, String> headers, byte[] body) {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
    }

    public String url() {
        return scheme + "://" + host + path + (query == null ? "" : "?" + query);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The fields of the query string and of a form-encoded body. */
    public Map<String, String> form() {
        Map<String, String> fields = new LinkedHashMap<>();
        parse(query, fields);
        String type = headers.getOrDefault("content-type", "");
        if (!type.startsWith("multipart/")) {
            parse(text(), fields);
        }
        return fields;
    }

    private static void parse(String encoded, Map<String, String> fields) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
