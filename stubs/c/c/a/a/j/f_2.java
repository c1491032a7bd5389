// Stand-in for com.google.android.gms.tasks.Task under the obfuscated name c.c.a.a.j.f_2. It holds
// a real Task and adds the listeners to it, scoped to the activity:
// a(Activity, d_2) addOnSuccessListener, a(Activity, c_2) addOnFailureListener,
// a(Activity, b_2) addOnCompleteListener.
package c.c.a.a.j;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class f_2<T> {
    public final Task<T> task;

    public f_2(Task<T> task) {
        this.task = task;
    }

    public f_2<T> a(Activity activity, d_2<T> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    public f_2<T> a(Activity activity, c_2 listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    public f_2<T> a(Activity activity, b_2<T> listener) {
        task.addOnCompleteListener(activity, listener);
        return this;
    }
}
