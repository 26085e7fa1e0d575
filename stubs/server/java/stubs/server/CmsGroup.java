/*
 * Part of the backend stand-in (see BackendServer): HttpPath.CMS — home page, morning pictures,
 * XDT articles, the self-help page, categories and their article/music/video lists, search, hits,
 * favourites and complaints.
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

final class CmsGroup {
    private final Store store;

    private CmsGroup(Store store) {
        this.store = store;
    }

    static void register(Map<String, BackendServer.Endpoint> routes, Store store) {
        CmsGroup g = new CmsGroup(store);
        routes.put("CMS/PostMainForBCDoctor", g::main);
        routes.put("CMS/PostMorningList", g::morningList);
        routes.put("CMS/PostInfoForXDT", g::xdtArticles);
        routes.put("CMS/PostZZPage", g::selfPage);
        routes.put("CMS/PostItemInfo", g::items);
        routes.put("CMS/PostInfo", g::articles);
        routes.put("CMS/PostMusicInfoForBCDoctor", g::media);
        routes.put("CMS/PostAllBookInfoForBCDoctor", g::allOfType);
        routes.put("CMS/PostAllMusicInfoForBCDoctor", g::allOfType);
        routes.put("CMS/PostQueryAll", g::search);
        routes.put("CMS/PostHits", g::hits);
        routes.put("CMS/PostFavorite", r -> g.favourite(r, true));
        routes.put("CMS/PostCancelFavorite", r -> g.favourite(r, false));
        routes.put("CMS/PostComplaint", g::complaint);
        routes.put("CMS/PostComplaintList", g::complaintList);
    }

    /** Home: banners, recommended papers, ads, the XDT header, today's tip and newest material. */
    private JsonObject main(BackendServer.Req r) {
        String userId = r.f("UserID");
        JsonObject d = new JsonObject();
        d.add("Banner", banners("home", userId));
        JsonArray papers = new JsonArray();
        for (JsonObject p : store.list("papers")) {
            if ("1".equals(s(p, "Recommend"))) {
                papers.add(PaperGroup.listRow(store, p, "0"));
            }
        }
        d.add("Paper", papers);
        d.add("AdvPage", banners("adv", userId));
        JsonArray xdt = new JsonArray();
        xdt.add(store.object("xdt").getAsJsonArray("Item").get(0));
        d.add("XDT", xdt);
        JsonArray tip = new JsonArray();
        List<JsonObject> tips = newestFirst(store.list("morning"));
        if (!tips.isEmpty()) {
            tip.add(tips.get(0).deepCopy());
        }
        d.add("DailyTip", tip);
        JsonArray material = new JsonArray();
        for (JsonObject i : newestFirst(store.list("infos"))) {
            if (material.size() < 6) {
                material.add(store.shown(i, "InfoID", userId, "FavoriteStatus"));
            }
        }
        d.add("Material", material);
        return ok(d);
    }

    private JsonArray banners(String place, String userId) {
        JsonArray a = new JsonArray();
        for (JsonObject b : store.list("banners")) {
            if (s(b, "Place").equals(place)) {
                JsonObject c = store.shown(b, "BannerID", userId, "FavoriteStatus");
                c.addProperty("BannerFavoriteStatus", s(c, "FavoriteStatus"));
                a.add(c);
            }
        }
        return a;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JsonObject o) -> s(o, "CreatedDate")).reversed());
        return out;
    }

    private JsonObject morningList(BackendServer.Req r) {
        return ok(copies(Store.page(newestFirst(store.list("morning")), r.f("PageCount"), r.f("PageIndex"))));
    }

    /** XDT (大咖课堂): Data[0].Item = the header picture, Data[0].Info = one page of articles. */
    private JsonObject xdtArticles(BackendServer.Req r) {
        JsonObject xdt = store.object("xdt");
        List<JsonObject> info = new ArrayList<>();
        for (JsonElement e : xdt.getAsJsonArray("Info")) {
            info.add(e.getAsJsonObject());
        }
        xdt.add("Info", Store.page(newestFirst(info), r.f("PageCount"), r.f("PageIndex")));
        return ok(xdt);
    }

    /** Self-help page: its banners and the newest articles, music and videos. */
    private JsonObject selfPage(BackendServer.Req r) {
        String userId = r.f("UserID");
        JsonObject d = new JsonObject();
        d.add("Banner", banners("self", userId));
        d.add("Article", newestOfType("0001", userId, 4));
        d.add("Music", newestOfType("02", userId, 4));
        d.add("Video", newestOfType("03", userId, 4));
        return ok(d);
    }

    private JsonArray newestOfType(String infoType, String userId, int max) {
        JsonArray a = new JsonArray();
        for (JsonObject i : newestFirst(store.list("infos"))) {
            if (s(i, "InfoType").equals(infoType) && a.size() < max) {
                a.add(store.shown(i, "InfoID", userId, "FavoriteStatus"));
            }
        }
        return a;
    }

    /** Categories of one Type: "462" video, "463" music, "464" article. */
    private JsonObject items(BackendServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : store.list("items")) {
            if (s(i, "Type").equals(r.f("Type"))) {
                rows.add(i.deepCopy());
            }
        }
        return ok(Store.array(rows));
    }

    /** Articles of a category (ItemID), narrowed by the category's Query keyword; newest first. */
    private JsonObject articles(BackendServer.Req r) {
        String query = r.f("Query").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : newestFirst(store.list("infos"))) {
            if (s(i, "ItemID").equals(r.f("ItemID")) && (query.isEmpty() || matches(i, query))) {
                rows.add(i);
            }
        }
        return ok(shownPage(rows, r));
    }

    /** Music or videos of a category, sorted by OrderParam/Order. */
    private JsonObject media(BackendServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : store.list("infos")) {
            if (s(i, "ItemID").equals(r.f("ItemID"))) {
                rows.add(i);
            }
        }
        return ok(shownPage(sorted(rows, r.f("OrderParam"), r.f("Order")), r));
    }

    /** Everything in the categories of one type (ItemID "464" = all articles, "463" all music). */
    private JsonObject allOfType(BackendServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : newestFirst(store.list("infos"))) {
            JsonObject item = store.find("items", "ItemID", s(i, "ItemID"));
            if (s(i, "ItemID").equals(r.f("ItemID")) || s(item, "Type").equals(r.f("ItemID"))) {
                rows.add(i);
            }
        }
        return ok(shownPage(sorted(rows, r.f("OrderParam"), r.f("Order")), r));
    }

    private JsonArray shownPage(List<JsonObject> rows, BackendServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.page(rows, r.f("PageCount"), r.f("PageIndex"))) {
            out.add(store.shown(e.getAsJsonObject(), "InfoID", r.f("UserID"), "FavoriteStatus"));
        }
        return out;
    }

    /** Rows sorted by the named key (matched without regard to case), numerically if it can. */
    static List<JsonObject> sorted(List<JsonObject> rows, String param, String order) {
        List<JsonObject> out = new ArrayList<>(rows);
        if (param.isEmpty() || out.isEmpty()) {
            return out;
        }
        String key = null;
        for (String k : out.get(0).keySet()) {
            if (k.equalsIgnoreCase(param)) {
                key = k;
            }
        }
        if (key == null) {
            return out;
        }
        final String k = key;
        Comparator<JsonObject> c = (a, b) -> {
            try {
                return Double.compare(Double.parseDouble(s(a, k)), Double.parseDouble(s(b, k)));
            } catch (NumberFormatException e) {
                return s(a, k).compareTo(s(b, k));
            }
        };
        out.sort("desc".equalsIgnoreCase(order) ? c.reversed() : c);
        return out;
    }

    private static boolean matches(JsonObject info, String key) {
        String k = key.toLowerCase(Locale.ROOT);
        return s(info, "InfoTitle").toLowerCase(Locale.ROOT).contains(k)
                || s(info, "InfokeyWord").toLowerCase(Locale.ROOT).contains(k)
                || s(info, "ItemName").toLowerCase(Locale.ROOT).contains(k);
    }

    /** Search of articles, music and videos by title, keyword or category: Data[0].Zizhu. */
    private JsonObject search(BackendServer.Req r) {
        String key = r.f("Key").trim();
        String type = r.f("Type");
        JsonArray found = new JsonArray();
        if (!key.isEmpty()) {
            for (JsonObject i : newestFirst(store.list("infos"))) {
                if (matches(i, key) && ("0".equals(type) || type.isEmpty() || type.equals(s(i, "InfoType")))) {
                    found.add(store.shown(i, "InfoID", r.f("UserID"), "FavoriteStatus"));
                }
            }
        }
        JsonObject d = new JsonObject();
        d.add("Zizhu", found);
        return ok(d);
    }

    private JsonObject hits(BackendServer.Req r) {
        String id = r.f("ObjectID");
        if (store.find("infos", "InfoID", id) == null && store.find("banners", "BannerID", id) == null) {
            return error(1, "内容不存在");
        }
        store.hits.merge(id, 1, Integer::sum);
        return ok();
    }

    /** JSON body [PostFavoriteRequest]: adds or removes favourites of the user. */
    private JsonObject favourite(BackendServer.Req r, boolean add) {
        for (JsonElement e : r.json().getAsJsonArray()) {
            JsonObject req = e.getAsJsonObject();
            String userId = s(req, "UserID");
            String objectId = s(req, "ObjectID");
            if (store.user(userId) == null) {
                return error(1, "请先登录");
            }
            if (!exists(objectId)) {
                return error(2, "收藏的内容不存在");
            }
            String key = userId + "|" + objectId;
            if (add) {
                store.favourites.remove(key);
                store.favourites.add(key);
            } else {
                store.favourites.remove(key);
            }
        }
        return ok();
    }

    private boolean exists(String id) {
        return store.find("infos", "InfoID", id) != null || store.find("papers", "PaperID", id) != null
                || store.find("counsellors", "UserID", id) != null || store.find("banners", "BannerID", id) != null;
    }

    /** A complaint of a user (SenderID) about a counsellor (ReceiverID). */
    private JsonObject complaint(BackendServer.Req r) {
        JsonObject counsellor = store.find("counsellors", "UserID", r.f("ReceiverID"));
        if (store.user(r.f("SenderID")) == null) {
            return error(1, "请先登录");
        }
        if (counsellor == null) {
            return error(2, "投诉对象不存在");
        }
        if (r.f("Remark").trim().isEmpty()) {
            return error(3, "投诉内容不能为空");
        }
        for (JsonObject c : store.complaints) {
            if (s(c, "ComplaintID").equals(r.f("ComplaintID"))) {
                return error(4, "请勿重复投诉");
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("ComplaintID", r.f("ComplaintID"));
        c.addProperty("SenderID", r.f("SenderID"));
        c.addProperty("ReceiverID", r.f("ReceiverID"));
        c.addProperty("ReceiverName", s(counsellor, "RealName"));
        c.addProperty("Remark", r.f("Remark"));
        c.addProperty("CreatedDate", Store.now());
        store.complaints.add(0, c);
        return ok();
    }

    private JsonObject complaintList(BackendServer.Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : store.complaints) {
            if (s(c, "SenderID").equals(r.f("UserID"))) {
                JsonObject row = c.deepCopy();
                row.addProperty("OwnerShow_rowNum", String.valueOf(mine.size() + 1));
                mine.add(row);
            }
        }
        return ok(Store.page(mine, r.f("PageCount"), r.f("PageIndex")));
    }

    private static JsonArray copies(JsonArray rows) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows) {
            a.add(e.deepCopy());
        }
        return a;
    }
}
