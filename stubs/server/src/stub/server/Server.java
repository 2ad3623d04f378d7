package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend (the CRM mobile API, the dashboard and my-tasks hosts, the
 * web-to-lead host and the media upload host), which can't be had. It serves the routes the app
 * calls from data held in memory, seeded from the JSON files under the class-path folder
 * {@code /server/} (stubs/server/data). Routing is by path alone: {@code /crmMobileApi/V3/X} and
 * {@code /salezSharkMobileApi/V3/X} name the same route X, and the absolute hosts' paths
 * ({@code /dashboard/V1/...}, {@code /crmActivityTask/V1/...}, {@code /webToLeadAPI/...},
 * {@code /app/media/upload/msie/}) are matched whatever host the request came to.
 * <p>
 * Every answer is the app's envelope {@code {success, statusCode, message, data}}. Routes the app
 * calls with {@code Authorization: bearer <token>} and {@code dsmId} answer HTTP 401 for a token
 * this server did not issue, one past its lifetime, or a dsmId that is not the token's session,
 * so the app's refresh path runs. The dashboard and task-filter routes, which the app sends with
 * {@code dsmId} only, answer 401 for a dsmId of no live session.
 */
public final class Server {

    /** Who a route expects to identify the caller. */
    enum Auth { NONE, BEARER, DSM }

    /** One request as the routes see it. */
    static final class Req {
        final String route;
        String path = "";
        final String method;
        final Map<String, String> query;
        final JsonObject body;
        final Map<String, String> headers;
        Store.Session session;
        Store.User user;

