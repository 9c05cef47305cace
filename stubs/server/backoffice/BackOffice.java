/*
 * Stand-in for the operator's back-office servers, which can't be had: a small HTTP server that
 * works as the JVM's HTTP proxy. The app's code names its servers as fixed *.example hosts and
 * 203.0.113.x addresses; with http.proxyHost/http.proxyPort (and https.*) pointed here, every such
 * request arrives at this server unchanged and Office answers it from its data file and from what
 * was posted. HTTPS requests come as CONNECT tunnels, which are ended here with the certificate in
 * backoffice.p12 (the client trusts it through javax.net.ssl.trustStore, see useAsProxy()).
 * Plain Java: it runs beside the app under Robolectric or on its own (main).
 */
package server.backoffice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class BackOffice {

    public static final String DEFAULT_DATA = "stubs/server/backoffice.json";
    static final String KEYSTORE_PASSWORD = "backoffice";

    private final ServerSocket serverSocket;
    /** Connections being served: stop() closes them, so no client waits on a stopped stand-in. */
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "back-office");
        t.setDaemon(true);
        return t;
    });
    private final Office office;
    private final File keyStoreFile;
    private final SSLContext tlsServer;
    private volatile boolean running = true;

    private BackOffice(int port, File dataFile) throws IOException {
        office = new Office(dataFile);
        keyStoreFile = new File(dataFile.getParentFile(), "backoffice.p12");
        tlsServer = serverContext(keyStoreFile);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "back-office-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the stand-in on the given port (0 picks a free one) with the given data file. */
    public static BackOffice start(int port, String dataFile) throws IOException {
        return new BackOffice(port, new File(dataFile));
    }

    public static BackOffice start() throws IOException {
        return start(0, System.getProperty("backoffice.data", DEFAULT_DATA));
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public Office office() {
        return office;
    }

    /**
     * Points this JVM's HTTP and HTTPS traffic at the stand-in: the proxy properties, and the
     * stand-in's certificate as the trusted one (a trust store for clients built later, such as
     * okhttp, and the default socket factory that HttpsURLConnection and Volley use).
     */
    public BackOffice useAsProxy() {
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", keyStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try {
            KeyStore ks = loadKeyStore(keyStoreFile);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(client);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot trust the stand-in's certificate", e);
        }
        return this;
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        workers.shutdownNow();
        for (Socket socket : open) {
            close(socket);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static KeyStore loadKeyStore(File file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        return ks;
    }

    private static SSLContext serverContext(File keyStore) throws IOException {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(loadKeyStore(keyStore), KEYSTORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot load " + keyStore, e);
        }
    }

    private void acceptLoop() {
        while (running) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
                continue;
            }
            open.add(socket);
            try {
                workers.execute(() -> serve(socket));
            } catch (RejectedExecutionException e) {
                open.remove(socket);
                close(socket);
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = readHeaders(in);
            if ("CONNECT".equalsIgnoreCase(parts[0])) {
                tunnel(s, parts[1]);
                return;
            }
            answer(parts[0], parts[1], headers, in, s.getOutputStream(), null);
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something unreadable: nothing to answer
        } finally {
            open.remove(socket);
        }
    }

    /** Ends a CONNECT tunnel here: TLS with the stand-in's certificate, then one request. */
    private void tunnel(Socket s, String authority) throws IOException {
        OutputStream out = s.getOutputStream();
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        String host = authority.contains(":") ? authority.substring(0, authority.lastIndexOf(':')) : authority;
        try (SSLSocket tls = (SSLSocket) tlsServer.getSocketFactory()
                .createSocket(s, host, s.getPort(), false)) {
            tls.setUseClientMode(false);
            tls.startHandshake();
            InputStream in = tls.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            answer(parts[0], parts[1], readHeaders(in), in, tls.getOutputStream(), host);
        }
    }

    private void answer(String method, String target, Map<String, String> headers, InputStream in,
                        OutputStream out, String tunnelHost) throws IOException {
        String host = tunnelHost != null ? tunnelHost : headers.getOrDefault("host", "");
        String pathAndQuery = target;
        int scheme = target.indexOf("://");
        if (scheme >= 0) {
            int slash = target.indexOf('/', scheme + 3);
            host = slash < 0 ? target.substring(scheme + 3) : target.substring(scheme + 3, slash);
            pathAndQuery = slash < 0 ? "/" : target.substring(slash);
        }
        byte[] body = readBody(in, headers);
        String path = pathAndQuery;
        Map<String, String> query = new LinkedHashMap<>();
        int q = pathAndQuery.indexOf('?');
        if (q >= 0) {
            path = pathAndQuery.substring(0, q);
            for (String pair : pathAndQuery.substring(q + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(decode(key).toLowerCase(Locale.ROOT), decode(value));
            }
        }
        path = decode(path.replaceAll("/{2,}", "/"));
        Office.Reply reply;
        try {
            reply = office.handle(new Office.Call(method.toUpperCase(Locale.ROOT), host, path, query, headers, body));
        } catch (RuntimeException e) {
            reply = Office.Reply.text(500, "Server error: " + e);
        }
        String head = "HTTP/1.1 " + reply.code + " " + reason(reply.code) + "\r\n"
                + "Content-Type: " + reply.type + "\r\n"
                + "Content-Length: " + reply.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply.body);
        out.flush();
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Error";
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    break;
                }
                int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
                if (size == 0) {
                    readHeaders(in);
                    break;
                }
                body.write(readFully(in, size));
                readLine(in);
            }
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : readFully(in, Integer.parseInt(length.trim()));
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) {
                throw new IOException("body cut short");
            }
            off += r;
        }
        return buf;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** java server.backoffice.BackOffice [port] [data file]: runs the stand-in until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String data = args.length > 1 ? args[1] : DEFAULT_DATA;
        BackOffice server = start(port, data);
        String p12 = server.keyStoreFile.getAbsolutePath();
        System.out.println("Back-office stand-in on 127.0.0.1:" + server.port() + " with " + data);
        System.out.println("Point the app's JVM at it with: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.port()
                + " -Djavax.net.ssl.trustStore=" + p12 + " -Djavax.net.ssl.trustStorePassword=" + KEYSTORE_PASSWORD
                + " -Djavax.net.ssl.trustStoreType=PKCS12");
        Thread.currentThread().join();
    }
}
