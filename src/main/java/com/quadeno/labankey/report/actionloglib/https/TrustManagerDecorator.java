/*
 * Wraps an X509TrustManager and keeps a TrustStrategy beside it. Client checks, server checks and
 * the accepted-issuer list are each forwarded unchanged to the wrapped manager, so any
 * CertificateException from the delegate reaches the caller.
 */
package com.quadeno.labankey.report.actionloglib.https;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustManagerDecorator implements X509TrustManager {

    private final X509TrustManager delegate;
    private final TrustStrategy strategy;

    TrustManagerDecorator(final X509TrustManager delegate, final TrustStrategy strategy) {
        super();
        this.delegate = delegate;
        this.strategy = strategy;
    }

    @Override
    public void checkClientTrusted(
            final X509Certificate[] chain, final String authType) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(
            final X509Certificate[] chain,
            String authType) throws CertificateException {
        // The outcome comes from the delegate: it throws CertificateException when the chain is
        // rejected and returns normally otherwise.
        this.delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }

}
