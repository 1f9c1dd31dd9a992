/*
 * Stand-in server: the servers the code names (hosts under .example, see the pom's stand-in.hosts.san)
 * can't be had, so one small HTTPS server on 127.0.0.1:443 (-Dstandin.address) answers for all of them. The build maps
 * those hosts to 127.0.0.1 (-Djdk.net.hosts.file) and trusts its certificate (target/tls), so the
 * app's own code reaches it unchanged. Each stand-in registers the endpoints its jobs call with
 * handle(host, pathPrefix, handler); handlers answer from the request and what they stored.
 * Tests and the start command run it; binding port 443 needs root, as on these machines.
 * Port 443 is a small front: it reads the TLS ClientHello's server name (SNI); a host registered with
 * handleRaw gets the connection itself (TLS with the same certificate, e.g. a WebSocket after its own 101
 * reply, which com.sun.net.httpserver can't give), every other connection is passed through unchanged to
 * the HTTPS server, which listens on a free port of the same address. Port 80 of the address answers
 * plain http for the same hosts and routes (URLs of the code that name http://).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import org.json.JSONException;

public final class StandInServer {
    private static HttpsServer server;
    private static HttpServer plain;
    /** "host/pathPrefix" -> handler; the longest matching prefix answers. */
    private static final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
    /** host -> handler that takes the whole (TLS) connection. */
    private static final Map<String, RawHandler> rawRoutes = new ConcurrentHashMap<>();
    private static ServerSocket front;
    private static SSLContext ssl;

    /** Takes a connection to its host over: the server side of the TLS socket, handshake not yet done. */
    public interface RawHandler {
        void handle(SSLSocket socket) throws IOException;
    }

    private StandInServer() {}

    /** Starts the server once (the key store is the one the build makes in target/tls). */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/tls/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        String address = System.getProperty("standin.address", "127.0.0.1");
        server = HttpsServer.create(new InetSocketAddress(address, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StandInServer::dispatch);
        server.start();
        plain = HttpServer.create(new InetSocketAddress(address, 80), 0);
        plain.createContext("/", StandInServer::dispatch);
        plain.start();
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(address, 443));
        ServerSocket listening = front;
        InetSocketAddress inner = server.getAddress();
        daemon(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    daemon(() -> route(client, inner));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** By the ClientHello's server name: a raw handler, or a byte pipe to the HTTPS server. */
    private static void route(Socket client, InetSocketAddress inner) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            byte[] header = new byte[5];
            in.readFully(header);
            byte[] hello = new byte[((header[3] & 0xff) << 8) | (header[4] & 0xff)];
            in.readFully(hello);
            ByteArrayOutputStream consumed = new ByteArrayOutputStream();
            consumed.write(header);
            consumed.write(hello);
            RawHandler raw = header[0] == 22 ? rawRoutes.get(String.valueOf(serverName(hello))) : null;
            if (raw != null) {
                SSLSocket socket = (SSLSocket) ssl.getSocketFactory().createSocket(
                        new Replayed(client, consumed.toByteArray()), client.getInetAddress().getHostAddress(), client.getPort(), true);
                socket.setUseClientMode(false);
                raw.handle(socket);
                return;
            }
            Socket upstream = new Socket(inner.getAddress(), inner.getPort());
            upstream.getOutputStream().write(consumed.toByteArray());
            daemon(() -> pipe(upstream, client));
            pipe(client, upstream);
        } catch (IOException e) {
            close(client);
        }
    }

    /** The accepted socket with the bytes route() read put back in front of its input. */
    private static final class Replayed extends Socket {
        private final Socket socket;
        private final InputStream in;

        Replayed(Socket socket, byte[] consumed) throws IOException {
            this.socket = socket;
            this.in = new SequenceInputStream(new ByteArrayInputStream(consumed), socket.getInputStream());
        }

        @Override public InputStream getInputStream() { return in; }
        @Override public OutputStream getOutputStream() throws IOException { return socket.getOutputStream(); }
        @Override public boolean isConnected() { return socket.isConnected(); }
        @Override public boolean isClosed() { return socket.isClosed(); }
        @Override public InetAddress getInetAddress() { return socket.getInetAddress(); }
        @Override public int getPort() { return socket.getPort(); }
        @Override public int getLocalPort() { return socket.getLocalPort(); }
        @Override public SocketAddress getRemoteSocketAddress() { return socket.getRemoteSocketAddress(); }
        @Override public void setSoTimeout(int timeout) throws SocketException { socket.setSoTimeout(timeout); }
        @Override public int getSoTimeout() throws SocketException { return socket.getSoTimeout(); }
        @Override public void shutdownInput() throws IOException { socket.shutdownInput(); }
        @Override public void shutdownOutput() throws IOException { socket.shutdownOutput(); }
        @Override public synchronized void close() throws IOException { socket.close(); }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            to.shutdownOutput();
            if (from.isOutputShutdown()) {   // the other direction ended first: both are done
                close(from);
                close(to);
            }
        } catch (IOException e) {
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The host name of a ClientHello's server_name extension (RFC 6066), or null. */
    static String serverName(byte[] hello) {
        int p = 4 + 2 + 32;                                  // handshake header, version, random
        p += 1 + (hello[p] & 0xff);                          // session id
        p += 2 + (((hello[p] & 0xff) << 8) | (hello[p + 1] & 0xff));   // cipher suites
        p += 1 + (hello[p] & 0xff);                          // compression methods
        int end = p + 2 + (((hello[p] & 0xff) << 8) | (hello[p + 1] & 0xff));
        for (p += 2; p + 4 <= end && end <= hello.length; ) {
            int type = ((hello[p] & 0xff) << 8) | (hello[p + 1] & 0xff);
            int length = ((hello[p + 2] & 0xff) << 8) | (hello[p + 3] & 0xff);
            if (type == 0 && hello[p + 6] == 0) {            // server_name list, entry of type host_name
                int nameLength = ((hello[p + 7] & 0xff) << 8) | (hello[p + 8] & 0xff);
                return new String(hello, p + 9, nameLength, StandardCharsets.US_ASCII);
            }
            p += 4 + length;
        }
        return null;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        if (plain != null) plain.stop(0);
        plain = null;
        if (front != null) {
            try {
                front.close();
            } catch (IOException ignored) {
            }
        }
        front = null;
    }

    public static void handle(String host, String pathPrefix, HttpHandler handler) {
        routes.put(host + pathPrefix, handler);
    }

    /** A handler whose JSON building may throw (org.json's JSONException becomes an IOException). */
    public interface JsonHandler {
        void handle(HttpExchange ex) throws IOException, JSONException;
    }

    public static void handleJson(String host, String pathPrefix, JsonHandler handler) {
        handle(host, pathPrefix, ex -> {
            try {
                handler.handle(ex);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
    }

    /** The request's body. */
    public static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    /** Form or query fields (a=b&c=d), URL-decoded, put into map. */
    public static Map<String, String> params(Map<String, String> map, String raw) {
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static Map<String, String> params(String raw) {
        return params(new LinkedHashMap<>(), raw);
    }

    /** Every connection to host goes to handler (for protocols past plain HTTP, e.g. WebSocket). */
    public static void handleRaw(String host, RawHandler handler) {
        rawRoutes.put(host, handler);
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String key = host + ex.getRequestURI().getPath();
        HttpHandler best = null;
        int bestLength = -1;
        for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
            if (key.startsWith(route.getKey()) && route.getKey().length() > bestLength) {
                best = route.getValue();
                bestLength = route.getKey().length();
            }
        }
        if (best != null) {
            best.handle(ex);
        } else {
            reply(ex, 404, "text/plain", "no stand-in for " + key);
        }
    }

    public static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The file in dir named by the request path's last segment (ending in suffix) as type, else 404 "no <what> <name>". */
    public static void replyFile(HttpExchange ex, File dir, String suffix, String type, String what) throws IOException {
        String path = ex.getRequestURI().getPath();
        File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
        if (!file.isFile() || !file.getName().endsWith(suffix)) {
            reply(ex, 404, "text/plain", "no " + what + " " + file.getName());
            return;
        }
        reply(ex, 200, type, Files.readAllBytes(file.toPath()));
    }
}