        Req(String route, String method, Map<String, String> query, JsonObject body, Map<String, String> headers) {
            this.route = route;
            this.method = method;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        String q(String name) {
            return query.get(name);
        }

        int qInt(String name, int def) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    /** A route's answer: an HTTP status and a JSON body. */
    static final class Reply {
        final int status;
        final JsonElement body;
        byte[] raw;
        String contentType = "application/json; charset=utf-8";

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        /** A non-JSON answer, e.g. an uploaded file served back. */
        static Reply bytes(byte[] raw, String contentType) {
            Reply r = new Reply(200, null);
            r.raw = raw;
            r.contentType = contentType;
            return r;
        }
    }

    interface Handler {
        Reply handle(Req req);
    }

    static final class Route {
        final Auth auth;
        final Handler handler;

        Route(Auth auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    private Server(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
        this.store = new Store();
        this.store.baseUrl = baseUrl();
        AuthRoutes.register(this, store);
        Modules.register(this, store);
        Activities.register(this, store);
        Dashboards.register(this, store);
    }

    //========================
    // Public API
    //========================

    /** Starts a stand-in on 127.0.0.1; port 0 takes a free port. */
    public static Server start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(executor);
            Server server = new Server(http, executor);
            http.createContext("/", server::serve);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("could not start the backend stand-in on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** For example {@code http://127.0.0.1:40123/}; the app's base URL and hosts point here. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The mails the stand-in has "sent" (trial activation, password reset), oldest first. */
    public List<Store.Mail> outbox() {
        return store.outbox();
    }

    /** The newest mail sent to the address, or null. */
    public Store.Mail lastMailTo(String emailId) {
        return store.lastMailTo(emailId);
    }

    /** checkApplicationVersion answers forceUpdate for app versions below this one (null = none). */
    public void setMinimumAppVersion(String version) {
        store.minAppVersion = version;
    }

    /** Lifetime of access tokens issued from now on. */
    public void setTokenLifetimeSeconds(long seconds) {
        store.tokenLifetimeMs = seconds * 1000L;
    }

    /** Makes every access token issued so far expired; refresh tokens stay valid. */
    public void expireTokens() {
        store.expireTokens();
    }

    /** The in-memory data, for tests that want to look at or change what is stored. */
    public Store store() {
        return store;
    }

    /** Runs the stand-in alone: {@code java [-Dstub.server.minAppVersion=VERSION] stub.server.Server [port]} (default 8080). */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server server = start(port);
        server.setMinimumAppVersion(System.getProperty("stub.server.minAppVersion"));
        System.out.println("Backend stand-in listening on " + server.baseUrl());
        System.out.println("Sign in with e.g. demo@salezshark.example / Demo@1234");
        Thread.currentThread().join();
    }

    //========================
    // Routing
    //========================

    void route(String name, Auth auth, Handler handler) {
        routes.put(name, new Route(auth, handler));
    }

    /**
     * Maps a request path to its route name: the last path segment for the mobile API
     * ({@code .../V3/getLeadListing}), "dashboard/" + the rest for the dashboard host,
     * "task/" + the rest for the my-tasks host.
     */
    static String routeName(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.endsWith("/") && p.length() > 1) p = p.substring(0, p.length() - 1);
        int i;
        if ((i = p.indexOf("/dashboard/V1/")) >= 0) return "dashboard/" + p.substring(i + 14);
        if ((i = p.indexOf("/crmActivityTask/V1/")) >= 0) return "task/" + p.substring(i + 20);
        if (p.contains("/webToLeadAPI/")) return "webToLead";
        if (p.contains("/media/upload/msie")) return "upload";
        if (p.contains("/media/files/")) return "mediaFile";
        if ((i = p.indexOf("/V3/")) >= 0 && (p.contains("/crmMobileApi/") || p.contains("/salezSharkMobileApi/"))) {
            return p.substring(i + 4);
        }
        return p.startsWith("/") ? p.substring(1) : p;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String name = routeName(ex.getRequestURI().getPath());
            Route route = routes.get(name);
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            byte[] raw = readAll(ex.getRequestBody());
            if (route == null) {
                reply = new Reply(404, fail("No such route: " + ex.getRequestURI().getPath(), 404));
            } else {
                JsonObject body = new JsonObject();
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    body = new JsonParser().parse(text).getAsJsonObject();
                }
                Req req = new Req(name, ex.getRequestMethod(), parseQuery(ex.getRequestURI().getRawQuery()), body, headers);
                req.path = ex.getRequestURI().getPath();
                req.query.put("_contentType", headers.getOrDefault("content-type", ""));
                req.query.put("_raw", route.auth == Auth.NONE && name.equals("upload") ? new String(raw, StandardCharsets.ISO_8859_1) : "");
                reply = authorize(route.auth, req);
                if (reply == null) {
                    synchronized (store) {
                        reply = route.handler.handle(req);
                    }
                }
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, fail("Server error: " + e, 500));
        }
        byte[] out = reply.raw != null ? reply.raw : GSON.toJson(reply.body == null ? JsonNull.INSTANCE : reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Null when the caller may go on, else the 401 answer. */
    private Reply authorize(Auth auth, Req req) {
        if (auth == Auth.NONE) return null;
        synchronized (store) {
            String dsmId = req.headers.get("dsmid");
            Store.Session session;
            if (auth == Auth.BEARER) {
                String value = req.headers.get("authorization");
                String token = value != null && value.regionMatches(true, 0, "bearer ", 0, 7) ? value.substring(7).trim() : null;
                session = store.sessionByToken(token);
                if (session == null) return unauthorized("Access token is missing or unknown");
                if (session.expired()) return unauthorized("Access token has expired");
                if (dsmId == null || !dsmId.equals(session.dsmId)) return unauthorized("dsmId does not belong to this session");
            } else {
                session = store.sessionByDsmId(dsmId);
                if (session == null) return unauthorized("dsmId is missing or unknown");
            }
            req.session = session;
            req.user = store.user(session.userId);
        }
        return null;
    }

    private static Reply unauthorized(String message) {
        return new Reply(401, fail(message, 401));
    }

    //========================
    // Envelope
    //========================

    static JsonObject envelope(boolean success, int statusCode, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("statusCode", statusCode);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    static Reply ok(JsonElement data) {
        return ok(data, "Success");
    }

    static Reply ok(JsonElement data, String message) {
        return new Reply(200, envelope(true, 200, message, data));
    }

    static Reply failure(String message, int statusCode) {
        return new Reply(200, fail(message, statusCode));
    }

    static Reply failure(String message, int statusCode, JsonElement data) {
        return new Reply(200, envelope(false, statusCode, message, data));
    }

    static JsonObject fail(String message, int statusCode) {
        return envelope(false, statusCode, message, null);
    }

    //========================
    // Helpers
    //========================

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
