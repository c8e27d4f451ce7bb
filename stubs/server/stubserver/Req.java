// Stand-in for the app's backend: one parsed request (query, form or multipart fields) of the stub server.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses one request's query and body into a field map; multipart parts naming a filename fill the
 * single file slot, others become fields. Number getters truncate parsed doubles and give 0 on bad
 * input; user() resolves the atoken or fails with 401, and staff() further demands status 3 and
 * type not 1.
 */
class Req {
    final StubServer srv;
    final Db db;
    final String path;
    final Map<String, String> p = new HashMap<>();
    byte[] file;
    String fileName;

    Req(StubServer srv, HttpExchange ex, String path, byte[] body) throws IOException {
        this.srv = srv;
        this.db = srv.db;
        this.path = path;
        StubServer.parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            multipart(new String(body, StandardCharsets.ISO_8859_1), "--" + b.group(1));
        } else {
            StubServer.parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    private void multipart(String body, String boundary) {
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                this.file = content.getBytes(StandardCharsets.ISO_8859_1);
                this.fileName = file.group(1);
            } else if (name.find()) {
                p.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    boolean has(String k) {
        return p.containsKey(k);
    }

    String s(String k) {
        return p.get(k);
    }

    String s(String k, String def) {
        String v = p.get(k);
        return v == null || v.isEmpty() || v.equals("null") ? def : v;
    }

    long l(String k) {
        try {
            return (long) Double.parseDouble(s(k, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int i(String k) {
        return (int) l(k);
    }

    /** The user owning the atoken sent with the request. */
    JsonObject user() {
        Integer uid = db.tokens.get(s("atoken", ""));
        if (uid == null) {
            throw new StubServer.Fail(401, s("atoken", "").isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        }
        db.seen.put(uid, System.currentTimeMillis());
        return db.user(uid);
    }

    /** The user, who must be verified staff (not a resident). */
    JsonObject staff() {
        JsonObject u = user();
        if (Db.num(u, "type") == 1 || Db.num(u, "status") != 3) {
            throw new StubServer.Fail(403, "没有权限");
        }
        return u;
    }
}
