package com.example.cx.psofficialvisitor.api.bean.user

import com.example.cx.psofficialvisitor.api.bean.BaseBean

/**
 * User/PostWeixinToken: only the status of the reply is read.
 */
class PostWXTokenResponse : BaseBean()
