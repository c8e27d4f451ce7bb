// Stand-in for the app's backend and the outside services it reaches: file upload and download,
// the push queue, reverse geocoding, the cloud staff search and position updates, static pages,
// and a review hook (admin/set) for back-office decisions no app screen makes (e.g. real-name review).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import static stubserver.Db.arr;
import static stubserver.Db.num;
import static stubserver.Db.obj;
import static stubserver.Db.str;

class Extras {
    static void register(StubServer s) {
        s.on("upload", q -> {
            if (q.file == null) {
                throw new StubServer.Fail("缺少上传文件");
            }
            String name = q.fileName == null || q.fileName.isEmpty() ? "file" : q.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            // The object key is the file name the client sent: an OSS client names its own object.
            String key = q.fileName == null || q.fileName.isEmpty() ? q.db.id() + "_" + name : name;
            String type = URLConnection.guessContentTypeFromName(name);
            q.db.files.put(key, new StubServer.Raw(type == null ? "application/octet-stream" : type, q.file));
            return obj("url", q.srv.getBaseUrl() + "files/" + key, "key", key);
        });
        s.onPrefix("files/", q -> {
            StubServer.Raw f = q.db.files.get(q.path.substring("files/".length()));
            if (f == null) {
                throw new StubServer.Fail(404, "文件不存在");
            }
            return f;
        });
        s.on("push/poll", q -> {
            String cid = q.s("cid", "");
            q.db.rows("users").filter(u -> cid.equals(str(u, "$cid"))).forEach(u -> q.db.seen.put((int) num(u, "uid"), System.currentTimeMillis()));
            List<String> l = q.db.pushes.remove(cid);
            return l == null ? new ArrayList<String>() : l;
        });
        s.on("push/send", q -> {
            q.db.pushes.computeIfAbsent(q.s("cid", ""), k -> new ArrayList<>()).add(q.s("payload", ""));
            return null;
        });
        s.on("geocode/regeo", q -> {
            double[] at = lngLat(q.s("location", "0,0"));
            JsonObject best = Stream.concat(Stream.concat(q.db.rows("sites"), q.db.rows("communities")), q.db.rows("policeAddresses"))
                    .filter(p -> str(p, "location") != null).min(Comparator.comparingDouble(p -> meters(at, lngLat(str(p, "location"))))).orElse(null);
            if (best == null) {
                return obj("address", String.format("东经%.4f，北纬%.4f", at[0], at[1]));
            }
            String addr = str(best, "address") != null ? str(best, "address") : String.valueOf(str(best, "addr"));
            long d = Math.round(meters(at, lngLat(str(best, "location"))));
            return obj("address", addr + str(best, "name") + "附近" + (d > 50 ? "约" + d + "米" : ""), "name", str(best, "name"), "distance", d);
        });
        s.on("datamanage/data/update", q -> {
            JsonObject d = JsonParser.parseString(q.s("data", "{}")).getAsJsonObject();
            JsonObject u = q.db.need("users", num(d, "userid"));
            if (d.has("_location")) {
                u.addProperty("location", str(d, "_location"));
            }
            q.db.seen.put((int) num(u, "uid"), System.currentTimeMillis());
            return obj("_id", num(u, "uid"));
        });
        s.on("yuntu/datasearch/local", q -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JsonArray datas = arr(Police.staff(q.db, -1).filter(u -> q.db.seen.containsKey((int) num(u, "uid"))).map(u -> {
                JsonObject c = q.db.community(num(u, "communityid"));
                return obj("_id", num(u, "uid"), "userid", num(u, "uid"), "_name", str(u, "name"), "img", str(u, "icon"),
                        "type", String.valueOf(num(u, "type")), "communityid", String.valueOf(num(u, "communityid")), "cellphone", str(u, "cellphone"),
                        "_location", str(u, "location") == null ? str(c, "location") : str(u, "location"),
                        "_updatetime", f.format(new Date(q.db.seen.get((int) num(u, "uid")))));
            }).filter(o -> Stream.of(q.s("filter", "").split("\\+")).map(c -> c.split(":", 2))
                    .allMatch(c -> c.length < 2 || c[1].equals(str(o, c[0])))).limit(q.l("limit") > 0 ? q.l("limit") : 100));
            JsonObject o = obj("code", 0, "msg", "ok", "status", 1, "info", "OK", "count", datas.size(), "datas", datas);
            return new StubServer.Raw("application/json", o.toString());
        });
        StubServer.Handler page = q -> {
            String name = q.path.replaceAll(".*/", "").replaceAll("\\.[a-z]+$", "");
            JsonObject pages = q.db.seed.getAsJsonObject("pages");
            String text = pages.has(name) ? pages.get(name).getAsString() : name;
            String title = text.replaceAll("<.*", ""); // a page's text is its title, then any markup of its body
            return new StubServer.Raw("text/html", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3>" + text.substring(title.length()) + "<p>" + q.path + "</p></body></html>");
        };
        s.onPrefix("Protocol/", page);
        s.onPrefix("sun/Protocol/", page);
        s.onPrefix("pages-sun/", page);
        s.on("admin/set", q -> {
            JsonObject r = q.db.need(q.s("table", ""), q.l("id"));
            JsonElement v;
            try {
                v = JsonParser.parseString(q.s("value", ""));
            } catch (RuntimeException e) {
                v = new com.google.gson.JsonPrimitive(q.s("value", ""));
            }
            r.add(q.s("field"), v);
            if (q.s("table").equals("users")) {
                q.db.push(num(r, "uid"), 8, new JsonObject());
            }
            return Db.strip(r);
        });
    }

    static double[] lngLat(String s) {
        String[] p = s.split(",");
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return new double[]{0, 0};
        }
    }

    static double meters(double[] a, double[] b) {
        double k = Math.PI / 180;
        double x = (b[0] - a[0]) * k * Math.cos((a[1] + b[1]) / 2 * k);
        double y = (b[1] - a[1]) * k;
        return Math.sqrt(x * x + y * y) * 6371000;
    }
}
