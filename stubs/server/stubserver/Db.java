// Stand-in for the app's backend: the in-memory state of the stub server (seed data, records,
// sessions, codes, push queues, files) and the JSON helpers the handlers share.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class Db {
    static final Gson GSON = new Gson();

    final JsonObject seed;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Long> seen = new HashMap<>();
    final Map<String, String> vcodes = new HashMap<>();
    final Map<String, List<String>> pushes = new HashMap<>();
    final Map<String, StubServer.Raw> files = new HashMap<>();
    final Random rnd = new Random();
    private int next = 1000;

    Db(String path) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement x : e.getValue().getAsJsonArray()) {
                    if (x.isJsonObject()) {
                        t(e.getKey()).add(x.getAsJsonObject().deepCopy());
                    }
                }
            }
        }
        for (JsonObject u : t("users")) {
            u.addProperty("$passwd", md5(u.remove("password").getAsString()));
        }
        if (seed.has("files")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
                String type = java.net.URLConnection.guessContentTypeFromName(e.getKey());
                files.put(e.getKey(), new StubServer.Raw(type == null ? "application/octet-stream" : type,
                        java.util.Base64.getDecoder().decode(e.getValue().getAsString())));
            }
        }
    }

    List<JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    Stream<JsonObject> rows(String table) {
        return new ArrayList<>(t(table)).stream();
    }

    int id() {
        return next++;
    }

    JsonObject add(String table, JsonObject o) {
        if (!o.has("id")) {
            o.addProperty("id", id());
        }
        t(table).add(o);
        return o;
    }

    JsonObject find(String table, long id) {
        String key = table.equals("users") ? "uid" : "id";
        return rows(table).filter(o -> num(o, key) == id).findFirst().orElse(null);
    }

    JsonObject need(String table, long id) {
        JsonObject o = find(table, id);
        if (o == null) {
            throw new StubServer.Fail("记录不存在");
        }
        return o;
    }

    JsonObject user(long uid) {
        return find("users", uid);
    }

    JsonObject byPhone(String phone) {
        return rows("users").filter(u -> String.valueOf(phone).equals(str(u, "cellphone"))).findFirst().orElse(null);
    }

    List<JsonObject> dict(String code) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement d = seed.getAsJsonObject("dictionaries").get(code);
        (d == null ? new JsonArray() : d.getAsJsonArray()).forEach(x -> l.add(x.getAsJsonObject()));
        return l;
    }

    String dictName(String code, Object itemCode) {
        return dict(code).stream().filter(d -> String.valueOf(itemCode).equals(str(d, "dictionary_code")))
                .map(d -> str(d, "dictionary_name")).findFirst().orElse("");
    }

    String login(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, (int) num(u, "uid"));
        seen.put((int) num(u, "uid"), System.currentTimeMillis());
        return token;
    }

    JsonObject community(long id) {
        JsonObject c = find("communities", id);
        if (c == null) {
            JsonObject area = find("areas", id);
            c = obj("id", id, "name", area == null ? "" : str(area, "name"));
        }
        c = c.deepCopy();
        c.addProperty("communityid", id);
        return c;
    }

    JsonObject session(JsonObject u, String token) {
        JsonObject c = community(num(u, "communityid"));
        JsonElement forbid = c.remove("forbidMds");
        return obj("atoken", token, "userinfo", strip(u), "community", c, "lbsConfig", seed.get("lbsConfig"),
                "verifyInfo", u.has("$verify") ? u.get("$verify") : new JsonObject(),
                "forbidMds", forbid == null ? new JsonArray() : forbid);
    }

    void sendCode(String phone) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        vcodes.put(phone, code);
        System.out.println("[stubserver] verification code for " + phone + ": " + code);
    }

    void checkCode(String phone, String code) {
        if (code == null || !code.equals(vcodes.get(phone))) {
            throw new StubServer.Fail("验证码错误或已失效");
        }
    }

    boolean online(long uid) {
        return System.currentTimeMillis() - seen.getOrDefault((int) uid, 0L) < 60000;
    }

    void push(long uid, int type, JsonElement data) {
        JsonObject u = user(uid);
        String cid = u == null ? null : str(u, "$cid");
        if (cid != null && !cid.isEmpty()) {
            pushes.computeIfAbsent(cid, k -> new ArrayList<>()).add(obj("type", type, "data", data).toString());
        }
    }

    void points(JsonObject u, long delta, int type) {
        long p = num(u, "points") + delta;
        if (p < 0) {
            throw new StubServer.Fail("积分不足");
        }
        u.addProperty("points", p);
        add("scores", obj("uid", num(u, "uid"), "points", delta, "type", type, "createtime", now()));
    }

    static boolean staff(JsonObject u) {
        return num(u, "type") != 1 && num(u, "status") == 3;
    }

    static JsonObject brief(JsonObject u) {
        return u == null ? new JsonObject() : obj("uid", num(u, "uid"), "name", str(u, "name"), "icon", str(u, "icon"),
                "head_img", str(u, "icon"), "cellphone", str(u, "cellphone"), "type", num(u, "type"));
    }

    static JsonObject strip(JsonObject o) {
        JsonObject c = new JsonObject();
        o.entrySet().stream().filter(e -> !e.getKey().startsWith("$")).forEach(e -> c.add(e.getKey(), e.getValue().deepCopy()));
        return c;
    }

    static long num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] == null ? JsonNull.INSTANCE
                    : kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** Copies the request fields that were sent ("key" or "key:field") into the record; small integers as numbers. */
    static void put(JsonObject o, Req q, String... keys) {
        for (String k : keys) {
            String[] kk = k.split(":");
            String v = q.s(kk[0], null);
            if (v != null) {
                o.add(kk[kk.length - 1], v.matches("-?(0|[1-9]\\d{0,8})") ? new JsonPrimitive(Long.parseLong(v)) : new JsonPrimitive(v));
            }
        }
    }

    static JsonArray arr(Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    static JsonArray csv(String s) {
        return arr(Stream.of(s == null ? new String[0] : s.split(",")).map(String::trim).filter(x -> !x.isEmpty() && !x.equals("null"))
                .map(JsonPrimitive::new));
    }

    static JsonArray media(String s) {
        if (s != null && s.trim().startsWith("[")) {
            return JsonParser.parseString(s).getAsJsonArray();
        }
        JsonArray a = new JsonArray();
        csv(s).forEach(u -> a.add(obj("url", u.getAsString())));
        return a;
    }

    static List<JsonObject> page(List<JsonObject> l, Req q) {
        int size = q.i("pageSize");
        int from = Math.max(0, Math.max(q.i("page"), q.i("index")) - 1) * size;
        return size <= 0 ? l : l.stream().skip(from).limit(size).collect(Collectors.toList());
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static long secs() {
        return now() / 1000;
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
