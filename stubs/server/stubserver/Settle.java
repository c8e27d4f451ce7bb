// Stand-in for the app's backend: settlement business catalogue, applications, appointment slots,
// cancellation, appraisal and the settlement office addresses.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.Db.arr;
import static stubserver.Db.num;
import static stubserver.Db.obj;
import static stubserver.Db.put;
import static stubserver.Db.str;

/**
 * Serves settlement applications as rows of the settles table, moved along by statusCode.
 * createAndUpdate files or refiles one as waitAudit with serial 100000 plus its id, copying
 * catalogue names and processType from the seed by applyCatelogCode. Staff accept moves waitAudit
 * to waitDate (waitApprase for processType 2) and waitDo or waitCertificateAudit to waitApprase; a
 * nonzero status rejects, and accept and reject both push a notice to the creator through
 * notify(). The owner books a slot into waitDo, capped per station, date and time by the seed
 * capacity; cancelling returns to waitDate, and appraising a waitApprase record ends at
 * hasApprase.
 */
class Settle {
    static void register(StubServer s) {
        s.on("policeaddress/findall", StubServer.listing("policeAddresses"));
        s.on("residence/residenceCatelogQuery", q -> catalog(q, "settleCatalog"));
        s.on("residence/sunshineCatelogQuery", q -> catalog(q, "sunshineCatalog"));
        s.on("residence/settleManageQuery", q -> manage(q, r -> "settleCatalog".equals(str(r, "family")) && num(r, "processType") != 2));
        s.on("residence/netcomManageQuery", q -> manage(q, r -> "settleCatalog".equals(str(r, "family")) && num(r, "processType") == 2));
        s.on("residence/sunshineManageQuery", q -> manage(q, r -> "sunshineCatalog".equals(str(r, "family")) && num(r, "processType") != 5));
        s.on("residence/sunshineManageAllQuery", q -> manage(q, r -> "sunshineCatalog".equals(str(r, "family")) && num(r, "processType") != 5));
        s.on("residence/employeeQuery", q -> manage(q, r -> String.valueOf(q.s("parentSerialNumber")).equals(str(r, "parentSerialNumber"))));
        StubServer.Handler accept = q -> {
            JsonObject me = q.staff();
            JsonObject r = q.db.need("settles", q.l("id"));
            String code = str(r, "statusCode");
            String next = q.i("status") != 0 ? "hasReject" : "waitAudit".equals(code) ? (num(r, "processType") == 2 ? "waitApprase" : "waitDate")
                    : "waitDo".equals(code) || "waitCertificateAudit".equals(code) ? "waitApprase" : null;
            if (next == null) {
                throw new StubServer.Fail("当前状态不能办理");
            }
            put(r, q, "policeCard");
            if (q.has("images")) {
                r.add("dealImages", Db.csv(q.s("images")));
            }
            r.addProperty("doUserid", num(me, "uid"));
            if ("waitDate".equals(next) && (num(r, "processType") == 3 || num(r, "processType") == 4)) {
                r.addProperty("submitExpirationDate", LocalDate.now().plusDays(30).toString());
                r.addProperty("waitExpirationDate", LocalDate.now().plusDays(60).toString());
            }
            return notify(q.db, r, next);
        };
        for (String path : new String[]{"settleManage", "proveManage", "sunshineManage", "foreignManage"}) {
            s.on("residence/" + path, accept);
        }
        StubServer.Handler reject = q -> {
            JsonObject me = q.staff();
            JsonObject r = q.db.need("settles", q.l("id"));
            put(r, q, "rejectCode", "rejectSelect", "rejectReason", "rejectReason:invalidReason");
            r.addProperty("doUserid", num(me, "uid"));
            // A missed appointment goes back to booking, other handling failures void the application, audit failures return it.
            String reason = q.s("rejectCode", "");
            if ("deal_timeout".equals(reason)) {
                r.remove("appointmentDate");
                r.remove("appointmentTime");
            }
            return notify(q.db, r, "deal_timeout".equals(reason) ? "waitDate"
                    : reason.startsWith("deal_") || reason.isEmpty() && q.path.endsWith("dealReject") ? "hasInvalid" : "hasReject");
        };
        for (String path : new String[]{"checkReject", "dealReject", "authReject"}) {
            s.on("residence/" + path, reject);
        }
        s.on("residence/checkSerialNumber", q -> {
            q.user();
            return Db.strip(q.db.rows("settles").filter(r -> String.valueOf(q.s("serialNumber")).equals(str(r, "serialNumber"))
                    && (num(r, "processType") == 3 || num(r, "processType") == 4) && (q.s("subCatelogCode", null) == null || q.s("subCatelogCode").equals(str(r, "subCatelogCode")))
                    && !"hasReject".equals(str(r, "statusCode")) && !"waitAudit".equals(str(r, "statusCode"))).findFirst()
                    .orElseThrow(() -> new StubServer.Fail("序列号无效或申请未通过审核")));
        });
        s.on("residence/foreignUnitQuery", q -> {
            q.user();
            return arr(q.db.rows("settles").filter(r -> num(r, "processType") == 6 && str(r, "deptName") != null)
                    .filter(r -> q.s("catelogCode", null) == null || q.s("catelogCode").equals(str(r, "catelogCode")))
                    .map(r -> str(r, "deptName")).filter(n -> n.contains(q.s("keyword", ""))).distinct().map(com.google.gson.JsonPrimitive::new));
        });
        s.on("residence/foreignUnitDetail", q -> {
            q.user();
            return arr(q.db.rows("settles").filter(r -> num(r, "processType") == 6 && String.valueOf(q.s("deptName")).equals(str(r, "deptName")))
                    .sorted(Comparator.comparingLong(r -> -num(r, "createTime"))).map(Db::strip));
        });
        s.on("residence/residenceMaterialsQuery", q -> {
            q.user();
            JsonArray l = arr(q.db.rows("settleMaterials").filter(m -> String.valueOf(q.s("applyCode")).equals(str(m, "applyCatelogCode"))));
            if (l.size() == 0) {
                throw new StubServer.Fail("暂无该业务的办理材料");
            }
            return l;
        });
        s.on("residence/createAndUpdate", q -> {
            JsonObject me = q.user();
            JsonObject r = q.l("id") > 0 ? own(q, me) : q.db.add("settles", obj("creatorId", num(me, "uid"), "createTime", Db.now()));
            if (q.l("id") > 0 && !"hasReject".equals(str(r, "statusCode")) && !"waitSubmit".equals(str(r, "statusCode"))) {
                throw new StubServer.Fail("当前状态不能修改申请");
            }
            put(r, q, "name", "idcard", "cellphone", "catelogCode", "subCatelogCode", "applyCatelogCode", "stationCode", "address", "census",
                    "serviceAddress", "applyName", "applyIdcard", "applyCellphone", "applyRelation", "deptName", "deptCode", "deptAddress", "deptPro",
                    "deptPeople", "deptPhone", "corporateName", "corporatePhone", "policeStation", "accountName", "accountIdcard", "accountPhone",
                    "residencePeople", "parentSerialNumber");
            r.addProperty("serialNumber", String.valueOf(100000 + num(r, "id")));
            for (String family : new String[]{"settleCatalog", "sunshineCatalog"}) {
                for (JsonElement c : q.db.seed.getAsJsonArray(family)) {
                    for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("subCatelog")) {
                        for (JsonElement a : sub.getAsJsonObject().getAsJsonArray("applyCatelog")) {
                            if (String.valueOf(str(a.getAsJsonObject(), "applyCatelogCode")).equals(str(r, "applyCatelogCode"))) {
                                r.addProperty("family", family);
                                r.addProperty("catelogName", str(c.getAsJsonObject(), "catelogName"));
                                r.addProperty("subCatelogName", str(sub.getAsJsonObject(), "subCatelogName"));
                                r.addProperty("applyCatelogName", str(a.getAsJsonObject(), "applyCatelogName"));
                                r.addProperty("processType", num(a.getAsJsonObject(), "processType"));
                            }
                        }
                    }
                }
            }
            if (str(r, "parentSerialNumber") != null && !str(r, "parentSerialNumber").isEmpty()) {
                r.addProperty("family", "sunshineCatalog");
                r.addProperty("processType", 5);
                q.db.rows("settles").filter(c -> str(r, "parentSerialNumber").equals(str(c, "serialNumber"))).findFirst().ifPresent(c -> {
                    r.addProperty("deptName", str(c, "deptName"));
                    r.addProperty("deptAddress", str(c, "deptAddress"));
                });
            }
            q.db.dict("residenceStation").stream().filter(d -> String.valueOf(num(r, "stationCode")).equals(str(d, "dictionary_code"))).forEach(d -> {
                r.addProperty("stationName", str(d, "dictionary_name"));
                r.addProperty("stationAddress", str(d, "dictionary_value"));
            });
            JsonArray materials = new JsonArray();
            for (String m : q.s("applyMaterials", "").split(";")) {
                JsonArray urls = Db.csv(m);
                if (urls.size() > 0) {
                    String code = urls.remove(0).getAsString();
                    String name = q.db.rows("settleMaterials").flatMap(x -> Stream.of(Db.GSON.fromJson(x.get("materials"), JsonObject[].class)))
                            .filter(x -> code.equals(str(x, "applyMaterialsCode"))).map(x -> str(x, "applyMaterialsName")).findFirst().orElse(code);
                    materials.add(obj("applyMaterialsCode", code, "applyMaterialsName", name, "images", urls));
                }
            }
            r.add("materials", materials);
            r.addProperty("statusCode", "waitAudit");
            r.addProperty("rejectReason", "");
            r.addProperty("updateTime", Db.now());
            return Db.strip(r);
        });
        s.on("residence/myQuery", q -> {
            long uid = num(q.user(), "uid");
            return arr(Db.page(q.db.rows("settles").filter(r -> num(r, "creatorId") == uid)
                    .sorted(Comparator.comparingLong(r -> -num(r, "updateTime"))).collect(Collectors.toList()), q).stream().map(r -> out(q.db, r)));
        });
        s.on("residence/allQuery", q -> {
            q.user();
            Set<String> ids = Stream.of(q.s("residenceIds", "").split(",")).map(String::trim).collect(Collectors.toSet());
            return arr(q.db.rows("settles").filter(r -> ids.contains(String.valueOf(num(r, "id")))).map(Db::strip));
        });
        s.on("residence/queryAppointmentDate", q -> {
            q.user();
            long station = q.l("stationCode");
            JsonObject slots = q.db.seed.getAsJsonObject("appointmentSlots");
            JsonArray dates = new JsonArray();
            for (int i = 1; i <= 7; i++) {
                LocalDate d = LocalDate.now().plusDays(i);
                boolean open = d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
                JsonObject o = obj("date", d.toString());
                for (String half : new String[]{"am", "pm"}) {
                    String times = open ? str(slots, half) : "";
                    o.addProperty(half + "Time", times);
                    o.addProperty(half + "Flag", Stream.of(times.split(",")).filter(t -> !t.isEmpty())
                            .map(t -> booked(q.db, station, d.toString(), t, 0) >= num(slots, "capacity") ? "2" : "0").collect(Collectors.joining(",")));
                }
                dates.add(o);
            }
            return dates;
        });
        s.on("residence/appointment", q -> {
            JsonObject r = own(q, q.user());
            if (q.s("changeCode", null) != null && !"waitDo".equals(str(r, "statusCode"))) {
                throw new StubServer.Fail("不是待办理状态，无法改期预约");
            }
            if (!"waitDate".equals(str(r, "statusCode")) && !"waitDo".equals(str(r, "statusCode"))) {
                throw new StubServer.Fail("当前状态不能预约");
            }
            if (booked(q.db, num(r, "stationCode"), q.s("appointmentDate"), q.s("appointmentTime"), num(r, "id"))
                    >= num(q.db.seed.getAsJsonObject("appointmentSlots"), "capacity")) {
                throw new StubServer.Fail("该时段已约满，请选择其他时段");
            }
            put(r, q, "appointmentDate", "appointmentTime", "changeCode");
            r.addProperty("dateNumber", num(r, "dateNumber") + 1);
            q.db.rows("settles").filter(e -> String.valueOf(str(r, "serialNumber")).equals(str(e, "parentSerialNumber"))
                    && Stream.of("waitDate", "waitDo").anyMatch(c -> c.equals(str(e, "statusCode")))).forEach(e -> {
                put(e, q, "appointmentDate", "appointmentTime");
                status(e, "waitDo");
            });
            return status(r, "waitDo");
        });
        s.on("residence/cancel", q -> {
            JsonObject r = own(q, q.user());
            if (!"waitDo".equals(str(r, "statusCode"))) {
                throw new StubServer.Fail("当前没有可取消的预约");
            }
            r.remove("appointmentDate");
            r.remove("appointmentTime");
            return status(r, "waitDate");
        });
        s.on("residence/appraise", q -> {
            JsonObject r = own(q, q.user());
            if (!"waitApprase".equals(str(r, "statusCode"))) {
                throw new StubServer.Fail("当前状态不能评价");
            }
            put(r, q, "apprasieAttitude", "apprasieDate", "apprasieDressing", "apprasieTotal", "advice", "appraiseReason", "policeCard");
            return status(r, "hasApprase");
        });
    }

    /** The business catalogue; a page address kept relative in the seed is served under this server. */
    static JsonArray catalog(Req q, String table) {
        q.user();
        JsonArray l = arr(q.db.rows(table).map(JsonObject::deepCopy));
        for (JsonElement c : l) {
            for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("subCatelog")) {
                for (JsonElement a : sub.getAsJsonObject().getAsJsonArray("applyCatelog")) {
                    String url = str(a.getAsJsonObject(), "url");
                    if (url != null && !url.isEmpty() && !url.startsWith("http")) {
                        a.getAsJsonObject().addProperty("url", q.srv.getBaseUrl() + url);
                    }
                }
            }
        }
        return l;
    }

    static JsonObject own(Req q, JsonObject me) {
        JsonObject r = q.db.need("settles", q.l("id"));
        if (num(r, "creatorId") != num(me, "uid")) {
            throw new StubServer.Fail(403, "不是您的申请");
        }
        return r;
    }

    static JsonObject status(JsonObject r, String code) {
        r.addProperty("statusCode", code);
        r.addProperty("updateTime", Db.now());
        return Db.strip(r);
    }

    static JsonArray manage(Req q, java.util.function.Predicate<JsonObject> which) {
        q.staff();
        java.util.List<String> codes = java.util.Arrays.asList(q.s("statusCode", "").split(","));
        return arr(Db.page(q.db.rows("settles").filter(which).filter(r -> q.s("statusCode", "").isEmpty() || codes.contains(str(r, "statusCode")))
                .sorted(Comparator.comparingLong(r -> -num(r, "updateTime"))).collect(Collectors.toList()), q).stream().map(r -> out(q.db, r)));
    }

    /** A record as sent; a company application also tells how many staff filed under its serial number and how many passed. */
    static JsonObject out(Db db, JsonObject r) {
        JsonObject o = Db.strip(r);
        if (num(r, "processType") == 3 || num(r, "processType") == 4) {
            java.util.List<JsonObject> staff = db.rows("settles").filter(e -> String.valueOf(str(r, "serialNumber")).equals(str(e, "parentSerialNumber")))
                    .collect(Collectors.toList());
            o.addProperty("submitManNumber", staff.size());
            o.addProperty("passManNumber", staff.stream().filter(e -> Stream.of("waitDate", "waitDo", "waitApprase", "hasApprase")
                    .anyMatch(c -> c.equals(str(e, "statusCode")))).count());
        }
        return o;
    }

    static JsonObject notify(Db db, JsonObject r, String code) {
        JsonObject o = status(r, code);
        db.push(num(r, "creatorId"), 14, obj("id", num(r, "id"), "status", code, "uid", String.valueOf(num(r, "creatorId"))));
        return o;
    }

    static long booked(Db db, long station, String date, String time, long except) {
        return db.rows("settles").filter(r -> num(r, "id") != except && num(r, "stationCode") == station && "waitDo".equals(str(r, "statusCode"))
                && String.valueOf(date).equals(str(r, "appointmentDate")) && String.valueOf(time).equals(str(r, "appointmentTime"))).count();
    }
}
