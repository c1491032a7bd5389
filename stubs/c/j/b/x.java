// Stand-in for com.squareup.picasso.RequestCreator under the obfuscated name c.j.b.x, which the
// decompiled code calls: a(ImageView) = into, a(q, q...) = memoryPolicy, on the real creator.
package c.j.b;

import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;

public class x {

    private final RequestCreator creator;

    x(RequestCreator creator) {
        this.creator = creator;
    }

    public x a(q policy, q... more) {
        MemoryPolicy[] rest = new MemoryPolicy[more.length];
        for (int i = 0; i < more.length; i++) {
            rest[i] = more[i].policy;
        }
        creator.memoryPolicy(policy.policy, rest);
        return this;
    }

    public void a(ImageView target) {
        creator.into(target);
    }
}
