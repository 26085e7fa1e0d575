/*
 * Part of the backend stand-in (see BackendServer): HttpPath.Consultation — dictionaries,
 * counsellors (filter, sort, page, detail, prices, schedules, comments), partner organisations,
 * consult orders (submit, list by state, detail, cancel / refund / complete, comment, delete) —
 * and CMS/PostComment, the order comment OrderInterface sends there.
 *
 * Order fields: State "0" waiting (to be paid or accepted), "1" accepted, "2" finished, "3" closed;
 * OrderState "0" unpaid, "1" paid, "5" refunded; Status "-2" refund asked; CancelState (closed)
 * "1" counsellor cancelled, "2" visitor cancelled, "3" counsellor ended, "4" not paid in time.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.BackendServer.error;
import static stubs.server.BackendServer.ok;
import static stubs.server.Store.s;

final class ConsultationGroup {
    /** Minutes an order may stay unpaid. */
    private static final int PAY_MINUTES = 15;

    private final Store store;

    private ConsultationGroup(Store store) {
        this.store = store;
    }

    static void register(Map<String, BackendServer.Endpoint> routes, Store store) {
        ConsultationGroup g = new ConsultationGroup(store);
        routes.put("Consultation/PostDictionaryClass", g::dictionary);
        routes.put("Consultation/PostCounselorForBC", g::counsellors);
        routes.put("Consultation/PostCounselorDetailForBC", g::counsellorDetail);
        routes.put("Consultation/PostPriceStand", g::prices);
        routes.put("Consultation/PostScheduleListForBCDoctor", g::schedules);
        routes.put("Consultation/PostMoreComment", g::moreComments);
        routes.put("Consultation/PostOrganization", g::organisations);
        routes.put("Consultation/PostOrganizationDetail", g::organisationDetail);
        routes.put("Consultation/PostSubmitConsultForBCDoctor", r -> g.submit(r, true));
        routes.put("Consultation/PostSubmitConsultForBC", r -> g.submit(r, false));
        routes.put("Consultation/PostMyConsultOrderForBCDoctor", g::myOrders);
        routes.put("Consultation/PostMyConsultOrderDetailForBCDoctor", g::orderDetail);
        routes.put("Consultation/PostModifyMyConsultOrderForBCDoctor", g::modifyOrder);
        routes.put("Consultation/PostModifyMyConsultOrder", g::modifyOrderStatus);
        routes.put("Consultation/PostDelMyConsultOrder", g::deleteOrders);
        routes.put("CMS/PostComment", g::comment);
    }

    private JsonObject dictionary(BackendServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : store.list("dictionaries")) {
            if (s(d, "DicTypCode").equals(r.f("DicTypCode"))) {
                rows.add(d.deepCopy());
            }
        }
        return ok(Store.array(rows));
    }

    // --- counsellors ------------------------------------------------------------------------------

    /**
     * JSON body PostCounselorForBCRequest: Query [{QueryKey, QueryValue [{DicKey}]}] with keys
     * Profession (dictionary keys), ResidenceAddress (city names), PriceStandard (price-level keys
     * "min-max") and RealName (text); OrderParam, Order, PageCount, PageIndex.
     */
    private JsonObject counsellors(BackendServer.Req r) {
        JsonObject body = r.json().getAsJsonObject();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.list("counsellors")) {
            if (matchesQuery(c, body.getAsJsonArray("Query"))) {
                rows.add(c);
            }
        }
        rows = CmsGroup.sorted(rows, s(body, "OrderParam"), s(body, "Order"));
        return ok(copies(Store.page(rows, s(body, "PageCount"), s(body, "PageIndex"))));
    }

    private boolean matchesQuery(JsonObject c, JsonArray query) {
        if (query == null) {
            return true;
        }
        for (JsonElement q : query) {
            JsonObject qb = q.getAsJsonObject();
            JsonArray values = qb.getAsJsonArray("QueryValue");
            if (values == null || values.size() == 0) {
                continue;
            }
            boolean any = false;
            for (JsonElement v : values) {
                any |= matchesOne(c, s(qb, "QueryKey"), s(v.getAsJsonObject(), "DicKey"));
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private boolean matchesOne(JsonObject c, String key, String value) {
        switch (key) {
            case "Profession": {
                JsonObject dic = dictionaryEntry("PsyProfession", value);
                return dic != null && Store.set(s(c, "Profession")).contains(s(dic, "DicValue"));
            }
            case "ResidenceAddress":
                return !value.isEmpty() && s(c, "ResidenceAddress").contains(value);
            case "PriceStandard": {
                String[] range = value.split("-");
                double price = Store.num(c, "PriceStandard");
                return range.length == 2 && price >= Store.toDouble(range[0]) && price < Store.toDouble(range[1]);
            }
            case "RealName":
                return s(c, "RealName").toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            default:
                return s(c, key).equals(value);
        }
    }

    private JsonObject dictionaryEntry(String type, String key) {
        for (JsonObject d : store.list("dictionaries")) {
            if (s(d, "DicTypCode").equals(type) && s(d, "DicKey").equals(key)) {
                return d;
            }
        }
        return null;
    }

    /** A counsellor with the user's favourite state, consult ways and latest comments. */
    private JsonObject counsellorDetail(BackendServer.Req r) {
        JsonObject c = store.find("counsellors", "UserID", r.f("DoctorID"));
        if (c == null) {
            return error(1, "咨询师不存在");
        }
        JsonObject d = store.shown(c, "UserID", r.f("UserID"), "FavoriteStatus");
        d.add("PriceStand", pricesOf(s(c, "UserID")));
        JsonArray latest = new JsonArray();
        for (JsonObject m : commentsOf(s(c, "UserID"))) {
            if (latest.size() < 3) {
                latest.add(m.deepCopy());
            }
        }
        d.add("Comment", latest);
        d.addProperty("CommentCount", String.valueOf(commentsOf(s(c, "UserID")).size()));
        return ok(d);
    }

    private JsonArray pricesOf(String doctorId) {
        JsonArray a = new JsonArray();
        for (JsonObject p : store.list("prices")) {
            if (s(p, "DoctorID").equals(doctorId)) {
                JsonObject row = p.deepCopy();
                row.remove("DoctorID");
                a.add(row);
            }
        }
        return a;
    }

    /** The counsellor's consult ways (DicKey C01..C04) with their prices. */
    private JsonObject prices(BackendServer.Req r) {
        if (store.find("counsellors", "UserID", r.f("DoctorID")) == null) {
            return error(1, "咨询师不存在");
        }
        return ok(pricesOf(r.f("DoctorID")));
    }

    /** The counsellor's schedules for a consult way from today on, with what the user may book. */
    private JsonObject schedules(BackendServer.Req r) {
        String doctorId = r.f("DoctorID");
        String way = r.f("ConModeID");
        if (store.find("counsellors", "UserID", doctorId) == null) {
            return error(1, "咨询师不存在");
        }
        expireUnpaid();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sc : store.list("schedules")) {
            if (!s(sc, "DoctorID").equals(doctorId) || (!way.isEmpty() && !Store.set(s(sc, "Ways")).contains(way))) {
                continue;
            }
            JsonObject row = schedule(sc);
            if (s(row, "SchedulingDate").compareTo(Store.day(0)) < 0) {
                continue;
            }
            int mine = 0;
            for (JsonObject o : activeOrders(s(sc, "SchedulingID"))) {
                mine += s(o, "UserID").equals(r.f("UserID")) ? 1 : 0;
            }
            int remain = remaining(sc);
            row.addProperty("MyNum", String.valueOf(mine));
            row.addProperty("RemainNum", String.valueOf(remain));
            row.addProperty("IsCanAppoint", mine == 0 && remain > 0 && !expired(row) ? "1" : "0");
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, "SchedulingDate") + s(o, "SchedulingTime")));
        return ok(Store.array(rows));
    }

    /** A schedule row with its date (data.json keeps a day offset from today). */
    private static JsonObject schedule(JsonObject sc) {
        JsonObject row = sc.deepCopy();
        row.addProperty("SchedulingDate", Store.day(row.remove("DayOffset").getAsInt()));
        row.remove("Ways");
        return row;
    }

    private static boolean expired(JsonObject schedule) {
        String start = s(schedule, "SchedulingDate") + " " + s(schedule, "SchedulingTime");
        return start.substring(0, Math.min(16, start.length())).compareTo(Store.now().substring(0, 16)) <= 0;
    }

    private List<JsonObject> activeOrders(String schedulingId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.orders) {
            if (s(o, "SchedulingID").equals(schedulingId) && !"3".equals(s(o, "State"))) {
                out.add(o);
            }
        }
        return out;
    }

    private int remaining(JsonObject schedule) {
        return (int) Store.num(schedule, "TotalNum") - activeOrders(s(schedule, "SchedulingID")).size();
    }

    private List<JsonObject> commentsOf(String doctorId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.comments) {
            if (s(m, "DoctorID").equals(doctorId)) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((JsonObject m) -> s(m, "CreatedDate")).reversed());
        return out;
    }

    private JsonObject moreComments(BackendServer.Req r) {
        return ok(copies(Store.page(commentsOf(r.f("DoctorID")), r.f("PageCount"), r.f("PageIndex"))));
    }

    // --- organisations ----------------------------------------------------------------------------

    private JsonObject organisations(BackendServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.list("organisations")) {
            JsonObject row = o.deepCopy();
            row.remove("Children");
            rows.add(row);
        }
        return ok(Store.page(rows, r.f("PageCount"), r.f("PageIndex")));
    }

    /** An organisation with its counsellors. */
    private JsonObject organisationDetail(BackendServer.Req r) {
        JsonObject o = store.find("organisations", "DeptID", r.f("DeptID"));
        if (o == null) {
            return error(1, "机构不存在");
        }
        JsonObject d = o.deepCopy();
        d.remove("Children");
        JsonArray counsellors = new JsonArray();
        for (JsonObject c : store.list("counsellors")) {
            if (s(c, "DeptID").equals(s(o, "DeptID"))) {
                counsellors.add(c.deepCopy());
            }
        }
        d.add("Counselor", counsellors);
        return ok(d);
    }

    // --- orders -----------------------------------------------------------------------------------

    /**
     * JSON body SubmitConsultRequest. Codes: 1 no such user/schedule, 2 already booked, 3 full,
     * 4 expired, 5 booking oneself.
     */
    private JsonObject submit(BackendServer.Req r, boolean withPay) {
        JsonObject q = r.json().getAsJsonObject();
        expireUnpaid();
        JsonObject user = store.user(s(q, "UserID"));
        JsonObject sc = store.find("schedules", "SchedulingID", s(q, "SchedulingID"));
        if (user == null || sc == null) {
            return error(1, "提交失败：内部服务器错误");
        }
        JsonObject schedule = schedule(sc);
        if (s(user, "UserID").equals(s(sc, "DoctorID"))) {
            return error(5, "不能预约本人");
        }
        for (JsonObject o : activeOrders(s(sc, "SchedulingID"))) {
            if (s(o, "UserID").equals(s(user, "UserID"))) {
                return error(2, "已预约过当前排班");
            }
        }
        if (remaining(sc) <= 0) {
            return error(3, "当前排班已约满");
        }
        if (expired(schedule)) {
            return error(4, "当前排班已过期");
        }
        JsonObject way = null;
        for (JsonElement p : pricesOf(s(sc, "DoctorID"))) {
            if (s(p.getAsJsonObject(), "DicKey").equals(s(q, "ConModeID"))) {
                way = p.getAsJsonObject();
            }
        }
        if (way == null || !Store.set(s(sc, "Ways")).contains(s(q, "ConModeID"))) {
            return error(1, "提交失败：内部服务器错误");
        }
        JsonObject c = store.find("counsellors", "UserID", s(sc, "DoctorID"));
        boolean needPrice = Store.num(way, "PriceStandard") > 0;
        JsonObject o = new JsonObject();
        String id = Store.newId();
        o.addProperty("AppointInfoID", id);
        o.addProperty("UserID", s(user, "UserID"));
        o.addProperty("DoctorID", s(sc, "DoctorID"));
        o.addProperty("SchedulingID", s(sc, "SchedulingID"));
        o.addProperty("ConModeID", s(way, "DicKey"));
        o.addProperty("ConsultingType", s(way, "DicValue"));
        o.addProperty("RealName", s(c, "RealName"));
        o.addProperty("HeadPhotoURL", s(c, "HeadPhotoURL"));
        o.addProperty("Sex", s(c, "Sex"));
        o.addProperty("DoctorMobile", s(c, "Mobile"));
        o.addProperty("ResidenceAddress", s(c, "ResidenceAddress"));
        o.addProperty("PatientName", s(user, "RealName"));
        o.addProperty("Mobile", s(q, "PsyMobile").isEmpty() ? s(user, "Mobile") : s(q, "PsyMobile"));
        for (String k : new String[]{"Issue", "Purpose", "ConHistory", "EmergentPerson", "EmergentPersonMobile", "EmergentPersonRelationship"}) {
            o.addProperty(k, s(q, k));
        }
        o.addProperty("Fee", s(way, "PriceStandard"));
        o.addProperty("cash_fee", "0");
        o.addProperty("CreatedDate", Store.now());
        o.addProperty("SchedulingDateTime", s(schedule, "SchedulingDate") + " " + s(schedule, "SchedulingTime"));
        o.addProperty("EndPayTime", needPrice ? Store.later(PAY_MINUTES) : "");
        o.addProperty("PaymentDate", "");
        o.addProperty("FinishDate", "");
        o.addProperty("State", "0");
        o.addProperty("OrderState", needPrice ? "0" : "1");
        o.addProperty("IsNeedPrice", needPrice ? "1" : "0");
        o.addProperty("IsConsult", "0");
        o.addProperty("IsComment", "0");
        o.addProperty("Status", "0");
        o.addProperty("CancelState", "0");
        o.addProperty("StatusReason", "");
        o.addProperty("out_trade_no", needPrice ? store.newTradeNo() : "");
        JsonObject prepay = store.newPrepay(s(o, "out_trade_no"));
        o.addProperty("mchid", needPrice ? s(prepay, "mch_id") : "");
        for (String k : new String[]{"nonce_str", "sign", "prepay_id", "timestamp"}) {
            o.addProperty(k, needPrice ? s(prepay, k) : "");
        }
        o.addProperty("Deleted", "0");
        store.orders.add(o);
        MessageGroup.send(store, s(user, "UserID"), "6", "预约提交成功",
                "您预约了" + s(c, "RealName") + "咨询师 " + s(o, "SchedulingDateTime") + " 的" + s(way, "DicValue"), id, id);
        if (!withPay) {
            return ok();
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("AppointInfoID", id);
        reply.addProperty("IsNeedPrice", needPrice ? 1 : 0);
        reply.addProperty("out_trade_no", s(o, "out_trade_no"));
        reply.addProperty("mch_id", s(o, "mchid"));
        for (String k : new String[]{"nonce_str", "sign", "prepay_id", "timestamp"}) {
            reply.addProperty(k, s(o, k));
        }
        return ok(reply);
    }

    /** Closes unpaid orders whose pay time has run out. */
    private void expireUnpaid() {
        String now = Store.now();
        for (JsonObject o : store.orders) {
            if ("0".equals(s(o, "State")) && "0".equals(s(o, "OrderState")) && "1".equals(s(o, "IsNeedPrice"))
                    && !s(o, "EndPayTime").isEmpty() && s(o, "EndPayTime").compareTo(now) < 0) {
                o.addProperty("State", "3");
                o.addProperty("CancelState", "4");
            }
        }
    }

    private List<JsonObject> ordersOf(String userId) {
        expireUnpaid();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.orders) {
            if (s(o, "UserID").equals(userId) && !"1".equals(s(o, "Deleted"))) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> s(o, "CreatedDate")).reversed());
        return out;
    }

    /** Form fields UserID, PageCount, PageIndex and Query (a State; left out for all). */
    private JsonObject myOrders(BackendServer.Req r) {
        if (store.user(r.f("UserID")) == null) {
            return error(1, "请先登录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : ordersOf(r.f("UserID"))) {
            if (r.f("Query").isEmpty() || r.f("Query").equals(s(o, "State"))) {
                rows.add(o);
            }
        }
        return ok(shownOrders(Store.page(rows, r.f("PageCount"), r.f("PageIndex"))));
    }

    private static JsonArray shownOrders(JsonArray orders) {
        JsonArray a = new JsonArray();
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("Deleted");
            a.add(o);
        }
        return a;
    }

    private JsonObject orderOf(String userId, String orderId) {
        for (JsonObject o : ordersOf(userId)) {
            if (s(o, "AppointInfoID").equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject orderDetail(BackendServer.Req r) {
        JsonObject o = orderOf(r.f("UserID"), r.f("AppointInfoID"));
        if (o == null) {
            return error(1, "订单不存在");
        }
        JsonArray one = new JsonArray();
        one.add(o);
        return ok(shownOrders(one));
    }

    /** A user's operation on an order (CancelOpEnum name): PC cancel, PAC ask refund, CE complete. */
    private JsonObject modifyOrder(BackendServer.Req r) {
        JsonObject o = null;
        for (JsonObject x : store.orders) {
            if (s(x, "AppointInfoID").equals(r.f("AppointInfoID")) && !"1".equals(s(x, "Deleted"))) {
                o = x;
            }
        }
        expireUnpaid();
        if (o == null) {
            return error(1, "订单不存在");
        }
        String state = s(o, "State");
        String reason = r.f("StatusReason");
        switch (r.f("CancelOp")) {
            case "PC":
                if (!"0".equals(state)) {
                    return error(2, "当前订单不能取消");
                }
                cancel(o, reason);
                return ok();
            case "PAC":
                if (!"1".equals(state) || !"0".equals(s(o, "IsConsult")) || "-2".equals(s(o, "Status"))) {
                    return error(2, "当前订单不能申请退款");
                }
                o.addProperty("Status", "-2");
                o.addProperty("StatusReason", reason);
                return ok();
            case "CE":
                if (!"1".equals(state)) {
                    return error(2, "当前订单不能完成");
                }
                if (Store.now().substring(0, 16).compareTo(s(o, "SchedulingDateTime").substring(0, 16)) < 0) {
                    return error(3, "未到预约时间");
                }
                o.addProperty("State", "2");
                o.addProperty("IsConsult", "1");
                o.addProperty("FinishDate", Store.now());
                JsonObject c = store.find("counsellors", "UserID", s(o, "DoctorID"));
                c.addProperty("ConsultNum", String.valueOf((int) Store.num(c, "ConsultNum") + 1));
                return ok();
            default:
                return error(4, "不支持的操作");
        }
    }

    private static void cancel(JsonObject o, String reason) {
        o.addProperty("State", "3");
        o.addProperty("CancelState", "2");
        o.addProperty("StatusReason", reason);
        if ("1".equals(s(o, "OrderState")) && "1".equals(s(o, "IsNeedPrice"))) {
            o.addProperty("OrderState", "5");
        }
    }

    /** Status "3" with StatusReason: the visitor closes a waiting order. */
    private JsonObject modifyOrderStatus(BackendServer.Req r) {
        JsonObject o = null;
        for (JsonObject x : store.orders) {
            if (s(x, "AppointInfoID").equals(r.f("AppointInfoID")) && !"1".equals(s(x, "Deleted"))) {
                o = x;
            }
        }
        if (o == null) {
            return error(1, "订单不存在");
        }
        if (!"3".equals(r.f("Status")) || !"0".equals(s(o, "State"))) {
            return error(2, "不支持的状态");
        }
        cancel(o, r.f("StatusReason"));
        return ok();
    }

    /** JSON body [AppointInfoBean]: deletes finished or closed orders. */
    private JsonObject deleteOrders(BackendServer.Req r) {
        List<JsonObject> doomed = new ArrayList<>();
        for (JsonElement e : r.json().getAsJsonArray()) {
            String id = s(e.getAsJsonObject(), "AppointInfoID");
            JsonObject o = null;
            for (JsonObject x : store.orders) {
                if (s(x, "AppointInfoID").equals(id) && !"1".equals(s(x, "Deleted"))) {
                    o = x;
                }
            }
            if (o == null) {
                return error(1, "订单不存在");
            }
            if (!"2".equals(s(o, "State")) && !"3".equals(s(o, "State"))) {
                return error(2, "进行中的订单不能删除");
            }
            doomed.add(o);
        }
        for (JsonObject o : doomed) {
            o.addProperty("Deleted", "1");
        }
        return ok();
    }

    /** A comment (score 1..10) on a finished order; the counsellor's score becomes the mean. */
    private JsonObject comment(BackendServer.Req r) {
        JsonObject o = orderOf(r.f("UserID"), r.f("AppointInfoID"));
        if (o == null) {
            return error(1, "订单不存在");
        }
        if (!"2".equals(s(o, "State")) || !"0".equals(s(o, "IsComment"))) {
            return error(2, "当前订单不能评价");
        }
        int score = Store.toInt(r.f("CommentScore"), -1);
        if (score < 1 || score > 10 || r.f("CommentContent").trim().isEmpty()) {
            return error(3, "请填写评价内容和评分");
        }
        JsonObject user = store.user(r.f("UserID"));
        JsonObject m = new JsonObject();
        m.addProperty("DoctorID", s(o, "DoctorID"));
        m.addProperty("VirtualName", s(user, "VirtualName"));
        m.addProperty("ConsultingType", s(o, "ConsultingType"));
        m.addProperty("CommentContent", r.f("CommentContent").trim());
        m.addProperty("CommentScore", String.valueOf(score));
        m.addProperty("CreatedDate", Store.now());
        store.comments.add(m);
        o.addProperty("IsComment", "1");
        List<JsonObject> all = commentsOf(s(o, "DoctorID"));
        double sum = 0;
        for (JsonObject x : all) {
            sum += Store.num(x, "CommentScore");
        }
        JsonObject c = store.find("counsellors", "UserID", s(o, "DoctorID"));
        c.addProperty("CommentScore", String.format(Locale.ROOT, "%.1f", sum / all.size()));
        return BackendServer.ok();
    }

    private static JsonArray copies(JsonArray rows) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows) {
            a.add(e.deepCopy());
        }
        return a;
    }
}
