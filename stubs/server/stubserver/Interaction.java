// Stand-in for the app's backend: points (donations, transfers, rankings, history), the points mall,
// the charity sale with its review, video meeting rooms and invitations, and payment orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.Db.arr;
import static stubserver.Db.num;
import static stubserver.Db.obj;
import static stubserver.Db.put;
import static stubserver.Db.str;

class Interaction {
    static final long DAY = 24 * 3600 * 1000L;

    static void register(StubServer s) {
        s.on("donate/create", q -> {
            JsonObject me = q.user();
            long score = q.l("donatescore");
            if (score <= 0) {
                throw new StubServer.Fail("请输入捐赠积分");
            }
            JsonObject rec = obj("uid", num(me, "uid"), "communityid", num(me, "communityid"), "name", str(me, "name"),
                    "donatename", str(me, "name"), "donatescore", score, "donatetime", Db.secs(), "status", 1);
            if (q.has("cellphone")) {
                JsonObject to = q.db.byPhone(q.s("cellphone"));
                if (to == null) {
                    throw new StubServer.Fail("该手机号未注册");
                }
                if (to == me) {
                    throw new StubServer.Fail("不能转赠给自己");
                }
                q.db.points(me, -score, 9);
                q.db.points(to, score, 9);
                rec.addProperty("touid", num(to, "uid"));
                rec.addProperty("name", str(to, "name"));
                rec.addProperty("revicer", str(to, "name"));
            } else if (q.l("activityid") == 0) {
                throw new StubServer.Fail("请输入受赠人手机号");
            } else {
                JsonObject c = q.db.need("contents", q.l("activityid"));
                if (num(c, "starttime") > Db.secs() || num(c, "endtime") > 0 && num(c, "endtime") < Db.secs()) {
                    throw new StubServer.Fail("不在活动时间内");
                }
                q.db.points(me, -score, 4);
                put(rec, q, "activityid", "agentid");
                rec.addProperty("agentinfo", str(c, "agentname"));
                rec.addProperty("revicer", str(c, "title"));
            }
            rec.addProperty("type", q.i("type"));
            return q.db.add("donations", rec);
        });
        s.on("donate/homelist", q -> {
            q.user();
            return arr(donations(q.db).limit(20));
        });
        s.on("donate/list", q -> {
            long uid = num(q.user(), "uid");
            return arr(donations(q.db).filter(d -> num(d, "uid") == uid || num(d, "touid") == uid));
        });
        s.on("donate/activityList", q -> {
            q.user();
            return arr(donations(q.db).filter(d -> num(d, "activityid") == q.l("activityid")));
        });
        s.on("donate/rank", q -> {
            q.user();
            return rankLists(q.db, q.db.rows("donations").map(d -> obj("uid", num(d, "uid"), "points", num(d, "donatescore"),
                    "createtime", num(d, "donatetime") * 1000)), u -> true);
        });
        s.on("user/rank", q -> {
            JsonObject me = q.user();
            Stream<JsonObject> balances = q.db.rows("users").map(u -> obj("uid", num(u, "uid"), "points", num(u, "points"), "createtime", 0));
            JsonObject o = rankLists(q.db, q.db.rows("scores").filter(x -> num(x, "points") > 0), u -> num(u, "communityid") == num(me, "communityid"));
            o.add("list", rankLists(q.db, balances, u -> num(u, "communityid") == num(me, "communityid")).get("list"));
            return o;
        });
        s.on("user/scorelist", q -> {
            long uid = num(q.user(), "uid");
            return arr(q.db.rows("scores").filter(x -> num(x, "uid") == uid).sorted(Comparator.comparingLong(x -> -num(x, "createtime"))));
        });
        s.on("gift/list", StubServer.listing("gifts"));
        s.on("coupon/create", q -> {
            JsonObject me = q.user();
            JsonObject g = q.db.need("gifts", q.l("gift_id"));
            if (num(g, "stocks") <= 0) {
                throw new StubServer.Fail("Out of stock"); // the text the app's total_zero check compares
            }
            q.db.points(me, -num(g, "points"), 8);
            g.addProperty("stocks", num(g, "stocks") - 1);
            return coupon(q.db, q.db.add("coupons", obj("uid", num(me, "uid"), "giftid", num(g, "id"), "code", 100000 + q.db.rnd.nextInt(900000),
                    "points", num(g, "points"), "status", 0, "createtime", Db.now())));
        });
        s.on("coupon/list", q -> {
            long uid = num(q.user(), "uid");
            return arr(q.db.rows("coupons").filter(c -> num(c, "uid") == uid).sorted(Comparator.comparingLong(c -> -num(c, "createtime")))
                    .map(c -> coupon(q.db, c)));
        });
        s.on("salegoods/list", q -> {
            long uid = num(q.user(), "uid");
            int type = q.i("type");
            Stream<JsonObject> goods = q.db.rows("goods").filter(g -> type == 0 ? num(g, "status") == 2 : type == 1 && num(g, "applyid") == uid && num(g, "status") > 0);
            Stream<JsonObject> records = q.db.rows("saleRecords").filter(r -> type == 2 ? num(r, "buyid") == uid : type == 3 && num(r, "applyid") == uid);
            return obj("goods", arr(goods.map(g -> goodsOut(q.db, g))),
                    "records", arr(records.sorted(Comparator.comparingLong(r -> -num(r, "buytime"))).map(r -> recordOut(q.db, r))));
        });
        s.on("salegoods/verifylist", q -> {
            q.staff();
            return arr(q.db.rows("goods").filter(g -> q.l("status") == 0 ? num(g, "status") > 0 : num(g, "status") == q.l("status"))
                    .sorted(Comparator.comparingLong(g -> -num(g, "applyTime"))).map(g -> goodsOut(q.db, g)));
        });
        s.on("salegoods/addOrUpdate", q -> {
            JsonObject me = q.user();
            JsonObject g = q.l("id") > 0 ? ownGoods(q, me) : q.db.add("goods", obj("applyid", num(me, "uid"), "supplyid", num(me, "uid")));
            put(g, q, "name", "description", "score", "number", "type", "supplyid", "remark");
            g.add("images", Db.csv(q.s("images")));
            g.addProperty("status", 1);
            g.addProperty("applyTime", Db.now());
            return goodsOut(q.db, g);
        });
        s.on("salegoods/delete", q -> {
            ownGoods(q, q.user()).addProperty("status", 0);
            return null;
        });
        s.on("salegoods/verify", q -> {
            q.staff();
            JsonObject g = q.db.need("goods", q.l("id"));
            g.addProperty("status", q.i("status"));
            g.addProperty("auditRemark", q.s("remark", ""));
            return goodsOut(q.db, g);
        });
        s.on("salegoods/buy", q -> {
            JsonObject me = q.user();
            JsonObject g = q.db.need("goods", q.l("goodsid"));
            long n = Math.max(1, q.l("buynum"));
            if (num(g, "status") != 2 || num(g, "number") < n) {
                throw new StubServer.Fail("物品库存不足");
            }
            if (num(g, "applyid") == num(me, "uid")) {
                throw new StubServer.Fail("不能购买自己发布的物品");
            }
            q.db.points(me, -n * num(g, "score"), 3);
            g.addProperty("number", num(g, "number") - n);
            JsonObject r = q.db.add("saleRecords", obj("goodsid", num(g, "id"), "buyid", num(me, "uid"), "supplyid", num(g, "supplyid"),
                    "applyid", num(g, "applyid"), "buytime", Db.now(), "buynum", n, "buyscore", n * num(g, "score"), "type", num(g, "type"), "status", 0));
            put(r, q, "addr", "remark");
            return recordOut(q.db, r);
        });
        s.on("salegoods/updateOrder", q -> {
            JsonObject me = q.user();
            JsonObject r = q.db.need("saleRecords", q.l("id"));
            if (num(r, "buyid") != num(me, "uid") && num(r, "applyid") != num(me, "uid")) {
                throw new StubServer.Fail(403, "不是您的订单");
            }
            if (num(r, "status") != 0) {
                throw new StubServer.Fail("订单已处理");
            }
            if (q.i("status") == 1) {
                q.db.points(q.db.user(num(r, "applyid")), num(r, "buyscore"), 3);
            } else {
                q.db.points(q.db.user(num(r, "buyid")), num(r, "buyscore"), 3);
                JsonObject g = q.db.need("goods", num(r, "goodsid"));
                g.addProperty("number", num(g, "number") + num(r, "buynum"));
            }
            r.addProperty("status", q.i("status") == 1 ? 1 : 2);
            put(r, q, "remark");
            return recordOut(q.db, r);
        });
        s.on("meeting/room_list_xy", StubServer.listing("meetingRooms"));
        s.on("meeting/invite", q -> {
            JsonObject me = q.user();
            JsonArray sent = new JsonArray();
            for (com.google.gson.JsonElement to : Db.csv(q.s("uids"))) {
                JsonObject n = notice(q.db, me, to.getAsLong(), q.s("roomidstr"), q.s("topic"), q.s("message"));
                put(n, q, "roomid", "roomname", "password", "time", "inviter");
                q.db.add("notices", n);
                q.db.push(to.getAsLong(), 9, n);
                sent.add(n);
            }
            return sent;
        });
        s.on("meeting/invitation_list", q -> {
            long uid = num(q.user(), "uid");
            return arr(q.db.rows("notices").filter(n -> num(n, "touid") == uid).sorted(Comparator.comparingLong(n -> -num(n, "createtime"))));
        });
        s.on("meeting/delete_notice", q -> {
            long uid = num(q.user(), "uid");
            Set<String> ids = Stream.of(q.s("mids", "").split(",")).map(String::trim).collect(Collectors.toSet());
            q.db.t("notices").removeIf(n -> num(n, "touid") == uid && ids.contains(String.valueOf(num(n, "id"))));
            return null;
        });
        s.on("meeting/invite_p2p_xiaoyu", q -> {
            JsonObject me = q.user();
            JsonObject to = q.db.need("users", q.l("toid"));
            if (!q.db.online(num(to, "uid"))) {
                throw new StubServer.Fail("对方不在线");
            }
            String room = String.valueOf(910000000 + q.db.rnd.nextInt(90000000));
            q.db.push(num(to, "uid"), 10, notice(q.db, me, num(to, "uid"), room, "视频通话", str(me, "name") + "邀请您视频通话"));
            return room;
        });
        s.on("meeting/refuse_p2p", q -> {
            JsonObject me = q.user();
            q.db.push(q.l("toid"), 11, notice(q.db, me, q.l("toid"), q.s("roomid"), "视频通话", str(me, "name") + "拒绝了视频邀请"));
            return null;
        });
        s.on("Pay/payChannel", q -> {
            JsonObject me = q.user();
            if (q.l("price") <= 0) {
                throw new StubServer.Fail("请输入捐款金额");
            }
            JsonObject o = q.db.add("payOrders", obj("uid", num(me, "uid"), "price", q.l("price"), "type", q.i("type"),
                    "payName", q.i("type") == 1 ? "支付宝" : "微信", "createTime", Db.now(), "status", 0));
            return "out_trade_no=" + num(o, "id") + "&total_fee=" + q.l("price") + "&subject=love_donation";
        });
        s.on("Pay/payChannelList", q -> {
            long uid = num(q.user(), "uid");
            return arr(q.db.rows("payOrders").filter(o -> num(o, "uid") == uid && num(o, "status") == 1));
        });
    }

