// Stand-in for the app's servers, which cannot be reached here. Runs inside the test JVM.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-ins: HTTPS on 127.0.0.1:443 (cms.app.example, see ContentServer, and the ad
 * server's bids) and HTTP on 127.0.0.1:80 (adx.spin-view.com and whois.pconline.com.cn, see
 * AdServer). Host names reach them
 * through the build's -Djdk.net.hosts.file. The HTTPS key store is the p12 named by
 * javax.net.ssl.trustStore / trustStorePassword / trustStoreType.
 */
public final class StandIns {
    /** Set once the servers run in this JVM; a System property because each sandbox loads this class anew. */
    public static final String STARTED = "standin.started";

    private StandIns() {
    }

    public static void start() {
        // System.class is shared by every class loader, so this guards the whole JVM.
        synchronized (System.class) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            System.setProperty("java.awt.headless", "true");
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https.createContext("/", new ContentServer());
                https.createContext("/api/bid/", new AdServer());
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                http.createContext("/", new AdServer());
                ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "standin");
                    t.setDaemon(true);
                    return t;
                });
                https.setExecutor(pool);
                http.setExecutor(pool);
                // Dispatcher threads inherit daemon status from the thread that starts them.
                Thread starter = new Thread(() -> {
                    https.start();
                    http.start();
                });
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (IOException e) {
                throw new UncheckedIOException("stand-in servers could not start", e);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in servers could not start", e);
            }
            System.setProperty(STARTED, "true");
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        String pw = System.getProperty("javax.net.ssl.trustStorePassword", "");
        if (path == null) {
            throw new IllegalStateException("javax.net.ssl.trustStore is not set");
        }
        KeyStore ks = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pw.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static File dataFile(String name) {
        return new File(new File(System.getProperty("user.dir"), "stubs/data"), name);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendText(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void html(HttpExchange ex, String title, String paragraph) throws IOException {
        sendText(ex, 200, "text/html", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head>\n<body><h1>" + title + "</h1><p>" + paragraph + "</p></body></html>\n");
    }

    /** A solid-colour PNG with a darker 4px border. */
    static byte[] png(int w, int h, Color color) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color.darker());
        g.fillRect(0, 0, w, h);
        g.setColor(color);
        g.fillRect(4, 4, w - 8, h - 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
