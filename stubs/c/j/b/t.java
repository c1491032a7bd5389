// Stand-in for com.squareup.picasso.Picasso under the obfuscated name c.j.b.t, which the decompiled
// code calls: a(Context) = with, a(String) = invalidate, b(String) = load, on the real Picasso.
package c.j.b;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class t {

    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    public void a(String path) {
        picasso.invalidate(path);
    }

    public x b(String path) {
        return new x(picasso.load(path));
    }
}
