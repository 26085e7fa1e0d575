package com.example.cx.psofficialvisitor.api.bean.test;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

/**
 * WxPay/PostUnitOrder: only the status of the reply is read.
 */
public class TestOrderResponse extends BaseBean {
}
