package com.example.cx.psofficialvisitor.api.bean.user

/**
 * WeChat's reply to sns/userinfo; the app reads none of its fields.
 */
class GetWXUserInfoResponse
