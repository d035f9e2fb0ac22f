package com.pridaria.messaging.https;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;

/**
 * Creates context adapters. The verifier mode is 0 for verifier first, falling
 * back to certificate trust, 1 for verifier and certificate trust, 2 for
 * verifier only.
 */
public class ContextAdapterFactory {

    public static IContextAdapter createContextAdapter(
            ISSLVerifier verifier,
            int verifierMode,
            PrivateKey privateKey,
            X509Certificate[] certChain
    ) throws GeneralSecurityException {
        return new V4ContextAdapter(verifier, verifierMode, privateKey, certChain);
    }

    public static IContextAdapter createContextAdapter(
            ISSLVerifier verifier,
            int verifierMode,
            KeyStore keyStore,
            String password
    ) throws GeneralSecurityException {
        return new V4ContextAdapter(verifier, verifierMode, keyStore, password);
    }

    public static void disableHostnameVerification(HttpsURLConnection conn) {
        V4ContextAdapter.disableHostnameVerification(conn);
    }
}
