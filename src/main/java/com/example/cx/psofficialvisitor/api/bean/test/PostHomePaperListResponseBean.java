/*
 * Holds the parsed reply of the test tab's home list. Data is a list of DataBean, and each
 * DataBean carries two lists: the banner entries and the recommended papers. A banner links to a
 * paper through its PaperID. No class here has a setter, so every value stays as parsed.
 */
package com.example.cx.psofficialvisitor.api.bean.test;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * Paper/PostHomePaperList: the test tab's banner and one page of recommended tests.
 */
public class PostHomePaperListResponseBean extends BaseBean {
    /**
     * No constructor or setter assigns Data, so it stays null unless the reply is parsed into it.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private List<BannerBean> Banner;
        private List<PaperBean> Paper;

        public List<BannerBean> getBanner() {
            return Banner;
        }

        public List<PaperBean> getPaper() {
            return Paper;
        }

        public static class BannerBean {
            private String PaperID;
            private String BannerTitle;
            private String BannerImgURL;

            public String getPaperID() {
                return PaperID;
            }

            public String getBannerTitle() {
                return BannerTitle;
            }

            public String getBannerImgURL() {
                return BannerImgURL;
            }
        }

        public static class PaperBean {
            private String PaperID;
            private String PublishID;
            private String PaperName;
            private String PaperRecommend;
            private String PaperCoverURL;
            /**
             * TestCount and Money arrive as strings, so they need parsing before any arithmetic.
             * Integer.parseInt on an empty or non-numeric value throws NumberFormatException.
             */
            private String TestCount;
            private String Money;

            public String getPaperID() {
                return PaperID;
            }

            public String getPublishID() {
                return PublishID;
            }

            public String getPaperName() {
                return PaperName;
            }

            public String getPaperRecommend() {
                return PaperRecommend;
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
    }
}
