/*
 * Stand-in for the app's backend (GUIDE decision 7): one small HTTP server on a free port of the
 * loopback address, serving every endpoint the app calls from editable data files (JSON) in a
 * data directory, by default stubs/backend-data. Each request re-reads the files, so edits apply at
 * once. Endpoints are kept in a route table ("METHOD path" -> Route); groups of endpoints register
 * themselves (StartRoutes: app config, version check, splash ads). Files under <data>/files/ are
 * served as they are at /files/<name>.
 *
 * Use: BackendServer server = BackendServer.start(); server.useForApp(); ... server.stop();
 * useForApp() sets the system property dadedynasty.backend, which points every Retrofit domain of
 * the app at this server (NetworkAppLifecycleCallbackImpl reads it when the Application starts).
 * Standalone: java ... com.norteren.backend.BackendServer [dataDir] [port]
 */
package com.norteren.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** System property the app reads for the base URL of every domain. */
    public static final String APP_PROPERTY = "dadedynasty.backend";
    /** System property naming the data directory (default: stubs/backend-data). */
    public static final String DATA_PROPERTY = "dadedynasty.backend.data";
    public static final String DEFAULT_DATA_DIR = "stubs/backend-data";

    /** One endpoint. */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private final File dataDir;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final StorageRoutes storage = StorageRoutes.create();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private ExecutorService executor;

    private BackendServer(File dataDir) {
        this.dataDir = dataDir;
        StartRoutes.register(this);
        MessageRoutes.register(this);
        ShareRoutes.register(this);
        SmallVideoRoutes.register(this);
        LiveChatRoutes.register(this);
        OldRoutes.register(this);
        OldServiceRoutes.register(this);
    }

    /** Starts on a free port with the data directory of DATA_PROPERTY or the default one. */
    public static BackendServer start() throws IOException {
        return start(new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA_DIR)), 0);
    }

    public static BackendServer start(File dataDir) throws IOException {
        return start(dataDir, 0);
    }

    /** @param port 0 for a free port */
    public static BackendServer start(File dataDir, int port) throws IOException {
        if (!dataDir.isDirectory()) {
            throw new IOException("backend data directory missing: " + dataDir.getAbsolutePath());
        }
        BackendServer server = new BackendServer(dataDir);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::dispatch);
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** e.g. http://127.0.0.1:40123/ (always ends with a slash) */
    public String getBaseUrl() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    /** Points the app at this server (sets APP_PROPERTY); do it before the Application starts. */
    public BackendServer useForApp() {
        System.setProperty(APP_PROPERTY, getBaseUrl());
        return this;
    }

    public File getDataDir() {
        return dataDir;
    }

    /** "METHOD path" of every request served so far, oldest first. */
    public List<String> getRequestLog() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void clearRequestLog() {
        log.clear();
    }

    /**
     * Adds an endpoint. The path is matched without leading or doubled slashes, so "v1/x" matches
     * requests for /v1/x and //v1/x.
     */
    public void route(String method, String path, Route route) {
        routes.put(method.toUpperCase(Locale.ROOT) + " " + normalize(path), route);
    }

    /** Reads a JSON data file of the data directory. */
    public JSONObject readJson(String name) throws IOException {
        File file = new File(dataDir, name);
        return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** The file of the data directory's files/ folder that the URL path files/<name> names. */
    public File dataFile(String name) throws IOException {
        File root = new File(dataDir, "files").getCanonicalFile();
        File file = new File(root, name).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator)) {
            return null;
        }
        return file;
    }

    /** Turns a path of the data (e.g. "files/a.png") into a URL of this server; URLs stay. */
    public String absoluteUrl(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty() || pathOrUrl.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return pathOrUrl;
        }
        return getBaseUrl() + normalize(pathOrUrl);
    }

    private static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        Request request = null;
        try {
            request = Request.read(exchange);
            log.add(request.method + " " + request.path); 
            Route route = routes.get(request.method + " " + request.path);
            if (route != null) {
                response = route.handle(request);
            } else if (storage.owns(request)) {
                response = storage.handle(request);
            } else if ("GET".equals(request.method) && request.path.startsWith("files/")) {
                response = serveFile(request.path.substring("files/".length()));
            } else {
                response = Response.status(404, "no endpoint " + request.method + " /" + request.path);
            }
        } catch (Exception e) {
            response = Response.status(500, e.toString());
        }
        byte[] body = response.body;
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Response serveFile(String name) throws IOException {
        File file = dataFile(URLDecoder.decode(name, "UTF-8"));
        if (file == null || !file.isFile()) {
            return Response.status(404, "no file " + name);
        }
        String lower = file.getName().toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".apk") ? "application/vnd.android.package-archive"
                : lower.endsWith(".zip") ? "application/zip"
                : lower.endsWith(".json") ? "application/json; charset=utf-8"
                : "application/octet-stream";
        return new Response(200, type, Files.readAllBytes(file.toPath()));
    }

    /** A request: method, path (without leading slash), query and body parameters, headers. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        /** Form fields of a urlencoded body, or the top-level fields of a JSON object body. */
        public final Map<String, String> form;
        public final Headers headers;
        public final byte[] body;

        private Request(String method, String path, Map<String, String> query, Map<String, String> form, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.headers = headers;
            this.body = body;
        }

        static Request read(HttpExchange exchange) throws IOException {
            byte[] body = readAll(exchange.getRequestBody());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            Map<String, String> form = new LinkedHashMap<>();
            if (text.startsWith("{")) {
                JSONObject json = JSON.parseObject(text);
                for (String key : json.keySet()) {
                    Object value = json.get(key);
                    form.put(key, value == null ? null : String.valueOf(value));
                }
            } else if (!text.isEmpty() && isForm(exchange.getRequestHeaders().getFirst("Content-Type"))) {
                // a multipart body (files) is left to the endpoint, which reads the parts from body
                form.putAll(parseParams(text));
            }
            // A request path starting with "//" parses as an authority; it is put back in the path.
            java.net.URI uri = exchange.getRequestURI();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                path = "/" + uri.getRawAuthority() + path;
            }
            return new Request(exchange.getRequestMethod().toUpperCase(Locale.ROOT),
                    normalize(URLDecoder.decode(path.replace("+", "%2B"), "UTF-8")),
                    parseParams(exchange.getRequestURI().getRawQuery()),
                    form, exchange.getRequestHeaders(), body);
        }

        private static boolean isForm(String contentType) {
            return contentType == null || contentType.startsWith("application/x-www-form-urlencoded") || contentType.startsWith("text/");
        }

        /** A parameter of the query or the body (the body wins). */
        public String param(String name) {
            String value = form.get(name);
            return value != null ? value : query.get(name);
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        private static Map<String, String> parseParams(String raw) throws IOException {
            Map<String, String> params = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return params;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            }
            return params;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }

    /** A reply: status, content type and body. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** The app's reply envelope {"code":0,"message":...,"data":...}. */
        public static Response ok(Object data) {
            return envelope(0, "success", data);
        }

        public static Response envelope(int code, String message, Object data) {
            JSONObject json = new JSONObject(true);
            json.put("code", code);
            json.put("message", message);
            json.put("data", data);
            return json(json);
        }

        public static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8",
                    JSON.toJSONString(json, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status, String message) {
            return new Response(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : System.getProperty(DATA_PROPERTY, DEFAULT_DATA_DIR));
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        BackendServer server = start(dir, port);
        System.out.println("backend stand-in at " + server.getBaseUrl() + " serving " + dir.getAbsolutePath());
        System.out.println("start the app with -D" + APP_PROPERTY + "=" + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
