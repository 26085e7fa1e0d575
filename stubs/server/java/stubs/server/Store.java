/*
 * Part of the backend stand-in (see BackendServer): its data. Content rows come from
 * stubs/server/data.json; what users do (accounts, SMS codes, favourites, hits, consult orders,
 * comments, test records, pay orders, messages read, complaints, feedback, uploads) is kept here.
 * Callers hold the lock on the store while they use it.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {
    static final String UPLOAD_PREFIX = "Upload/";
    static final String REPORT_PREFIX = "Report/";

    /** Content lists of data.json (mutable copies: counts and scores change). */
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    /** Single objects of data.json (start page, XDT header, version). */
    private final JsonObject data;

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Mobile number → the SMS code last issued to it. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** "UserID|ObjectID", in the order they were added. */
    final Set<String> favourites = new LinkedHashSet<>();
    final Map<String, Integer> hits = new HashMap<>();
    final List<JsonObject> orders;
    final List<JsonObject> comments;
    final List<JsonObject> records = new ArrayList<>();
    final Map<String, JsonObject> payOrders = new LinkedHashMap<>();
    /** Messages sent to every user come from data.json; these were sent to one (key UserID). */
    final List<JsonObject> userMessages = new ArrayList<>();
    final Map<String, Set<String>> readMessages = new HashMap<>();
    final List<JsonObject> complaints = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IllegalStateException("stubs/server/data.json is not on the class path");
            }
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject().deepCopy());
                }
                lists.put(e.getKey(), rows);
            }
        }
        for (JsonObject u : list("users")) {
            users.put(s(u, "UserID"), u);
        }
        orders = list("orders");
        comments = list("comments");
        for (JsonObject o : orders) {
            // Seeded orders carry day offsets so that their dates stay around today.
            o.addProperty("SchedulingDateTime", day(o.remove("DayOffset").getAsInt()) + " " + s(o, "SchedulingTime"));
            o.remove("SchedulingTime");
        }
    }

    /** A content list of data.json. */
    List<JsonObject> list(String name) {
        List<JsonObject> rows = lists.get(name);
        if (rows == null) {
            throw new IllegalStateException("data.json has no list " + name);
        }
        return rows;
    }

    /** A single object of data.json. */
    JsonObject object(String name) {
        return data.getAsJsonObject(name).deepCopy();
    }

    /** The first row of the list whose key has the value, or null. */
    JsonObject find(String list, String key, String value) {
        for (JsonObject row : list(list)) {
            if (s(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    JsonObject user(String userId) {
        return users.get(userId);
    }

    JsonObject userByAccount(String account) {
        for (JsonObject u : users.values()) {
            if (!account.isEmpty() && s(u, "Account").equals(account)) {
                return u;
            }
        }
        return null;
    }

    // --- favourites and hits ----------------------------------------------------------------------

    boolean isFavourite(String userId, String objectId) {
        return favourites.contains(userId + "|" + objectId);
    }

    String favourite(String userId, String objectId) {
        return isFavourite(userId, objectId) ? "1" : "0";
    }

    /** A copy of the row with the user's favourite state under favKey and the live hit count. */
    JsonObject shown(JsonObject row, String idKey, String userId, String favKey) {
        JsonObject c = row.deepCopy();
        String id = s(row, idKey);
        c.addProperty(favKey, favourite(userId, id));
        if (c.has("HitsCount")) {
            c.addProperty("HitsCount", String.valueOf((long) num(row, "HitsCount") + hits.getOrDefault(id, 0)));
        }
        return c;
    }

    // --- pay orders -------------------------------------------------------------------------------

    /** Test hook of BackendServer.markPaid: pays a consult order or a test order. */
    boolean markPaid(String orderId) {
        JsonObject pay = payOrders.get(orderId);
        if (pay != null && "0".equals(s(pay, "Paid"))) {
            pay.addProperty("Paid", "1");
            pay.addProperty("PaymentDate", now());
            return true;
        }
        for (JsonObject o : orders) {
            if (s(o, "AppointInfoID").equals(orderId) && "0".equals(s(o, "OrderState")) && "0".equals(s(o, "State"))) {
                o.addProperty("OrderState", "1");
                o.addProperty("cash_fee", s(o, "Fee"));
                o.addProperty("PaymentDate", now());
                return true;
            }
        }
        return false;
    }

    /** A new WeChat prepay order (what the app hands to the WeChat SDK); nothing is paid. */
    JsonObject newPrepay(String outTradeNo) {
        JsonObject p = new JsonObject();
        p.addProperty("appid", "YOUR_WX_APP_ID");
        p.addProperty("mch_id", "1000000001");
        p.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        p.addProperty("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
        p.addProperty("timestamp", String.valueOf(new Date().getTime() / 1000));
        // This sign is the uppercase MD5 of the trade number, nonce and prepay id only. WeChat Pay
        // instead signs the sorted key=value pairs together with the merchant key, so WeChat would
        // not accept this sign.
        p.addProperty("sign", MD5.hex(outTradeNo + s(p, "nonce_str") + s(p, "prepay_id")).toUpperCase(Locale.ROOT));
        return p;
    }

    String newTradeNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%06d", ++tradeSeq);
    }

    private int tradeSeq;

    // --- helpers ----------------------------------------------------------------------------------

    static String newId() {
        return UUID.randomUUID().toString();
    }

    /** A string value of the row, "" when absent or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A numeric value of the row (numbers may be stored as strings), 0 when absent or not a number. */
    static double num(JsonObject o, String key) {
        return toDouble(s(o, key));
    }

    static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Rows PageIndex (from 0) of pages of PageCount rows. */
    static JsonArray page(List<JsonObject> rows, String pageCount, String pageIndex) {
        int count = Math.max(1, toInt(pageCount, 10));
        int index = Math.max(0, toInt(pageIndex, 0));
        JsonArray a = new JsonArray();
        for (int i = index * count; i < rows.size() && i < (index + 1) * count; i++) {
            a.add(rows.get(i));
        }
        return a;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** The date offset days from today, "yyyy-MM-dd". */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    static String later(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(c.getTime());
    }

    static Set<String> set(String commaList) {
        Set<String> out = new HashSet<>();
        for (String part : commaList.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    /** MD5 hex digest (signs of prepay orders). */
    static final class MD5 {
        static String hex(String s) {
            try {
                byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
                StringBuilder b = new StringBuilder();
                for (byte x : d) {
                    b.append(String.format(Locale.ROOT, "%02x", x));
                }
                return b.toString();
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
