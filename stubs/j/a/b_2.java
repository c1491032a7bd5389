// Stand-in for org.json.JSONException under the obfuscated name j.a.b_2, which the decompiled code
// catches around the j.a.c_2 and j.a.a_2 members. It carries the real exception as its cause.
package j.a;

import org.json.JSONException;

public class b_2 extends JSONException {

    public b_2(JSONException cause) {
        super(cause.getMessage(), cause);
    }
}
