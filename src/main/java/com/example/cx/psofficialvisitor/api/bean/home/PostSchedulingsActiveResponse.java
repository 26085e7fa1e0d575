package com.example.cx.psofficialvisitor.api.bean.home;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

/**
 * Counselor/PostSchedulingsActive: only the status of the reply is read.
 */
public class PostSchedulingsActiveResponse extends BaseBean {
}
