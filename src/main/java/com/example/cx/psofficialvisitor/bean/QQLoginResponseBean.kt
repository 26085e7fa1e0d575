package com.example.cx.psofficialvisitor.bean

/**
 * The QQ SDK's login answer (its JSON keys): ret 0 means signed in.
 */
class QQLoginResponseBean(
        val ret: Int = -1,
        val openid: String = "",
        val access_token: String = "",
        val expires_in: String = "",
        val msg: String = ""
)
