/*
 * Holds one page of counselor records from the server, each a nested DataBean of string fields
 * read through getters, kept in Data beside whatever BaseBean carries. The same DataBean type is
 * reused for the counselor list inside PostOrganizationDetailsResponse, so changing its fields
 * changes both responses.
 */
package com.example.cx.psofficialvisitor.api.bean.order;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * Consultation/PostCounselorForBC: one page of counselors.
 */
public class PostCounselorForBCResponse extends BaseBean {
    /**
     * There is no setter, so this stays null until filled by reflection; check it before
     * iterating.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String UserID;
        private String RealName;
        private String Sex;
        private String HeadPhotoURL;
        private String PsyVocaQualification;
        private String WorkLevel;
        private String PriceStandard;
        private String Profession;
        private String Skill;
        /**
         * Counts and scores such as ConsultNum and CommentScore are held as strings, so callers
         * must parse them before comparing or doing arithmetic.
         */
        private String ConsultNum;
        private String CommentScore;

        public String getUserID() {
            return UserID;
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

        public String getPsyVocaQualification() {
            return PsyVocaQualification;
        }

        public String getWorkLevel() {
            return WorkLevel;
        }

        public String getPriceStandard() {
            return PriceStandard;
        }

        public String getProfession() {
            return Profession;
        }

        public String getSkill() {
            return Skill;
        }

        public String getConsultNum() {
            return ConsultNum;
        }

        public String getCommentScore() {
            return CommentScore;
        }
    }
}
