// Stand-in for com.android.volley.Response under the obfuscated name c.a.a.p. The code uses only
// its listener types: b_2 = Response.Listener (a = onResponse) and a_2 = Response.ErrorListener
// (a = onErrorResponse, given the error as a c.a.a.u).
package c.a.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class p {

    private p() {
    }

    public interface b_2<T> extends Response.Listener<T> {

        void a(T response);

        @Override
        default void onResponse(T response) {
            a(response);
        }
    }

    public interface a_2 extends Response.ErrorListener {

        void a(u error);

        @Override
        default void onErrorResponse(VolleyError error) {
            a(error instanceof u ? (u) error : new u(error));
        }
    }
}
