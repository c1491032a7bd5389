// Stand-in for io.socket.client.Socket under the obfuscated name c.b.b.g.a.e_2, which the decompiled
// code calls under both its short and its real member names. It hands on to a real Socket; each
// listener is wrapped so that a JSON object from the server reaches it as a j.a.c_2 (also a
// JSONObject), and the wrapper is kept so that off removes it.
package c.b.b.g.a;

import c.b.b.b.a_2;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import j.a.b_2;
import j.a.c_2;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e_2 {

    private final Socket socket;
    private final Map<String, Map<Emitter.Listener, List<Emitter.Listener>>> wrappers = new HashMap<>();

    public e_2(Socket socket) {
        this.socket = socket;
    }

    /** connect */
    public e_2 c() {
        socket.connect();
        return this;
    }

    /** emit */
    public e_2 a(String event, Object... args) {
        return emit(event, args);
    }

    /** on */
    public e_2 b(String event, a_2.a_3 listener) {
        return on(event, listener);
    }

    /** off */
    public e_2 a(String event, a_2.a_3 listener) {
        return off(event, listener);
    }

    public e_2 emit(String event, Object... args) {
        socket.emit(event, args);
        return this;
    }

    public synchronized e_2 on(String event, Emitter.Listener listener) {
        Emitter.Listener wrapper = args -> listener.call(toC2(args));
        wrappers.computeIfAbsent(event, k -> new HashMap<>())
                .computeIfAbsent(listener, k -> new ArrayList<>()).add(wrapper);
        socket.on(event, wrapper);
        return this;
    }

    public synchronized e_2 off(String event, Emitter.Listener listener) {
        Map<Emitter.Listener, List<Emitter.Listener>> forEvent = wrappers.get(event);
        List<Emitter.Listener> added = forEvent == null ? null : forEvent.remove(listener);
        if (added != null) {
            for (Emitter.Listener wrapper : added) {
                socket.off(event, wrapper);
            }
        }
        return this;
    }

    private static Object[] toC2(Object[] args) {
        Object[] out = args.clone();
        for (int i = 0; i < out.length; i++) {
            if (out[i] instanceof JSONObject && !(out[i] instanceof c_2)) {
                try {
                    out[i] = new c_2(out[i].toString());
                } catch (b_2 e) {
                    // toString of a JSONObject always parses back
                }
            }
        }
        return out;
    }
}
