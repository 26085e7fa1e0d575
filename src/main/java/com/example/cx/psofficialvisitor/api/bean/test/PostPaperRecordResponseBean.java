package com.example.cx.psofficialvisitor.api.bean.test;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * Paper/PostPaperReportTmpList and Paper/PostPaperReportListByConfig: one page of the user's
 * test records.
 */
public class PostPaperRecordResponseBean extends BaseBean {
    /**
     * Reuses PostPaperListResponseBean.DataBean, so any change to that type changes these rows
     * too.
     */
    private List<PostPaperListResponseBean.DataBean> Data;

    public List<PostPaperListResponseBean.DataBean> getData() {
        return Data;
    }
}
