/*
 * Builds one self-signed RSA key with keytool, then runs real TLS handshakes over loopback between
 * server adapters made from that key and client adapters with different verifiers and verifier
 * modes. A one-byte echo coming back as 42 shows that the client trusted the server; an
 * SSLException shows that it refused. The key, store and chain are shared static state set once
 * before every test.
 */
package com.pridaria.messaging.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.BeforeClass;
import org.junit.Test;

public class ContextAdapterFactoryTest {

    private static final String PASSWORD = "changeit";
    private static KeyStore keyStore;
    private static PrivateKey privateKey;
    private static X509Certificate[] certChain;

    /**
     * Accepts any chain by returning without throwing, so in mode 2 the handshake rests on this
     * verifier alone.
     */
    private static final ISSLVerifier ACCEPTS = new ISSLVerifier() {
        public void verifyTrust(X509Certificate[] chain) {
        }
    };

    /**
     * Refuses every chain, so a handshake can only succeed if the mode falls back to the trust
     * store.
     */
    private static final ISSLVerifier REFUSES = new ISSLVerifier() {
        public void verifyTrust(X509Certificate[] chain) throws SSLVerifierException {
            throw new SSLVerifierException("not trusted");
        }
    };

    /** Makes a self-signed key with the JDK's keytool. */
    @BeforeClass
    public static void makeKey() throws Exception {
        // Only the unique temporary name is kept: the empty file is removed so keytool writes the
        // keystore there itself, and deleteOnExit removes it after the run.
        File file = File.createTempFile("server", ".p12");
        file.delete();
        file.deleteOnExit();
        // Uses the keytool of the running JDK, so no PATH setup is needed.
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(file);
        keyStore.load(in, PASSWORD.toCharArray());
        in.close();
        privateKey = (PrivateKey) keyStore.getKey("server", PASSWORD.toCharArray());
        Certificate[] chain = keyStore.getCertificateChain("server");
        // Copies into an X509Certificate array, the type the factory's first overload takes; an
        // element of another certificate type would throw ArrayStoreException.
        certChain = Arrays.copyOf(chain, chain.length, X509Certificate[].class);
    }

    /** Serves one connection on loopback that echoes one byte, and sends one byte to it. */
    private static int exchange(IContextAdapter server, IContextAdapter client) throws Exception {
        // Port 0 asks for any free port, and the backlog of 1 fits the single connection served.
        final SSLServerSocket listener = (SSLServerSocket) server.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread echo = new Thread() {
            public void run() {
                try {
                    SSLSocket s = (SSLSocket) listener.accept();
                    // Reads one byte and writes it back; on the server side the handshake runs
                    // inside this first read.
                    s.getOutputStream().write(s.getInputStream().read());
                    s.close();
                } catch (Exception e) {
                    // the client's side tells how the handshake went
                }
            }
        };
        echo.start();
        try {
            SSLSocket socket = (SSLSocket) client.getSocketFactory()
                    .createSocket("127.0.0.1", listener.getLocalPort());
            try {
                // A stalled handshake then fails after 10 seconds instead of hanging the test.
                socket.setSoTimeout(10000);
                socket.startHandshake();
                socket.getOutputStream().write(42);
                // Returns the echoed byte, or -1 if the server closed without writing.
                return socket.getInputStream().read();
            } finally {
                socket.close();
            }
        } finally {
            // Closing the listener unblocks accept when the client never connected, and the join
            // is bounded so a stuck echo thread cannot hang the test.
            listener.close();
            echo.join(10000);
        }
    }

    /**
     * Passes only on SSLException; any other exception still propagates and fails the test.
     */
    private static void handshakeFails(IContextAdapter server, IContextAdapter client) throws Exception {
        try {
            exchange(server, client);
            fail("handshake succeeded");
        } catch (SSLException expected) {
        }
    }

    @Test
    public void verifierOnlyTrustsAcceptedChain() throws Exception {
        // Both servers are built from the same key, once directly and once through the keystore
        // and password. The client has no key of its own.
        IContextAdapter fromKey = ContextAdapterFactory.createContextAdapter(null, 0, privateKey, certChain);
        IContextAdapter fromStore = ContextAdapterFactory.createContextAdapter(null, 0, keyStore, PASSWORD);
        IContextAdapter client = ContextAdapterFactory.createContextAdapter(ACCEPTS, 2, (PrivateKey) null, null);
        assertEquals(42, exchange(fromKey, client));
        assertEquals(42, exchange(fromStore, client));
    }

    @Test
    public void handshakeFailsWhenTrustIsRefused() throws Exception {
        IContextAdapter server = ContextAdapterFactory.createContextAdapter(null, 0, privateKey, certChain);
        // mode 1 also asks the trust store, which does not hold the self-signed certificate
        handshakeFails(server, ContextAdapterFactory.createContextAdapter(ACCEPTS, 1, (PrivateKey) null, null));
        // Mode 2 has no trust store to fall back on, so a refusing verifier ends the handshake.
        handshakeFails(server, ContextAdapterFactory.createContextAdapter(REFUSES, 2, (PrivateKey) null, null));
        // mode 0 falls back to the trust store when the verifier refuses
        handshakeFails(server, ContextAdapterFactory.createContextAdapter(REFUSES, 0, (PrivateKey) null, null));
    }
}
