// Part of the stand-in of the service's server: the HTTP core that dispatches requests to the route classes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One HTTP server per JVM, on the host and port of the system property {@code gongsapd.server}
 * (default {@code http://127.0.0.1:18765/}).
 * <ul>
 * <li>{@code POST <server>api/<RouteName>[/<path params>]} runs the {@link Route} registered under
 * that name; an unknown name answers HTTP 404.</li>
 * <li>{@code <server>_stub/<name>?...} runs an {@link Admin} route (reset, set, requests, pushes,
 * plus those the route classes add).</li>
 * <li>Any other path goes to the first raw handler whose prefix it starts with (Kakao's Local API,
 * stored files), else HTTP 404.</li>
 * </ul>
 * Requests are handled one at a time under {@link State#LOCK}.
 */
public final class StubServer {

    /** A REST route: the path segments after the route name and the JSON body (empty if none). */
    public interface Route {
        JsonElement handle(List<String> params, JsonObject body) throws Exception;
    }

    /** An admin route under /_stub/: the query parameters in, JSON out; null answers HTTP 404. */
    public interface Admin {
        JsonElement handle(Map<String, String> query) throws Exception;
    }

    public static final String DEFAULT_SERVER = "http://127.0.0.1:18765/";
    /** Set once a server is up in this JVM, whichever class loader started it. */
    private static final String STARTED_FLAG = "stubserver.started";

    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static final Map<String, Admin> ADMIN = new LinkedHashMap<>();
    private static final Map<String, HttpHandler> RAW = new LinkedHashMap<>();
    private static HttpServer server;

    private StubServer() {
    }

    /** The route classes, one line each. Add a new area class here. */
    private static void registerAll() {
        CommonRoutes.register();
        AccountRoutes.register();
        KakaoLocal.register();
        MypageRoutes.register();
        FdStationRoutes.register();
        FdProjectRoutes.register();
    }

    public static void route(String name, Route route) {
        ROUTES.put(name, route);
    }

    public static void admin(String name, Admin admin) {
        ADMIN.put(name, admin);
    }

    /** Handles every path starting with prefix (e.g. "/files/"); the handler sends its own reply. */
    public static void raw(String prefix, HttpHandler handler) {
        RAW.put(prefix, handler);
    }

    /** The server's base URL, always ending with "/". */
    public static String baseUrl() {
        String url = System.getProperty("gongsapd.server", DEFAULT_SERVER);
        return url.endsWith("/") ? url : url + "/";
    }

    /** Starts the server once per JVM; later calls, from any class loader, return at once. */
    public static synchronized void ensureStarted() {
        if (server != null || Boolean.getBoolean(STARTED_FLAG)) return;
        registerAll();
        registerAdmin();
        State.reset();
        URI uri = URI.create(baseUrl());
        int port = uri.getPort() < 0 ? 80 : uri.getPort();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(uri.getHost(), port), 0);
            s.createContext("/", StubServer::dispatch);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            System.setProperty(STARTED_FLAG, "true");
            log("listening on " + baseUrl());
        } catch (BindException e) {
            // Another class loader of this JVM, or another process, already serves this port.
            System.setProperty(STARTED_FLAG, "true");
            log("port " + port + " already in use; using the server that is there");
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start on " + baseUrl(), e);
        }
    }

    /** True when this class loader's copy owns the running server. */
    public static boolean runningHere() {
        return server != null;
    }

    private static void registerAdmin() {
        admin("reset", q -> {
            State.reset();
            return Api.obj("reset", "done");
        });
        admin("set", q -> {
            State.settings.putAll(q);
            return Api.GSON.toJsonTree(State.settings);
        });
        admin("requests", q -> {
            String route = q.get("route");
            JsonArray out = new JsonArray();
            for (JsonObject r : State.requests) {
                if (route == null || route.equals(Api.str(r, "route"))) out.add(r);
            }
            return out;
        });
        admin("pushes", q -> Api.GSON.toJsonTree(State.pushes));
    }

    // ---------------------------------------------------------------- dispatch

    private static void dispatch(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getRawPath();
        String base = URI.create(baseUrl()).getRawPath();
        String path = rawPath.startsWith(base) ? "/" + rawPath.substring(base.length()) : rawPath;
        String code = "";
        try {
            synchronized (State.LOCK) {
                if (path.startsWith("/api/")) {
                    code = api(ex, path.substring(5));
                } else if (path.startsWith("/_stub/")) {
                    adminRequest(ex, path.substring(7));
                } else {
                    HttpHandler handler = null;
                    for (Map.Entry<String, HttpHandler> e : RAW.entrySet()) {
                        if (path.startsWith(e.getKey())) {
                            handler = e.getValue();
                            break;
                        }
                    }
                    if (handler != null) handler.handle(ex);
                    else send(ex, 404, Api.obj("error", "no such path: " + path));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = "00005";
            if (ex.getResponseCode() < 0) send(ex, 500, Api.fail("00005", "stand-in error: " + e));
        } finally {
            ex.close();
        }
        log(ex.getRequestMethod() + " " + rawPath + " -> " + ex.getResponseCode() + (code.isEmpty() ? "" : " " + code));
    }

    /** Runs a REST route and answers with its JSON; returns the answer's ServiceCode for the log. */
    private static String api(HttpExchange ex, String rest) throws Exception {
        List<String> segments = new ArrayList<>();
        for (String s : rest.split("/", -1)) segments.add(decodePath(s));
        String name = segments.remove(0);
        Route route = ROUTES.get(name);
        if (route == null) {
            send(ex, 404, Api.obj("error", "unknown route: " + name));
            return "";
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, Api.obj("error", "routes take POST"));
            return "";
        }
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonObject body = null;
        JsonElement answer;
        try {
            JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered below as a malformed request
        }
        answer = body == null ? Api.fail("00011", "요청 데이터 형식이 올바르지 않습니다.") : route.handle(segments, body);
        String code = answer.isJsonObject() ? Api.str(answer.getAsJsonObject(), "ServiceCode") : "";
        remember(name, segments, body, code);
        send(ex, 200, answer);
        return code;
    }

    private static void adminRequest(HttpExchange ex, String name) throws Exception {
        Admin admin = ADMIN.get(name);
        JsonElement answer = admin == null ? null : admin.handle(query(ex));
        if (answer == null) send(ex, 404, Api.obj("error", "nothing at /_stub/" + name));
        else send(ex, 200, answer);
    }

    /** Keeps a short copy of each REST request for /_stub/requests (long strings cut). */
    private static void remember(String route, List<String> params, JsonObject body, String code) {
        JsonObject copy = new JsonObject();
        if (body != null) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive() && v.getAsString().length() > 200) {
                    v = new JsonPrimitive(v.getAsString().substring(0, 40) + "...(" + v.getAsString().length() + " chars)");
                }
                copy.add(e.getKey(), v);
            }
        }
        JsonObject r = Api.obj("route", route, "ServiceCode", code, "time", State.now());
        r.add("params", Api.GSON.toJsonTree(params));
        r.add("body", copy);
        State.requests.add(r);
        if (State.requests.size() > 1000) State.requests.remove(0);
    }

    // ---------------------------------------------------------------- helpers for route classes

    public static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = Api.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/json; charset=utf-8", bytes);
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The decoded query parameters (the last value wins). */
    public static Map<String, String> query(HttpExchange ex) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }

    private static String decodePath(String segment) throws UnsupportedEncodingException {
        return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void log(String line) {
        System.out.println("[stub] " + line);
    }
}
