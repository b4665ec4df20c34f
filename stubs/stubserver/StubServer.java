/*
 * Stand-in for the app's remote servers (theme-server.example, votes.example, config.example,
 * search-api.example, helpdesk.example, reports.example and any other host that has a folder under the data
 * folder). It answers HTTPS on 127.0.0.1 from files: a request for https://HOST/PATH gets the file
 * DATA/HOST/PATH (a folder gets its index.html). Each request that carries a query or a body is appended to
 * RECORDS/HOST/PATH.log as one line "METHOD query|body", so votes, feedback and reports are kept.
 * The URLs in the code stay as they are: the run points the host names at this machine (jdk.net.hosts.file)
 * and trusts the certificate the build makes for them (javax.net.ssl.trustStore); see the README.
 * Settings (system properties): stubserver.data, stubserver.records, stubserver.keystore, stubserver.port (443).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final String PASSWORD = "stubserver";
    /** The running server, kept in the JVM's properties so that every class loader shares one server. */
    private static final String STARTED = "stubserver.started";

    private StubServer() {
    }

    /** Starts the server once per JVM; returns false (and says why) when it can't listen. */
    public static synchronized boolean ensureStarted() {
        if (System.getProperties().get(STARTED) != null) {
            return true;
        }
        try {
            System.getProperties().put(STARTED, start());
            return true;
        } catch (Exception e) {
            System.err.println("stub server not started: " + e);
            return false;
        }
    }

    /** Stops the server (to try the app with its servers down); ensureStarted starts it again. */
    public static synchronized void stop() {
        Object server = System.getProperties().remove(STARTED);
        if (server instanceof HttpServer) {
            ((HttpServer) server).stop(0);
        }
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start();
        System.out.println("stub server on " + server.getAddress() + " serving " + dataDir());
    }

    private static HttpServer start() throws Exception {
        int port = Integer.getInteger("stubserver.port", 443);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        initTlsTables(tls);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    /**
     * The JDK's TLS reads its tables of curves once per JVM from the security providers listed at that time. An
     * EC provider without the binary curves in front (Robolectric installs Conscrypt first) makes that fail, so
     * the tables are read while such a provider is set aside, and it is put back in its place afterwards.
     */
    private static void initTlsTables(SSLContext tls) {
        // Conscrypt can't make X25519 keys for the JDK's TLS: the server offers the prime curves only.
        System.getProperties().putIfAbsent("jdk.tls.namedGroups", "secp256r1,secp384r1");
        Provider[] providers = Security.getProviders();
        List<Integer> removed = new ArrayList<>();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().startsWith("Conscrypt")) {
                Security.removeProvider(providers[i].getName());
                removed.add(i);
            }
        }
        try {
            tls.createSSLEngine();
        } finally {
            for (int i : removed) {
                Security.insertProviderAt(providers[i], i + 1);
            }
        }
    }

    static Path dataDir() {
        return Paths.get(System.getProperty("stubserver.data", "stubs/server/data")).toAbsolutePath();
    }

    static Path recordsDir() {
        return Paths.get(System.getProperty("stubserver.records", "target/stubserver/records")).toAbsolutePath();
    }

    /** The lines recorded so far for https://host/path (oldest first); empty when none. */
    public static List<String> records(String host, String path) {
        Path file = recordsDir().resolve(host).resolve(strip(path) + ".log");
        try {
            return Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : Collections.emptyList();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = strip(URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8"));
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            if (query != null || body.length > 0) {
                record(host, path, exchange.getRequestMethod() + " "
                        + (query != null ? query : "") + (body.length > 0 ? "|" + new String(body, StandardCharsets.UTF_8) : ""));
            }
            Path root = dataDir().resolve(host).normalize();
            Path file = root.resolve(path).normalize();
            if (file.toFile().isDirectory()) {
                file = file.resolve("index.html");
            }
            if (!file.startsWith(root) || !file.toFile().isFile()) {
                send(exchange, 404, "text/plain", ("no " + host + "/" + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, contentType(file.toString()), Files.readAllBytes(file));
        } finally {
            exchange.close();
        }
    }

    private static synchronized void record(String host, String path, String line) throws IOException {
        Path file = recordsDir().resolve(host).resolve(path + ".log");
        Files.createDirectories(file.getParent());
        Files.write(file, (line.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".zip")) return "application/zip";
        if (lower.endsWith(".html")) return "text/html; charset=utf-8";
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        return "text/plain; charset=utf-8";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
