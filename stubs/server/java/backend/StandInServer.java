// Stand-in for the app's backend server: a small working replacement over HTTPS and HTTP on 127.0.0.1, run beside the tests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One endpoint: builds the reply body (a JsonElement is sent as JSON, a String as it is). */
    interface Route {
        Object handle(Request request);
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpsServer httpsServer;
    private static HttpServer httpServer;
    private static ExecutorService executor;

    static {
        AccountRoutes.register();
        RideRoutes.register();
        CarpoolRoutes.register();
        WalletRoutes.register();
        MessageRoutes.register();
        OldRoutes.register();
    }

    private StandInServer() {
    }

    /** Adds an endpoint under its path (case does not matter: the app writes "Api/Order" and "api/user"). */
    static void route(String path, Route route) {
        ROUTES.put(path.toLowerCase(Locale.ROOT), route);
    }

    public static synchronized void start() {
        if (httpsServer != null) {
            return;
        }
        try {
            Store.reset();
            executor = Executors.newFixedThreadPool(4);
            httpsServer = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), 443), 32);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            httpsServer.createContext("/", StandInServer::serve);
            httpsServer.setExecutor(executor);
            httpServer = HttpServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), 80), 32);
            httpServer.createContext("/", StandInServer::serve);
            httpServer.setExecutor(executor);
            httpsServer.start();
            httpServer.start();
            System.out.println("[stand-in] listening on https://127.0.0.1:443 and http://127.0.0.1:80");
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    public static synchronized void stop() {
        if (httpsServer != null) {
            httpsServer.stop(0);
            httpsServer = null;
        }
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            try {
                executor.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            executor = null;
        }
    }

    /** The last verification code the backend sent by SMS to this mobile, or null. */
    public static String lastSmsCode(String mobile) {
        return Store.get().lastCode(mobile);
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keystore", "target/net/server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = Request.read(exchange);
            log(request);
            String lower = request.path.toLowerCase(Locale.ROOT);
            Route route = ROUTES.get(lower);
            if (route == null && request.host.equals("api.weixin.qq.com")) {
                route = ROUTES.get("weixin:" + lower);
            }
            if (route != null) {
                Object reply;
                synchronized (Store.class) {
                    reply = route.handle(request);
                }
                String body = reply instanceof JsonElement ? GSON.toJson((JsonElement) reply) : String.valueOf(reply);
                send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (lower.startsWith("/uploads/")) {
                byte[] data;
                synchronized (Store.class) {
                    data = Store.get().upload(request.path.substring("/uploads/".length()));
                }
                if (data == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, contentType(request.path), data);
                }
            } else if (lower.startsWith("/api/") && request.method.equals("POST")) {
                System.out.println("[stand-in] no such endpoint: " + request.host + request.path);
                JsonObject reply = Reply.fail("接口不存在");
                send(exchange, 404, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "text/html; charset=utf-8", page(request).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | Error e) {
            e.printStackTrace(System.out);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Pages that show records: the page, its table and the column that the number after the page's key picks. */
    private static final String[][] RECORD_PAGES = {{"withdrawlog", "withdrawals", "_user_id"},
            {"useraccount", "account_logs", "_user_id"}, {"messageinfo", "messages", "id"},
            {"baojialishi", "quotes", "_jishi_id"}, {"baojiaimageslist", "quotes", "id"},
            {"parkorderinfo2", "park_orders", "id"}, {"orderinfofordriver", "orders", "id"},
            {"orderfee", "orders", "id"}, {"orderfee_d", "orders", "id"}, {"jiesuaninfo", "settlements", "id"}};

    /** A web page the app opens in its web view: the rows a record page names, else a small page titled after its path. */
    private static String page(Request request) {
        String path = request.path;
        String title = path.replaceAll("/+$", "");
        int slash = title.lastIndexOf('/');
        String name = slash >= 0 ? title.substring(slash + 1) : title;
        if (name.isEmpty()) {
            name = request.host;
        }
        String body = "<p>" + escape(request.host + path) + "</p>";
        String[] parts = path.split("/");
        for (int i = 0; i + 2 < parts.length; i++) {
            for (String[] p : RECORD_PAGES) {
                if (p[0].equalsIgnoreCase(parts[i])) {
                    name = p[0];
                    body = records(p[1], p[2], Integer.parseInt(parts[i + 2]));
                }
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(name) + "</title></head>"
                + "<body><h1>" + escape(name) + "</h1>" + body + "</body></html>";
    }

    /** The rows as the app's endpoints give them out, one table row each, with a quote's pictures. */
    private static String records(String table, String key, int id) {
        StringBuilder html = new StringBuilder("<table>");
        synchronized (Store.class) {
            for (JsonObject o : OldRoutes.rowsOf(table, key, id)) {
                html.append("<tr>");
                for (Map.Entry<String, JsonElement> e : Store.view(o).entrySet()) {
                    String value = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
                    html.append("<td>").append(escape(e.getKey() + ": " + value)).append("</td>");
                }
                for (JsonElement image : o.has("_images") ? o.getAsJsonArray("_images") : new JsonArray()) {
                    html.append("<td><img src=\"").append(escape(image.getAsString())).append("\"></td>");
                }
                html.append("</tr>");
            }
        }
        return html.append("</table>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void log(Request request) {
        Map<String, String> shown = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : request.fields.entrySet()) {
            String key = e.getKey();
            if (key.equals("token") || key.contains("pass") || key.equals("secret")) {
                continue;
            }
            shown.put(key, e.getValue());
        }
        for (Map.Entry<String, Request.Part> e : request.files.entrySet()) {
            shown.put(e.getKey(), "<file " + e.getValue().filename + ", " + e.getValue().data.length + " bytes>");
        }
        System.out.println("[stand-in] " + request.method + " " + request.host + request.path + " " + shown);
    }

    /** Writes the text of an SMS the backend sends to the log. */
    static void logSms(String mobile, String text) {
        System.out.println("[stand-in] SMS to " + mobile + ": " + text);
    }

    /** One request: its host, path, query and form fields (both kinds of form post) and uploaded files. */
    static final class Request {
        String method;
        String host;
        String path;
        String authorization;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        static final class Part {
            String filename;
            byte[] data;
        }

        String get(String name) {
            return fields.get(name);
        }

        String get(String name, String otherwise) {
            String v = fields.get(name);
            return v == null ? otherwise : v;
        }

        int getInt(String name) {
            return (int) getDouble(name);
        }

        double getDouble(String name) {
            String v = fields.get(name);
            if (v == null || v.trim().isEmpty()) {
                return 0;
            }
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The token the request carries: the Authorization header, else the token field. */
        String token() {
            if (authorization != null && !authorization.isEmpty()) {
                return authorization;
            }
            return fields.get("token");
        }

        static Request read(HttpExchange exchange) throws IOException {
            Request r = new Request();
            r.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1";
            }
            int colon = host.indexOf(':');
            r.host = (colon >= 0 ? host.substring(0, colon) : host).toLowerCase(Locale.ROOT);
            r.path = exchange.getRequestURI().getPath();
            r.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            parseUrlEncoded(exchange.getRequestURI().getRawQuery(), r.fields);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), r);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), r.fields);
            }
            return r;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        private static void parseUrlEncoded(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private static String boundary(String contentType) {
            for (String piece : contentType.split(";")) {
                String p = piece.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    String b = p.substring("boundary=".length());
                    if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
                        b = b.substring(1, b.length() - 1);
                    }
                    return b;
                }
            }
            return "";
        }

        private static void parseMultipart(byte[] body, String boundary, Request r) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int end = next - 2; // CRLF before the next delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > end) {
                    pos = next;
                    continue;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                String name = null;
                String filename = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                        name = attribute(line, "name");
                        filename = attribute(line, "filename");
                    }
                }
                if (name != null) {
                    if (filename != null) {
                        Part part = new Part();
                        part.filename = filename;
                        part.data = content;
                        r.files.put(name, part);
                    } else {
                        r.fields.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attribute(String line, String key) {
            for (String piece : line.split(";")) {
                String p = piece.trim();
                if (p.startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
