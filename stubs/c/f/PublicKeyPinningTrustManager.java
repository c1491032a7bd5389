// Stand-in for a public-key pinning trust manager (its library is not identified): it trusts a
// chain only when the leaf certificate's public key, DER-encoded and written as hex, equals the
// hex string it was given.
package c.f;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class PublicKeyPinningTrustManager implements X509TrustManager {
    private final String pinnedKeyHex;

    public PublicKeyPinningTrustManager(String pinnedKeyHex) {
        this.pinnedKeyHex = pinnedKeyHex;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("no server certificate");
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : chain[0].getPublicKey().getEncoded()) {
            hex.append(String.format("%02x", b));
        }
        if (!hex.toString().equalsIgnoreCase(pinnedKeyHex)) {
            throw new CertificateException("server public key does not match the pinned key");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("client certificates are not trusted");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
