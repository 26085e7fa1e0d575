/*
 * Holds the report location for a test result. Data lists DataBean entries, each with only
 * PaperReportURL and no setter.
 */
package com.example.cx.psofficialvisitor.api.bean.test;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * Paper/PostPaperReportInfo: where the report of a test result is.
 */
public class PostPaperReportInfoResponseBean extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String PaperReportURL;

        public String getPaperReportURL() {
            return PaperReportURL;
        }
    }
}
