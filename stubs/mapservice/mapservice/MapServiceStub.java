// Stand-in for the maker's map service (stubs/mapservice): base-map styles and the search API over HTTP (JDK com.sun.net.httpserver), computed from mapservice-data.json.
package mapservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import mapservice.MapServiceApi.ApiException;

/**
 * Serves, on 127.0.0.1:
 * <ul>
 * <li>GET /MapVTService/vmapx/mapstyle/v2/3857/{allvector_day|allvector_night}: a MapLibre style (404 otherwise);</li>
 * <li>the search API under /opsdkapi/v2/... as SFMSearch sends and parses it: answers
 * {"status":0,"message":"ok","result":...}, failures {"status":nonzero,"message":"..."}, both HTTP 200.</li>
 * </ul>
 * Search paths are matched by their ending, so a host with a path prefix works too. Every search request needs a
 * non-empty ak (header, query parameter or JSON body field); any value is accepted.
 */
public final class MapServiceStub {

    private static final String STYLE_PREFIX = "/MapVTService/vmapx/mapstyle/v2/3857/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final MapServiceApi api = new MapServiceApi();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile boolean verbose;

    private MapServiceStub(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Binds 127.0.0.1:port (0 = a free port) and starts serving. */
    public static MapServiceStub start(int port) {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mapservice-stub");
            t.setDaemon(true);
            return t;
        });
        MapServiceStub stub = new MapServiceStub(server, executor);
        server.createContext("/", stub::handle);
        server.setExecutor(executor);
        server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        MapServiceStub stub = start(port);
        stub.verbose = true;
        System.out.println("mapservice stub listening on http://127.0.0.1:" + stub.getPort());
        // The server's dispatcher thread is not a daemon, so the process keeps running.
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (verbose) {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            }
            int styleAt = path.indexOf(STYLE_PREFIX);
            if (styleAt >= 0) {
                JsonObject style = api.style(path.substring(styleAt + STYLE_PREFIX.length()));
                if (style == null) {
                    send(ex, 404, error(404, "unknown style type"));
                } else {
                    send(ex, 200, style);
                }
                return;
            }
            Function<JsonObject, JsonElement> op = operation(path);
            if (op == null) {
                send(ex, 404, error(404, "no such service: " + path));
                return;
            }
            JsonObject params;
            try {
                params = params(ex);
            } catch (ApiException e) {
                send(ex, 200, error(e.status, e.getMessage()));
                return;
            }
            String ak = ex.getRequestHeaders().getFirst("ak");
            if (ak == null || ak.trim().isEmpty()) {
                ak = MapServiceApi.str(params, "ak");
            }
            if (ak == null || ak.trim().isEmpty()) {
                send(ex, 200, error(MapServiceApi.NO_AK, "缺少 ak"));
                return;
            }
            JsonElement result;
            try {
                result = op.apply(params);
            } catch (ApiException e) {
                send(ex, 200, error(e.status, e.getMessage()));
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", 0);
            body.addProperty("message", "ok");
            body.add("result", result);
            send(ex, 200, body);
        } catch (RuntimeException e) {
            send(ex, 500, error(500, "stub failure: " + e));
        } finally {
            ex.close();
        }
    }

    private Function<JsonObject, JsonElement> operation(String path) {
        if (path.endsWith("/opsdkapi/v2/bs/tips")) {
            return api::tips;
        } else if (path.endsWith("/opsdkapi/v2/place/search")) {
            return api::placeSearch;
        } else if (path.endsWith("/opsdkapi/v2/geocode/geo")) {
            return api::geocode;
        } else if (path.endsWith("/opsdkapi/v2/geocode/rgeo")) {
            return api::reverseGeocode;
        } else if (path.endsWith("/opsdkapi/v2/middleService/normalCarRoutePlan")) {
            return api::drivingRoute;
        } else if (path.endsWith("/opsdkapi/v2/middleService/carRoutePlan")) {
            return api::truckRoute;
        } else if (path.endsWith("/opsdkapi/v2/middleService/bikeRoutePlan")) {
            return api::ridingRoute;
        } else if (path.endsWith("/opsdkapi/v2/getCityInfo")) {
            return api::district;
        }
        return null;
    }

    /** Query-string parameters, overlaid by the fields of a JSON (or form) body. */
    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject params = new JsonObject();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] bytes;
        try (InputStream in = ex.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        String body = new String(bytes, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(body);
            } catch (JsonParseException e) {
                throw new ApiException(MapServiceApi.BAD_PARAM, "请求体不是合法 JSON");
            }
            for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        } else if (!body.isEmpty()) {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String raw, JsonObject into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.addProperty(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new ApiException(MapServiceApi.BAD_PARAM, "参数编码错误: " + pair);
            }
        }
    }

    private static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
