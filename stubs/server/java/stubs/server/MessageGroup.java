/*
 * Part of the backend stand-in (see BackendServer): HttpPath.Message — a user's system messages
 * (those of data.json go to every user, others were sent to one user, e.g. about an order), paged
 * newest first, with Status "0" unread / "1" read.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.BackendServer.error;
import static stubs.server.BackendServer.ok;
import static stubs.server.Store.s;

final class MessageGroup {
    private final Store store;

    private MessageGroup(Store store) {
        this.store = store;
    }

    static void register(Map<String, BackendServer.Endpoint> routes, Store store) {
        MessageGroup g = new MessageGroup(store);
        routes.put("Message/PostMessage", g::messages);
        routes.put("Message/UpdateMessage", g::markRead);
    }

    /** Sends a system message to one user. */
    static void send(Store store, String userId, String type, String title, String remark, String keyId, String foreignKey) {
        JsonObject m = new JsonObject();
        m.addProperty("MessageID", Store.newId());
        m.addProperty("UserID", userId);
        m.addProperty("MessageType", type);
        m.addProperty("MessageNM", title);
        m.addProperty("Remark", remark);
        m.addProperty("KeyID", keyId);
        m.addProperty("ForeignKey", foreignKey);
        m.addProperty("CreatedDate", Store.now());
        store.userMessages.add(m);
    }

    private List<JsonObject> messagesOf(String userId) {
        List<JsonObject> all = new ArrayList<>(store.list("messages"));
        for (JsonObject m : store.userMessages) {
            if (s(m, "UserID").equals(userId)) {
                all.add(m);
            }
        }
        all.sort(Comparator.comparing((JsonObject m) -> s(m, "CreatedDate")).reversed());
        return all;
    }

    private JsonObject messages(BackendServer.Req r) {
        String userId = r.f("UserID");
        if (store.user(userId) == null) {
            return error(1, "请先登录");
        }
        Set<String> read = store.readMessages.getOrDefault(userId, new HashSet<>());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : messagesOf(userId)) {
            JsonObject row = m.deepCopy();
            row.remove("UserID");
            row.addProperty("Status", read.contains(s(m, "MessageID")) ? "1" : "0");
            rows.add(row);
        }
        return ok(Store.page(rows, r.f("PageCount"), r.f("PageIndex")));
    }

    private JsonObject markRead(BackendServer.Req r) {
        String userId = r.f("UserID");
        if (store.user(userId) == null) {
            return error(1, "请先登录");
        }
        for (JsonObject m : messagesOf(userId)) {
            if (s(m, "MessageID").equals(r.f("MessageID"))) {
                store.readMessages.computeIfAbsent(userId, k -> new HashSet<>()).add(r.f("MessageID"));
                return ok();
            }
        }
        return error(2, "消息不存在");
    }
}
