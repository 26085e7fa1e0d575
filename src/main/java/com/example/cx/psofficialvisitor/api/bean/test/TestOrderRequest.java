package com.example.cx.psofficialvisitor.api.bean.test;

/**
 * Body of WxPay/PostUnitOrder: the paid test to order.
 */
public class TestOrderRequest {
    private String UserID;
    private String PaperID;
    private String PaperName;

    /**
     * Values are stored as given; nothing here checks for null or empty.
     */
    public TestOrderRequest(String userID, String paperID, String paperName) {
        UserID = userID;
        PaperID = paperID;
        PaperName = paperName;
    }
}
