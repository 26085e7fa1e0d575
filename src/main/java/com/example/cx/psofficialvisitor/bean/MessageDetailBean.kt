/*
 * Holds one row of a conversation detail list: text, avatar, image, voice and duration, display
 * time, a Message and a quote, plus an Int type that picks the row kind. The companion gives those
 * codes: 1 to 33 for time and sent or received rows, 257 to 263 for message kinds, and a
 * custom-unknown code.
 */
package com.example.cx.psofficialvisitor.bean

import cn.jpush.im.android.api.model.Message

/**
 * 会话详情 的消息数据 实体类
 *
 *
 */
class MessageDetailBean(var textContent: String = "[图片]", //文本内容
                        var avatarFile: Any? = null, //头像路径，本地图片
                        var imageContent: Any = "",//本地图片路径
                        var voiceFile: Any? = null,//音频文件
                        var voiceDuration: Int = 0,//音频时长
                        var time: Long? = null, //显示时间
                        var type: Int = 1,//消息类型
                        var message: Message? = null, //消息上下文
                        var quote: Any? = null) { //引用
    /**
     * The default type of 1 matches TYPE_TIME, so a row built without a type reads as a time row.
     */
    companion object {
        const val TYPE_TIME = 1//时间

        const val TYPE_TEXT_ME = 2//发出文本

        const val TYPE_TEXT_YOU = 3//收到文本

        const val TYPE_IMAGE_ME = 4//发出图片

        const val TYPE_IMAGE_YOU = 5//收到图片

        const val TYPE_RETRACTED_ME = 6//撤回了一条消息

        const val TYPE_RETRACTED_YOU = 7//对方撤回了一条消息

        const val TYPE_AUDIO_ME = 8//发出音频

        const val TYPE_AUDIO_YOU = 9//收到音频

        const val TYPE_LOCATION_ME = 16//发出位置

        const val TYPE_LOCATION_YOU = 17//收到位置

        const val TYPE_FORM_ME = 18//发出表单

        const val TYPE_FORM_YOU = 19//收到表单

        const val TYPE_REPORT_ME = 20//发出报告

        const val TYPE_REPORT_YOU = 21//收到报告

        /**
         * Here received is 22 and sent is 23, the reverse of the other pairs from 2 to 33, where
         * sent is even and received is odd.
         */
        const val TYPE_DIAL_YOU = 22//拨号（收到）

        const val TYPE_DIAL_ME = 23//拨号（发出）

        const val TYPE_ART_ME = 24//文章（发出）

        const val TYPE_ART_YOU = 25//文章（收到）

        const val TYPE_MUSIC_ME = 26//音乐（发出）

        const val TYPE_MUSIC_YOU = 27//音乐（收到）

        const val TYPE_VIDEO_ME = 28//视频（发出）

        const val TYPE_VIDEO_YOU = 29//视频（收到）

        const val TYPE_VIDEOEVENT_ME = 30//视频通话（发出）

        const val TYPE_VIDEOEVENT_YOU = 31//视频通话（收到）

        const val TYPE_AUDIOEVENT_ME = 32//语音通话（发出）

        const val TYPE_AUDIOEVENT_YOU = 33//语音通话（收到）


        /**
         * 0x100 is 256, and the message kinds count up from it: 257 is 0x100 + 1, and 263 is 0x100
         * + 7.
         */
        const val TYPE_MESSAGE = 0x100

        const val TYPE_MESSAGE_TEXT = 257

        const val TYPE_MESSAGE_IMAGE = 258

        const val TYPE_MESSAGE_AUDIO = 259

        const val TYPE_MESSAGE_LOCATION = 260

        const val TYPE_MESSAGE_FORM = 261

        const val TYPE_MESSAGE_REPORT = 262

        const val TYPE_MESSAGE_DIAL = 263

        /**
         * 0x80 or 0x10 gives 0x90, which is 144, outside both the 1 to 33 and the 256 to 263
         * ranges.
         */
        const val TYPE_CUSTOM_UNKNOWN = 0x80 or 0x10
    }
}
