/*
 * Holds the order reply. Data lists DataBean entries, each with the order number and the WeChat
 * prepay values, all strings and read-only after parsing.
 */
package com.example.cx.psofficialvisitor.api.bean.test;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * WxPay/PostUnitOrder: the new order of a paid test and the WeChat prepay data to pay it with.
 */
public class TestOrderResponse extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String out_trade_no;
        private String mch_id;
        private String nonce_str;
        private String sign;
        private String prepay_id;
        /**
         * timestamp is a string, so it needs parsing before any numeric use.
         */
        private String timestamp;

        public String getOut_trade_no() { return out_trade_no; }
        public String getMch_id() { return mch_id; }
        public String getNonce_str() { return nonce_str; }
        public String getSign() { return sign; }
        public String getPrepay_id() { return prepay_id; }
        public String getTimestamp() { return timestamp; }
    }
}
