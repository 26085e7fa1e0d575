package com.example.cx.psofficialvisitor.api.bean.test;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

/**
 * Paper/PostPaperState: only the status of the reply is read.
 */
public class PostPaperStateResponseBean extends BaseBean {
}
