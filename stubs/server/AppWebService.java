// Stand-in for the app's remote web service (register, log in, runs and level, photos), on 127.0.0.2:80 and :443.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app's web service for the hosts stubs/hosts maps to 127.0.0.2, over HTTP and over HTTPS (with the
 * certificate of the JVM's trust store, stubs/adserver.p12, which names these hosts too), with its state in memory:
 * <ul>
 * <li>POST /webservices/?module=register (pseudo, email, udid, password, sexe, typeski, firstname, lastname)</li>
 * <li>POST /webservices/?module=login (email, password)</li>
 * <li>GET /webservices/?module=parcours&amp;udid= : level and nb_points from the user's runs</li>
 * <li>GET .../addparcours.php?udid=&amp;distance=&amp;denivelle=&amp;vitesseMax=... : stores a run</li>
 * <li>POST .../ajoutPhoto.php (idStation, udid, date, image64) : stores the photo, answers its URL,
 * served as GET .../photos/&lt;n&gt;.jpg</li>
 * </ul>
 */
public class AppWebService implements HttpHandler {

    public static final String ADDRESS = "127.0.0.2";
    public static final int PORT = 80;
    public static final int HTTPS_PORT = 443;

    /** Each request, as "http(s)://host/path", in arrival order. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private static HttpServer server;
    private static HttpsServer secureServer;

    private final Gson gson = new Gson();
    private final Map<String, Map<String, String>> usersByEmail = new HashMap<>();
    private final Map<String, List<Map<String, String>>> runsByUdid = new HashMap<>();
    private final List<byte[]> photos = new ArrayList<>();

    /** Starts the server (no-op if running). */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        AppWebService service = new AppWebService();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ADDRESS), PORT), 0);
        server.createContext("/", service);
        server.start();
        secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(ADDRESS), HTTPS_PORT), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(ssl()));
        secureServer.createContext("/", service);
        secureServer.start();
    }

    private static SSLContext ssl() throws IOException {
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            return ssl;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Stops the server and drops its state. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            secureServer.stop(0);
            server = null;
            secureServer = null;
            requests.clear();
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add((exchange instanceof HttpsExchange ? "https://" : "http://")
                    + exchange.getRequestHeaders().getFirst("Host") + path);
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            }
            if (path.endsWith("/webservices/") && "register".equals(params.get("module"))) {
                json(exchange, register(params));
            } else if (path.endsWith("/webservices/") && "login".equals(params.get("module"))) {
                json(exchange, login(params));
            } else if (path.endsWith("/webservices/") && "parcours".equals(params.get("module"))) {
                json(exchange, level(params.get("udid")));
            } else if (path.endsWith("/addparcours.php")) {
                json(exchange, addRun(params));
            } else if (path.endsWith("/ajoutPhoto.php")) {
                photos.add(Base64.getMimeDecoder().decode(params.get("image64")));
                String url = "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + path.replace("ajoutPhoto.php", "photos/" + (photos.size() - 1) + ".jpg");
                send(exchange, 200, "text/plain", url.getBytes("UTF-8"));
            } else if (path.matches(".*/photos/\\d+\\.jpg") && photo(path) != null) {
                send(exchange, 200, "image/jpeg", photo(path));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private Map<String, Object> register(Map<String, String> p) {
        String email = p.get("email");
        if (email == null || email.isEmpty() || p.get("password") == null || p.get("password").isEmpty()) {
            return error("E-mail et mot de passe obligatoires");
        }
        if (usersByEmail.containsKey(email)) {
            return error("Cet e-mail est déjà inscrit");
        }
        Map<String, String> user = new HashMap<>(p);
        user.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        usersByEmail.put(email, user);
        return success(user);
    }

    private Map<String, Object> login(Map<String, String> p) {
        Map<String, String> user = usersByEmail.get(p.get("email"));
        if (user == null || !user.get("password").equals(p.get("password"))) {
            return error("E-mail ou mot de passe incorrect");
        }
        return success(user);
    }

    /** Points of a run, as the tracker counts them: 10 a km, 100 a metre of drop, 10 a km/h of top speed. */
    private static double points(Map<String, String> run) {
        return number(run.get("distance")) / 1000 * 10 + number(run.get("denivelle")) * 100
                + number(run.get("vitesseMax")) * 10;
    }

    private Map<String, Object> addRun(Map<String, String> p) {
        String udid = p.get("udid");
        if (udid == null || udid.isEmpty()) {
            return error("udid manquant");
        }
        runsByUdid.computeIfAbsent(udid, k -> new ArrayList<>()).add(p);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", "1");
        answer.put("points", String.valueOf(Math.round(points(p))));
        return answer;
    }

    private Map<String, Object> level(String udid) {
        double total = 0;
        for (Map<String, String> run : runsByUdid.getOrDefault(udid, new ArrayList<>())) {
            total += points(run);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("level", total < 1000 ? "Débutant" : total < 10000 ? "Confirmé" : "Expert");
        answer.put("nb_points", String.valueOf(Math.round(total)));
        return answer;
    }

    private byte[] photo(String path) {
        int n = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
        return n < photos.size() ? photos.get(n) : null;
    }

    private static Map<String, Object> success(Map<String, String> user) {
        Map<String, String> shown = new LinkedHashMap<>();
        shown.put("pseudo", user.get("pseudo"));
        shown.put("email", user.get("email"));
        shown.put("created_at", user.get("created_at"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", "1");
        answer.put("udid", user.get("udid"));
        answer.put("user", shown);
        return answer;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", "0");
        answer.put("error", "1");
        answer.put("error_msg", message);
        return answer;
    }

    private static double number(String value) {
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void json(HttpExchange exchange, Map<String, Object> answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
