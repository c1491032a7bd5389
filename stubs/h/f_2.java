// Stand-in for okhttp3.Callback under the obfuscated name h.f_2: a(e_2, b0) = onResponse,
// a(e_2, IOException) = onFailure.
package h;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public interface f_2 extends Callback {

    void a(e_2 call, b0 response) throws IOException;

    void a(e_2 call, IOException e);

    @Override
    default void onResponse(Call call, Response response) throws IOException {
        a(new e_2(call), new b0(response));
    }

    @Override
    default void onFailure(Call call, IOException e) {
        a(new e_2(call), e);
    }
}
