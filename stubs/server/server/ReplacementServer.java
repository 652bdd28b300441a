/*
 * Replacement for the app's backend, which cannot be had: a small in-memory HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver), seeded from seed.json beside this file. It answers
 * only the endpoints the app calls, keyed by the last segment of the path that Utils and
 * UrlsDistributor build, in the reply shape each calling screen reads. Compiled for the tests
 * and the start command only.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReplacementServer {

    /** One endpoint: gets the request and the state, returns the reply body. */
    public interface Route {
        Object handle(Request request, JSONObject db) throws Exception;
    }

    /** What the app sent: the path, the raw body and, for a JSON body, its object. */
    public static class Request {
        public final String path;
        public final byte[] raw;
        public final String contentType;
        public final JSONObject json;

        Request(String path, byte[] raw, String contentType) {
            this.path = path;
            this.raw = raw;
            this.contentType = contentType == null ? "" : contentType;
            JSONObject parsed;
            try {
                parsed = new JSONObject(new String(raw, StandardCharsets.UTF_8));
            } catch (Exception e) {
                parsed = new JSONObject();
            }
            this.json = parsed;
        }
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static ReplacementServer running;

    public final JSONObject db;
    public final String baseUrl;
    private final HttpServer http;

    static void route(String name, Route route) {
        ROUTES.put(name, route);
    }

    private ReplacementServer(JSONObject db) throws Exception {
        this.db = db;
        Accounts.register();
        Retailer.register();
        Registrations.register();
        Claims.register();
        Field.register();
        Csa.register();
        Distributor.register();
        EzCred.register();
        Admin.register();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server once per JVM, seeded from seed.json, and returns it. */
    public static synchronized ReplacementServer start() throws Exception {
        if (running == null) {
            running = new ReplacementServer(seed());
        }
        return running;
    }

    /** Puts the state back to the seed, so that each test starts from the same data. */
    public void reset() throws Exception {
        JSONObject seed = seed();
        synchronized (db) {
            for (String key : new ArrayList<>(db.keySet())) {
                db.remove(key);
            }
            for (String key : seed.keySet()) {
                db.put(key, seed.get(key));
            }
        }
    }

    private static JSONObject seed() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            String name = path.replaceAll("/+$", "");
            name = name.substring(name.lastIndexOf('/') + 1);
            if (path.startsWith("/media/")) {
                // Stored files: /media/<kind>/... goes to the route named <kind>.
                name = path.split("/")[2];
            }
            Route route = ROUTES.get(name);
            Object reply;
            int status = 200;
            if (route == null) {
                status = 404;
                reply = "no such endpoint: " + path;
            } else {
                synchronized (db) {
                    reply = route.handle(new Request(path,
                            bytes.toByteArray(),
                            exchange.getRequestHeaders().getFirst("Content-Type")), db);
                }
            }
            byte[] out = reply instanceof byte[] ? (byte[]) reply
                    : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    reply instanceof byte[] ? "application/octet-stream" : "application/json");
            exchange.sendResponseHeaders(status, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    // The three reply families that the app reads.

    /** {"response": true, "data": ...}, read through MyUtils.isJsonValid. */
    static JSONObject data(Object data) throws Exception {
        return new JSONObject().put("response", true).put("data", data);
    }

    /** {"response": false, "error": {"error_message": ...}}, toasted by MyUtils.isJsonValid. */
    static JSONObject error(String message) throws Exception {
        return new JSONObject().put("response", false)
                .put("error", new JSONObject().put("error_message", message));
    }

    /** {"server_response": "yes"|"no", "server_msg": ...}. */
    static JSONObject server(boolean yes, String message) throws Exception {
        return new JSONObject().put("server_response", yes ? "yes" : "no").put("server_msg", message);
    }

    /** {"response": "yes"|"no", "msg": ...}. */
    static JSONObject msg(boolean yes, String message) throws Exception {
        return new JSONObject().put("response", yes ? "yes" : "no").put("msg", message);
    }

    /** The seeded user with this id, or null. */
    static JSONObject user(JSONObject db, String id) {
        JSONArray users = db.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optJSONObject(i).optString("userId").equals(id)) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }
}
