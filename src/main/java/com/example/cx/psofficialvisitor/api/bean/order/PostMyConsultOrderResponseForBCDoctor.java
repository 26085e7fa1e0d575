/*
 * Holds one page of the user's appointments, one DataBean per appointment, with the identity,
 * schedule, fee, state flags and pay-order values needed to list them. Its DataBean matches the
 * detail bean's fields up to timestamp, without the contacts and payment dates. It is a separate
 * class, so a list row cannot be passed where a detail bean is expected.
 */
package com.example.cx.psofficialvisitor.api.bean.order;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * Consultation/PostMyConsultOrderForBCDoctor: one page of the user's appointments.
 */
public class PostMyConsultOrderResponseForBCDoctor extends BaseBean {
    /**
     * There is no setter, so this is null until filled by reflection; guard against that before
     * iterating.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * All fields are strings, so flags such as State and IsNeedPrice must be compared with equals,
     * since == checks identity.
     */
    public static class DataBean {
        private String AppointInfoID;
        private String DoctorID;
        private String RealName;
        private String Sex;
        private String HeadPhotoURL;
        private String ConsultingType;
        /** "yyyy-MM-dd HH:mm..." */
        private String SchedulingDateTime;
        private String CreatedDate;
        private String Fee;
        /** "0" booked, "1" paid, "2" consulted, "3" closed */
        private String State;
        private String OrderState;
        /** "1" when the appointment must be paid */
        private String IsNeedPrice;
        private String IsConsult;
        private String IsComment;
        private String Status;
        private String CancelState;
        private String StatusReason;
        /**
         * The pay-order fields from out_trade_no to timestamp use lowercase and snake_case names,
         * unlike the PascalCase fields above. Keep them as they stand: with no setters, the fields
         * are filled only through reflection, which usually matches by field name.
         */
        private String out_trade_no;
        private String mchid;
        private String nonce_str;
        private String sign;
        private String prepay_id;
        private String timestamp;

        public String getAppointInfoID() {
            return AppointInfoID;
        }

        public String getDoctorID() {
            return DoctorID;
        }

        public String getRealName() {
            return RealName;
        }

        public String getSex() {
            return Sex;
        }

        public String getHeadPhotoURL() {
            return HeadPhotoURL;
        }

        public String getConsultingType() {
            return ConsultingType;
        }

        public String getSchedulingDateTime() {
            return SchedulingDateTime;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public String getFee() {
            return Fee;
        }

        public String getState() {
            return State;
        }

        public String getOrderState() {
            return OrderState;
        }

        public String getIsNeedPrice() {
            return IsNeedPrice;
        }

        public String getIsConsult() {
            return IsConsult;
        }

        public String getIsComment() {
            return IsComment;
        }

        public String getStatus() {
            return Status;
        }

        public String getCancelState() {
            return CancelState;
        }

        public String getStatusReason() {
            return StatusReason;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getMchid() {
            return mchid;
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
