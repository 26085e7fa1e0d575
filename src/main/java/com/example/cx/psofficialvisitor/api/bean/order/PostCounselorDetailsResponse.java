/*
 * Data's first entry holds one counselor's profile, parsed from JSON by field name. Every value is
 * a string, including Age, WorkYears, ConsultNum, CommentScore and CommentCount. The comments
 * reuse PostMoreCommentResponse.DataBean, so a comment here has the same type as one in the full
 * comment list. The class has getters only, so nothing in it can be changed after parsing.
 */
package com.example.cx.psofficialvisitor.api.bean.order;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * Consultation/PostCounselorDetailForBC: one counselor's profile, favourite state
 * (FavoriteStatus "1" = collected), latest comments and comment count.
 */
public class PostCounselorDetailsResponse extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String UserID;
        private String RealName;
        private String Sex;
        private String Age;
        private String HeadPhotoURL;
        private String PsyVocaQualification;
        private String WorkLevel;
        private String Profession;
        private String Skill;
        private String ConsultNum;
        private String CommentScore;
        private String ResidenceAddress;
        private String WorkYears;
        private String Remark;
        private String Notice;
        /**
         * Read-only here: unlike the home page beans, there is no setter, so a new favourite
         * status has to come from another reply.
         */
        private String FavoriteStatus;
        /**
         * A count sent by the server, kept apart from Comment, so it need not equal Comment's
         * size.
         */
        private String CommentCount;
        /**
         * Typed as PostMoreCommentResponse.DataBean, so comments here parse from the same keys as
         * that reply's entries; if the key is missing, the list is null rather than empty.
         */
        private List<PostMoreCommentResponse.DataBean> Comment;

        public String getUserID() {
            return UserID;
        }

        public String getRealName() {
            return RealName;
        }

        public String getSex() {
            return Sex;
        }

        public String getAge() {
            return Age;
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

        public String getResidenceAddress() {
            return ResidenceAddress;
        }

        public String getWorkYears() {
            return WorkYears;
        }

        public String getRemark() {
            return Remark;
        }

        public String getNotice() {
            return Notice;
        }

        public String getFavoriteStatus() {
            return FavoriteStatus;
        }

        public String getCommentCount() {
            return CommentCount;
        }

        public List<PostMoreCommentResponse.DataBean> getComment() {
            return Comment;
        }
    }
}
