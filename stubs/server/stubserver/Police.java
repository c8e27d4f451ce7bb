// Stand-in for the app's backend: alarms (report, list, forward, handle), community police forces
// and sites, the ward archive (guardians, search, cases and return visits) and grid staff.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.Db.arr;
import static stubserver.Db.num;
import static stubserver.Db.obj;
import static stubserver.Db.put;
import static stubserver.Db.str;

class Police {
    static void register(StubServer s) {
        s.on("alert/user_trigger", q -> {
            JsonObject me = q.user();
            JsonObject a = q.db.find("alerts", q.l("alertid"));
            boolean fresh = a == null || num(a, "uid") != num(me, "uid");
            if (fresh) {
                a = q.db.add("alerts", obj("uid", String.valueOf(num(me, "uid")), "type", q.i("type"), "status", 0, "createtime", Db.secs(),
                        "communityid", num(me, "communityid"), "reporterName", str(me, "name"), "reporterImg", str(me, "icon"),
                        "imgs", new JsonArray(), "voices", new JsonArray(), "videos", new JsonArray(), "resulttime", 0));
            }
            put(a, q, "location", "address", "title", "description");
            a.getAsJsonArray("imgs").addAll(Db.csv(q.s("images")));
            a.getAsJsonArray("voices").addAll(Db.media(q.s("voices")));
            a.getAsJsonArray("videos").addAll(Db.media(q.s("videos")));
            JsonObject out = alertOut(q.db, a);
            if (fresh) {
                staff(q.db, num(me, "communityid")).filter(u -> num(u, "uid") != num(me, "uid")).forEach(u -> q.db.push(num(u, "uid"), 2, out));
            }
            return out;
        });
        s.on("alert/alert_list", q -> {
            JsonObject me = q.user();
            long type = q.l("type") >= 1 && q.l("type") <= 3 ? q.l("type") : 0;
            Stream<JsonObject> l = q.has("status")
                    ? alerts(q.db).filter(a -> Db.staff(me) && num(a, "communityid") == num(me, "communityid")
                    && (q.l("status") == 0 ? num(a, "status") != 1 : num(a, "status") == q.l("status")))
                    : alerts(q.db).filter(a -> num(a, "uid") == num(me, "uid"));
            return arr(l.filter(a -> type == 0 || num(a, "type") == type).map(a -> alertOut(q.db, a)));
        });
        s.on("alert/police_alert_list", q -> {
            String uid = String.valueOf(num(q.user(), "uid"));
            return arr(alerts(q.db).filter(a -> uid.equals(str(a, "uid")) || uid.equals(str(a, "handler"))
                    || Stream.of(String.valueOf(str(a, "forwardstr")).split(",")).anyMatch(uid::equals)).map(a -> alertOut(q.db, a)));
        });
        s.on("alert/actionAlertinfo", q -> {
            q.user();
            return alertOut(q.db, q.db.need("alerts", q.l("alertid")));
        });
        s.on("alert/deptQueryForFullUserInfo", q -> {
            JsonObject me = q.staff();
            Map<Long, java.util.List<JsonObject>> byCommunity = staff(q.db, -1).filter(u -> u != me)
                    .collect(Collectors.groupingBy(u -> num(u, "communityid")));
            return arr(byCommunity.entrySet().stream().map(e -> obj("dept", obj("name", str(q.db.community(e.getKey()), "name")),
                    "userInfoList", arr(e.getValue().stream().map(u -> obj("name", str(u, "name"), "uid", num(u, "uid")))))));
        });
        s.on("alert/forward", q -> {
            q.staff();
            JsonObject a = q.db.need("alerts", q.l("alertid"));
            JsonArray uids = Db.csv(q.s("uids"));
            a.addProperty("status", 3);
            a.addProperty("forwardstr", q.s("uids"));
            JsonArray names = new JsonArray();
            uids.forEach(u -> names.add(obj("name", str(q.db.user(u.getAsLong()), "name"))));
            a.add("forwardInfo", names);
            put(a, q, "message");
            JsonObject out = alertOut(q.db, a);
            uids.forEach(u -> q.db.push(u.getAsLong(), 2, out));
            return out;
        });
        s.on("alert/alert_process", q -> {
            JsonObject me = q.staff();
            JsonObject a = q.db.need("alerts", q.l("alertid"));
            if (num(a, "status") == 1) {
                throw new StubServer.Fail("该警情已处理");
            }
            put(a, q, "result");
            a.add("resultimgs", Db.csv(q.s("resultimgs")));
            a.add("resultvoices", Db.media(q.s("resultvoices")));
            a.add("resultvideos", Db.media(q.s("resultvideos")));
            a.addProperty("resulttime", Db.secs());
            a.addProperty("status", 1);
            a.addProperty("handler", String.valueOf(num(me, "uid")));
            JsonObject reporter = q.db.user(num(a, "uid"));
            if (q.l("points") > 0 && reporter != null) {
                q.db.points(reporter, q.l("points"), 6);
            }
            JsonObject out = alertOut(q.db, a);
            q.db.push(num(a, "uid"), 3, out);
            return out;
        });
        StubServer.Handler entities = q -> {
            JsonObject me = q.user();
            JsonObject o = new JsonObject();
            if ((q.i("fields") & 24) != 0) {
                Map<Long, java.util.List<JsonObject>> byType = staff(q.db, num(me, "communityid")).collect(Collectors.groupingBy(u -> num(u, "type")));
                o.add("jinglis", arr(byType.values().stream().map(l -> obj("type", num(l.get(0), "type"), "name", str(l.get(0), "userTypeName"),
                        "icon", "", "position", "", "list", arr(l.stream().map(u -> force(q.db, u)))))));
            }
            if ((q.i("fields") & 2) != 0) {
                for (String kind : new String[]{"paichusuo", "jingwushis", "wuyes", "baoanzhans"}) {
                    o.add(kind, arr(q.db.rows("sites").filter(x -> kind.equals(str(x, "kind"))
                            && (num(x, "communityid") == 0 || num(x, "communityid") == num(me, "communityid")))));
                }
            }
            return o;
        };
        s.on("community/entities", entities);
        s.on("community/entities_jingli", entities);
        s.on("community/entities_jingli_map", entities);
        s.on("user/keeperlist", q -> {
            q.user();
            JsonObject p = q.db.need("pupils", q.l("pupilid"));
            return arr(Stream.concat(Stream.of(num(p, "keeperid")), q.db.rows("registers").filter(r -> num(r, "pupilid") == num(p, "id")).map(r -> num(r, "uid")))
                    .distinct().map(q.db::user).filter(u -> u != null).map(Db::brief));
        });
        s.on("user/reseach", q -> {
            JsonObject me = q.staff();
            String k = q.s("keyword", "");
            return arr(Services.pupils(q, me).filter(p -> q.l("type") == 2 || num(p, "type") == q.l("type"))
                    .filter(p -> (q.i("checktype") == 2 ? String.valueOf(str(q.db.user(num(p, "keeperid")), "name"))
                            : str(p, "name") + " " + str(p, "idcard")).contains(k))
                    .map(p -> archive(q.db, p)));
        });
        s.on("user/archivelist", q -> arr(Services.pupils(q, q.staff()).map(p -> archive(q.db, p))));
        s.on("user/caselist", q -> {
            q.staff();
            return arr(q.db.rows("cases").filter(c -> num(c, "pupilid") == q.l("pupilid")).sorted(Comparator.comparingLong(c -> -num(c, "createtime"))));
        });
        s.on("user/saveCaseInfo", q -> {
            JsonObject me = q.staff();
            JsonObject c = q.has("id") ? q.db.need("cases", q.l("id"))
                    : q.db.add("cases", obj("uid", num(me, "uid"), "createtime", Db.now(), "visitList", new JsonArray()));
            put(c, q, "pupilid", "title", "content:description");
            JsonArray imgs = new JsonArray();
            for (JsonElement img : Db.csv(q.s("images"))) {
                imgs.add(obj("img", img.getAsString(), "imgorder", imgs.size()));
            }
            c.add("imgList", imgs);
            return c;
        });
        s.on("user/removeCaseInfo", q -> {
            q.staff();
            q.db.t("cases").remove(q.db.need("cases", q.l("id")));
            return null;
        });
        s.on("user/addCaseVisit", q -> {
            JsonObject me = q.staff();
            JsonObject c = q.db.need("cases", q.l("caseid"));
            JsonObject v = obj("id", q.db.id(), "content", q.s("content"), "createtime", Db.now(), "name", str(me, "name"), "head_img", str(me, "icon"),
                    "type", num(me, "type"), "imgs", Db.csv(q.s("images")), "voices", Db.media(q.s("voices")), "videos", Db.media(q.s("videos")));
            c.getAsJsonArray("visitList").add(v);
            return v;
        });
        s.on("user/gridadminlist", q -> {
            JsonObject me = q.staff();
            return arr(staff(q.db, num(me, "communityid")).filter(u -> u != me).map(u -> obj("uid", num(u, "uid"), "name", str(u, "name"))));
        });
    }

