/*
 * Apache HttpClient LayeredSocketFactory that produces TLS sockets, either from an SSLContext
 * built here or from the platform default HTTPS socket factory. createSslContext combines default
 * key managers with the platform trust managers, wrapping each X509TrustManager in a
 * TrustManagerDecorator when a TrustStrategy is given. connectSocket resolves the host, builds the
 * local and remote addresses and passes them to connectTo. connectTo creates or reuses the socket,
 * binds it, connects with the HttpParams timeouts and finally runs the optional hostname verifier.
 * The layered createSocket wraps an already-connected plain socket instead.
 */
package com.quadeno.labankey.report.actionloglib.https;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SSLSocketFactory implements LayeredSocketFactory {
    /**
     * Stock Apache hostname verifiers offered as ready-made values for the public constructor's
     * hostnameVerifier argument.
     */
    public static final X509HostnameVerifier allowAllVerifier = new AllowAllHostnameVerifier();
    public static final X509HostnameVerifier browserCompatVerifier = new BrowserCompatHostnameVerifier();
    public static final X509HostnameVerifier strictVerifier = new StrictHostnameVerifier();
    /**
     * Built by the no-arg constructor: platform default HTTPS socket factory and no hostname
     * verifier.
     */
    private static final SSLSocketFactory defaultInstance = new SSLSocketFactory();
    private final javax.net.ssl.SSLSocketFactory socketFactory;
    /**
     * Null means that connectTo and the layered createSocket skip hostname verification entirely.
     */
    private volatile X509HostnameVerifier hostnameVerifier;
    /**
     * Every constructor sets this to null, so connectSocket always falls back to
     * InetAddress.getByName.
     */
    private final HostNameResolver hostNameResolver;

    private static SSLContext createSslContext(String algorithm,
                                               TrustStrategy trustStrategy) throws KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // A null algorithm defaults to "TLS"; the public constructor already passes "TLS".
        if (algorithm == null) {
            algorithm = "TLS";
        }
        KeyManagerFactory kmfactory =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // Initialised with a null key store and a null password; the resulting managers go into
        // SSLContext.init as the key material.
        kmfactory.init(null, null);
        KeyManager[] keymanagers = kmfactory.getKeyManagers();
        TrustManagerFactory tmfactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The cast selects the KeyStore overload rather than init(ManagerFactoryParameters). A
        // null KeyStore makes the factory use the platform's default trust store.
        tmfactory.init((KeyStore) null);
        TrustManager[] trustmanagers = tmfactory.getTrustManagers();
        // Only X509TrustManager entries are replaced, in place, by a decorator around the
        // original; other manager types stay as they are. With a null strategy the platform
        // managers are used unwrapped.
        if (trustmanagers != null && trustStrategy != null) {
            for (int i = 0; i < trustmanagers.length; i++) {
                TrustManager tm = trustmanagers[i];
                if (tm instanceof X509TrustManager) {
                    trustmanagers[i] = new TrustManagerDecorator(
                            (X509TrustManager) tm, trustStrategy);
                }
            }
        }
        SSLContext sslcontext = SSLContext.getInstance(algorithm);
        // A null SecureRandom lets the provider choose its default source.
        sslcontext.init(keymanagers, trustmanagers, null);

        return sslcontext;
    }

    private SSLSocketFactory(
            final String algorithm,
            final TrustStrategy trustStrategy,
            final X509HostnameVerifier hostnameVerifier)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException {
        this(createSslContext(algorithm, trustStrategy), hostnameVerifier);
    }

    public SSLSocketFactory(
            final TrustStrategy trustStrategy,
            final X509HostnameVerifier hostnameVerifier) throws KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // Public entry point that fixes the protocol to "TLS". Key, trust or algorithm setup
        // failures from createSslContext propagate as the declared checked exceptions.
        this("TLS", trustStrategy, hostnameVerifier);
    }

    private SSLSocketFactory(
            final SSLContext sslContext, final X509HostnameVerifier hostnameVerifier) {
        super();
        // Sockets come from this context's own factory, so the trust managers chosen in
        // createSslContext decide which servers are accepted.
        this.socketFactory = sslContext.getSocketFactory();
        this.hostnameVerifier = hostnameVerifier;
        this.hostNameResolver = null;
    }

    private SSLSocketFactory() {
        super();
        // No custom context here: trust follows the platform's default HTTPS configuration.
        this.socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        this.hostnameVerifier = null;
        this.hostNameResolver = null;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected SSLSocket; the cast throws ClassCastException if the underlying
        // factory returns any other socket type.
        return (SSLSocket) this.socketFactory.createSocket();
    }

    private Socket connectTo(
            final Socket sock,
            final InetSocketAddress remoteAddress,
            final InetSocketAddress localAddress,
            final HttpParams params) throws IOException {
        // params is required because both timeouts below are read from it.
        if (params == null) {
            throw new IllegalArgumentException("HTTP parameters may not be null");
        }

        Socket socket = sock;
        SSLSocket sslsock;
        // A caller-supplied socket is reused but must be an SSLSocket, or the cast throws
        // ClassCastException. With null, a fresh unconnected socket is created.
        if (socket != null) {
            sslsock = (SSLSocket) socket;
        } else {
            sslsock = (SSLSocket) createSocket();
        }

        // Binding must happen before connect; a null local address leaves the choice to the
        // system.
        if (localAddress != null) {
            sslsock.bind(localAddress);
        }

        // A connection timeout of 0 makes connect wait without limit, as Socket.connect defines.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        try {
            sslsock.connect(remoteAddress, connTimeout);
        } catch (SocketTimeoutException ex) {
            // The timeout is rethrown as Apache's ConnectTimeoutException, with the host name and
            // resolved address in the message.
            if (socket == null) {
                try {
                    sslsock.close();
                } catch (Exception x) { /*ignore*/}
            }
            throw new ConnectTimeoutException("Connect to " + remoteAddress.getHostName() + "/"
                    + remoteAddress.getAddress() + " timed out");
        } catch (IOException ex) {
            // close the socket created here before re-throwing the exception
            if (socket == null) {
                try {
                    sslsock.close();
                } catch (Exception x) { /*ignore*/}
            }
            throw ex;
        }
        // The read timeout is set only after a successful connect, so it governs later reads and
        // not the connect itself.
        sslsock.setSoTimeout(soTimeout);

        // Verification runs after connect, once the peer certificate can be obtained. On failure
        // the socket is closed before the IOException is rethrown, so a rejected connection leaves
        // no open socket behind.
        if (this.hostnameVerifier != null) {
            try {
                this.hostnameVerifier.verify(remoteAddress.getHostName(), sslsock);
            } catch (IOException iox) {
                // close the socket before re-throwing the exception
                try {
                    sslsock.close();
                } catch (Exception x) { /*ignore*/}
                throw iox;
            }
        }

        return sslsock;
    }

    @Override
    public boolean isSecure(final Socket sock) throws IllegalArgumentException {
        // Returns true only for an open SSLSocket. A null, non-SSL or closed socket throws
        // IllegalArgumentException instead of returning false.
        if (sock == null) {
            throw new IllegalArgumentException("Socket may not be null");
        }
        if (!(sock instanceof SSLSocket)) {
            throw new IllegalArgumentException("Socket not created by this factory");
        }
        if (sock.isClosed()) {
            throw new IllegalArgumentException("Socket is closed");
        }
        return true;
    }

    @Override
    @Deprecated
    public Socket connectSocket(
            final Socket sock,
            final String host, final int port,
            final InetAddress localAddress, final int localPort,
            final HttpParams params) throws IOException {
        InetSocketAddress local = null;
        // A non-null local address or a positive port forces an explicit bind, and a negative port
        // becomes 0. For example, an address with port -1 binds that address on a system-chosen
        // port, while a null address with port 5000 binds the wildcard address on port 5000.
        if (localAddress != null || localPort > 0) {
            // we need to bind explicitly
            int localSocketPort = localPort < 0 ? 0 : localPort;
            local = new InetSocketAddress(localAddress, localSocketPort);
        }
        InetAddress remoteAddress;
        // hostNameResolver is null in every constructor, so the host is always resolved by
        // InetAddress.getByName, which throws UnknownHostException for names it cannot resolve.
        if (this.hostNameResolver != null) {
            remoteAddress = this.hostNameResolver.resolve(host);
        } else {
            remoteAddress = InetAddress.getByName(host);
        }
        InetSocketAddress remote = new InetSocketAddress(remoteAddress, port);
        return connectTo(sock, remote, local, params);
    }

    @Override
    @Deprecated
    public Socket createSocket(
            final Socket socket,
            final String host,
            final int port,
            final boolean autoClose) throws IOException {
        // Layers TLS over an existing socket; autoClose decides whether closing the SSL socket
        // also closes the underlying one. Hostname verification follows the same null-means-skip
        // rule as connectTo.
        SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(socket, host, port, autoClose);
        if (hostnameVerifier != null) {
            hostnameVerifier.verify(host, sslSocket);
        }
        return sslSocket;
    }
}
