/*
 * Holds the paper-page reply as a list of DataBean. Each entry has one paper's display fields plus
 * string flags for payment, saved progress, availability and favourite status. Everything is
 * read-only after parsing.
 */
package com.example.cx.psofficialvisitor.api.bean.test;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * Paper/PostPaperState: the paper as its page shows it, and the user's state for it (must it be
 * bought, is a saved test waiting, may it be taken, is it a favourite).
 */
public class PostPaperStateResponseBean extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String PaperID;
        private String PaperName;
        private String PaperCoverURL;
        private String PaperRecommend;
        private String Remark;
        private String Money;
        private String TestCount;
        private String ClassName;
        private String QuestionCount;
        /**
         * TimeLimit is the only int field; for example, 900 seconds is fifteen minutes.
         */
        private int TimeLimit;
        private String PaperKind;
        /**
         * IsNeedPay, IsTemp, IsCanTest and FavoriteStatus are strings. Compare them with the
         * literal on the left, as in "1".equals(flag), which gives false rather than throwing when
         * a key is absent. Using == would compare references, not text.
         */
        private String IsNeedPay;
        /**
         * out_trade_no has the same field name as the order number in TestOrderResponse and
         * PostRefundOrderRequestBean.
         */
        private String out_trade_no;
        private String IsTemp;
        private String IsCanTest;
        private String FavoriteStatus;

        public String getPaperID() { return PaperID; }
        public String getPaperName() { return PaperName; }
        public String getPaperCoverURL() { return PaperCoverURL; }
        public String getPaperRecommend() { return PaperRecommend; }
        public String getRemark() { return Remark; }
        public String getMoney() { return Money; }
        public String getTestCount() { return TestCount; }
        public String getClassName() { return ClassName; }
        public String getQuestionCount() { return QuestionCount; }
        /** Seconds; 0 = no limit. */
        public int getTimeLimit() { return TimeLimit; }
        /** "single", "mixed" or "self". */
        public String getPaperKind() { return PaperKind; }
        public String getIsNeedPay() { return IsNeedPay; }
        public String getOut_trade_no() { return out_trade_no; }
        public String getIsTemp() { return IsTemp; }
        public String getIsCanTest() { return IsCanTest; }
        public String getFavoriteStatus() { return FavoriteStatus; }
    }
}
