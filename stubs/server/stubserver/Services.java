// Stand-in for the app's backend: wards and their self-registrations, treatment applications,
// activity bookings and sign-ins, daily records, quizzes and health tests, the points-based
// settlement self-test ranking, with the staff reviews.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.Db.arr;
import static stubserver.Db.num;
import static stubserver.Db.obj;
import static stubserver.Db.put;
import static stubserver.Db.str;

/**
 * Registers request handlers on the stub server for pupil registrations, treatment applications,
 * activity bookings, daily sign-ins, quizzes and point self-tests, reading fields through Req and
 * rows through Db. Registrations and treatments share step(), which prepends an audit entry to
 * auditinfo, copies its status onto the record and sets auditid from reviewer(), preferring
 * same-community staff with the lowest uid. Booking adds one plus the listed pupils to the
 * activity's personnum, and cancelling subtracts the same, floored at zero. A new sign-in earns
 * points only when the pupil has none that day; a type 2 repeat updates that day's row and tops
 * points up when media is added.
 */
class Services {
    static void register(StubServer s) {
        s.on("cure/pupillist", q -> arr(pupils(q, q.user()).map(Db::strip)));
        s.on("system/community/list", q -> {
            q.user();
            return arr(q.db.rows("communities").map(c -> obj("id", num(c, "id"), "name", str(c, "name"))));
        });
        StubServer.Handler register = q -> {
            JsonObject me = q.user();
            JsonObject r = q.db.find("registers", q.l("tableid"));
            boolean fresh = r == null;
            if (fresh) {
                r = q.db.add("registers", obj("uid", num(me, "uid"), "createtime", Db.now()));
            }
            r.addProperty("pupilid", num(savePupil(q, me, num(r, "pupilid")), "id"));
            put(r, q, "relationship", "communityid");
            if (fresh || num(r, "uid") == num(me, "uid")) {
                step(q.db, r, 1, q.path.endsWith("save") ? 0 : 1, "");
            }
            return regOut(q.db, r);
        };
        s.on("registerapply/submit", register);
        s.on("registerapply/save", register);
        StubServer.Handler audit = q -> {
            JsonObject me = q.staff();
            JsonObject r = q.db.need("registers", q.l("tableid"));
            if (q.has("delegateid")) {
                r.addProperty("delegateid", q.l("delegateid"));
            }
            step(q.db, r, 1, q.i("status"), q.s("remark"));
            r.addProperty("auditor", num(me, "uid"));
            return regOut(q.db, r);
        };
        s.on("registerapply/auditSubmit", audit);
        s.on("registerapply/delegate", audit);
        s.on("registerapply/ownRegisterList", q -> arr(mine(q, "registers").map(r -> regOut(q.db, r))));
        StubServer.Handler cure = q -> {
            JsonObject me = q.user();
            JsonObject p = q.db.find("pupils", q.l("pupilid"));
            if (p == null) {
                throw new StubServer.Fail("请选择被监护人");
            }
            JsonObject r = q.db.find("cures", q.l("tableid"));
            if (r == null) {
                r = q.db.add("cures", obj("uid", num(me, "uid"), "createtime", Db.now(), "communityid", num(p, "communityid"),
                        "flow", q.has("curemonth") ? 4 : 2));
            }
            r.addProperty("pupilid", num(p, "id"));
            put(r, q, "illness:description", "hospital", "workunit", "curemonth");
            step(q.db, r, (int) num(r, "flow"), 1, "");
            return cureOut(q.db, r);
        };
        s.on("cure/submit", cure);
        s.on("cure/drugSubmit", cure);
        s.on("cure/save", q -> {
            JsonObject me = q.user();
            JsonObject r = q.db.need("cures", q.l("tableid"));
            savePupil(q, me, num(r, "pupilid"));
            return cureOut(q.db, r);
        });
        StubServer.Handler cureAudit = q -> {
            q.staff();
            JsonObject r = q.db.need("cures", q.l("tableid"));
            step(q.db, r, (int) num(r, "flow"), q.i("status"), q.s("remark"));
            return cureOut(q.db, r);
        };
        s.on("cure/auditSubmit", cureAudit);
        s.on("cure/auditDrugSubmit", cureAudit);
        s.on("cure/ownCureList", q -> arr(mine(q, "cures").map(r -> cureOut(q.db, r))));
        s.on("sign/preorder", q -> {
            JsonObject me = q.user();
            JsonObject c = q.db.need("contents", q.l("id"));
            if (num(c, "endtime") > 0 && num(c, "endtime") < Db.secs()) {
                throw new StubServer.Fail("活动已结束");
            }
            if (q.db.rows("orders").anyMatch(o -> num(o, "uid") == num(me, "uid") && num(o, "activityid") == q.l("id") && num(o, "status") > 0)) {
                throw new StubServer.Fail("您已预约过该活动");
            }
            JsonArray pupils = Db.csv(q.s("pupilIds"));
            c.addProperty("personnum", num(c, "personnum") + 1 + pupils.size());
            return orderOut(q, q.db.add("orders", obj("uid", num(me, "uid"), "activityid", q.l("id"), "pupilIds", pupils, "status", 1,
                    "createtime", Db.now())), num(me, "uid"));
        });
        s.on("sign/getOrderList", q -> {
            long uid = num(q.user(), "uid");
            return arr(q.db.rows("orders").filter(o -> num(o, "uid") == uid).sorted(Comparator.comparingLong(o -> -num(o, "createtime")))
                    .map(o -> orderOut(q, o, uid)));
        });
        s.on("sign/cancelOrder", q -> {
            JsonObject o = myOrder(q, q.user());
            if (num(o, "status") != 1) {
                throw new StubServer.Fail("该预约不能取消");
            }
            o.addProperty("status", 0);
            JsonObject c = q.db.find("contents", num(o, "activityid"));
            if (c != null) {
                c.addProperty("personnum", Math.max(0, num(c, "personnum") - 1 - o.getAsJsonArray("pupilIds").size()));
            }
            return null;
        });
        s.on("sign/submit", q -> {
            JsonObject me = q.user();
            if (q.i("type") == 2 && q.has("activityid")) {
                JsonObject o = myOrder(q, me);
                if (num(o, "status") != 1 || num(o, "activityid") != q.l("activityid")) {
                    throw new StubServer.Fail("没有可签到的预约");
                }
                o.addProperty("status", 2);
                o.addProperty("location", q.s("location"));
                q.db.points(me, num(q.db.seed.getAsJsonObject("pointRules"), "activitySign"), 7);
                return orderOut(q, o, num(me, "uid"));
            }
            JsonObject p = q.db.need("pupils", q.l("pupilid"));
            JsonObject today = q.db.rows("signs").filter(x -> num(x, "pupilid") == num(p, "id") && day(num(x, "signtime")).equals(LocalDate.now()))
                    .findFirst().orElse(null);
            JsonArray imgs = Db.csv(q.s("imgs"));
            JsonArray videos = Db.media(q.s("videos"));
            JsonObject rules = q.db.seed.getAsJsonObject("pointRules");
            // A sign-in earns "sign" points, or "signMedia" with pictures or a video; signing again (type 2)
            // adds them to the day's sign-in and tops its points up.
            long worth = imgs.size() + videos.size() > 0 ? num(rules, "signMedia") : num(rules, "sign");
            if (q.i("type") == 2 && today != null) {
                long had = today.getAsJsonArray("imgs").size() + today.getAsJsonArray("videos").size() > 0 ? num(rules, "signMedia") : num(rules, "sign");
                today.add("imgs", imgs);
                today.add("videos", videos);
                today.addProperty("updatetime", Db.secs());
                put(today, q, "location", "locName", "remark");
                if (worth > had) {
                    q.db.points(me, worth - had, 0);
                }
                return signOut(q.db, today);
            }
            JsonObject sign = q.db.add("signs", obj("uid", num(me, "uid"), "pupilid", num(p, "id"), "tableid", q.l("tableid"),
                    "signtime", Db.now(), "updatetime", 0, "imgs", imgs, "videos", videos));
            put(sign, q, "location", "locName", "remark");
            if (today == null) {
                q.db.points(me, worth, 0);
            }
            return signOut(q.db, sign);
        });
        s.on("sign/getSignList", q -> {
            JsonObject me = q.user();
            List<JsonObject> beans = pupils(q, me).map(p -> signBean(q.db, p)).collect(Collectors.toList());
            // The list shows this week's days, Sunday first.
            LocalDate sunday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() % 7);
            beans.forEach(b -> b.add("signinfo", arr(java.util.stream.StreamSupport.stream(b.getAsJsonArray("signinfo").spliterator(), false)
                    .map(x -> x.getAsJsonObject()).filter(x -> !day(num(x, "signtime")).isBefore(sunday)))));
            return obj("signList", arr(beans.stream().filter(b -> b.get("sign").getAsBoolean())),
                    "nosignList", arr(beans.stream().filter(b -> !b.get("sign").getAsBoolean())));
        });
        s.on("user/signlist", q -> {
            q.user();
            return signBean(q.db, q.db.need("pupils", q.l("pupilid"))).get("signinfo");
        });
        s.on("question/loadquestion", q -> {
            q.user();
            return arr(q.db.rows("questions").filter(x -> num(x, "type") == q.l("type") && num(x, "subtype") == q.l("subtype")));
        });
        s.on("question/questionSubmit", q -> {
            JsonObject me = q.user();
            long score = q.l("score");
            String desc = q.db.rows("assessLevels").filter(a -> num(a, "min") <= score).max(Comparator.comparingLong(a -> num(a, "min")))
                    .map(a -> str(a, "description")).orElse("");
            if (q.i("type") == 1 && score > 0) {
                q.db.points(me, score, 2);
            }
            return testOut(q.db, q.db.add("tests", obj("uid", num(me, "uid"), "qtype", q.i("type"), "type", q.i("subtype"), "score", score,
                    "total", score, "answers", q.s("answers"), "pupilid", q.l("pupilid"), "time", Db.now(), "assesstime", Db.now(),
                    "assesser", str(me, "name"), "description", desc)));
        });
        s.on("question/getQuestionRecordList", q -> {
            long uid = num(q.user(), "uid");
            return arr(q.db.rows("tests").filter(x -> num(x, "uid") == uid && num(x, "qtype") == q.l("type"))
                    .sorted(Comparator.comparingLong(x -> -num(x, "time"))).map(x -> testOut(q.db, x)));
        });
        s.on("user/questionlist", q -> {
            q.user();
            return arr(q.db.rows("tests").filter(x -> num(x, "pupilid") == q.l("pupilid")).map(x -> testOut(q.db, x)));
        });
        s.on("pointresidence/add", q -> {
            JsonObject me = q.user();
            JsonObject r = q.db.rows("pointTests").filter(x -> num(x, "uid") == num(me, "uid")).findFirst()
                    .orElseGet(() -> q.db.add("pointTests", obj("uid", num(me, "uid"))));
            put(r, q, "uname", "idcard", "zTotalScore:zTotalscore", "fTotalScore:fTotalscore");
            r.addProperty("name", str(r, "uname"));
            r.addProperty("score", num(r, "zTotalscore") - num(r, "fTotalscore"));
            r.addProperty("createtime", Db.now());
            return r;
        });
        s.on("pointresidence/rank", q -> {
            q.user();
            List<JsonObject> l = ranked(q.db);
            long uid = q.l("uid");
            for (int i = 0; i < l.size(); i++) {
                if (num(l.get(i), "uid") == uid) {
                    return i + 1;
                }
            }
            throw new StubServer.Fail("暂无测评记录");
        });
        StubServer.Handler ranking = q -> {
            q.user();
            return arr(Db.page(ranked(q.db), q).stream());
        };
        s.on("pointresidence/paper", ranking);
        s.on("pointresidence/onlineRank", ranking);
    }

    static Stream<JsonObject> pupils(Req q, JsonObject me) {
        return q.db.rows("pupils").filter(p -> Db.staff(me) ? num(p, "communityid") == num(me, "communityid") : num(p, "keeperid") == num(me, "uid"));
    }

    /** The caller's own records, or with apptype 2 those of the staff member's community. */
    static Stream<JsonObject> mine(Req q, String table) {
        JsonObject me = q.user();
        boolean staffView = q.i("apptype") == 2 && Db.staff(me);
        return q.db.rows(table).filter(r -> staffView ? num(r, "communityid") == num(me, "communityid") || num(r, "delegateid") == num(me, "uid")
                : num(r, "uid") == num(me, "uid")).sorted(Comparator.comparingLong(r -> -num(r, "createtime")));
    }

    static JsonObject savePupil(Req q, JsonObject me, long id) {
        JsonObject p = q.db.find("pupils", id);
        if (p == null) {
            p = q.db.add("pupils", obj("keeperid", num(me, "uid"), "communityid", num(me, "communityid")));
        }
        put(p, q, "name", "type", "idcard", "registeraddr", "gender", "addr", "head_img:headImg", "age", "communityid");
        // The screens send and read these by position (doctor, lowest, disability), " " for an empty slot.
        for (String k : new String[]{"nums", "imgs"}) {
            if (q.has(k)) {
                p.add(k, arr(Stream.of(q.s(k).split(",", -1)).map(com.google.gson.JsonPrimitive::new)));
            }
        }
        p.addProperty("typeName", q.db.dictName("pupil_type", num(p, "type")));
        return p;
    }

    /** Records one review step (newest first) and sets the record's status. */
    static void step(Db db, JsonObject r, int type, long status, String remark) {
        JsonArray steps = new JsonArray();
        JsonObject st = obj("id", db.id(), "type", type, "status", status, "remark", remark == null ? "" : remark,
                "auditdate", Db.now(), "operationlist", new JsonArray());
        steps.add(st);
        steps.addAll(r.has("auditinfo") ? r.getAsJsonArray("auditinfo") : new JsonArray());
        r.add("auditinfo", steps);
        r.addProperty("status", status);
        r.addProperty("auditid", reviewer(db, r, type));
    }

    /**
     * The uid of the staff member the record now waits for (0: none). Self-registrations (flow 1): 6 community cadre
     * (type 3), 1 the delegated or a grid officer (type 4), 2 the community police (type 2, identity 1). Treatments:
     * 1 cadre, 2/7/8 police of identity 1/2/3, 3/11 doctor (type 5). The record's community first, then any.
     */
    static long reviewer(Db db, JsonObject r, int flow) {
        long s = num(r, "status");
        if (flow == 1 && s == 1 && num(r, "delegateid") > 0) {
            return num(r, "delegateid");
        }
        long type = flow == 1 ? (s == 6 ? 3 : s == 1 ? 4 : s == 2 ? 2 : 0) : (s == 1 ? 3 : s == 2 || s == 7 || s == 8 ? 2 : s == 3 || s == 11 ? 5 : 0);
        long identity = type != 2 ? 0 : s == 7 ? 2 : s == 8 ? 3 : 1;
        List<JsonObject> staff = Police.staff(db, -1).filter(u -> num(u, "type") == type && (identity == 0 || num(u, "useridentity") == identity))
                .sorted(Comparator.comparingLong(u -> (num(u, "communityid") == num(r, "communityid") ? 0 : 1L << 40) + num(u, "uid")))
                .collect(Collectors.toList());
        return staff.isEmpty() ? 0 : num(staff.get(0), "uid");
    }

    static JsonObject regOut(Db db, JsonObject r) {
        JsonObject o = Db.strip(r);
        o.add("pupilinfo", Db.strip(db.need("pupils", num(r, "pupilid"))));
        o.add("communityinfo", db.community(num(r, "communityid")));
        return o;
    }

    static JsonObject cureOut(Db db, JsonObject r) {
        JsonObject o = Db.strip(r);
        o.add("pupilinfo", Db.strip(db.need("pupils", num(r, "pupilid"))));
        return o;
    }

    static JsonObject myOrder(Req q, JsonObject me) {
        JsonObject o = q.db.find("orders", q.has("recordid") ? q.l("recordid") : q.l("orderid"));
        if (o == null || num(o, "uid") != num(me, "uid")) {
            throw new StubServer.Fail("预约不存在");
        }
        return o;
    }

    static JsonObject orderOut(Req q, JsonObject o, long uid) {
        JsonObject out = Db.strip(o);
        JsonObject c = q.db.find("contents", num(o, "activityid"));
        out.add("contentInfo", c == null ? null : Contents.out(q, c, uid));
        return out;
    }

    static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static JsonObject signOut(Db db, JsonObject sign) {
        JsonObject o = Db.strip(sign);
        o.add("keeperinfo", Db.brief(db.user(num(sign, "uid"))));
        o.add("pupilinfo", Db.strip(db.need("pupils", num(sign, "pupilid"))));
        return o;
    }

    static JsonObject signBean(Db db, JsonObject p) {
        List<JsonObject> signs = db.rows("signs").filter(x -> num(x, "pupilid") == num(p, "id"))
                .sorted(Comparator.comparingLong(x -> -num(x, "signtime"))).collect(Collectors.toList());
        Set<LocalDate> days = signs.stream().map(x -> day(num(x, "signtime"))).collect(Collectors.toSet());
        LocalDate d = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int run = 0;
        for (; days.contains(d); d = d.minusDays(1)) {
            run++;
        }
        return obj("id", num(p, "id"), "pupilid", num(p, "id"), "name", str(p, "name"), "headImg", str(p, "headImg"), "continued", run,
                "sign", days.contains(LocalDate.now()), "signinfo", arr(signs.stream().map(x -> signOut(db, x))));
    }

    static JsonObject testOut(Db db, JsonObject t) {
        JsonObject o = Db.strip(t);
        JsonObject p = db.find("pupils", num(t, "pupilid"));
        o.add("pupilinfo", p == null ? null : Db.strip(p));
        return o;
    }

    static List<JsonObject> ranked(Db db) {
        return db.rows("pointTests").sorted(Comparator.comparingLong(x -> -num(x, "score"))).collect(Collectors.toList());
    }
}
