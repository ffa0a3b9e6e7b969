/*
 * Checks TLS server certificates against one certificate embedded in the class, and also acts as a
 * host name verifier. The constructor parses the certificate text into an X509Certificate and
 * stores it as the only trusted entry of an empty key store. It then builds a platform trust
 * manager from that store and keeps it as the delegate. Server checks and the accepted-issuer list
 * go to that delegate after a debug log, while client checks are only logged. The static block
 * fills the shared strings table first, and the log tags, certificate text, factory type and alias
 * all come from it.
 */
package cn.jiguang.util;

import cn.jiguang.log.Logger2;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class CertTrustManager implements HostnameVerifier, X509TrustManager {
    private static final String[] strings;
    /**
     * Static and public, so setting it changes every instance at once; the static block sets it to
     * false when the class loads.
     */
    public static boolean verifyDisabled;
    /**
     * Holds the first X509TrustManager built from the one-entry key store; the server check and
     * issuer list depend on it.
     */
    private X509TrustManager delegate;

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        Logger2.debug(strings[1], strings[0]);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Logger2.debug(strings[1], strings[6]);
        // The trust decision rests wholly on the delegate, whose only anchor is the embedded
        // certificate; a rejected chain comes back as its CertificateException.
        this.delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        Logger2.debug(strings[1], strings[5]);
        return this.delegate.getAcceptedIssuers();
    }

    // Checks the host name as the platform does; with verifyDisabled set every host is refused
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return !verifyDisabled && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    public CertTrustManager() {
        try {
            String certificateText = strings[3];
            CertificateFactory factory = CertificateFactory.getInstance(strings[4]);
            ByteArrayInputStream input = new ByteArrayInputStream(certificateText.getBytes());
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(input);
            input.close();
            KeyStore.TrustedCertificateEntry entry = new KeyStore.TrustedCertificateEntry(certificate);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password starts an empty store, and a store must be
            // loaded before setEntry can be called.
            keyStore.load(null, null);
            keyStore.setEntry(strings[2], entry, null);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising from this store makes the single entry added above the only trust
            // anchor, in place of the platform defaults.
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            for (int index = 0; index < trustManagers.length; ++index) {
                if (trustManagers[index] instanceof X509TrustManager) {
                    this.delegate = (X509TrustManager) trustManagers[index];
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static {
        // Each entry is decoded by xoring its characters with a repeating five-value key
        String[] encoded = new String[] { "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                // The key index cycles with the character position, so position 5 reuses the key
                // of position 0 and position 7 that of position 2.
                switch (position % 5) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 14;
                        break;
                    case 3:
                        key = 55;
                        break;
                    default:
                        key = 110;
                        break;
                }
                chars[position] = (char) (key ^ chars[position]);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        verifyDisabled = false;
    }
}
