// Stand-in for com.squareup.picasso.MemoryPolicy under the obfuscated name c.j.b.q, which the
// decompiled code passes to c.j.b.x: each constant names the real policy.
package c.j.b;

import com.squareup.picasso.MemoryPolicy;

public enum q {
    NO_CACHE(MemoryPolicy.NO_CACHE);

    final MemoryPolicy policy;

    q(MemoryPolicy policy) {
        this.policy = policy;
    }
}
