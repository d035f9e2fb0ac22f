/*
 * Builds a TLS SSLContext from either an explicit private key with its certificate chain or a
 * KeyStore, and hands out that context's client and server socket factories. Each constructor
 * stores its arguments before calling getKeyManagers and getTrustManagers, because both read those
 * fields. Trust starts from the JRE cacerts store, and the first X509 trust manager is wrapped so
 * that an optional ISSLVerifier is consulted according to verifierMode. A static helper turns off
 * hostname checking on a single HttpsURLConnection.
 */
package com.pridaria.messaging.https;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

class V4ContextAdapter implements IContextAdapter {

    // The one alias that the key manager answers
    private static final String[] ALIASES = {"OneAndOnly"};

    // Member variables
    private SSLContext context;
    /**
     * Optional extra trust check; when null, only the cacerts-based manager decides.
     */
    private ISSLVerifier verifier;
    /**
     * Only 0, 1 and 2 are handled; any other value is rejected at handshake time, not here.
     */
    private int verifierMode;
    /**
     * Set only by the first constructor and read by getKeyManagers and MyKeyManager; when non-null
     * it takes priority over keyStore.
     */
    private PrivateKey privateKey;
    private X509Certificate[] certChain;
    private KeyStore keyStore;
    private String keyStorePassword;

    /**
     * Key and chain are served by MyKeyManager under its single alias, so the chain should start
     * with the certificate matching privateKey.
     */
    V4ContextAdapter(
            ISSLVerifier verifier,
            int verifierMode,
            PrivateKey privateKey,
            X509Certificate[] certChain
    ) throws GeneralSecurityException {
        this.verifier = verifier;
        this.verifierMode = verifierMode;
        this.privateKey = privateKey;
        this.certChain = certChain;

        context = SSLContext.getInstance("TLS");
        // Must run after the fields above are set, since both helpers read them; the null
        // SecureRandom lets JSSE pick its default.
        context.init(getKeyManagers(), getTrustManagers(), null);
    }

    /**
     * The password must be non-null here, because getKeyManagers calls toCharArray on it.
     */
    V4ContextAdapter(
            ISSLVerifier verifier,
            int verifierMode,
            KeyStore keyStore,
            String password
    ) throws GeneralSecurityException {
        this.verifier = verifier;
        this.verifierMode = verifierMode;
        this.keyStore = keyStore;
        this.keyStorePassword = password;

        context = SSLContext.getInstance("TLS");
        context.init(getKeyManagers(), getTrustManagers(), null);
    }

    public SSLSocketFactory getSocketFactory() throws GeneralSecurityException {
        return context.getSocketFactory();
    }

    public SSLServerSocketFactory getServerSocketFactory() throws GeneralSecurityException {
        return context.getServerSocketFactory();
    }

    /**
     * Chooses the key source. A private key gets the single-alias MyKeyManager, a KeyStore gets
     * the platform default KeyManagerFactory, and with neither it returns null.
     */
    private KeyManager[] getKeyManagers() throws GeneralSecurityException {
        if (privateKey != null) {
            return new KeyManager[]{new MyKeyManager()};
        } else if (keyStore != null) {
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore, keyStorePassword.toCharArray());
            return factory.getKeyManagers();
        }

        // NOTE: If the client sent us neither a certchain/private key nor a
        // keystore, we return null to construct our SSLContext,
        // which could still work in the case of an SSL client.

