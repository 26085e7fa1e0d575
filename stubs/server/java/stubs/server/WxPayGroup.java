/*
 * Part of the backend stand-in (see BackendServer): HttpPath.WxPay, a billing service. An order
 * for a paid test is created unpaid, with the WeChat prepay data the app hands to the WeChat SDK;
 * it is paid only by BackendServer.markPaid (a test standing in for WeChat's notification). A
 * refund of a bought test not yet taken is asked for and then waits for review (State "5").
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;

import static stubs.server.BackendServer.error;
import static stubs.server.BackendServer.ok;
import static stubs.server.Store.s;

final class WxPayGroup {
    private final Store store;

    private WxPayGroup(Store store) {
        this.store = store;
    }

    static void register(Map<String, BackendServer.Endpoint> routes, Store store) {
        WxPayGroup g = new WxPayGroup(store);
        routes.put("WxPay/PostUnitOrder", g::unitOrder);
        routes.put("WxPay/PostBackstageRefundOrder", g::refund);
    }

    /** JSON body TestOrderRequest: a new unpaid order for the paper. */
    private JsonObject unitOrder(BackendServer.Req r) {
        JsonObject q = r.json().getAsJsonObject();
        JsonObject user = store.user(s(q, "UserID"));
        JsonObject paper = store.find("papers", "PaperID", s(q, "PaperID"));
        if (user == null) {
            return error(1, "请先登录");
        }
        if (paper == null || Store.num(paper, "Money") <= 0) {
            return error(2, "该测试无需购买");
        }
        String tradeNo = store.newTradeNo();
        JsonObject order = new JsonObject();
        order.addProperty("out_trade_no", tradeNo);
        order.addProperty("UserID", s(user, "UserID"));
        order.addProperty("PaperID", s(paper, "PaperID"));
        order.addProperty("PaperName", s(paper, "PaperName"));
        order.addProperty("Money", s(paper, "Money"));
        order.addProperty("Paid", "0");
        order.addProperty("Used", "0");
        order.addProperty("Refund", "0");
        order.addProperty("CreatedDate", Store.now());
        order.addProperty("PaymentDate", "");
        store.payOrders.put(tradeNo, order);
        JsonObject reply = store.newPrepay(tradeNo);
        reply.addProperty("out_trade_no", tradeNo);
        reply.addProperty("Money", s(paper, "Money"));
        return ok(reply);
    }

    /** JSON body PostRefundOrderRequestBean: asks a refund of a paid, untaken test. */
    private JsonObject refund(BackendServer.Req r) {
        JsonObject q = r.json().getAsJsonObject();
        JsonObject order = store.payOrders.get(s(q, "out_trade_no"));
        if (order == null || !s(order, "UserID").equals(s(q, "UserID"))) {
            return error(1, "订单不存在");
        }
        if (!"1".equals(s(order, "Paid")) || "1".equals(s(order, "Used"))) {
            return error(2, "该订单不能退款");
        }
        if ("5".equals(s(order, "Refund"))) {
            return error(3, "退款审核中");
        }
        order.addProperty("Refund", "5");
        order.addProperty("RefundReason", s(q, "Reason"));
        for (JsonObject rec : store.records) {
            if (s(rec, "out_trade_no").equals(s(order, "out_trade_no")) && "0".equals(s(rec, "State"))) {
                rec.addProperty("State", "5");
            }
        }
        return ok();
    }
}