    static Stream<JsonObject> donations(Db db) {
        return db.rows("donations").sorted(Comparator.comparingLong(d -> -num(d, "donatetime")));
    }

    /** Rankings over all time, the last 30 days and the last 7 days of the given point entries. */
    static JsonObject rankLists(Db db, Stream<JsonObject> entries, Predicate<JsonObject> who) {
        List<JsonObject> l = entries.collect(Collectors.toList());
        JsonObject o = new JsonObject();
        String[] names = {"list", "monthList", "weekList"};
        long[] since = {0, Db.now() - 30 * DAY, Db.now() - 7 * DAY};
        for (int i = 0; i < 3; i++) {
            Map<Long, Long> sums = new HashMap<>();
            for (JsonObject e : l) {
                if (num(e, "createtime") >= since[i]) {
                    sums.merge(num(e, "uid"), num(e, "points"), Long::sum);
                }
            }
            List<JsonObject> users = sums.keySet().stream().map(db::user).filter(u -> u != null && who.test(u))
                    .sorted(Comparator.comparingLong(u -> -sums.get(num(u, "uid")))).collect(Collectors.toList());
            JsonArray a = new JsonArray();
            for (JsonObject u : users) {
                a.add(obj("uid", num(u, "uid"), "name", str(u, "name"), "rank", a.size() + 1, "score", sums.get(num(u, "uid"))));
            }
            o.add(names[i], a);
        }
        return o;
    }

