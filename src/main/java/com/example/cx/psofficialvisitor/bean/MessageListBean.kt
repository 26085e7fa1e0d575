package com.example.cx.psofficialvisitor.bean

import java.io.Serializable

/**
 * 消息列表 实体类
 *
 *
 */
class MessageListBean(var userName: String = "", //用户名
                      var name: String = "", //昵称
                      var content: String = "[图片]", //正文内容
                      var avatarFile: Any? = null, //头像路径，本地图片
                      var time: String = "", //消息最新时间
                      var unRead: Int = 0 //未读消息数量
) : Serializable
