// Stand-in for io.socket.emitter.Emitter under the obfuscated name c.b.b.b.a_2. The decompiled code
// uses only its nested listener type a_3, which is the real Emitter.Listener under another name.
package c.b.b.b;

import io.socket.emitter.Emitter;

public class a_2 {

    /** Emitter.Listener: a = call. */
    public interface a_3 extends Emitter.Listener {

        void a(Object... args);

        @Override
        default void call(Object... args) {
            a(args);
        }
    }
}