    static JsonObject coupon(Db db, JsonObject c) {
        JsonObject o = Db.strip(c);
        o.add("gift", db.find("gifts", num(c, "giftid")));
        return o;
    }

    static JsonObject ownGoods(Req q, JsonObject me) {
        JsonObject g = q.db.need("goods", q.l("id"));
        if (num(g, "applyid") != num(me, "uid")) {
            throw new StubServer.Fail(403, "不是您发布的物品");
        }
        return g;
    }

    static JsonObject goodsOut(Db db, JsonObject g) {
        JsonObject o = Db.strip(g);
        JsonObject p = num(g, "supplyid") == num(g, "applyid") ? null : db.find("pupils", num(g, "supplyid"));
        o.add("supplyinfo", p != null ? Db.strip(p) : Db.brief(db.user(num(g, "supplyid"))));
        return o;
    }

    static JsonObject recordOut(Db db, JsonObject r) {
        JsonObject o = Db.strip(r);
        o.add("buyInfo", Db.brief(db.user(num(r, "buyid"))));
        o.add("applyInfo", Db.brief(db.user(num(r, "applyid"))));
        o.add("goodsInfo", goodsOut(db, db.need("goods", num(r, "goodsid"))));
        return o;
    }

    static JsonObject notice(Db db, JsonObject me, long to, String room, String topic, String message) {
        return obj("id", db.id(), "touid", to, "inviter", str(me, "name"), "invitericon", str(me, "icon"), "inviterid", String.valueOf(num(me, "uid")),
                "roomidstr", room, "topic", topic, "message", message, "createtime", Db.secs());
    }
}
