/*
 * encode gives Base64 of the UTF-8 bytes on a single line (NO_WRAP adds no line breaks).
 * encodeValue then form-escapes that text, so the '+', '/' and '=' of Base64 survive in a query.
 */
package app.jobs.ui;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Makes a text safe to carry in a URL query: Base64 of its UTF-8 bytes, then URL-escaped.
 */
public class StringEncoder {
    public String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
