// Stand-in for io.socket.client.IO under the obfuscated name c.b.b.g.a.b_2: a = IO.socket, with the
// real socket wrapped in the e_2 stand-in. Each call opens its own connection, over a websocket from
// the start (no switch from polling, during which a reply could go astray).
package c.b.b.g.a;

import io.socket.client.IO;
import io.socket.engineio.client.transports.WebSocket;

import java.net.URISyntaxException;

public class b_2 {

    public static e_2 a(String url) throws URISyntaxException {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.transports = new String[]{WebSocket.NAME};
        return new e_2(IO.socket(url, options));
    }
}
