/*
 * Holds one page of articles of a single item, each DataBean with display fields and a favourite
 * status that can be changed locally through its setter. It lacks the ItemName, Http and
 * InfoFilePath fields of PostAllBookInfoResponse.
 */
package com.example.cx.psofficialvisitor.api.bean.self;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * CMS/PostInfo: one page of the articles of one item.
 */
public class PostBookInfoResponse extends BaseBean {
    /**
     * This is null until filled, so check it before iterating.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String InfoID;
        private String InfoTitle;
        private String InfoCover;
        private String InfoOrigin;
        private String HitsCount;
        private String FavoriteStatus;

        public String getInfoID() {
            return InfoID;
        }

        public String getInfoTitle() {
            return InfoTitle;
        }

        public String getInfoCover() {
            return InfoCover;
        }

        public String getInfoOrigin() {
            return InfoOrigin;
        }

        public String getHitsCount() {
            return HitsCount;
        }

        public String getFavoriteStatus() {
            return FavoriteStatus;
        }

        /**
         * Only this object changes; the server is not updated by this call.
         */
        public void setFavoriteStatus(String favoriteStatus) {
            FavoriteStatus = favoriteStatus;
        }
    }
}
