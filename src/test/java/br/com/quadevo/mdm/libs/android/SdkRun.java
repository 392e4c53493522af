package br.com.quadevo.mdm.libs.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import replacement.ReplacementServer;
import replacement.VendorServer;

/** Test support: the running vendor replacement, and waiting until the SDK's own threads are done. */
public final class SdkRun {

    private SdkRun() {
    }

    public static VendorServer vendor() {
        ReplacementServer.start();
        return ReplacementServer.vendor();
    }

    /**
     * A second HTTPS server with the replacement's key, on the vendor's address and a free port, that answers every
     * request with the given code and no body; stop it after use.
     */
    public static HttpsServer answering(int code) throws Exception {
        char[] password = System.getProperty("replacement.keystorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("replacement.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("report.sdkvendor.example"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Runs the main looper until no thread of the SDK is alive or running SDK code, a few times in a row. */
    public static void awaitIdle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        for (int quiet = 0; quiet < 3; ) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the SDK's threads did not finish");
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                busy |= thread.getKey() != Thread.currentThread() && thread.getKey().getClass().getName().startsWith("br.com.quadevo.");
                for (StackTraceElement frame : thread.getValue())
                    busy |= thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("br.com.quadevo.");
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(busy ? 50 : 20);
        }
    }
}
