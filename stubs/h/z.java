// Stand-in for okhttp3.Request under the obfuscated name h.z. Its Builder a_2: a(String, String) =
// header, b(String) = url, a() = build.
package h;

import okhttp3.Request;

public class z {
    public final Request request;

    z(Request request) {
        this.request = request;
    }

    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        public a_2 a(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public a_2 b(String url) {
            builder.url(url);
            return this;
        }

        public z a() {
            return new z(builder.build());
        }
    }
}
