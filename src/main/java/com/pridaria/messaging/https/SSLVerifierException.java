package com.pridaria.messaging.https;

/**
 * Thrown by an ISSLVerifier that does not trust a certificate chain.
 */
public class SSLVerifierException extends Exception {

    public SSLVerifierException(String message) {
        super(message);
    }
}
