// Stand-in for com.google.android.gms.tasks.OnFailureListener under the obfuscated name
// c.c.a.a.j.c_2; its method kept the real name onFailure.
package c.c.a.a.j;

import com.google.android.gms.tasks.OnFailureListener;

public interface c_2 extends OnFailureListener {
}
