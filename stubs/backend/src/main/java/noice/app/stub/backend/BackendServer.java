/*
 * Stand-in for the app's REST backend. It is NOT the real service: a small working replacement for
 * local runs and tests, listening on 127.0.0.1 only, keeping all state in memory (seeded from
 * seed.json) and computing every answer from that state and the request.
 *
 * Start: mvn -f stubs/backend/pom.xml -q exec:java [-Dexec.args=PORT]   (default port 8089)
 *    or: java -cp target/backend-stub-1.0.jar:gson-2.11.0.jar noice.app.stub.backend.BackendServer 8089
 *
 * Routing. The app gives every Retrofit service its own base URL; this server serves them all on one
 * host, routed by the relative paths of the interfaces' annotations. Point every base URL at
 * baseUrl() - no prefix is needed - except where two services clash on one path. Each service can
 * also be reached under its own prefix, which keeps only that service's routes:
 *
 *   /user-api/          UserApiInterface            /catalog-api/     CatalogApiInterface
 *   /segment-api/       SegmentApiInterface         /search-api/      SearchApiInterface
 *   /community-api/     CommunityApiInterface       /playlist-api/    PlayListApiInterface
 *   /accounting-api/    AccountingApiInterface      /asset-api/       AssetApiInterface
 *   /subscription-api/  SubscriptionApiInterface    /notification-api/ NotificationApiInterface
 *   /configuration-api/ ConfigurationApiInterface   /cdn-api/         CDNConfigApiInterface
 *   /live-api/          LiveApiInterface            /playback-api/    ContentPlayBackApiInterface
 *   /history-api/       UserHistoryApiInterface     /aggregated-api/  AggregatedInterface
 *
 * The only clash is GET/PUT "user-preference" (UserApi: PreferenceData; CatalogApi: genre
 * preferences). Unprefixed it answers as UserApi, so CatalogApiInterface's base URL must be
 * baseUrl() + "catalog-api/". The user service may use baseUrl() + "user-api/" (the app's
 * AuthInterceptor recognises the token call by "/user-api/v2/auth/token").
 *
 * Auth: v2/auth/token (guest) and user/login issue signed tokens; every other API call must carry
 * one in Authorization (raw or "Bearer ..."). A missing, invalid, expired or logged-out token gets
 * HTTP 401 with body statusCode 600, the code on which the app's AuthInterceptor renews the token.
 * Calls that need a logged-in (non-guest) user answer 403. CDN json files and media are open.
 */
