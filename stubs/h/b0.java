// Stand-in for okhttp3.Response under the obfuscated name h.b0: w() = isSuccessful, b() = body,
// whose p() = string().
package h;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class b0 {
    public final Response response;

    b0(Response response) {
        this.response = response;
    }

    public boolean w() {
        return response.isSuccessful();
    }

    public a_2 b() {
        ResponseBody body = response.body();
        return body == null ? null : new a_2(body);
    }

    @Override
    public String toString() {
        return response.toString();
    }

    /** okhttp3.ResponseBody: p = string. */
    public static class a_2 {
        public final ResponseBody body;

        a_2(ResponseBody body) {
            this.body = body;
        }

        public String p() throws IOException {
            return body.string();
        }
    }
}
