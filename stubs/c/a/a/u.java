// Stand-in for com.android.volley.VolleyError under the obfuscated name c.a.a.u; it carries the
// real error as its cause.
package c.a.a;

import com.android.volley.VolleyError;

public class u extends VolleyError {

    public u(VolleyError cause) {
        super(cause.getMessage(), cause);
    }
}
