// Stand-in for com.android.volley.toolbox.Volley under the obfuscated name c.a.a.w.o:
// static a = newRequestQueue(Context, BaseHttpStack), whose queue is handed back as an a_2 with
// a(Request) = RequestQueue.add.
package c.a.a.w;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.Volley;

public class o {

    public static a_2 a(Context context, BaseHttpStack stack) {
        return new a_2(Volley.newRequestQueue(context, stack));
    }

    public static class a_2 {
        public final RequestQueue queue;

        a_2(RequestQueue queue) {
            this.queue = queue;
        }

        public <T> Request<T> a(Request<T> request) {
            return queue.add(request);
        }
    }
}
