package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement server (not the real thing): one HTTPS server on 127.0.0.1:443 that stands in for the outside servers
 * the code calls at its fixed https URLs. The hostnames reach it through the hosts file given to the JVM
 * (-Djdk.net.hosts.file; a build dir other than target/ maps them to its own loopback address, where it listens
 * then); its key is the self-signed one the build generates (-Dreplacement.keystore, password
 * -Dreplacement.keystorePassword, default "changeit"), whose certificate is the JVM's trust store.
 * Requests are routed by their Host header: www.festival-backend.example to BackendServer, *.sdkvendor.example to
 * VendorServer. Each handler keeps its own store; vendor() and backend() give them to tests.
 */
public final class ReplacementServer {

    public static final String BACKEND_HOST = "www.festival-backend.example";
    public static final String VENDOR_DOMAIN = ".sdkvendor.example";

    private static HttpsServer server;
    private static VendorServer vendor;
    private static BackendServer backend;

    private ReplacementServer() {
    }

    /** Starts the server once per JVM; later calls do nothing while it runs. */
    public static synchronized void start() {
        if (server != null)
            return;
        if (vendor == null) {
            vendor = new VendorServer();
            backend = new BackendServer();
        }
        try {
            char[] password = System.getProperty("replacement.keystorePassword", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("replacement.keystore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            // The default provider: forcing SunJSSE fails when Conscrypt is the first provider (Robolectric).
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kmf.getKeyManagers(), null, null);

            // Where the hosts file points the names: 127.0.0.1, or another loopback address for a side build dir.
            InetAddress address = InetAddress.getByName("start" + VENDOR_DOMAIN);
            if (!address.isLoopbackAddress())
                throw new IllegalStateException("start" + VENDOR_DOMAIN + " is not mapped to a loopback address");
            HttpsServer s = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            s.createContext("/", ReplacementServer::route);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("Could not start the replacement server on port 443", e);
        }
    }

    /** Stops serving (the stores are kept): a later start() serves them again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized VendorServer vendor() {
        start();
        return vendor;
    }

    public static synchronized BackendServer backend() {
        start();
        return backend;
    }

    private static void route(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        try {
            if (host.equals(BACKEND_HOST))
                backend.handle(exchange);
            else if (host.endsWith(VENDOR_DOMAIN))
                vendor.handle(exchange);
            else
                respond(exchange, 404, "{\"error\":\"unknown host\"}");
        } catch (RuntimeException e) {
            respond(exchange, 500, "{\"error\":\"" + e + "\"}");
        }
    }

    static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the server on its own (the app's start command): java ... replacement.ReplacementServer */
    public static void main(String[] args) {
        start();
    }
}
