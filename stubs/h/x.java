// Stand-in for okhttp3.OkHttpClient under the obfuscated name h.x: a(z) = newCall. Its Builder a_2:
// a(g_2) = certificatePinner, a() = build.
package h;

import okhttp3.OkHttpClient;

public class x {
    public final OkHttpClient client;

    x(OkHttpClient client) {
        this.client = client;
    }

    public e_2 a(z request) {
        return new e_2(client.newCall(request.request));
    }

    public static class a_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public a_2 a(g_2 pinner) {
            builder.certificatePinner(pinner.pinner);
            return this;
        }

        public x a() {
            return new x(builder.build());
        }
    }
}
