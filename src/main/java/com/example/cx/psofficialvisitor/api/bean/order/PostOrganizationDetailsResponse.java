/*
 * Holds one organisation's details. Its counselor list is typed as
 * PostCounselorForBCResponse.DataBean, so one row model serves both the counselor list and this
 * page. Data is a list holding the organisation, so readers index into it and must guard against
 * null or empty.
 */
package com.example.cx.psofficialvisitor.api.bean.order;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * Consultation/PostOrganizationDetail: one organisation with its counselors.
 */
public class PostOrganizationDetailsResponse extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String DeptID;
        private String DeptName;
        private String OrgLogo;
        private String DeptRecommand;
        private String Remark;
        private String ConsultNum;
        private String CommentScore;
        /**
         * This stays null unless filled. Each element has the full counselor field set, and any
         * field not sent remains null.
         */
        private List<PostCounselorForBCResponse.DataBean> Counselor;

        public String getDeptID() {
            return DeptID;
        }

        public String getDeptName() {
            return DeptName;
        }

        public String getOrgLogo() {
            return OrgLogo;
        }

        public String getDeptRecommand() {
            return DeptRecommand;
        }

        public String getRemark() {
            return Remark;
        }

        public String getConsultNum() {
            return ConsultNum;
        }

        public String getCommentScore() {
            return CommentScore;
        }

        public List<PostCounselorForBCResponse.DataBean> getCounselor() {
            return Counselor;
        }
    }
}
