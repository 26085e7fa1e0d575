/*
 * Holds the home page reply, parsed from JSON by field name, so each field is spelled exactly like
 * its key. Data is a list whose first entry carries six section lists: banners, papers, advert
 * pages, XDT pictures, daily tips and materials. Each section is a nested class. Every value is
 * kept as a string, counts and prices included. Only BannerBean, AdvPageBean and MaterialBean can
 * change after parsing, and only in FavoriteStatus.
 */
package com.example.cx.psofficialvisitor.api.bean.home;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * CMS/PostMainForBCDoctor: the home page; Data[0] holds every section of it.
 */
public class PostMainResponse extends BaseBean {
    /**
     * Null when the reply has no Data key.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        /**
         * Each section is read from the key of the same name; a section missing from the reply
         * leaves its list null rather than empty.
         */
        private List<BannerBean> Banner;
        private List<PaperBean> Paper;
        private List<AdvPageBean> AdvPage;
        /**
         * The key is XDT in capitals, which is why the getter is getXDT.
         */
        private List<XdtBean> XDT;
        private List<DailyTipBean> DailyTip;
        private List<MaterialBean> Material;

        public List<BannerBean> getBanner() {
            return Banner;
        }

        public List<PaperBean> getPaper() {
            return Paper;
        }

        public List<AdvPageBean> getAdvPage() {
            return AdvPage;
        }

        public List<XdtBean> getXDT() {
            return XDT;
        }

        public List<DailyTipBean> getDailyTip() {
            return DailyTip;
        }

        public List<MaterialBean> getMaterial() {
            return Material;
        }

        public static class BannerBean {
            private String BannerID;
            private String BannerTitle;
            /** "00" paper, "01" link, "04"/"07" article */
            private String BannerType;
            private String BannerImgURL;
            private String BannerLinkURL;
            private String Http;
            private String PaperID;
            private String FavoriteStatus;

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

            public String getPaperID() {
                return PaperID;
            }

            public String getFavoriteStatus() {
                return FavoriteStatus;
            }

            /**
             * The only setter of a banner: it lets FavoriteStatus be changed in memory after
             * parsing, while every other banner field stays as parsed.
             */
            public void setFavoriteStatus(String favoriteStatus) {
                FavoriteStatus = favoriteStatus;
            }
        }

        public static class PaperBean {
            private String PaperID;
            private String PaperName;
            private String PaperCoverURL;
            /**
             * TestCount and Money stay strings, so any count or price formatting happens where
             * they are shown.
             */
            private String TestCount;
            private String Money;

            public String getPaperID() {
                return PaperID;
            }

            public String getPaperName() {
                return PaperName;
            }

            public String getPaperCoverURL() {
                return PaperCoverURL;
            }

            public String getTestCount() {
                return TestCount;
            }

            public String getMoney() {
                return Money;
            }
        }

        /**
         * Holds only the id and favourite status; FavoriteStatus can be set but has no getter
         * here, so nothing in this class reads it back.
         */
        public static class AdvPageBean {
            private String BannerID;
            private String FavoriteStatus;

            public String getBannerID() {
                return BannerID;
            }

            public void setFavoriteStatus(String favoriteStatus) {
                FavoriteStatus = favoriteStatus;
            }
        }

        /**
         * Holds just the morning picture, the same field that DailyTipBean and
         * PostMorningListResponse also carry.
         */
        public static class XdtBean {
            private String MorningPicture;

            public String getMorningPicture() {
                return MorningPicture;
            }
        }

        /**
         * The day's tip; also posted on its own as a sticky EventBus event.
         */
        public static class DailyTipBean {
            private String DailyTipID;
            private String DailyContent;
            /** "1" text, "2" picture */
            private String DailyContentType;
            private String MorningAnalysis;
            private String MorningPicture;

            public String getDailyTipID() {
                return DailyTipID;
            }

            public String getDailyContent() {
                return DailyContent;
            }

            public String getDailyContentType() {
                return DailyContentType;
            }

            public String getMorningAnalysis() {
                return MorningAnalysis;
            }

            public String getMorningPicture() {
                return MorningPicture;
            }
        }

        public static class MaterialBean {
            private String InfoID;
            /** "00", "02" music, "03" video, "0001" article */
            private String InfoType;
            private String InfoTitle;
            private String InfoCover;
            private String InfoOrigin;
            /**
             * HitsCount stays a string like every other field here, so it is not summed or
             * compared as a number in this class.
             */
            private String HitsCount;
            /**
             * FavoriteStatus is the only field of this class with a setter, so it alone can change
             * after parsing.
             */
            private String FavoriteStatus;
            private String Remark;
            private String MaterialAllRights;

            public String getInfoID() {
                return InfoID;
            }

            public String getInfoType() {
                return InfoType;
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
