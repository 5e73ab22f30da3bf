/*
 * Apache SSLSocketFactory whose two createSocket overloads build sockets from its own TLS context
 * rather than from the superclass's setup. That context's only trust manager accepts any client or
 * server certificate chain.
 */
package com.welrotec.mdtlib.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL sockets that accept every server certificate, for servers whose certificate can't be
 * checked. Host names are checked by the verifier that the caller sets.
 */
final class AllowingAllSSLSocketFactory extends SSLSocketFactory {
    /**
     * getInstance may throw NoSuchAlgorithmException, which the constructor declares.
     */
    private final SSLContext _sslContext = SSLContext.getInstance("TLS");

    AllowingAllSSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // The Apache constructor requires a truststore, but the two overridden createSocket
        // methods do not use it.
        super(truststore);
        // The check methods return without throwing, which is how any chain is accepted.
        // getAcceptedIssuers names no issuers.
        TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        // Null key managers means no client certificate is offered, and a null SecureRandom
        // selects the default source.
        _sslContext.init(null, new TrustManager[]{trustAll}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return _sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return _sslContext.getSocketFactory().createSocket();
    }
}
