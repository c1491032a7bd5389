// Stand-in for com.android.volley.toolbox.StringRequest under the obfuscated name c.a.a.w.m;
// callers override e() for the request headers (getHeaders).
package c.a.a.w;

import c.a.a.p;

import com.android.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.Map;

public class m extends StringRequest {

    public m(int method, String url, p.b_2<String> listener, p.a_2 errorListener) {
        super(method, url, listener, errorListener);
    }

    public Map<String, String> e() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> getHeaders() {
        return e();
    }
}
