package cn.edu.pellazo.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the apps and the library call: the course platform API (api/ and uc/oauth/token),
 * the sign-in (UC), virtual-organization, avatar (CS) and update-check servers. One small HTTP server with its
 * state in memory, started from the seed file {@code stubserver/seed.json}.
 * <p>
 * Start it with {@code main} (port from the first argument, default 8080) or in-process with {@link #start(int)}
 * (0 picks a free port), then point the code at {@link #baseUrl()} through the server settings
 * ({@code gx.server}, {@code lcell.server}, {@code library.server}).
 */
public final class StubServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final PlatformApi platform;
    private final UcApi uc;
    private final Object downloadGate = new Object();
    private boolean downloadsHeld;
    private int heldDownloads;

    private StubServer(int port) throws IOException {
        store = new Store();
        platform = new PlatformApi(store);
        uc = new UcApi(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server on port (0: a free one) with the seed data. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    /** The address to put in the server settings, e.g. http://127.0.0.1:8080 (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last verification code sent to a phone number or e-mail address (the stand-in's SMS/mail box). */
    public String sentCode(String phoneOrEmail) {
        synchronized (store) {
            return store.codes.get(phoneOrEmail);
        }
    }

    /** Lets every access token issued so far run out, as their two hours passing would (refresh tokens stay good). */
    public void expireTokens() {
        synchronized (store) {
            for (Store.Token t : store.tokens.values()) {
                t.expiresAt = 0;
            }
        }
    }

    /** Sets the server's calendar day (the almanac's), as if the clock showed it; null: the clock's again. */
    public void setDate(java.time.LocalDate date) {
        synchronized (store) {
            store.date = date;
        }
    }

    /**
     * Holds the media downloads (GET .../ko/wk/{id}/download) where they arrive, as a stalled network
     * would, until called with false.
     */
    public void holdDownloads(boolean hold) {
        synchronized (downloadGate) {
            downloadsHeld = hold;
            downloadGate.notifyAll();
        }
    }

    /** How many media downloads are waiting at the hold. */
    public int heldDownloads() {
        synchronized (downloadGate) {
            return heldDownloads;
        }
    }

    /**
     * The caller is counted before it waits, and the finally removes it again even on interrupt,
     * so heldDownloads counts only requests still at the gate. This runs before handle takes the
     * store lock, so a held download does not block other requests.
     */
    private void awaitDownloads() throws InterruptedException {
        synchronized (downloadGate) {
            heldDownloads++;
            try {
                while (downloadsHeld) {
                    downloadGate.wait();
                }
            } finally {
                heldDownloads--;
            }
        }
    }

    /** Puts the seed's homework back (a test that deleted it leaves the next one the seed's). */
    public void restoreAssignments() {
        synchronized (store) {
            store.restoreAssignments();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("stub server on " + server.baseUrl()
                + " (set -Dgx.server, -Dlcell.server, -Dlibrary.server to this address)");
        Store.User user = server.store.users.values().iterator().next();
        System.out.println("seed user: " + user.username + " / " + user.seedPassword);
    }

    // ------------------------------------------------------------------ dispatch

    private static final Pattern MEDIA_DOWNLOAD = Pattern.compile("^.*/ko/wk/[^/]+/download$");
    private static final Pattern VORG = Pattern.compile("^.*?/v0\\.1/virtual_organizations/[^/]+/(.*)$");

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange);
            if (req.method.equals("GET") && MEDIA_DOWNLOAD.matcher(req.path).matches()) {
                awaitDownloads();
            }
            synchronized (store) {
                reply = route(req);
            }
        } catch (HttpError e) {
            reply = Reply.json(e.status, e.body);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject body = new JsonObject();
            body.addProperty("error", "server_error");
            body.addProperty("message", String.valueOf(e));
            reply = Reply.json(500, body);
        }
        reply.write(exchange);
    }

    private Reply route(Req req) throws Exception {
        String path = req.path;
        // The first match wins, in this order: /v0.93/ anywhere, a virtual-organization path, the
        // update check, avatar paths (any path ending in /upload among them), then the platform
        // with a leading api/ or uc/ cut off. For example, /api/courses reaches the platform as
        // courses.
        int i = path.indexOf("/v0.93/");
        if (i >= 0) {
            return uc.handle(req, path.substring(i + "/v0.93/".length()));
        }
        Matcher vorg = VORG.matcher(path);
        if (vorg.matches()) {
            return uc.handle(req, vorg.group(1));
        }
        if (path.contains("/v0.3/manage/android/") || path.startsWith("/client/")) {
            return uc.updateCheck(req, path);
        }
        if (path.endsWith("/csession/avatar") || path.endsWith("/upload") || path.contains("/avatar/")) {
            return uc.avatar(req, path);
        }
        String rest = path.substring(1);
        if (rest.startsWith("api/")) {
            rest = rest.substring(4);
        } else if (rest.startsWith("uc/")) {
            rest = rest.substring(3);
        }
        return platform.handle(req, rest);
    }

    // ------------------------------------------------------------------ plumbing

    /** An error reply, thrown from anywhere in a handler. */
    static final class HttpError extends RuntimeException {
        final int status;
        final JsonObject body;

        HttpError(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    /** One request: method, path with duplicate slashes collapsed, parameters from query, form and JSON body. */
    static final class Req {
        final String method;
        final String path;
        final String host;
        final Headers headers;
        final Map<String, String> query;
        final byte[] body;
        final String contentType;
        Map<String, String> vars = new LinkedHashMap<>();
        private JsonElement json;
        private Map<String, String> form;
        private List<Part> parts;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase();
            // Each segment is decoded on its own, with + escaped first so that it stays a plus
            // instead of becoming a space. For example, /a//b/ becomes /a/b/: the leading empty
            // segment is skipped, but the trailing one is kept.
            String raw = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            StringBuilder decoded = new StringBuilder();
            for (String segment : raw.split("/", -1)) {
                if (decoded.length() > 0 || !segment.isEmpty()) {
                    decoded.append('/').append(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
            path = decoded.length() == 0 ? "/" : decoded.toString();
            headers = exchange.getRequestHeaders();
            String h = headers.getFirst("Host");
            host = h != null ? h : "127.0.0.1:" + exchange.getLocalAddress().getPort();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            body = readAll(exchange.getRequestBody());
            String ct = headers.getFirst("Content-Type");
            contentType = ct == null ? "" : ct.toLowerCase();
        }

        /** http://host:port as the caller reached this server, so links in replies follow its address. */
        String base() {
            return "http://" + host;
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        String var(String name) {
            return vars.get(name);
        }

        /** A parameter from the query, then the form body, then the JSON body's top level. */
        String param(String name) {
            String v = query.get(name);
            if (v == null) {
                v = form().get(name);
            }
            if (v == null && json() != null && json().isJsonObject()) {
                JsonElement e = json().getAsJsonObject().get(name);
                if (e != null && !e.isJsonNull()) {
                    v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
            }
            if (v == null) {
                for (Part p : parts()) {
                    if (p.name.equals(name) && p.filename == null) {
                        v = new String(p.data, StandardCharsets.UTF_8);
                    }
                }
            }
            return v;
        }

        int intParam(String name, int def) {
            String v = param(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        JsonElement json() {
            // The parsed value is cached. A body that does not start with { or [, or that fails to
            // parse, leaves json null, so it is tried again on the next call.
            if (json == null && body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") || text.startsWith("[")) {
                    try {
                        json = JsonParser.parseString(text);
                    } catch (RuntimeException e) {
                        json = null;
                    }
                }
            }
            return json;
        }

        JsonObject jsonObject() {
            JsonElement e = json();
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        Map<String, String> form() {
            if (form == null) {
                form = contentType.startsWith("application/x-www-form-urlencoded")
                        ? parseForm(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
            }
            return form;
        }

        List<Part> parts() {
            if (parts == null) {
                parts = contentType.startsWith("multipart/") ? Part.parse(contentType, body) : new ArrayList<>();
            }
            return parts;
        }

        Part part(String name) {
            for (Part p : parts()) {
                if (p.name.equals(name)) {
                    return p;
                }
            }
            return null;
        }

        private static Map<String, String> parseForm(String text) {
            Map<String, String> map = new LinkedHashMap<>();
            if (text == null || text.isEmpty()) {
                return map;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return map;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** One part of a multipart body. */
    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        static List<Part> parse(String contentType, byte[] body) {
            List<Part> list = new ArrayList<>();
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!m.find()) {
                return list;
            }
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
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
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                // The data ends two bytes before the next delimiter, which drops the CRLF in front
                // of it. Math.max keeps the range from going backwards when a part is empty.
                byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = headerValue(head, "name");
                String filename = headerValue(head, "filename");
                Matcher ct = Pattern.compile("(?im)^content-type:\\s*(.+)$").matcher(head);
                list.add(new Part(name == null ? "" : name, filename, ct.find() ? ct.group(1).trim() : null, data));
                pos = next;
            }
            return list;
        }

        private static String headerValue(String head, String key) {
            Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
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

    /** A reply: status, headers and body bytes; a byte body honours the request's Range header. */
    static final class Reply {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;
        boolean ranges;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            if (contentType != null) {
                headers.put("Content-Type", contentType);
            }
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(JsonElement json) {
            return json(200, json);
        }

        /** An empty 200 body (Content-Length: 0), which some callers read as success. */
        static Reply empty() {
            return new Reply(200, null, new byte[0]);
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** File bytes; Range requests get 206 with the asked part. */
        static Reply file(String contentType, byte[] data) {
            Reply r = new Reply(200, contentType, data);
            r.ranges = true;
            r.headers.put("Accept-Ranges", "bytes");
            return r;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void write(HttpExchange exchange) throws IOException {
            int code = status;
            byte[] out = body;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (ranges && range != null) {
                Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
                if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                    long size = body.length;
                    long start;
                    long end;
                    if (m.group(1).isEmpty()) {
                        start = Math.max(0, size - Long.parseLong(m.group(2)));
                        end = size - 1;
                    } else {
                        start = Long.parseLong(m.group(1));
                        end = m.group(2).isEmpty() ? size - 1 : Math.min(Long.parseLong(m.group(2)), size - 1);
                    }
                    if (start >= size || start > end) {
                        code = 416;
                        out = new byte[0];
                        headers.put("Content-Range", "bytes */" + size);
                    } else {
                        code = 206;
                        out = java.util.Arrays.copyOfRange(body, (int) start, (int) end + 1);
                        headers.put("Content-Range", "bytes " + start + "-" + end + "/" + size);
                    }
                }
            }
            Headers h = exchange.getResponseHeaders();
            headers.forEach(h::set);
            if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
                h.set("Content-Length", String.valueOf(out.length));
                exchange.sendResponseHeaders(code, -1);
            } else if (out.length == 0) {
                exchange.sendResponseHeaders(code, -1);
            } else {
                exchange.sendResponseHeaders(code, out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            }
            exchange.close();
        }
    }

    /** Routes "a/{x}/b" patterns (one segment per {x}) to handlers. */
    static final class Router {
        interface Handler {
            Reply handle(Req req) throws Exception;
        }

        private final List<Object[]> routes = new ArrayList<>();

        void add(String method, String pattern, Handler handler) {
            routes.add(new Object[]{method, pattern.split("/", -1), handler});
        }

        /** The handler's reply, 405 when only the method differs, null when no pattern matches. */
        Reply dispatch(Req req, String path) throws Exception {
            String[] segments = path.split("/", -1);
            boolean pathMatched = false;
            for (Object[] route : routes) {
                Map<String, String> vars = match((String[]) route[1], segments);
                if (vars == null) {
                    continue;
                }
                String method = (String) route[0];
                // A GET route also answers HEAD, whose body write skips. Routes are tried in the
                // order they were added, so an earlier {var} pattern takes a path before a later
                // literal one.
                if (method.equals(req.method) || (method.equals("GET") && req.method.equals("HEAD"))) {
                    req.vars = vars;
                    return ((Handler) route[2]).handle(req);
                }
                pathMatched = true;
            }
            return pathMatched ? Reply.json(405, error(405, "method_not_allowed", req.method + " " + path)) : null;
        }

        private static Map<String, String> match(String[] pattern, String[] segments) {
            if (pattern.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < pattern.length; i++) {
                String p = pattern[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    vars.put(p.substring(1, p.length() - 1), segments[i]);
                } else if (!p.equals(segments[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    static JsonObject error(int status, String error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("error", error);
        o.addProperty("message", message);
        return o;
    }
}
