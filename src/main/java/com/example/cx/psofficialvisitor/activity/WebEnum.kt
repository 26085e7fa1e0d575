package com.example.cx.psofficialvisitor.activity

import java.io.Serializable

/**
 * 点击 列表页item  时的枚举
 */
enum class WebEnum : Serializable {
    ARTICLE, //文章
    TEST_REPORT,//调查报告
    XIEYI,//协议
    XUANCHUAN,//宣传
    REPORT_SEND,//报告
    /**
     * Order-dependent values: the enum is Serializable and passed in intents, so renaming entries
     * changes what deserializes.
     */
    XDT
}
