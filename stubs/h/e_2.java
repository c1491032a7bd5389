// Stand-in for okhttp3.Call under the obfuscated name h.e_2: a(f_2) = enqueue.
package h;

import okhttp3.Call;

public class e_2 {
    public final Call call;

    e_2(Call call) {
        this.call = call;
    }

    public void a(f_2 callback) {
        call.enqueue(callback);
    }
}
