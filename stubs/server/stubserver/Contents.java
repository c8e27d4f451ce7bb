// Stand-in for the app's backend: news and health content (reading, likes, comments, user posts and
// their review), work-guide subjects and the content pages the app opens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.Db.arr;
import static stubserver.Db.num;
import static stubserver.Db.obj;
import static stubserver.Db.str;

class Contents {
    static void register(StubServer s) {
        s.on("content/news", q -> {
            JsonObject me = q.user();
            long uid = num(me, "uid");
            boolean review = Db.staff(me) && (q.l("id") > 0 || q.has("status"));
            Stream<JsonObject> l = q.db.rows("contents")
                    .filter(c -> q.l("type") == 0 || num(c, "type") == q.l("type"))
                    .filter(c -> q.l("id") == 0 || num(c, "id") == q.l("id"))
                    .filter(c -> num(c, "state") == 4 || num(c, "cuser") == uid || review)
                    .filter(c -> q.l("status") == 0 || num(c, "state") == q.l("status"))
                    .filter(c -> q.l("uid") == 0 || num(c, "cuser") == q.l("uid"));
            List<JsonObject> list = q.l("type") == 0 && !q.has("page")
                    ? l.sorted(Comparator.comparingLong(c -> -num(c, "readnum"))).limit(10).collect(Collectors.toList())
                    : Db.page(l.sorted(Comparator.comparingLong(c -> -num(c, "createtime"))).collect(Collectors.toList()), q);
            return obj("contents", arr(list.stream().map(c -> out(q, c, uid))));
        });
        s.on("content/addHealthPost", q -> {
            JsonObject me = q.user();
            JsonArray imgs = Db.csv(q.s("img"));
            return out(q, q.db.add("contents", obj("type", 6, "title", q.s("title"), "content", q.s("content"), "summary", q.s("brief"),
                    "summaryImg", imgs.size() > 0 ? imgs.get(0) : "", "imgs", imgs, "videourl", q.s("videourl"), "state", 2,
                    "cuser", num(me, "uid"), "cusername", str(me, "name"), "createtime", Db.secs(), "updatetime", Db.secs(),
                    "readnum", 0, "likenum", 0, "dComments", new JsonArray())), num(me, "uid"));
        });
        s.on("content/audit", q -> {
            q.staff();
            JsonObject c = q.db.need("contents", q.l("tableid"));
            c.addProperty("state", q.i("status"));
            c.addProperty("updatetime", Db.secs());
            return null;
        });
        s.on("content/deleteHealthPost", q -> {
            JsonObject me = q.user();
            JsonObject c = q.db.need("contents", q.l("id"));
            if (num(c, "cuser") != num(me, "uid") && !Db.staff(me)) {
                throw new StubServer.Fail(403, "只能删除自己发布的内容");
            }
            q.db.t("contents").remove(c);
            return null;
        });
        s.on("content/addReadNum", q -> {
            q.user();
            JsonObject c = q.db.need("contents", q.l("id"));
            c.addProperty("readnum", num(c, "readnum") + 1);
            return obj("readnum", num(c, "readnum"));
        });
        s.on("content/addLike", q -> {
            long uid = num(q.user(), "uid");
            JsonObject c = q.db.need("contents", q.l("contentid"));
            JsonArray likes = c.has("$likes") ? c.getAsJsonArray("$likes") : new JsonArray();
            boolean liked = !likes.remove(new JsonPrimitive(uid));
            if (liked) {
                likes.add(uid);
            }
            c.add("$likes", likes);
            c.addProperty("likenum", likes.size());
            return obj("isLike", liked ? 1 : 0, "likenum", likes.size());
        });
        s.on("content/addComment", q -> {
            JsonObject me = q.user();
            JsonObject c = q.db.need("contents", q.l("contentid"));
            if (!c.has("dComments")) {
                c.add("dComments", new JsonArray());
            }
            JsonObject cm = obj("id", q.db.id(), "uid", num(me, "uid"), "name", str(me, "name"), "head_img", str(me, "icon"),
                    "content", q.s("content"), "createtime", Db.now());
            c.getAsJsonArray("dComments").add(cm);
            return cm;
        });
        s.on("content/deleteComment", q -> {
            JsonObject me = q.user();
            for (JsonObject c : q.db.t("contents")) {
                for (JsonElement cm : c.has("dComments") ? c.getAsJsonArray("dComments") : new JsonArray()) {
                    if (num(cm.getAsJsonObject(), "id") == q.l("commentid")) {
                        if (num(cm.getAsJsonObject(), "uid") != num(me, "uid") && num(c, "cuser") != num(me, "uid") && !Db.staff(me)) {
                            throw new StubServer.Fail(403, "只能删除自己的评论");
                        }
                        c.getAsJsonArray("dComments").remove(cm);
                        return null;
                    }
                }
            }
            throw new StubServer.Fail("评论不存在");
        });
        s.on("content/view", q -> {
            JsonObject c = q.db.need("contents", q.l("id"));
            return new StubServer.Raw("text/html", "<html><head><meta charset=\"utf-8\"><title>" + str(c, "title") + "</title></head><body><h3>"
                    + str(c, "title") + "</h3>" + (c.has("content") ? str(c, "content") : str(c, "summary")) + "</body></html>");
        });
        s.on("Subject/Subjectlist", StubServer.listing("subjects"));
        s.on("ServiceGuide/ServiceGuideList", q -> guides(q, q.s("subjectid")));
        s.on("ServiceGuide/QueryGuideList", q -> guides(q, q.s("subjectids")));
    }

    private static JsonArray guides(Req q, String ids) {
        long uid = num(q.user(), "uid");
        Set<String> set = Stream.of(String.valueOf(ids).split(",")).map(String::trim).collect(Collectors.toSet());
        List<JsonObject> l = q.db.rows("contents").filter(c -> set.contains(String.valueOf(num(c, "subjectid")))).collect(Collectors.toList());
        return arr(Db.page(l, q).stream().map(c -> out(q, c, uid)));
    }

    static JsonObject out(Req q, JsonObject c, long uid) {
        JsonObject o = Db.strip(c);
        o.addProperty("isLike", c.has("$likes") && c.getAsJsonArray("$likes").contains(new JsonPrimitive(uid)) ? 1 : 0);
        String url = q.srv.getBaseUrl() + "content/view?id=" + num(c, "id");
        if (str(c, "url") == null || str(c, "url").isEmpty()) {
            o.addProperty("url", url);
        }
        if (!c.has("shareUrl")) {
            o.addProperty("shareUrl", url);
        }
        return o;
    }
}
