// Stand-in for the ad server and the ad dispatcher (not a rebuild): HTTPS on 127.0.0.4:443, answers ad requests with the ad it is handed, serves the files it is given, records every request and upload.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The ad host and the address stubs/hosts gives it. The certificate is the one entry of the
 * keystore the JVM trusts (javax.net.ssl.trustStore, set in surefire's argLine), so clients check
 * it as they would a real one.
 *
 * <ul>
 * <li>GET / with an "rt" parameter is an ad request: the answer is the ad given to serveAd, or
 * {"error":"nofill"} when there is none.</li>
 * <li>GET of a path given to putFile returns that file (VAST documents, wrappers, media files),
 * with byte ranges for media players.</li>
 * <li>Any other GET is a tracking ping: answered 200 with an empty body.</li>
 * <li>A POST (the dispatcher's analytics uploads) is answered 200; its body is kept by path.</li>
 * </ul>
 * Every request is recorded as "path?query", in the order received.
 */
public class AdServer {
    public static final String HOST = "mobile.mng-ads.com";
    private static final String ADDRESS = "127.0.0.4";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private static HttpsServer server;
    private static ExecutorService executor;
    private static volatile String ad;
    private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private static final Map<String, String> types = new ConcurrentHashMap<String, String>();
    private static final List<String> requests = new CopyOnWriteArrayList<String>();
    private static final Map<String, String> posted = new ConcurrentHashMap<String, String>();

    /**
     * Starts the server once; later calls do nothing.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdown();
            server = null;
        }
    }

    /**
     * Forgets the ad, the files and the recorded requests.
     */
    public static void reset() {
        ad = null;
        files.clear();
        types.clear();
        requests.clear();
        posted.clear();
    }

    /**
     * The JSON body of the answer to every ad request; null means no fill.
     */
    public static void serveAd(String json) {
        ad = json;
    }

    public static void putFile(String path, String contentType, byte[] body) {
        files.put(path, body);
        types.put(path, contentType);
    }

    public static void putFile(String path, String contentType, String body) {
        putFile(path, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The https URL of a path on this server.
     */
    public static String url(String path) {
        return "https://" + HOST + path;
    }

    public static List<String> requests() {
        return new ArrayList<String>(requests);
    }

    /**
     * The first recorded request starting with the prefix, waiting up to the timeout for it; null
     * if none came.
     */
    public static String awaitRequest(String prefix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            for (String request : requests) {
                if (request.startsWith(prefix)) {
                    return request;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * The body of the last POST to the path, null if none came.
     */
    public static String posted(String path) {
        return posted.get(path);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream upload = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try (InputStream in = exchange.getRequestBody()) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    upload.write(buffer, 0, n);
                }
            }
            posted.put(path, new String(upload.toByteArray(), StandardCharsets.UTF_8));
        }
        requests.add(query == null ? path : path + "?" + query);

        byte[] body = files.get(path);
        int status = 200;
        String type = types.get(path);
        if ("/".equals(path) && query != null && (query.startsWith("rt=") || query.contains("&rt="))) {
            String json = ad;
            body = (json == null ? "{\"error\":\"nofill\"}" : json).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (body == null) {
            body = new byte[0];
            type = "text/plain";
        } else {
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
            if (range.matches() && body.length > 0) {
                // A suffix range such as bytes=-500 is served here from byte 0 to 500, whereas
                // HTTP reads it as the last 500 bytes.
                int from = range.group(1).isEmpty() ? 0 : Integer.parseInt(range.group(1));
                int to = range.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(range.group(2)), body.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                byte[] part = new byte[to - from + 1];
                System.arraycopy(body, from, part, 0, part.length);
                body = part;
                status = 206;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
