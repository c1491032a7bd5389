/*
 * Builds a multipart/form-data body by hand for a Volley request. getParams supplies the text
 * fields and getFileParts the files; both return empty maps here, so a subclass overrides them to
 * send anything. getBody writes each text part, then each file part, then the closing delimiter,
 * all framed by the boundary that getBodyContentType announces. The raw NetworkResponse reaches
 * the listener undecoded.
 */
package app.jobs.ui;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request that posts getParams() and getFileParts() as multipart/form-data and hands the
 * raw response to its listener.
 */
public class MultipartRequest extends Request<NetworkResponse> {

    /**
     * Made once per request from the current time in milliseconds. Both the content type and every
     * delimiter read this one final field, so they always agree.
     */
    public final String boundary = "sarvina" + System.currentTimeMillis();
    public final Response.Listener<NetworkResponse> listener;

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    /**
     * Keyed by form field name. Every FilePart is sent with content type image/jpeg, whatever its
     * bytes hold.
     */
    public Map<String, FilePart> getFileParts() {
        return new HashMap<>();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> param : getParams().entrySet()) {
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                    + "\"\r\n\r\n" + param.getValue() + "\r\n");
        }
        for (Map.Entry<String, FilePart> part : getFileParts().entrySet()) {
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                    + "\"; filename=\"" + part.getValue().fileName + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
            // The file bytes go in raw, between the part header and the CRLF that ends the part.
            body.write(part.getValue().data, 0, part.getValue().data.length);
            write(body, "\r\n");
        }
        // The closing delimiter is the boundary followed by two dashes, which marks the last part.
        write(body, "--" + boundary + "--\r\n");
        return body.toByteArray();
    }

    /**
     * Header and value text are encoded as UTF-8, so a non-ASCII field value or file name takes
     * several bytes per character.
     */
    public final void write(ByteArrayOutputStream body, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        body.write(bytes, 0, bytes.length);
    }

    @Override
    public Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Every response Volley delivers here counts as a success and keeps its cache headers; the
        // body is never decoded.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file to post: its name and its bytes.
     */
    public static class FilePart {
        public String fileName;
        public byte[] data;

        public FilePart(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }
}