package noice.app.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    static final Gson GSON = new Gson();
    static final List<String> SERVICES = Arrays.asList("user", "catalog", "segment", "search", "community",
            "playlist", "accounting", "asset", "subscription", "notification", "configuration", "cdn", "live",
            "playback", "history", "aggregated");

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private record Route(String service, String method, String[] parts, Handler handler) {
    }

    /** Raw (non-JSON) answer, e.g. the generated audio. */
    record Raw(String contentType, byte[] bytes) {
    }

    /** An error answer: HTTP status, the body's statusCode and message. */
    static final class ApiError extends RuntimeException {
        final int http;
        final int code;

        ApiError(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    static ApiError error(int http, String message) {
        return new ApiError(http, http, message);
    }

    final Store store;
    /** The store that the receipt check asks (see PlayStore). */
    public volatile PlayStore playStore = PlayStore.UNPAID;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        CatalogRoutes.register(this);
        CommunityRoutes.register(this);
        MoneyRoutes.register(this);
        LiveRoutes.register(this);
        LiveRoutes.registerActivity(this);
        SystemRoutes.register(this);
        AdsRoutes.register(this);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer s = start(port);
        System.out.println("Backend stand-in listening on " + s.baseUrl());
    }

    /** Registers a route of one service; path is the annotation's relative path. */
    void on(String service, String method, String path, Handler h) {
        routes.add(new Route(service, method, path.split("/"), h));
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            List<String> segs = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty()) segs.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
            String service = null;
            if (!segs.isEmpty() && segs.get(0).endsWith("-api")
                    && SERVICES.contains(segs.get(0).substring(0, segs.get(0).length() - 4))) {
                service = segs.get(0).substring(0, segs.get(0).length() - 4);
                segs = segs.subList(1, segs.size());
            }
            Route best = null;
            Map<String, String> bestVars = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                if (service != null && !rt.service.equals(service)) continue;
                Map<String, String> vars = match(rt.parts, segs);
                if (vars == null) continue;
                pathKnown = true;
                if (!rt.method.equals(method)) continue;
                // literal segments win over path variables (segment/list before segment/{id})
                if (best == null || vars.size() < bestVars.size()) {
                    best = rt;
                    bestVars = vars;
                }
            }
            if (best == null) throw error(pathKnown ? 405 : 404, "No route for " + method + " /" + String.join("/", segs));
            Req r = new Req(this, ex, bestVars);
            Object out;
            synchronized (store) {
                out = best.handler.handle(r);
            }
            if (out instanceof Raw raw) {
                send(ex, 200, raw.contentType, raw.bytes);
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (ApiError e) {
            JsonObject body = new JsonObject();
            body.addProperty("statusCode", e.code);
            body.addProperty("message", e.getMessage());
            // The app's ErrorService reads error_service {http_status_code, http_body: JSON text of {statusCode, message, error}}.
            JsonObject inner = body.deepCopy();
            inner.addProperty("error", e.getMessage());
            JsonObject service = new JsonObject();
            service.addProperty("http_status_code", e.http);
            service.addProperty("http_body", GSON.toJson(inner));
            body.add("error_service", service);
            send(ex, e.http, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject body = new JsonObject();
            body.addProperty("statusCode", 500);
            body.addProperty("message", "Internal error: " + e);
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> match(String[] parts, List<String> segs) {
        if (parts.length != segs.size()) return null;
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            if (p.startsWith("{") && p.endsWith("}")) vars.put(p.substring(1, p.length() - 1), segs.get(i));
            else if (!p.equals(segs.get(i))) return null;
        }
        return vars;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- answers

    /** BaseModel envelope: {data, statusCode, message}. */
    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("statusCode", 200);
        o.addProperty("message", "OK");
        return o;
    }

    static JsonObject ok(boolean b) {
        return ok(new com.google.gson.JsonPrimitive(b));
    }

    /** One page of a list in a BaseModel with meta {totalCount, offset, limit}. */
    static JsonObject page(List<? extends JsonElement> all, Req r) {
        int limit = Math.max(1, r.qi("limit", 20));
        int offset;
        if (r.q("offset") != null) offset = Math.max(0, r.qi("offset", 0));
        else offset = Math.max(0, r.qi("page", 1) - 1) * limit;
        JsonArray arr = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) arr.add(all.get(i));
        JsonObject o = ok(arr);
        JsonObject meta = new JsonObject();
        meta.addProperty("totalCount", all.size());
        meta.addProperty("offset", offset);
        meta.addProperty("limit", limit);
        o.add("meta", meta);
        return o;
    }

    // ---------------------------------------------------------------- request

    static final class Req {
        final BackendServer server;
        final String method;
        final Map<String, String> vars;
        final Map<String, String> query = new LinkedHashMap<>();
        final com.sun.net.httpserver.Headers headers;
        final byte[] body;
        /** Root URL as the client reached this server, for links back to it (media). */
        final String base;

        Req(BackendServer server, HttpExchange ex, Map<String, String> vars) throws IOException {
            this.server = server;
            this.method = ex.getRequestMethod();
            this.vars = vars;
            this.headers = ex.getRequestHeaders();
            String rq = ex.getRequestURI().getRawQuery();
            if (rq != null) {
                for (String kv : rq.split("&")) {
                    if (kv.isEmpty()) continue;
                    int i = kv.indexOf('=');
                    String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                    String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                    query.putIfAbsent(k, v);
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String host = headers.getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + server.port()) + "/";
        }

        String p(String name) {
            return vars.get(name);
        }

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        String q(String name, String def) {
            String v = q(name);
            return v == null ? def : v;
        }

        int qi(String name, int def) {
            try {
                return Integer.parseInt(q(name));
            } catch (Exception e) {
                return def;
            }
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        JsonObject json() {
            String type = header("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                JsonObject o = new JsonObject();
                form().forEach(o::addProperty);
                return o;
            }
            if (body.length == 0) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (Exception e) {
                throw error(400, "Body is not JSON");
            }
        }

        /** Text fields of a multipart/form-data or urlencoded body (file parts are skipped). */
        Map<String, String> form() {
            Map<String, String> out = new LinkedHashMap<>();
            String type = header("Content-Type");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            if (type != null && type.contains("boundary=")) {
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
                for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                    int split = part.indexOf("\r\n\r\n");
                    if (split < 0) continue;
                    String head = part.substring(0, split);
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                    if (!m.find() || head.contains("filename=")) continue;
                    String value = part.substring(split + 4);
                    if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                    out.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            } else if (body.length > 0) {
                for (String kv : text.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) out.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
            return out;
        }

        /** The named file part of a multipart/form-data body (its content type and bytes), or null when it has none. */
        Raw file(String name) {
            String type = header("Content-Type");
            if (type == null || !type.contains("boundary=")) return null;
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                if (!head.contains("name=\"" + name + "\"") || !head.contains("filename=")) continue;
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(head);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                return new Raw(m.find() ? m.group(1).trim() : "application/octet-stream", value.getBytes(StandardCharsets.ISO_8859_1));
            }
            return null;
        }

        /** The caller's session, or null when no valid token was sent. */
        Store.Session optSession() {
            String a = header("Authorization");
            if (a == null) return null;
            if (a.regionMatches(true, 0, "Bearer ", 0, 7)) a = a.substring(7);
            return server.store.verify(a.trim());
        }

        /** The caller's session (guest or user); 401 / statusCode 600 without a valid token. */
        Store.Session session() {
            Store.Session s = optSession();
            if (s == null) throw new ApiError(401, 600, "Unauthorized: missing, invalid or expired token");
            return s;
        }

        /** A logged-in (non-guest) caller; 403 for guests. */
        Store.Session user() {
            Store.Session s = session();
            if (s.guest()) throw error(403, "Login required");
            return s;
        }
    }
}
