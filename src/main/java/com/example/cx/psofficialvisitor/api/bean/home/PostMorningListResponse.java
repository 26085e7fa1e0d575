/*
 * Holds the parsed reply of the morning-picture list: Data holds one entry per tip, each with its
 * id, picture and analysis text. These are the same three fields that the home page's DailyTipBean
 * carries.
 */
package com.example.cx.psofficialvisitor.api.bean.home;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * CMS/PostMorningList: one page of the daily morning pictures.
 */
public class PostMorningListResponse extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String DailyTipID;
        private String MorningPicture;
        private String MorningAnalysis;

        public String getDailyTipID() {
            return DailyTipID;
        }

        public String getMorningPicture() {
            return MorningPicture;
        }

        public String getMorningAnalysis() {
            return MorningAnalysis;
        }
    }
}
