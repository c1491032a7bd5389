// Stand-in for io.socket.client.Socket under the obfuscated name c.b.b.g.a.e_2, which the decompiled
// code calls under both its short and its real member names. It hands on to a real Socket.
package c.b.b.g.a;

import c.b.b.b.a_2;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;


public class e_2 {

    private final Socket socket;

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

    public e_2 on(String event, Emitter.Listener listener) {
        socket.on(event, listener);
        return this;
    }

    public e_2 off(String event, Emitter.Listener listener) {
        socket.off(event, listener);
        return this;
    }
}
