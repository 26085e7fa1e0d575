package com.example.cx.psofficialvisitor.api.bean.order;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

/**
 * Consultation/PostCounselorDetailForBC: only the status of the reply is read.
 */
public class PostCounselorDetailsResponse extends BaseBean {
}
