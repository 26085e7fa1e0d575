/*
 * Holds one page of tests as a list of DataBean rows. PostPaperRecordResponseBean parses its rows
 * into this same DataBean, so adding or renaming a field here changes what both replies read.
 * DataBean is serializable, so a whole row can be passed to another screen. A few fields have
 * setters, so a row can be changed on the device before display or hand-off.
 */
package com.example.cx.psofficialvisitor.api.bean.test;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Paper/PostPaperList: one page of tests; its DataBean is also the row of the test records.
 */
public class PostPaperListResponseBean extends BaseBean {
    /**
     * Null unless parsing fills it, since nothing here assigns it.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Passed to other screens as an Intent extra.
     */
    public static class DataBean implements Serializable {
        /**
         * Every field is a string and none is null-checked. Compare flags with the literal on the
         * left: "0".equals(getIsReport()) is false on null, while getIsReport().equals("0") throws
         * NullPointerException when the key is absent.
         */
        private String PaperID;
        private String PublishID;
        private String PaperName;
        private String PaperCoverURL;
        private String PaperRecommend;
        private String Remark;
        /**
         * TestCount and Money must be parsed before any arithmetic; an empty value makes
         * Integer.parseInt throw.
         */
        private String TestCount;
        private String Money;
        private String CreatedDate;
        private String PaperResultID;
        /** "0" while the report is not generated */
        private String IsReport;
        /** "1" when the report may be shown */
        private String IsShowReport;
        private String PaperReportURL;
        private String PayType;
        private String State;
        private String out_trade_no;

        public String getPaperID() {
            return PaperID;
        }

        public String getPublishID() {
            return PublishID;
        }

        public String getPaperName() {
            return PaperName;
        }

        /**
         * PaperName, PaperCoverURL, CreatedDate, PaperReportURL and State are the only writable
         * fields; the others keep their parsed values.
         */
        public void setPaperName(String paperName) {
            PaperName = paperName;
        }

        public String getPaperCoverURL() {
            return PaperCoverURL;
        }

        public void setPaperCoverURL(String paperCoverURL) {
            PaperCoverURL = paperCoverURL;
        }

        public String getPaperRecommend() {
            return PaperRecommend;
        }

        public String getRemark() {
            return Remark;
        }

        public String getTestCount() {
            return TestCount;
        }

        public String getMoney() {
            return Money;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
        }

        public String getPaperResultID() {
            return PaperResultID;
        }

        public String getIsReport() {
            return IsReport;
        }

        public String getIsShowReport() {
            return IsShowReport;
        }

        public String getPaperReportURL() {
            return PaperReportURL;
        }

        public void setPaperReportURL(String paperReportURL) {
            PaperReportURL = paperReportURL;
        }

        public String getPayType() {
            return PayType;
        }

        public String getState() {
            return State;
        }

        public void setState(String state) {
            State = state;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }
    }
}
