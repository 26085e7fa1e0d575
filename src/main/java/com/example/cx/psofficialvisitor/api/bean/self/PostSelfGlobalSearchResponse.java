/*
 * Holds search results on two levels: Data is a list of wrappers, and each wrapper's Zizhu list
 * holds the matches. Because matches mix kinds, each row carries InfoType for its kind and
 * ItemName for its item. Unlike the other list beans, the match rows have no setter for
 * FavoriteStatus, so the favourite mark cannot be changed on them.
 */
package com.example.cx.psofficialvisitor.api.bean.self;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * CMS/PostQueryAll: the search results; Data[0].Zizhu lists the matches.
 */
public class PostSelfGlobalSearchResponse extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        /**
         * Reaching a match takes two guards: one for Data and its first element, and one for this
         * list being null.
         */
        private List<ziZhuBean> Zizhu;

        public List<ziZhuBean> getZizhu() {
            return Zizhu;
        }

        public static class ziZhuBean {
            /**
             * Match on InfoType with equals against the full code, because the article code
             * differs in length from the music and video codes.
             */
            private String InfoID;
            /** "0001" article, "02" music, "03" video */
            private String InfoType;
            private String ItemName;
            private String InfoTitle;
            private String InfoCover;
            private String InfoOrigin;
            private String HitsCount;
            private String FavoriteStatus;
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

            public String getRemark() {
                return Remark;
            }

            public String getMaterialAllRights() {
                return MaterialAllRights;
            }
        }
    }
}
