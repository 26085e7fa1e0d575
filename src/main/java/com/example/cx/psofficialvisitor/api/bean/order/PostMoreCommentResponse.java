/*
 * Holds one page of comments on a counselor; each DataBean gives the commenter's shown name, the
 * consulting type, the text, the score and the creation date, all as strings.
 */
package com.example.cx.psofficialvisitor.api.bean.order;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * Consultation/PostMoreComment: one page of the comments on a counselor.
 */
public class PostMoreCommentResponse extends BaseBean {
    /**
     * There is no setter, so this is null until filled by reflection; guard against that before
     * iterating.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String VirtualName;
        private String ConsultingType;
        private String CommentContent;
        /** a number, e.g. "4.5" */
        private String CommentScore;
        private String CreatedDate;

        public String getVirtualName() {
            return VirtualName;
        }

        public String getConsultingType() {
            return ConsultingType;
        }

        public String getCommentContent() {
            return CommentContent;
        }

        public String getCommentScore() {
            return CommentScore;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }
    }
}
