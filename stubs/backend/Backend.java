/*
 * Stand-in for the app's backend (BaseApplication.getHttp_api()), the stock server
 * (DistributionHttpClient.GLOBAL_URL) and the OSS object store, which can't be had here: one small
 * HTTP server on this machine, memory only. Tables start from seed.json beside this file (the
 * reference data only an operator could enter); replies are computed from the tables and the
 * request. Errors go out as HTTP 200 {"error":..,"code":..}, as BaseAPI reads them (ErrorBean).
 * Each area registers its paths from its own *Routes class.
 * Run: Backend.main([port]) or Backend.start(port) from a test (0 picks a free port).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class Backend {
    /** A path's handler: returns the object or list that goes out as JSON. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** An error reply, {"error":message,"code":code}. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its method, path, parameters (query and form), headers and body. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body;
        final Backend backend;

        Req(Backend backend, String method, String path) {
            this.backend = backend;
            this.method = method;
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public long getLong(String name, long fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : Long.parseLong(v.trim());
        }

        /** The signed-in user's id for the app-token header, or null. */
        public Long uid() {
            String token = headers.get("app-token");
            return token == null ? null : backend.tokens.get(token);
        }

        /** The signed-in user's id; an unknown token is the app's relogin code -1001. */
        public long requireUid() throws ApiError {
            Long uid = uid();
            if (uid == null) {
                throw new ApiError(-1001, "Please log in again");
            }
            return uid;
        }
    }

    public final Gson gson = new Gson();
    public final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    /** Token to user id, for the app-token header. */
    public final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** Uploaded objects by path ("/bucket/key" and "/key"). */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);
    private long lastTime;
    private HttpServer server;
    public String base;

    public Backend() {
        reset();
    }

    /** Back to the seed alone: every table, token, object and route as at start. */
    public synchronized void reset() {
        tables.clear();
        tokens.clear();
        objects.clear();
        routes.clear();
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
            tables.put(e.getKey(), rows);
        }
        StartRoutes.register(this);
        AccountRoutes.register(this);
        GoodsRoutes.register(this);
        BusinessRoutes.register(this);
        MessageRoutes.register(this);
        SkinRoutes.register(this);
        StockRoutes.register(this);
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.setExecutor(Executors.newFixedThreadPool(4));
        b.server.createContext("/", b::serve);
        b.server.start();
        b.base = "http://127.0.0.1:" + b.server.getAddress().getPort();
        return b;
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The time in ms, later than any time it gave before, so time cursors never tie. */
    public synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** Rows of a table whose fields equal the values (pairs of field, value; compared as text). */
    public synchronized List<JsonObject> where(String table, Object... fieldValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            boolean match = true;
            for (int i = 0; i < fieldValues.length && match; i += 2) {
                String field = (String) fieldValues[i];
                match = row.has(field) && !row.get(field).isJsonNull()
                        && row.get(field).getAsString().equals(String.valueOf(fieldValues[i + 1]));
            }
            if (match) {
                out.add(row);
            }
        }
        return out;
    }

    public JsonObject first(String table, Object... fieldValues) {
        List<JsonObject> rows = where(table, fieldValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One page (from 1) of the rows. */
    public static <T> List<T> page(List<T> rows, long page, long size) {
        int from = (int) Math.min(rows.size(), Math.max(0, (page < 1 ? 0 : page - 1) * size));
        return new ArrayList<>(rows.subList(from, (int) Math.min(rows.size(), from + size)));
    }

    /** A "/..." path or a bare object key made absolute on this server; full URLs stay. */
    public String url(String value) {
        if (value == null || value.isEmpty() || value.startsWith("http")) {
            return value;
        }
        return base + (value.startsWith("/") ? "" : "/") + value;
    }

    /**
     * Copies of the rows with each "/..." image, link, thumb, icon, archive or notice URL made
     * absolute on this server.
     */
    public List<JsonObject> withUrls(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject copy = row.deepCopy();
            for (String key : new String[]{"image", "link", "thumb", "icon_url", "bag_url", "eUrl"}) {
                if (copy.has(key) && copy.get(key).getAsString().startsWith("/")) {
                    copy.addProperty(key, base + copy.get(key).getAsString());
                }
            }
            out.add(copy);
        }
        return out;
    }

    /** {"result": value}, the CommonBean reply. */
    public static JsonObject result(Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("result", String.valueOf(value));
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Req req = new Req(this, ex.getRequestMethod(), path);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        req.body = readAll(ex.getRequestBody());
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        int status = 200;
        Route route = routes.get(path.replaceAll("/+$", ""));
        try {
            if (route != null) {
                synchronized (this) {
                    out = gson.toJson(route.handle(req)).getBytes(StandardCharsets.UTF_8);
                }
            } else if (req.method.equals("PUT")) {
                objects.put(path, req.body);
                objects.put(path.substring(path.indexOf('/', 1)), req.body);
                ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(req.body)) + "\"");
                out = new byte[0];
            } else if (objects.containsKey(path)) {
                out = objects.get(path);
                contentType = path.endsWith(".zip") ? "application/octet-stream" : "image/png";
            } else if (Backend.class.getResource(path.substring(1)) != null) {
                out = readAll(Backend.class.getResourceAsStream(path.substring(1)));
                contentType = path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
            } else {
                status = 404;
                out = ("{\"error\":\"no such path " + path + "\",\"code\":404}").getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            JsonObject err = new JsonObject();
            err.addProperty("error", e.getMessage());
            err.addProperty("code", e.code);
            out = err.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = ("{\"error\":\"" + e + "\",\"code\":500}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", contentType);
        ex.getResponseHeaders().add("x-oss-request-id", "local");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("backend stand-in at " + b.base);
    }
}
