package com.example.cx.psofficialvisitor.api.bean.user

/**
 * WeChat's reply to sns/oauth2/access_token, sns/oauth2/refresh_token and sns/auth (WeChat's own
 * lower-case keys); errcode is 0 when it succeeded.
 */
class WXAccessTokenResponse(
    val errcode: Int,
    val openid: String,
    val access_token: String,
    val refresh_token: String
)
