/*
 * Holds one page of partner organisations, each a DataBean with id, name, recommendation, remark,
 * consult count, comment score and logo, all as strings.
 */
package com.example.cx.psofficialvisitor.api.bean.order;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Consultation/PostOrganization: one page of the partner organizations.
 */
public class PostOrganizationResponse extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Serializable so a row can be put in an Intent or Bundle. Every field is a String, which is
     * Serializable; adding a field of a non-serializable type would make that fail at runtime.
     */
    public static class DataBean implements Serializable {
        private String DeptID;
        private String DeptName;
        private String DeptRecommand;
        private String Remark;
        private String ConsultNum;
        private String CommentScore;
        private String OrgLogo;

        public String getDeptID() {
            return DeptID;
        }

        public String getDeptName() {
            return DeptName;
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

        public String getOrgLogo() {
            return OrgLogo;
        }
    }
}