        return null;
    }

    /**
     * Loads cacerts into the default TrustManagerFactory and replaces the first X509TrustManager
     * in the array with a wrapper that applies the verifier rules; other managers are left as they
     * are.
     */
    private TrustManager[] getTrustManagers() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(loadCaCerts());

        TrustManager[] managers = factory.getTrustManagers();

        boolean foundX509 = false;
        for (int i = 0; i < managers.length; i++) {
            if (managers[i] instanceof X509TrustManager) {
                managers[i] = new MyTrustManager((X509TrustManager) managers[i]);
                foundX509 = true;
                // Only the first X509 manager is wrapped; any later ones stay unwrapped.
                break;
            }
        }

        if (!foundX509) {
            // This is unchecked, so it escapes callers that catch only GeneralSecurityException.
            throw new RuntimeException("No default X509TrustManager available");
        }

        return managers;
    }

    /**
     * Reads the JKS cacerts file under java.home. A null password loads the entries without an
     * integrity check. An IOException is rethrown as GeneralSecurityException carrying only its
     * toString text, so the original cause is not chained.
     */
    static KeyStore loadCaCerts() throws GeneralSecurityException {
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            String fname = System.getProperty("java.home") + "/lib/security/cacerts";
            FileInputStream fis = new FileInputStream(fname);
            ks.load(new BufferedInputStream(fis), null);
            fis.close();
            return ks;
        } catch (IOException e) {
            throw new GeneralSecurityException(e.toString());
        }
    }

    /**
     * Affects only the given connection and not the default verifier for other connections.
     */
    static void disableHostnameVerification(HttpsURLConnection conn) {
        conn.setHostnameVerifier(new NullHostnameVerifier());
    }

    private static class NullHostnameVerifier implements HostnameVerifier {
        public boolean verify(String host, SSLSession s) {
            // Every host name is accepted, whatever the session.
            return true;
        }
    }

    /**
     * This is an inner class, so it reads the outer privateKey and certChain fields. Every alias
     * query answers "OneAndOnly", whatever the key type or issuers.
     */
    private class MyKeyManager implements X509KeyManager {
        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            return "OneAndOnly";
        }

        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return "OneAndOnly";
        }

        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return ALIASES;
        }

        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return ALIASES;
        }

        public X509Certificate[] getCertificateChain(String alias) {
            // Any other alias, including null, gets null, which KeyManager callers treat as no
            // such entry.
            if ("OneAndOnly".equals(alias)) {
                return certChain;
            } else {
                return null;
            }
        }

        public PrivateKey getPrivateKey(String alias) {
            if ("OneAndOnly".equals(alias)) {
                return privateKey;
            } else {
                return null;
            }
        }
    }

    /**
     * Delegates to the factory's X509 manager. With a verifier, mode 0 accepts if either the
     * verifier or the base manager accepts, mode 1 needs both (verifier first), and mode 2 uses
     * the verifier alone.
     */
    private class MyTrustManager implements X509TrustManager {

        private X509TrustManager baseManager;

        public X509Certificate[] getAcceptedIssuers() {
            return baseManager.getAcceptedIssuers();
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (verifier != null) {
                switch (verifierMode) {
                    // verifier first, falling back to certificate trust
                    case 0:
                        // Example for mode 0: the verifier throws, the base manager finds the
                        // chain in cacerts, and the peer is accepted; only the base manager's
                        // exception reaches the caller.
                        try {
                            checkVerified(chain);
                        } catch (CertificateException e) {
                            baseManager.checkClientTrusted(chain, authType);
                        }
                        break;

                    // verifier and certificate trust
                    case 1:
                        checkVerified(chain);
                        baseManager.checkClientTrusted(chain, authType);
                        break;

                    // verifier only
                    case 2:
                        checkVerified(chain);
                        break;

                    // Thrown during the handshake, because the constructors never check the mode.
                    default:
                        throw new IllegalArgumentException(
                                "Unknown verifierMode: " +
                                        verifierMode
                        );
                }
            } else {
                baseManager.checkClientTrusted(chain, authType);
            }
        }

        /**
         * Mirrors checkClientTrusted but delegates to checkServerTrusted on the base manager.
         */
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (verifier != null) {
                switch (verifierMode) {

                    // verifier first, falling back to certificate trust
                    case 0:

                        try {
                            checkVerified(chain);
                        } catch (CertificateException e) {
                            baseManager.checkServerTrusted(chain, authType);
                        }

                        break;

                    // verifier and certificate trust
                    case 1:
                        checkVerified(chain);
                        baseManager.checkServerTrusted(chain, authType);
                        break;

                    // verifier only
                    case 2:
                        checkVerified(chain);
                        break;

                    default:
                        throw new IllegalArgumentException(
                                "Unknown verifierMode: " +
                                        verifierMode
                        );
                }
            } else {
                baseManager.checkServerTrusted(chain, authType);
            }
        }

        /**
         * Turns SSLVerifierException into CertificateException so that failures fit the
         * X509TrustManager contract and the mode 0 fallback can catch them; only the toString text
         * is kept.
         */
        private void checkVerified(X509Certificate[] chain) throws CertificateException {
            try {
                verifier.verifyTrust(chain);
            } catch (SSLVerifierException e) {
                throw new CertificateException(e.toString());
            }
        }

        private MyTrustManager(X509TrustManager baseManager) {
            this.baseManager = baseManager;
        }
    }
}
