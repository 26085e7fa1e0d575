/*
 * Data is a list whose first entry carries two lists: Item, with picture entries, and Info, with
 * the articles. Info is declared at the top level of this class rather than inside DataBean, so
 * other code names it as PostXDTArticleResponse.Info. CreatedDate and InfokeyWord stay raw
 * strings; parsing the date and splitting the keywords are left to whoever reads the bean.
 */
package com.example.cx.psofficialvisitor.api.bean.home;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * CMS/PostInfoForXDT: the article list; Data[0] holds the header picture (Item) and one page of
 * articles (Info).
 */
public class PostXDTArticleResponse extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private List<ItemBean> Item;
        /**
         * Typed with the outer Info class rather than a nested DataBean class; if the key is
         * missing, the list is null, not empty.
         */
        private List<PostXDTArticleResponse.Info> Info;

        public List<ItemBean> getItem() {
            return Item;
        }

        public List<PostXDTArticleResponse.Info> getInfo() {
            return Info;
        }

        public static class ItemBean {
            private String MorningPicture;

            public String getMorningPicture() {
                return MorningPicture;
            }
        }
    }

    public static class Info {
        private String InfoTitle;
        private String InfoCover;
        private String InfoOrigin;
        /** "yyyy-MM-dd HH:mm:ss" */
        private String CreatedDate;
        /** comma-separated keywords */
        private String InfokeyWord;

        public String getInfoTitle() {
            return InfoTitle;
        }

        public String getInfoCover() {
            return InfoCover;
        }

        public String getInfoOrigin() {
            return InfoOrigin;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public String getInfokeyWord() {
            return InfokeyWord;
        }
    }
}
