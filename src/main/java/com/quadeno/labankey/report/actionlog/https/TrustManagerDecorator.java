/*
 * Wraps an X509TrustManager and forwards client checks, server checks and the accepted-issuer list
 * unchanged to the wrapped manager. The result therefore matches the delegate exactly, including
 * any CertificateException it throws.
 */
package com.quadeno.labankey.report.actionlog.https;

import com.quadeno.labankey.report.actionloglib.https.TrustStrategy;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustManagerDecorator implements X509TrustManager {
    private final X509TrustManager delegate;
    private final TrustStrategy trustStrategy;

    TrustManagerDecorator(X509TrustManager delegate, TrustStrategy trustStrategy) {
        this.delegate = delegate;
        this.trustStrategy = trustStrategy;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
