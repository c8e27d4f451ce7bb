// Stand-in for the app's own backend: a small in-memory HTTP server answering the paths of
// request/ResidentApi plus the upload, push, geocoding, staff-search and page addresses the app uses.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** A reply sent as is instead of the code/msg/data envelope. */
    static class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        Raw(String type, String body) {
            this(type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(1, msg);
        }
    }

    final Db db;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new HashMap<>();

    private StubServer(int port, String seedPath) throws IOException {
        db = new Db(seedPath);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        Accounts.register(this);
        Contents.register(this);
        Services.register(this);
        Settle.register(this);
        Interaction.register(this);
        Police.register(this);
        Extras.register(this);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server running at " + s.getBaseUrl());
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port, System.getProperty("stubserver.seed", "stubs/seed.json"));
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The verification code last sent to a phone, for tests. */
    public String getVcode(String phone) {
        return db.vcodes.get(phone);
    }

    /** An authenticated listing of a whole table. */
    static Handler listing(String table) {
        return q -> {
            q.user();
            return Db.arr(q.db.rows(table));
        };
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    void onPrefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("\\.action$", "");
        Object out;
        try {
            Req q = new Req(this, ex, path, read(ex.getRequestBody()));
            Handler h = routes.get(path);
            for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                if (h == null && path.startsWith(e.getKey())) {
                    h = e.getValue();
                }
            }
            if (h == null) {
                send(ex, 404, "application/json", envelope(404, "no such path: " + path, null));
                return;
            }
            synchronized (db) {
                out = h.handle(q);
            }
        } catch (Fail f) {
            send(ex, 200, "application/json", envelope(f.code, f.getMessage(), null));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", envelope(500, String.valueOf(e), null));
            return;
        }
        if (out instanceof Raw) {
            send(ex, 200, ((Raw) out).type, ((Raw) out).body);
        } else {
            send(ex, 200, "application/json", envelope(0, "ok", out));
        }
    }

    private static byte[] envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : Db.GSON.toJsonTree(data));
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text/") || type.endsWith("json") ? type + "; charset=utf-8" : type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }
}
