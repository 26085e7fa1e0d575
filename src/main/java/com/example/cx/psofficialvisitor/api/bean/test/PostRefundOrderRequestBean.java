/*
 * Builds the refund request body. It has no getters, so its fields are read only when the object
 * is serialized into the request.
 */
package com.example.cx.psofficialvisitor.api.bean.test;

/**
 * Body of WxPay/PostBackstageRefundOrder: the refund of a paid test.
 */
public class PostRefundOrderRequestBean {
    private String out_trade_no;
    private String Reason;
    private String UserID;
    private String PaperID;
    private String PublishID;

    /**
     * All five parameters are strings, so passing them in the wrong order still compiles.
     */
    public PostRefundOrderRequestBean(String out_trade_no, String reason, String userID, String paperID, String publishID) {
        this.out_trade_no = out_trade_no;
        Reason = reason;
        UserID = userID;
        PaperID = paperID;
        PublishID = publishID;
    }
}
