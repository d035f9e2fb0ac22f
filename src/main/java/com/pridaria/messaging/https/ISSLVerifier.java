package com.pridaria.messaging.https;

import java.security.cert.X509Certificate;

/**
 * A caller's check of the peer's certificate chain.
 */
public interface ISSLVerifier {

    /**
     * @throws SSLVerifierException if the chain is not trusted
     */
    void verifyTrust(X509Certificate[] chain) throws SSLVerifierException;
}
