// Stand-in for the app's backend: accounts, codes, sessions, profile, real-name state and the
// reference lists the registration screens read (areas, user types, positions, dictionaries).
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.Db.arr;
import static stubserver.Db.num;
import static stubserver.Db.obj;
import static stubserver.Db.put;
import static stubserver.Db.str;

class Accounts {
    static void register(StubServer s) {
        s.on("auth/register_vcode", q -> {
            if (q.db.byPhone(q.s("account")) != null) {
                throw new StubServer.Fail("该手机号已注册");
            }
            q.db.sendCode(q.s("account"));
            return null;
        });
        s.on("auth/findpwd_vcode", q -> {
            q.db.sendCode(q.s("account"));
            return null;
        });
        s.on("auth/sendChgPhoneVcode", q -> {
            if (q.db.byPhone(q.s("account")) != null) {
                throw new StubServer.Fail("该手机号已被使用");
            }
            q.db.sendCode(q.s("account"));
            return null;
        });
        StubServer.Handler verify = q -> {
            q.db.checkCode(q.s("account"), q.s("vcode"));
            return null;
        };
        s.on("auth/register_vcode_invaild", verify);
        s.on("auth/forget_vcode_invaild", verify);
        s.on("auth/register", Accounts::registerAccount);
        s.on("auth/login", q -> {
            JsonObject u = q.db.byPhone(q.s("account"));
            if (u == null) {
                throw new StubServer.Fail("账号不存在");
            }
            if (!String.valueOf(q.s("passwd")).equalsIgnoreCase(str(u, "$passwd"))) {
                throw new StubServer.Fail("密码错误");
            }
            put(u, q, "getui_cid:$cid");
            return q.db.session(u, q.db.login(u));
        });
        s.on("auth/chpwd", q -> {
            JsonObject u = q.db.byPhone(q.s("account"));
            if (u == null) {
                throw new StubServer.Fail("账号不存在");
            }
            q.db.checkCode(q.s("account"), q.s("vcode"));
            q.db.vcodes.remove(q.s("account"));
            u.addProperty("$passwd", q.s("newpwd", "").toLowerCase());
            return null;
        });
        s.on("user/change_pwd", q -> {
            JsonObject u = q.user();
            if (!String.valueOf(q.s("oldpwd")).equalsIgnoreCase(str(u, "$passwd"))) {
                throw new StubServer.Fail("原密码错误");
            }
            u.addProperty("$passwd", q.s("newpwd", "").toLowerCase());
            return null;
        });
        s.on("user/updateCellphone", q -> {
            JsonObject u = q.user();
            if (q.db.byPhone(q.s("cellphone")) != null) {
                throw new StubServer.Fail("该手机号已被使用");
            }
            q.db.checkCode(q.s("cellphone"), q.s("vcode"));
            q.db.vcodes.remove(q.s("cellphone"));
            u.addProperty("cellphone", q.s("cellphone"));
            return Db.strip(u);
        });
        s.on("user/info", q -> q.db.session(q.user(), q.s("atoken")));
        s.on("user/update", q -> {
            JsonObject u = q.user();
            put(u, q, "getui_cid:$cid", "icon", "location", "name", "address", "position", "idcard", "birthday", "number", "gender", "avdroomid");
            if (q.l("communityid") > 0) {
                u.addProperty("communityid", q.l("communityid"));
            }
            return Db.strip(u);
        });
        s.on("user/updateCid", q -> {
            q.user().addProperty("$cid", q.s("getui_cid", ""));
            return null;
        });
        s.on("user/submit_verification", q -> {
            JsonObject u = q.user();
            put(u, q, "usertype:type", "useridentity", "name", "idcard", "icon", "address", "position", "number", "dept:deptid");
            if (q.l("communityid") > 0) {
                u.addProperty("communityid", q.l("communityid"));
            }
            JsonObject v = obj("rejectReason", "");
            put(v, q, "name", "idcard", "idcard_img1:idcardImg1", "idcard_img2:idcardImg2", "usertype", "useridentity", "description");
            u.add("$verify", v);
            u.addProperty("status", 2);
            typeNames(q.db, u);
            return Db.strip(u);
        });
        s.on("AuthToken/saveAuthToken", q -> {
            JsonObject t = q.db.rows("thirdTokens").filter(o -> q.s("tokenid", "").equals(str(o, "tokenid"))).findFirst()
                    .orElseGet(() -> q.db.add("thirdTokens", obj("tokenid", q.s("tokenid"), "uid", 0)));
            put(t, q, "headimg", "nikeName", "type");
            JsonObject u = q.db.user(num(t, "uid"));
            return obj("token", obj("id", num(t, "id"), "tokenid", str(t, "tokenid")), "lview", u == null ? null : q.db.session(u, q.db.login(u)));
        });
        s.on("AuthToken/updateAuthToken", q -> {
            JsonObject u = q.user();
            JsonObject t = q.db.need("thirdTokens", q.l("id"));
            if (!q.s("tokenid", "").equals(str(t, "tokenid"))) {
                throw new StubServer.Fail("第三方账号信息不符");
            }
            t.addProperty("uid", num(u, "uid"));
            if (str(u, "icon") == null || str(u, "icon").isEmpty()) {
                u.addProperty("icon", str(t, "headimg"));
            }
            return null;
        });
        s.on("auth/getLevelDeptList", q -> arr(q.db.rows("areas").filter(a -> num(a, "parentid") == q.l("parentid"))
                .map(a -> obj("id", num(a, "id"), "name", str(a, "name")))));
        s.on("auth/getUserTypeListByRelation", q -> {
            if (q.db.find("areas", q.l("zoneCode")) == null) {
                throw new StubServer.Fail("该地区暂未开通服务");
            }
            com.google.gson.JsonArray types = arr(q.db.rows("userTypes").filter(t -> num(t, "unitType") == q.l("unitType"))
                    .map(t -> obj("code", num(t, "code"), "name", str(t, "name"), "role", num(t, "role"), "dept", num(t, "dept"),
                            "communityid", q.l("zoneCode"), "color", 0)));
            if (types.size() == 0) {
                throw new StubServer.Fail("该单位暂未开通服务");
            }
            return types;
        });
        s.on("auth/getPositionList", q -> arr(q.db.rows("positions").filter(p -> num(p, "type") == q.l("type") && num(p, "role") == q.l("role"))));
        s.on("auth/getSubDictionaryList", q -> arr(q.db.dict(q.s("code")).stream()));
        s.on("dictionary/getSubDictionaryList", q -> {
            q.user();
            return arr(q.db.dict(q.s("code")).stream().map(d -> {
                JsonObject c = d.deepCopy();
                String img = str(c, "dictionary_img");
                if (img != null && !img.isEmpty() && !img.startsWith("http")) {
                    c.addProperty("dictionary_img", q.srv.getBaseUrl() + img);
                }
                return c;
            }));
        });
        // A skin package named by a skin entry's (relative) image path: the entry's colours.
        s.onPrefix("skins/", q -> new StubServer.Raw("application/octet-stream", q.db.dict("skin").stream()
                .filter(d -> q.path.equals(str(d, "dictionary_img"))).findFirst()
                .orElseThrow(() -> new StubServer.Fail(404, "文件不存在")).toString()));
        s.on("auth/getFuncDesc", StubServer.listing("funcDesc"));
    }

    private static Object registerAccount(Req q) {
        String phone = q.s("account");
        if (q.db.byPhone(phone) != null) {
            throw new StubServer.Fail("该手机号已注册");
        }
        q.db.checkCode(phone, q.s("vcode"));
        q.db.vcodes.remove(phone);
        int uid = q.db.id();
        JsonObject u = obj("uid", uid, "cellphone", phone, "name", "", "icon", "", "type", q.i("usertype"), "useridentity", q.i("useridentity"),
                "communityid", q.l("communityid"), "deptid", q.i("dept"), "status", 1, "points", 0, "gender", 0, "yuntuid", uid,
                "$passwd", q.s("passwd", "").toLowerCase(), "$cid", q.s("getui_cid", ""));
        typeNames(q.db, u);
        q.db.t("users").add(u);
        return obj("uid", uid, "atoken", q.db.login(u));
    }

    private static void typeNames(Db db, JsonObject u) {
        db.rows("userTypes").filter(t -> num(t, "code") == num(u, "type")).findFirst().ifPresent(t -> {
            u.addProperty("userTypeName", str(t, "name"));
            u.addProperty("unitTypeName", db.dictName("unit_type", num(t, "unitType")));
        });
    }
}
