/*
 * Holds one page of all music or all videos. InfoType tells each row's kind, and ItemName names
 * the row's item because the rows span items. FavoriteStatus is the only field with a setter, so
 * the favourite mark can change on a loaded row.
 */
package com.example.cx.psofficialvisitor.api.bean.self;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * CMS/PostAllMusicInfoForBCDoctor: one page of all the music (ItemID "463") or all the videos
 * (ItemID "462").
 */
public class PostAllMusicInfoResponse extends BaseBean {
    /**
     * There is no setter, so this is left null unless filled by reflection; guard against that
     * before iterating.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String InfoID;
        /** "02" music, "03" video */
        private String InfoType;
        private String ItemName;
        private String InfoTitle;
        private String InfoCover;
        private String InfoOrigin;
        private String HitsCount;
        private String FavoriteStatus;
        /**
         * Remark and MaterialAllRights are plain strings that this bean neither parses nor checks.
         */
        private String Remark;
        private String MaterialAllRights;

        public String getInfoID() {
            return InfoID;
        }

        public String getInfoType() {
            return InfoType;
        }

        public String getItemName() {
            return ItemName;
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
         * Changes only this object; saving the favourite to the server is left to the caller.
         */
        public void setFavoriteStatus(String favoriteStatus) {
            FavoriteStatus = favoriteStatus;
        }

        public String getRemark() {
            return Remark;
        }

        public String getMaterialAllRights() {
            return MaterialAllRights;
        }
    }
}