    /** Verified staff, of one community or (-1) of all. */
    static Stream<JsonObject> staff(Db db, long community) {
        return db.rows("users").filter(u -> Db.staff(u) && (community == -1 || num(u, "communityid") == community));
    }

    static Stream<JsonObject> alerts(Db db) {
        return db.rows("alerts").sorted(Comparator.comparingLong(a -> -num(a, "createtime")));
    }

    static JsonObject alertOut(Db db, JsonObject a) {
        JsonObject o = Db.strip(a);
        JsonObject u = db.user(num(a, "uid"));
        o.add("userinfo", u == null ? new JsonObject() : Db.strip(u));
        return o;
    }

    static JsonObject force(Db db, JsonObject u) {
        JsonObject c = db.community(num(u, "communityid"));
        return obj("uid", num(u, "uid"), "name", str(u, "name"), "icon", str(u, "icon"), "cellphone", str(u, "cellphone"),
                "communityname", str(c, "name"), "deptname", str(u, "unitTypeName"), "location", str(u, "location") == null ? str(c, "location") : str(u, "location"),
                "number", str(u, "number"), "position", str(u, "position"), "type", num(u, "type"), "useridentity", num(u, "useridentity"));
    }

    static JsonObject archive(Db db, JsonObject p) {
        JsonObject o = Db.strip(p);
        o.add("cominfo", db.community(num(p, "communityid")));
        o.addProperty("cellphone", str(db.user(num(p, "keeperid")), "cellphone"));
        return o;
    }
}
