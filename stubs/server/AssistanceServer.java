// Stand-in for the assistance SOAP service (ProxyMobile MobileService): CreateDevice, AddIncident and GetMessages on 127.0.0.3:80.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers the operation named by the SOAPAction header, reading the request's elements by local
 * name. Requests and stored data are kept as the leaves of the operation's element, keyed by their
 * path, e.g. "userInformation/owner/firstName" or "kyrosInfo/xmlCase" (text unescaped). No NTLM
 * challenge is made. State lives in memory until stop().
 */
public final class AssistanceServer {

    public static final String HOST = "127.0.0.3";
    public static final String PATH = "/services/ProxyMobile/MobileService.svc";
    private static final String NAMESPACE = "http://api.mobile-gateway.example/services/ProxyMobile";

    /** Registered devices by deviceUniqueIdentifier, each as the leaves of its CreateDevice element. */
    public static final Map<String, Map<String, String>> DEVICES = new ConcurrentHashMap<>();
    /** Incidents in the order they came, each as the leaves of its AddIncident element. */
    public static final List<Map<String, String>> INCIDENTS = new CopyOnWriteArrayList<>();
    private static final Map<String, List<String>> MESSAGES = new ConcurrentHashMap<>();

    private static HttpServer server;

    private AssistanceServer() {
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
            server.createContext(PATH, AssistanceServer::handle);
            server.start();
        }
    }

    /** Stops the server and forgets every device, incident and message. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        DEVICES.clear();
        INCIDENTS.clear();
        MESSAGES.clear();
    }

    /** Holds a message that GetMessages answers for that device and message identifier. */
    public static void addMessage(String deviceUniqueIdentifier, String messageIdentifier, String message) {
        MESSAGES.computeIfAbsent(deviceUniqueIdentifier + "/" + messageIdentifier,
                key -> new CopyOnWriteArrayList<>()).add(message);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String operation = action.substring(action.lastIndexOf('/') + 1);
        Element request;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            request = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS("*", operation).item(0);
        } catch (Exception e) {
            request = null;
        }
        if (request == null) {
            fault(exchange, operation);
            return;
        }
        Map<String, String> fields = leaves(request, "", new LinkedHashMap<>());
        String result;
        switch (operation) {
            case "CreateDevice":
                String id = fields.get("device/deviceUniqueIdentifier");
                if (id == null || id.trim().isEmpty()) {
                    result = "1";
                } else {
                    DEVICES.put(id, fields);
                    result = "0";
                }
                break;
            case "AddIncident":
                INCIDENTS.add(fields);
                result = "0";
                break;
            case "GetMessages":
                StringBuilder messages = new StringBuilder();
                for (String message : MESSAGES.getOrDefault(fields.get("deviceUniqueIdentifier") + "/"
                        + fields.get("messageIdentifier"), Collections.<String>emptyList())) {
                    messages.append("<Message>").append(escape(message)).append("</Message>");
                }
                result = messages.toString();
                break;
            default:
                fault(exchange, operation);
                return;
        }
        reply(exchange, 200, "<" + operation + "Response xmlns=\"" + NAMESPACE + "\"><" + operation + "Result>"
                + result + "</" + operation + "Result></" + operation + "Response>");
    }

    private static void fault(HttpExchange exchange, String operation) throws IOException {
        reply(exchange, 500, "<s:Fault><faultcode>s:Client</faultcode><faultstring>Unknown or malformed "
                + escape(operation) + " request</faultstring></s:Fault>");
    }

    private static Map<String, String> leaves(Element element, String prefix, Map<String, String> into) {
        boolean leaf = true;
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                leaf = false;
                leaves((Element) node, prefix + node.getLocalName() + "/", into);
            }
        }
        if (leaf && !prefix.isEmpty()) {
            into.put(prefix.substring(0, prefix.length() - 1), element.getTextContent());
        }
        return into;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body
                + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
