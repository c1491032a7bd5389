// Stand-in for com.android.volley.toolbox.HurlStack under the obfuscated name c.a.a.w.j_2.
package c.a.a.w;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

public class j_2 extends HurlStack {

    public j_2(HurlStack.UrlRewriter rewriter, SSLSocketFactory sslSocketFactory) {
        super(rewriter, sslSocketFactory);
    }
}
