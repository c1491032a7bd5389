// Stand-in for okhttp3.CertificatePinner under the obfuscated name h.g_2. Its Builder a_2:
// a(String pattern, String pin) = add, a() = build.
package h;

import okhttp3.CertificatePinner;

public class g_2 {
    public final CertificatePinner pinner;

    g_2(CertificatePinner pinner) {
        this.pinner = pinner;
    }

    public static class a_2 {
        private final CertificatePinner.Builder builder = new CertificatePinner.Builder();

        public a_2 a(String pattern, String pin) {
            builder.add(pattern, pin);
            return this;
        }

        public g_2 a() {
            return new g_2(builder.build());
        }
    }
}
