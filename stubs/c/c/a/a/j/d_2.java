// Stand-in for com.google.android.gms.tasks.OnSuccessListener under the obfuscated name
// c.c.a.a.j.d_2: a = onSuccess.
package c.c.a.a.j;

import com.google.android.gms.tasks.OnSuccessListener;

public interface d_2<T> extends OnSuccessListener<T> {

    void a(T result);

    @Override
    default void onSuccess(T result) {
        a(result);
    }
}
