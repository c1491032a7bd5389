// Stand-in for com.google.android.gms.common.api.ApiException under the obfuscated name
// c.c.a.a.c.h.b_2: a = getStatusCode.
package c.c.a.a.c.h;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class b_2 extends ApiException {

    public b_2(Status status) {
        super(status);
    }

    public int a() {
        return getStatusCode();
    }
}
