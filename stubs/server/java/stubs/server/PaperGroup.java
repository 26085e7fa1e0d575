/*
 * Part of the backend stand-in (see BackendServer): HttpPath.Paper — test lists (home, hot,
 * featured, free, categories, search, published to the user's organisation), a test's state and
 * questions, answers saved for later and resumed, answers submitted and scored into a report, the
 * user's finished and unfinished tests, and observers of a 360° test.
 *
 * A test record (PaperResultID) holds State "0" unfinished, "1" finished, "5" refund asked; its
 * TmpResult is the app's answer string ";questionId|answerId|start|end|result|parentAnswerId|pre".
 * Paid tests need a paid WxPay order (WxPayGroup), unless published to the user's organisation or
 * the user belongs to one (Version "0").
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
import java.util.Set;

import static stubs.server.BackendServer.error;
import static stubs.server.BackendServer.ok;
import static stubs.server.Store.s;

final class PaperGroup {
    /** The 360° test: its report waits for observers (RecordDetaildActivity). */
    static final String OA_PAPER = "65f8549d-0d5d-43a4-8aac-5fbe56f2edd2";

    private final Store store;

    private PaperGroup(Store store) {
        this.store = store;
    }

    static void register(Map<String, BackendServer.Endpoint> routes, Store store) {
        PaperGroup g = new PaperGroup(store);
        routes.put("Paper/PostHomePaperList", g::homeList);
        routes.put("Paper/PostPaperList", g::paperList);
        routes.put("Paper/PostPublicPaperList", g::publicList);
        routes.put("Paper/PostPaperState", g::paperState);
        routes.put("Paper/PostPaperInfoForBC", g::paperInfo);
        routes.put("Paper/PostSaveForBC", r -> g.answers(r, false));
        routes.put("Paper/PostSubmitForBC", r -> g.answers(r, true));
        routes.put("Paper/PostPaperReportListByConfig", g::finishedList);
        routes.put("Paper/PostPaperReportTmpList", g::unfinishedList);
        routes.put("Paper/PostPaperReportInfo", g::reportInfo);
        routes.put("Paper/PostOATester", g::addObserver);
        routes.put("Paper/PostOATesterCount", g::observerCount);
        routes.put("Paper/PostOATesterInfo", g::observers);
    }

    // --- lists ------------------------------------------------------------------------------------

    /** A paper as list rows show it (no questions), with its live test count. */
    static JsonObject listRow(Store store, JsonObject paper, String publishId) {
        JsonObject row = paper.deepCopy();
        for (String k : new String[]{"Questions", "Reports", "ClassID", "Featured", "Recommend", "PaperKind", "TimeLimit",
                "MissQuestion", "ComTypCode"}) {
            row.remove(k);
        }
        int done = 0;
        for (JsonObject rec : store.records) {
            done += s(rec, "PaperID").equals(s(paper, "PaperID")) && "1".equals(s(rec, "State")) ? 1 : 0;
        }
        row.addProperty("TestCount", String.valueOf((int) Store.num(paper, "TestCount") + done));
        row.addProperty("PublishID", publishId);
        return row;
    }

    private JsonObject homeList(BackendServer.Req r) {
        JsonObject d = new JsonObject();
        JsonArray banners = new JsonArray();
        for (JsonObject b : store.list("banners")) {
            if ("test".equals(s(b, "Place"))) {
                banners.add(b.deepCopy());
            }
        }
        d.add("Banner", banners);
        List<JsonObject> papers = new ArrayList<>();
        for (JsonObject p : store.list("papers")) {
            papers.add(listRow(store, p, "0"));
        }
        d.add("Paper", Store.page(papers, r.f("PageCount"), r.f("PageIndex")));
        return ok(d);
    }

    /**
     * Type "0" hot (most tested first; Key searches names), "1" featured, "2" free, "3" categories
     * (PaperID "0") or the papers of the category PaperID.
     */
    private JsonObject paperList(BackendServer.Req r) {
        String type = r.f("Type");
        String key = r.f("Key").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        if ("3".equals(type) && "0".equals(r.f("PaperID"))) {
            for (JsonObject c : store.list("paperClasses")) {
                rows.add(c.deepCopy());
            }
            return ok(Store.page(rows, r.f("PageCount"), r.f("PageIndex")));
        }
        for (JsonObject p : store.list("papers")) {
            boolean in;
            switch (type) {
                case "1":
                    in = "1".equals(s(p, "Featured"));
                    break;
                case "2":
                    in = Store.num(p, "Money") == 0;
                    break;
                case "3":
                    in = s(p, "ClassID").equals(r.f("PaperID"));
                    break;
                default:
                    in = true;
            }
            if (in && (key.isEmpty() || s(p, "PaperName").toLowerCase(Locale.ROOT).contains(key))) {
                rows.add(listRow(store, p, "0"));
            }
        }
        if ("0".equals(type)) {
            rows.sort(Comparator.comparingDouble((JsonObject o) -> Store.num(o, "TestCount")).reversed());
        }
        return ok(Store.page(rows, r.f("PageCount"), r.f("PageIndex")));
    }

    /** The publishes meant for the user's organisation (its departments are the user's JPTags). */
    static List<JsonObject> publishesOf(Store store, JsonObject user) {
        Set<String> depts = Store.set(s(user, "JPTags"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.list("publishes")) {
            if (depts.contains(s(p, "DeptID"))) {
                out.add(p);
            }
        }
        return out;
    }

    /** Tests published to the user's organisation, one row per publish with its papers. */
    private JsonObject publicList(BackendServer.Req r) {
        JsonObject user = store.user(r.f("UserID"));
        if (user == null) {
            return ok();
        }
        JsonArray rows = new JsonArray();
        for (JsonObject p : publishesOf(store, user)) {
            JsonObject row = p.deepCopy();
            row.remove("DeptID");
            row.remove("PaperIDs");
            JsonArray list = new JsonArray();
            for (String paperId : s(p, "PaperIDs").split(",")) {
                JsonObject paper = store.find("papers", "PaperID", paperId.trim());
                if (paper == null) {
                    continue;
                }
                JsonObject item = listRow(store, paper, s(p, "PublishID"));
                int done = finishedCount(r.f("UserID"), s(paper, "PaperID"), s(p, "PublishID"));
                item.addProperty("IsTest", String.valueOf(done));
                item.addProperty("IsCanTest", done == 0 && open(p) ? "1" : "0");
                list.add(item);
            }
            row.add("List", list);
            rows.add(row);
        }
        return ok(rows);
    }

    private static boolean open(JsonObject publish) {
        String today = Store.day(0);
        return s(publish, "ValidStartDate").compareTo(today) <= 0 && s(publish, "ValidEndDate").compareTo(today) >= 0;
    }

    private int finishedCount(String userId, String paperId, String publishId) {
        int n = 0;
        for (JsonObject rec : store.records) {
            n += s(rec, "UserID").equals(userId) && s(rec, "PaperID").equals(paperId)
                    && s(rec, "PublishID").equals(publishId) && "1".equals(s(rec, "State")) ? 1 : 0;
        }
        return n;
    }

    // --- one test ---------------------------------------------------------------------------------

    private static String publish(String publishId) {
        return publishId.isEmpty() ? "0" : publishId;
    }

    /** Whether the user must buy the paper before testing. */
    private boolean needsPay(JsonObject user, JsonObject paper, String publishId) {
        return Store.num(paper, "Money") > 0 && "0".equals(publish(publishId)) && !"0".equals(s(user, "Version"));
    }

    /** The user's paid order of the paper that no finished test has used, or null. */
    private JsonObject paidOrder(String userId, String paperId) {
        for (JsonObject o : store.payOrders.values()) {
            if (s(o, "UserID").equals(userId) && s(o, "PaperID").equals(paperId) && "1".equals(s(o, "Paid"))
                    && "0".equals(s(o, "Used")) && "0".equals(s(o, "Refund"))) {
                return o;
            }
        }
        return null;
    }

    /** The user's unfinished record of the paper (in this publish), or null. */
    private JsonObject savedRecord(String userId, String paperId, String publishId) {
        for (JsonObject rec : store.records) {
            if (s(rec, "UserID").equals(userId) && s(rec, "PaperID").equals(paperId)
                    && s(rec, "PublishID").equals(publish(publishId)) && "0".equals(s(rec, "State"))) {
                return rec;
            }
        }
        return null;
    }

    /** Before a test: the paper as its page shows it; must it be bought, is a saved test waiting, may it be taken. */
    private JsonObject paperState(BackendServer.Req r) {
        JsonObject user = store.user(r.f("UserID"));
        JsonObject paper = store.find("papers", "PaperID", r.f("PaperID"));
        if (user == null) {
            return error(1, "请先登录");
        }
        if (paper == null) {
            return error(2, "测试不存在");
        }
        String publishId = publish(r.f("PublishID"));
        JsonObject paid = paidOrder(s(user, "UserID"), s(paper, "PaperID"));
        JsonObject saved = savedRecord(s(user, "UserID"), s(paper, "PaperID"), publishId);
        JsonObject row = listRow(store, paper, publishId);
        JsonObject paperClass = store.find("paperClasses", "PaperID", s(paper, "ClassID"));
        row.addProperty("ClassName", paperClass == null ? "" : s(paperClass, "PaperName"));
        row.addProperty("QuestionCount", String.valueOf(paper.getAsJsonArray("Questions").size()));
        row.addProperty("TimeLimit", (int) Store.num(paper, "TimeLimit"));
        row.addProperty("PaperKind", s(paper, "PaperKind"));
        row.addProperty("FavoriteStatus", store.favourite(s(user, "UserID"), s(paper, "PaperID")));
        row.addProperty("IsNeedPay", needsPay(user, paper, publishId) && paid == null && saved == null ? "1" : "0");
        row.addProperty("out_trade_no", saved != null ? s(saved, "out_trade_no") : paid == null ? "" : s(paid, "out_trade_no"));
        row.addProperty("IsTemp", saved == null ? "0" : "1");
        row.addProperty("PaperResultId", saved == null ? "" : s(saved, "PaperResultID"));
        row.addProperty("PaperTestProgress", saved == null ? "0" : s(saved, "PaperTestProgress"));
        row.addProperty("IsCanTest", !"0".equals(publishId) && finishedCount(s(user, "UserID"), s(paper, "PaperID"), publishId) > 0 ? "0" : "1");
        return ok(row);
    }

    /** The questions of a paper; IsTemp "1" brings back the user's saved answers. */
    private JsonObject paperInfo(BackendServer.Req r) {
        JsonObject user = store.user(r.f("UserID"));
        JsonObject paper = store.find("papers", "PaperID", r.f("PaperID"));
        String publishId = publish(r.f("PublishId"));
        if (user == null) {
            return error(1, "请先登录");
        }
        if (paper == null) {
            return error(2, "测试不存在");
        }
        JsonObject saved = savedRecord(s(user, "UserID"), s(paper, "PaperID"), publishId);
        JsonObject paid = paidOrder(s(user, "UserID"), s(paper, "PaperID"));
        if (!"0".equals(publishId) && finishedCount(s(user, "UserID"), s(paper, "PaperID"), publishId) > 0) {
            return error(3, "您已完成该测试");
        }
        if (needsPay(user, paper, publishId) && paid == null && saved == null) {
            return error(4, "请先购买该测试");
        }
        JsonObject d = new JsonObject();
        d.addProperty("PaperId", s(paper, "PaperID"));
        d.addProperty("PaperName", s(paper, "PaperName"));
        d.addProperty("PublishId", publishId);
        d.addProperty("TreatmentId", "");
        d.addProperty("ModuleId", "Android");
        d.addProperty("ComTypCode", s(paper, "ComTypCode"));
        d.addProperty("TesterId", s(user, "UserID"));
        d.addProperty("MissQuestion", "1".equals(s(paper, "MissQuestion")));
        d.addProperty("TimeLimit", (int) Store.num(paper, "TimeLimit"));
        JsonArray questions = withDefaults(paper.getAsJsonArray("Questions").deepCopy());
        boolean resume = "1".equals(r.f("IsTemp")) && saved != null;
        if (resume) {
            d.addProperty("PaperResultId", s(saved, "PaperResultID"));
            d.addProperty("out_trade_no", s(saved, "out_trade_no"));
            d.addProperty("PaperTestProgress", (int) Store.num(saved, "PaperTestProgress"));
            d.addProperty("StartDateTime", s(saved, "StartDateTime"));
            applyAnswers(questions, s(saved, "TmpResult"));
        } else {
            d.addProperty("PaperResultId", Store.newId());
            d.addProperty("out_trade_no", paid == null ? "" : s(paid, "out_trade_no"));
            d.addProperty("PaperTestProgress", 0);
            d.addProperty("StartDateTime", Store.now());
        }
        d.addProperty("EndDateTime", "");
        for (JsonElement q : questions) {
            for (JsonElement a : q.getAsJsonObject().getAsJsonArray("AnswerList")) {
                a.getAsJsonObject().remove("AnswerScore");
                JsonArray children = a.getAsJsonObject().getAsJsonArray("List");
                if (children != null) {
                    for (JsonElement c : children) {
                        c.getAsJsonObject().remove("AnswerScore");
                    }
                }
            }
        }
        d.add("QuestionList", questions);
        return ok(d);
    }

    /** The questions as the app reads them: data.json leaves out the default values. */
    private static JsonArray withDefaults(JsonArray questions) {
        for (JsonElement qe : questions) {
            JsonObject q = qe.getAsJsonObject();
            putIfAbsent(q, "PQuestionName", "");
            putIfAbsent(q, "QuestionImgPath", "");
            putIfAbsent(q, "IsMultiSelect", 1);
            putIfAbsent(q, "MinSelect", 0);
            putIfAbsent(q, "MaxSelect", 0);
            putIfAbsent(q, "TotalScore", 0);
            putIfAbsent(q, "PreQuestionNumber", 0);
            putIfAbsent(q, "StartDateTime", "");
            putIfAbsent(q, "EndDateTime", "");
            putIfAbsent(q, "checked", false);
            answerDefaults(q.getAsJsonArray("AnswerList"));
        }
        return questions;
    }

    private static void answerDefaults(JsonArray answers) {
        for (JsonElement ae : answers) {
            JsonObject a = ae.getAsJsonObject();
            putIfAbsent(a, "answerChecked", false);
            putIfAbsent(a, "SkipToQuestionId", "");
            putIfAbsent(a, "SkipToQuestionNumber", 0);
            putIfAbsent(a, "AnswerResult", "");
            putIfAbsent(a, "AnsOptionType", 1);
            if (!a.has("List")) {
                a.add("List", new JsonArray());
            }
            answerDefaults(a.getAsJsonArray("List"));
        }
    }

    private static void putIfAbsent(JsonObject o, String key, Object value) {
        if (!o.has(key)) {
            if (value instanceof Boolean) {
                o.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else {
                o.addProperty(key, (String) value);
            }
        }
    }

    /** Marks the saved answers of a TmpResult in the questions. */
    private static void applyAnswers(JsonArray questions, String tmpResult) {
        for (Entry e : Entry.parse(tmpResult, questions)) {
            JsonObject q = e.question;
            q.addProperty("checked", true);
            q.addProperty("StartDateTime", e.start);
            q.addProperty("EndDateTime", e.end);
            if (!e.pre.isEmpty()) {
                q.addProperty("PreQuestionNumber", Store.toInt(e.pre, 0));
            }
            if (e.answer != null) {
                e.answer.addProperty("answerChecked", true);
                e.answer.addProperty("AnswerResult", e.result);
            }
        }
    }

    /**
     * Save (submit false) or submit a test. The body is PostSubmitRequestBean, or the paper
     * (PostPaperInfoForBCResponseBean.DataBean list) with its answers checked.
     */
    private JsonObject answers(BackendServer.Req r, boolean submit) {
        JsonElement body = r.json();
        JsonObject q;
        String tmpResult;
        int progress;
        if (body.isJsonArray()) {
            q = body.getAsJsonArray().get(0).getAsJsonObject();
            tmpResult = tmpResultOf(q.getAsJsonArray("QuestionList"));
            progress = (int) Store.num(q, "PaperTestProgress");
            q.addProperty("UserId", s(q, "TesterId"));
        } else {
            q = body.getAsJsonObject();
            tmpResult = s(q, "TmpResult");
            progress = (int) Store.num(q, "PaperTestProgress");
        }
        JsonObject user = store.user(s(q, "UserId"));
        JsonObject paper = store.find("papers", "PaperID", s(q, "PaperId"));
        String publishId = publish(s(q, "PublishId"));
        if (user == null) {
            return error(1, "请先登录");
        }
        if (paper == null) {
            return error(2, "测试不存在");
        }
        List<Entry> entries = Entry.parse(tmpResult, paper.getAsJsonArray("Questions"));
        if (entries.isEmpty()) {
            return error(3, "请先答题");
        }
        if (!submit && progress < 3) {
            return error(3, "保存的题目不得少于三道");
        }
        JsonObject rec = null;
        for (JsonObject x : store.records) {
            if (s(x, "PaperResultID").equals(s(q, "PaperResultId"))) {
                rec = x;
            }
        }
        if (rec != null && !"0".equals(s(rec, "State"))) {
            return error(5, "5".equals(s(rec, "State")) ? "该测试已申请退款" : "该测试已提交");
        }
        String tradeNo = s(q, "out_trade_no");
        if (rec == null) {
            if (!"0".equals(publishId) && finishedCount(s(user, "UserID"), s(paper, "PaperID"), publishId) > 0) {
                return error(5, "您已完成该测试");
            }
            JsonObject pay = store.payOrders.get(tradeNo);
            boolean paidOk = pay != null && s(pay, "UserID").equals(s(user, "UserID")) && s(pay, "PaperID").equals(s(paper, "PaperID"))
                    && "1".equals(s(pay, "Paid")) && "0".equals(s(pay, "Used")) && "0".equals(s(pay, "Refund"));
            if (needsPay(user, paper, publishId) && !paidOk) {
                return error(4, "请先购买该测试");
            }
            JsonObject old = savedRecord(s(user, "UserID"), s(paper, "PaperID"), publishId);
            if (old != null) {
                store.records.remove(old);
            }
            rec = listRow(store, paper, publishId);
            rec.addProperty("PaperResultID", s(q, "PaperResultId").isEmpty() ? Store.newId() : s(q, "PaperResultId"));
            rec.addProperty("UserID", s(user, "UserID"));
            rec.addProperty("out_trade_no", paidOk ? tradeNo : "");
            rec.addProperty("PayType", paidOk ? "1" : "2");
            rec.addProperty("StartDateTime", s(q, "StartDateTime"));
            store.records.add(rec);
        }
        rec.addProperty("TmpResult", tmpResult);
        rec.addProperty("PaperTestProgress", String.valueOf(progress));
        rec.addProperty("EndDateTime", s(q, "EndDateTime"));
        rec.addProperty("CreatedDate", Store.now());
        if (submit) {
            score(rec, paper, entries);
            rec.addProperty("State", "1");
            rec.addProperty("PaperTestProgress", "0");
            JsonObject pay = store.payOrders.get(s(rec, "out_trade_no"));
            if (pay != null) {
                pay.addProperty("Used", "1");
            }
        } else {
            rec.addProperty("State", "0");
        }
        return ok();
    }

    /** The TmpResult of a paper whose answers are checked (the list form of save and submit). */
    private static String tmpResultOf(JsonArray questions) {
        StringBuilder b = new StringBuilder();
        for (JsonElement qe : questions) {
            JsonObject q = qe.getAsJsonObject();
            if (!q.has("checked") || !q.get("checked").getAsBoolean()) {
                continue;
            }
            for (JsonElement ae : q.getAsJsonArray("AnswerList")) {
                JsonObject a = ae.getAsJsonObject();
                if (a.has("answerChecked") && a.get("answerChecked").getAsBoolean()) {
                    b.append(';').append(s(q, "QuestionId")).append('|').append(s(a, "AnswerId")).append('|')
                            .append(s(q, "StartDateTime")).append('|').append(s(q, "EndDateTime")).append('|')
                            .append(s(a, "AnswerResult")).append("|0|").append(s(q, "PreQuestionNumber"));
                }
            }
        }
        return b.toString();
    }

    /**
     * Scores the answers: each chosen answer counts its AnswerScore; where the user gave points
     * (self-rating papers, a numeric result) the points times the AnswerScore. The paper's
     * Reports give the conclusion of the score's range.
     */
    private void score(JsonObject rec, JsonObject paper, List<Entry> entries) {
        double total = 0;
        for (Entry e : entries) {
            if (e.answer == null) {
                continue;
            }
            double weight = Store.num(e.answer, "AnswerScore");
            total += "self".equals(s(paper, "PaperKind")) ? weight * Store.toInt(e.result, 0) : weight;
        }
        String conclusion = "";
        for (JsonElement re : paper.getAsJsonArray("Reports")) {
            JsonObject rep = re.getAsJsonObject();
            if (total >= Store.num(rep, "Min") && total <= Store.num(rep, "Max")) {
                conclusion = s(rep, "Conclusion");
            }
        }
        String score = total == Math.floor(total) ? String.valueOf((long) total) : String.valueOf(total);
        rec.addProperty("Score", score);
        rec.addProperty("Conclusion", conclusion);
        rec.addProperty("IsReport", OA_PAPER.equals(s(paper, "PaperID")) ? "0" : "1");
        rec.addProperty("PaperReportURL", BackendServer.baseUrl() + Store.REPORT_PREFIX + s(rec, "PaperResultID"));
    }

    /** The report page of a finished test. */
    static String reportPage(Store store, String paperResultId) {
        for (JsonObject rec : store.records) {
            if (s(rec, "PaperResultID").equals(paperResultId) && "1".equals(s(rec, "State"))) {
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(rec, "PaperName")
                        + "</title></head><body><h1>" + s(rec, "PaperName") + "</h1><p>得分：" + s(rec, "Score")
                        + "</p><p>" + s(rec, "Conclusion") + "</p><p>" + s(rec, "EndDateTime") + "</p></body></html>";
            }
        }
        return null;
    }

    // --- the user's tests -------------------------------------------------------------------------

    private List<JsonObject> recordsOf(String userId, String state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : store.records) {
            if (s(rec, "UserID").equals(userId) && state.contains(s(rec, "State"))) {
                out.add(rec);
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> s(o, "CreatedDate")).reversed());
        return out;
    }

    private JsonObject finishedList(BackendServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rec : recordsOf(r.f("UserID"), "1")) {
            rows.add(shownRecord(rec));
        }
        return ok(Store.page(rows, r.f("PageCount"), r.f("PageIndex")));
    }

    /** Saved tests and bought tests not yet taken (State "5": refund asked). */
    private JsonObject unfinishedList(BackendServer.Req r) {
        String userId = r.f("UserID");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rec : recordsOf(userId, "05")) {
            rows.add(shownRecord(rec));
        }
        List<JsonObject> orders = new ArrayList<>(store.payOrders.values());
        orders.sort(Comparator.comparing((JsonObject o) -> s(o, "PaymentDate")).reversed());
        for (JsonObject o : orders) {
            boolean taken = false;
            for (JsonObject rec : store.records) {
                taken |= s(rec, "out_trade_no").equals(s(o, "out_trade_no"));
            }
            if (s(o, "UserID").equals(userId) && "1".equals(s(o, "Paid")) && "0".equals(s(o, "Used")) && !taken) {
                JsonObject row = listRow(store, store.find("papers", "PaperID", s(o, "PaperID")), "0");
                row.addProperty("PaperResultID", "");
                row.addProperty("out_trade_no", s(o, "out_trade_no"));
                row.addProperty("PayType", "1");
                row.addProperty("State", "5".equals(s(o, "Refund")) ? "5" : "0");
                row.addProperty("CreatedDate", s(o, "PaymentDate"));
                row.addProperty("IsReport", "0");
                row.addProperty("IsShowReport", s(row, "IsShowReport"));
                rows.add(row);
            }
        }
        return ok(Store.page(rows, r.f("PageCount"), r.f("PageIndex")));
    }

    private static JsonObject shownRecord(JsonObject rec) {
        JsonObject row = rec.deepCopy();
        for (String k : new String[]{"UserID", "TmpResult", "StartDateTime", "EndDateTime", "Observers", "Score", "Conclusion"}) {
            row.remove(k);
        }
        return row;
    }

    private JsonObject finished(String paperResultId) {
        for (JsonObject rec : store.records) {
            if (s(rec, "PaperResultID").equals(paperResultId) && "1".equals(s(rec, "State"))) {
                return rec;
            }
        }
        return null;
    }

    /** The report of a finished test; IsReport given makes the report of a 360° test. */
    private JsonObject reportInfo(BackendServer.Req r) {
        JsonObject rec = finished(r.f("PaperResultId"));
        if (rec == null) {
            return error(1, "报告不存在");
        }
        if (!"1".equals(s(rec, "IsShowReport"))) {
            return error(2, "您暂无权限查看报告");
        }
        if (r.fields.containsKey("IsReport")) {
            rec.addProperty("IsReport", "1");
        } else if (!"1".equals(s(rec, "IsReport"))) {
            return error(3, "报告尚未生成");
        }
        JsonObject row = new JsonObject();
        row.addProperty("PaperResultID", s(rec, "PaperResultID"));
        row.addProperty("PaperName", s(rec, "PaperName"));
        row.addProperty("Score", s(rec, "Score"));
        row.addProperty("Conclusion", s(rec, "Conclusion"));
        row.addProperty("PaperReportURL", s(rec, "PaperReportURL"));
        return ok(row);
    }

    private JsonObject addObserver(BackendServer.Req r) {
        JsonObject rec = finished(r.f("PaperResultID"));
        if (rec == null) {
            return error(1, "测试记录不存在");
        }
        if (r.f("RealName").trim().isEmpty() || r.f("Relation").trim().isEmpty()) {
            return error(2, "请填写观察者姓名和关系");
        }
        JsonArray observers = rec.has("Observers") ? rec.getAsJsonArray("Observers") : new JsonArray();
        JsonObject o = new JsonObject();
        String id = Store.newId();
        o.addProperty("TesterID", id);
        o.addProperty("RealName", r.f("RealName").trim());
        o.addProperty("Relation", r.f("Relation").trim());
        o.addProperty("State", "0");
        o.addProperty("URL", BackendServer.baseUrl() + "Observer/" + id);
        observers.add(o);
        rec.add("Observers", observers);
        return ok();
    }

    private JsonObject observerCount(BackendServer.Req r) {
        JsonObject rec = finished(r.f("PaperResultID"));
        if (rec == null) {
            return error(1, "测试记录不存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty("Num", String.valueOf(rec.has("Observers") ? rec.getAsJsonArray("Observers").size() : 0));
        return ok(row);
    }

    private JsonObject observers(BackendServer.Req r) {
        JsonObject rec = finished(r.f("PaperResultID"));
        if (rec == null) {
            return error(1, "测试记录不存在");
        }
        return ok(rec.has("Observers") ? rec.getAsJsonArray("Observers").deepCopy() : new JsonArray());
    }

    /** One answered question of a TmpResult. */
    static final class Entry {
        JsonObject question;
        JsonObject answer;
        String start = "";
        String end = "";
        String result = "";
        String pre = "";

        /**
         * Parses ";qid|aid|start|end|result|parent|pre" entries (the answer id may be missing)
         * against the questions; entries of unknown questions are dropped.
         */
        static List<Entry> parse(String tmpResult, JsonArray questions) {
            List<Entry> out = new ArrayList<>();
            for (String item : tmpResult.split(";")) {
                if (item.trim().isEmpty()) {
                    continue;
                }
                String[] p = item.split("\\|", -1);
                Entry e = new Entry();
                for (JsonElement q : questions) {
                    if (s(q.getAsJsonObject(), "QuestionId").equals(p[0])) {
                        e.question = q.getAsJsonObject();
                    }
                }
                if (e.question == null) {
                    continue;
                }
                int i = 1;
                if (p.length > 1) {
                    e.answer = answer(e.question, p[1], p.length > 5 ? p[5] : "");
                    i = e.answer == null ? 1 : 2;
                }
                e.start = i < p.length ? p[i] : "";
                e.end = i + 1 < p.length ? p[i + 1] : "";
                e.result = i + 2 < p.length ? p[i + 2] : "";
                e.pre = i + 4 < p.length ? p[i + 4] : "";
                out.add(e);
            }
            return out;
        }

        private static JsonObject answer(JsonObject question, String answerId, String parentId) {
            for (JsonElement a : question.getAsJsonArray("AnswerList")) {
                JsonObject ao = a.getAsJsonObject();
                if (s(ao, "AnswerId").equals(answerId)) {
                    return ao;
                }
                JsonArray children = ao.getAsJsonArray("List");
                if (children != null && s(ao, "AnswerId").equals(parentId)) {
                    for (JsonElement c : children) {
                        if (s(c.getAsJsonObject(), "AnswerId").equals(answerId)) {
                            return c.getAsJsonObject();
                        }
                    }
                }
            }
            return null;
        }
    }
}
