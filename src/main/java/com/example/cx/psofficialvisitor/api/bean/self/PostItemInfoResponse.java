/*
 * Lists the items of one self-help category; each row carries the values a list screen needs to
 * load that item's content.
 */
package com.example.cx.psofficialvisitor.api.bean.self;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * CMS/PostItemInfo: the items (sub-categories) of a self-help category.
 */
public class PostItemInfoResponse extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Passed to the list screens as an Intent extra.
     */
    public static class DataBean implements Serializable {
        /**
         * Every field is a String and so Serializable; adding a field of a non-serializable type
         * would make putting a row in an Intent fail at runtime.
         */
        private String ItemID;
        private String ItemName;
        private String ItemPicture;
        private String ItemRemark;
        private String Query;

        public String getItemID() {
            return ItemID;
        }

        public String getItemName() {
            return ItemName;
        }

        public String getItemPicture() {
            return ItemPicture;
        }

        public String getItemRemark() {
            return ItemRemark;
        }

        public String getQuery() {
            return Query;
        }
    }
}
