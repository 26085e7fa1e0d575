/*
 * Holds the reply to a booking submission: the new appointment's id, whether it must be paid, and
 * the pay-order values needed to start payment.
 */
package com.example.cx.psofficialvisitor.api.bean.order;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * Consultation/PostSubmitConsultForBCDoctor: the new appointment and, when it must be paid, the
 * WeChat pay order.
 */
public class PostSubmitConsultForBCDoctorResp extends BaseBean {
    /**
     * The reply sits inside a list, so index into it and guard against null or empty first.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String AppointInfoID;
        /** 1 when the appointment must be paid */
        private int IsNeedPrice;
        private String mch_id;
        private String nonce_str;
        private String sign;
        private String prepay_id;
        private String timestamp;

        public String getAppointInfoID() {
            return AppointInfoID;
        }

        public int getIsNeedPrice() {
            return IsNeedPrice;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getSign() {
            return sign;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
