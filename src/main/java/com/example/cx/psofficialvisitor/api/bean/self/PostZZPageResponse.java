/*
 * Holds the whole self-help page in one response: Data wraps one DataBean whose four lists give
 * the banners and the article, music and video sections. Each section has its own row class, and
 * each row class has a setter only for its favourite mark. A screen can therefore update that mark
 * on a loaded row while every other field stays as received. The row classes share most field
 * names but no common type, so code handling several sections must treat each class separately.
 */
package com.example.cx.psofficialvisitor.api.bean.self;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * CMS/PostZZPage: the self-help page; Data[0] holds its banner and the article, music and
 * video sections.
 */
public class PostZZPageResponse extends BaseBean {
    /**
     * Data is a list, so readers index into it for the page and need a null or empty check first.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Each of the four lists stays null unless filled, so check each one before use.
     */
    public static class DataBean {
        private List<BannerBean> Banner;
        private List<ArticleBean> Article;
        private List<MusicBean> Music;
        private List<VideoBean> Video;

        public List<BannerBean> getBanner() {
            return Banner;
        }

        public List<ArticleBean> getArticle() {
            return Article;
        }

        public List<MusicBean> getMusic() {
            return Music;
        }

        public List<VideoBean> getVideo() {
            return Video;
        }

        /**
         * BannerType is a raw string, so code that acts on a banner's kind must compare it with
         * equals.
         */
        public static class BannerBean {
            private String BannerID;
            private String BannerTitle;
            private String BannerType;
            private String BannerImgURL;
            /**
             * BannerLinkURL, Http and BannerPaperID are independent strings, and any of them may
             * be null.
             */
            private String BannerLinkURL;
            private String Http;
            private String BannerPaperID;
            /**
             * Named BannerFavoriteStatus, unlike FavoriteStatus in the other rows, so shared
             * favourite-toggle code needs its own accessor for banners.
             */
            private String BannerFavoriteStatus;

            public String getBannerID() {
                return BannerID;
            }

            public String getBannerTitle() {
                return BannerTitle;
            }

            public String getBannerType() {
                return BannerType;
            }

            public String getBannerImgURL() {
                return BannerImgURL;
            }

            public String getBannerLinkURL() {
                return BannerLinkURL;
            }

            public String getHttp() {
                return Http;
            }

            public String getBannerPaperID() {
                return BannerPaperID;
            }

            public String getBannerFavoriteStatus() {
                return BannerFavoriteStatus;
            }

            /**
             * Alters the banner object alone; nothing is sent to the server here.
             */
            public void setBannerFavoriteStatus(String bannerFavoriteStatus) {
                BannerFavoriteStatus = bannerFavoriteStatus;
            }
        }

        /**
         * Article rows have no Remark or MaterialAllRights, unlike the music and video rows.
         */
        public static class ArticleBean {
            private String InfoID;
            private String InfoTitle;
            private String InfoCover;
            private String InfoOrigin;
            private String ItemName;
            /**
             * HitsCount is a string, so parse it before doing arithmetic or comparing counts.
             */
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

            public String getItemName() {
                return ItemName;
            }

            public String getHitsCount() {
                return HitsCount;
            }

            public String getFavoriteStatus() {
                return FavoriteStatus;
            }

            /**
             * Changes only this object; the server is not told by this call.
             */
            public void setFavoriteStatus(String favoriteStatus) {
                FavoriteStatus = favoriteStatus;
            }
        }

        /**
         * Music rows add Remark to the article fields but lack MaterialAllRights, which only
         * VideoBean has.
         */
        public static class MusicBean {
            private String InfoID;
            private String InfoTitle;
            private String InfoCover;
            private String InfoOrigin;
            private String ItemName;
            private String HitsCount;
            private String FavoriteStatus;
            private String Remark;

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

            public String getItemName() {
                return ItemName;
            }

            public String getHitsCount() {
                return HitsCount;
            }

            public String getFavoriteStatus() {
                return FavoriteStatus;
            }

            public void setFavoriteStatus(String favoriteStatus) {
                FavoriteStatus = favoriteStatus;
            }

            public String getRemark() {
                return Remark;
            }
        }

        /**
         * Video rows carry every article field plus Remark and MaterialAllRights, the widest row
         * class here.
         */
        public static class VideoBean {
            private String InfoID;
            private String InfoTitle;
            private String InfoCover;
            private String InfoOrigin;
            private String ItemName;
            private String HitsCount;
            private String FavoriteStatus;
            private String Remark;
            private String MaterialAllRights;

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

            public String getItemName() {
                return ItemName;
            }

            public String getHitsCount() {
                return HitsCount;
            }

            public String getFavoriteStatus() {
                return FavoriteStatus;
            }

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
}
