package com.example.cx.psofficialvisitor.bean

/**
 * The QQ SDK's user-info answer (its JSON keys): ret 0 means the profile came back.
 */
class QQUserInfoResponseBean(
        val ret: Int = -1,
        val nickname: String = "",
        val figureurl_qq_2: String = "",
        val msg: String = ""
)
