// Stand-in for com.google.android.gms.tasks.OnCompleteListener under the obfuscated name
// c.c.a.a.j.b_2: a = onComplete, given the task as an f_2.
package c.c.a.a.j;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public interface b_2<T> extends OnCompleteListener<T> {

    void a(f_2<T> task);

    @Override
    default void onComplete(Task<T> task) {
        a(new f_2<>(task));
    }
}
