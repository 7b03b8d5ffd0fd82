/*
 * Stand-in for the app's backend, which can't be had.
 *
 * BackendServer is its HTTP side: it listens on 127.0.0.1 with the JDK's HttpServer, parses
 * query strings, form posts, JSON bodies and multipart uploads, routes the CarWashApi paths
 * under /washcar-server-b-1.0/api/v1 to BackendState (which holds the data and does the work),
 * writes the {"statu","msg","data"} envelopes the app's models read, and serves uploaded files
 * back at /files/<name>. Shared list logic (search filter, sort, paging) lives here too.
 *
 * Start: java standin.backend.BackendServer [port]   (default 18080), or BackendServer.start(0).
 */
package standin.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;

public final class BackendServer {
    static final String API = "/washcar-server-b-1.0/api/v1/";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A failure answered to the app as {"statu":statu,"msg":msg,"data":data}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int statu;
        final transient JsonElement data;
        ApiError(int statu, String msg, JsonElement data) { super(msg); this.statu = statu; this.data = data; }
    }

    interface Handler { JsonObject handle(Req q) throws Exception; }

    private record Route(String method, String[] parts, Handler handler) { }

    private record StoredFile(byte[] bytes, String contentType) { }

    /** One uploaded part of a multipart body. */
    static final class Part { String name, filename, contentType; byte[] bytes; }

    /** What a handler sees of a request. */
    static final class Req {
        String method, path, base, token, contentType;
        final List<String> vars = new ArrayList<>();
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        byte[] body = new byte[0];

        String q(String name) { String v = query.get(name); return v == null ? "" : v; }
        int qi(String name, int def) {
            try { return Integer.parseInt(q(name).trim()); } catch (NumberFormatException e) { return def; }
        }
        String f(String name) { String v = form.get(name); return v == null ? "" : v.trim(); }
        long var(int i) {
            try { return Long.parseLong(vars.get(i)); } catch (NumberFormatException e) { throw fail("参数错误"); }
        }
        JsonObject json() {
            JsonElement e = null;
            try { e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)); } catch (RuntimeException ignored) { }
            if (e == null || !e.isJsonObject()) throw fail("请求数据格式错误");
            return e.getAsJsonObject();
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final AtomicLong fileSeq = new AtomicLong(1);
    final BackendState state;

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        state = new BackendState(this);
        state.routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port), with the state loaded from seed.json. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone (the gateway can't be had: codes go to the log), or null. */
    public String lastSmsCode(String phone) { return state.lastSmsCode(phone); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer s = start(port);
        System.out.println("Stand-in backend listening on http://127.0.0.1:" + s.port() + "/");
    }

    void add(String method, String pattern, Handler h) { routes.add(new Route(method, pattern.split("/"), h)); }

    /** Keeps an uploaded file and answers the URL it is served back at. */
    String storeFile(Req q, Part p) {
        String type = p.contentType == null || p.contentType.isEmpty() || p.contentType.contains("*")
                ? "image/jpeg" : p.contentType;
        String ext = p.filename == null ? "" : p.filename.replaceAll(".*(\\.[A-Za-z0-9]{1,5})$|.*", "$1").toLowerCase();
        if (ext.isEmpty()) ext = ".jpg";
        String name = "up-" + fileSeq.getAndIncrement() + ext;
        files.put(name, new StoredFile(p.bytes, type));
        return q.base + "/files/" + name;
    }

    // ---------------------------------------------------------------- plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req q = new Req();
            q.method = ex.getRequestMethod().toUpperCase();
            String host = ex.getRequestHeaders().getFirst("Host");
            q.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
            q.token = ex.getRequestHeaders().getFirst("token");
            q.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String path = ex.getRequestURI().getRawPath();
            parseParams(ex.getRequestURI().getRawQuery(), q.query);
            try (InputStream in = ex.getRequestBody()) { q.body = in.readAllBytes(); }

            if (path.startsWith("/files/") && q.method.equals("GET")) {
                serveFile(ex, path.substring(7));
                return;
            }
            q.path = path.startsWith(API) ? decode(path.substring(API.length())).replaceAll("/+$", "") : null;
            parseBody(q);
            Route route = q.path == null ? null : match(q);
            if (route == null) {
                send(ex, 404, envelope(-1, "接口不存在：" + q.method + " " + path, null));
                return;
            }
            JsonObject answer;
            try {
                synchronized (state) {
                    state.tick();
                    answer = route.handler().handle(q);
                }
            } catch (ApiError e) {
                answer = envelope(e.statu, e.getMessage(), e.data);
            }
            send(ex, 200, (JsonObject) publish(answer, q.base));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, envelope(-1, "服务器内部错误：" + e, null));
        } finally {
            ex.close();
        }
    }

    private Route match(Req q) {
        String[] segs = q.path.split("/");
        for (Route r : routes) {
            if (!r.method().equals(q.method) || r.parts().length != segs.length) continue;
            List<String> vars = new ArrayList<>();
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                if (r.parts()[i].startsWith("{")) vars.add(segs[i]);
                else ok = r.parts()[i].equals(segs[i]);
            }
            if (ok) {
                q.vars.addAll(vars);
                return r;
            }
        }
        return null;
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static void parseBody(Req q) {
        String ct = q.contentType == null ? "" : q.contentType.toLowerCase();
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            parseParams(new String(q.body, StandardCharsets.UTF_8), q.form);
        } else if (ct.startsWith("multipart/")) {
            int b = ct.indexOf("boundary=");
            if (b < 0) return;
            String boundary = q.contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
            parseMultipart(q.body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), q.parts);
        }
    }

    private static void parseMultipart(byte[] body, byte[] delim, Map<String, Part> into) {
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            Part p = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    p.name = headerParam(line, "name");
                    p.filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(13).trim();
                }
            }
            int dataEnd = Math.max(headEnd + 4, next - 2); // CRLF before the next delimiter
            p.bytes = Arrays.copyOfRange(body, headEnd + 4, dataEnd);
            if (p.name != null) into.put(p.name, p);
            pos = next;
        }
    }

    private static String headerParam(String line, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        StoredFile f = files.get(name);
        if (f == null && name.matches("(seed|qr)-[a-z0-9-]+\\.jpg")) {
            f = new StoredFile(placeholderJpeg(name), "image/jpeg");
            files.put(name, f);
        }
        if (f == null) {
            send(ex, 404, envelope(-1, "文件不存在", null));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", f.contentType());
        ex.sendResponseHeaders(200, f.bytes().length);
        try (OutputStream out = ex.getResponseBody()) { out.write(f.bytes()); }
    }

    /**
     * Seeded pictures (/files/seed-*.jpg) and order code images (/files/qr-*.jpg: WeChat's code
     * service can't be had) are drawn on first request: a plain car shape on a colour.
     */
    private static byte[] placeholderJpeg(String name) throws IOException {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.DARK_GRAY);
        g.fillRoundRect(60, 110, 200, 60, 30, 30);
        g.fillRoundRect(100, 80, 120, 50, 30, 30);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /**
     * The answer as the app gets it: a deep copy without the state's private "_" keys, with the
     * seed's "/files/..." paths turned into URLs of this server.
     */
    private static JsonElement publish(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getKey().startsWith("_")) o.add(en.getKey(), publish(en.getValue(), base));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(publish(x, base));
            return a;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isString() && p.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(base + p.getAsString().replace(",/files/", "," + base + "/files/"));
        }
        return p;
    }

    // ---------------------------------------------------------------- envelopes and lists

    static JsonObject envelope(int statu, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("statu", statu);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    static JsonObject ok(JsonElement data) { return envelope(0, "操作成功", data); }

    static JsonObject ok(String msg, JsonElement data) { return envelope(0, msg, data); }

    static ApiError fail(String msg) { return new ApiError(-1, msg, null); }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    /** A page envelope {"total":N,"rows":[...]} over rows already filtered. */
    static JsonObject page(List<JsonObject> rows, int total) {
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.add("rows", array(rows));
        return ok(data);
    }

    /**
     * The shared list logic of the "5std" calls: the search filter ("k=v&k2=in#a,b", compared with
     * the rows' JSON fields as text), then sort (a field; numbers compared as numbers) and order
     * ("desc" or anything else for ascending), then offset and limit (limit <= 0: all rows).
     */
    static JsonObject list(List<JsonObject> rows, Req q, String defaultSort, boolean defaultDesc) {
        List<JsonObject> found = filter(rows, q.q("search"));
        String sort = q.q("sort").isEmpty() ? defaultSort : q.q("sort");
        boolean desc = q.q("sort").isEmpty() ? defaultDesc : q.q("order").equalsIgnoreCase("desc");
        if (sort != null) {
            Comparator<JsonObject> c = (a, b) -> compare(a.get(sort), b.get(sort));
            found.sort(desc ? c.reversed() : c);
        }
        int offset = Math.max(0, q.qi("offset", 0));
        int limit = q.qi("limit", 0);
        int end = limit <= 0 ? found.size() : Math.min(found.size(), offset + limit);
        return page(offset >= end ? new ArrayList<>() : found.subList(offset, end), found.size());
    }

    static List<JsonObject> filter(List<JsonObject> rows, String search) {
        Map<String, List<String>> conds = new HashMap<>();
        for (String c : search == null ? new String[0] : search.split("&")) {
            int eq = c.indexOf('=');
            if (eq <= 0) continue;
            String v = c.substring(eq + 1).trim();
            conds.put(c.substring(0, eq).trim(),
                    v.startsWith("in#") ? Arrays.asList(v.substring(3).split(",")) : List.of(v));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            boolean ok = true;
            for (Map.Entry<String, List<String>> c : conds.entrySet()) {
                JsonElement f = r.get(c.getKey());
                String text = f == null || f.isJsonNull() ? "" : f.isJsonPrimitive() ? plain(f.getAsJsonPrimitive()) : f.toString();
                if (!c.getValue().contains(text)) { ok = false; break; }
            }
            if (ok) out.add(r);
        }
        return out;
    }

    /** A primitive as the app would write it in a search: 5.0 as "5", text as is. */
    private static String plain(JsonPrimitive p) {
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
        }
        return p.getAsString();
    }

    private static int compare(JsonElement a, JsonElement b) {
        boolean an = a != null && a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber();
        boolean bn = b != null && b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber();
        if (an && bn) return Double.compare(a.getAsDouble(), b.getAsDouble());
        String as = a == null || a.isJsonNull() ? "" : a.isJsonPrimitive() ? a.getAsString() : a.toString();
        String bs = b == null || b.isJsonNull() ? "" : b.isJsonPrimitive() ? b.getAsString() : b.toString();
        return as.compareTo(bs);
    }
}
