/*
 * Carries the key and value entries of one dictionary type, each DataBean pairing DicKey with its
 * display DicValue plus a mutable selected flag that the pickers toggle. Unlike the other beans
 * here, DataBean has a public constructor, so entries can also be built locally.
 */
package com.example.cx.psofficialvisitor.api.bean.order;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.ArrayList;

/**
 * Consultation/PostDictionaryClass: the entries of one system dictionary (DicTypCode).
 */
public class PostDictionaryClassResponse extends BaseBean {
    /**
     * Declared as ArrayList rather than List, so getData hands callers the concrete type.
     */
    private ArrayList<DataBean> Data;

    public ArrayList<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String DicTypCode;
        private String DicKey;
        private String DicValue;
        /** selection state in the pickers, not sent by the server */
        private boolean selected;

        public DataBean(String dicTypCode, String dicKey, String dicValue, boolean selected) {
            DicTypCode = dicTypCode;
            DicKey = dicKey;
            DicValue = dicValue;
            this.selected = selected;
        }

        public String getDicTypCode() {
            return DicTypCode;
        }

        public String getDicKey() {
            return DicKey;
        }

        public String getDicValue() {
            return DicValue;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
