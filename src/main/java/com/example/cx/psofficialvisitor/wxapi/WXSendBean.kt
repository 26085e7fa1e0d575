package com.example.cx.psofficialvisitor.wxapi

import java.io.Serializable

/**
 * What [SendToWXActivity] is asked to hand to WeChat: the kind of request ([sendType], one of
 * SendToWXActivity.APIs.TYPE_*), whether a share goes to the timeline (Moments) or to a chat,
 * and the content of that kind. Only the content bean of [sendType] is set.
 */
class WXSendBean(val sendType: Int, val isTimeLineCb: Boolean = false) : Serializable {

    /**
     * Each content bean is lateinit. Reading one other than the one set for sendType throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sendTextBean: SendTextBean
        private set
    lateinit var sendImageBean: SendImageBean
        private set
    lateinit var sendMusicBean: SendMusicBean
        private set
    lateinit var sendVideoBean: SendVideoBean
        private set
    lateinit var sendWebPageBean: SendWebPageBean
        private set
    lateinit var sendPayBean: SendPayBean
        private set

    /**
     * sendType is not checked against the kind of bean, so the caller must pass the TYPE that
     * matches it.
     */
    constructor(sendType: Int, isTimeLineCb: Boolean, bean: SendTextBean) : this(sendType, isTimeLineCb) {
        sendTextBean = bean
    }

    constructor(sendType: Int, isTimeLineCb: Boolean, bean: SendImageBean) : this(sendType, isTimeLineCb) {
        sendImageBean = bean
    }

    constructor(sendType: Int, isTimeLineCb: Boolean, bean: SendMusicBean) : this(sendType, isTimeLineCb) {
        sendMusicBean = bean
    }

    constructor(sendType: Int, isTimeLineCb: Boolean, bean: SendVideoBean) : this(sendType, isTimeLineCb) {
        sendVideoBean = bean
    }

    constructor(sendType: Int, isTimeLineCb: Boolean, bean: SendWebPageBean) : this(sendType, isTimeLineCb) {
        sendWebPageBean = bean
    }

    /**
     * A payment has no share target, so isTimeLineCb stays false.
     */
    constructor(sendType: Int, bean: SendPayBean) : this(sendType) {
        sendPayBean = bean
    }

    /** In each bean, [transaction] prefixes the request's transaction id; null leaves only the time. */
    class SendTextBean(val text: String?, val description: String?, val transaction: String?) : Serializable

    /** A local image file. */
    class SendImageBean @JvmOverloads constructor(val imagePath: String?, val transaction: String? = null) : Serializable

    /** [musicDataUrl]: the stream url, if any; [cover]: cover image url. */
    class SendMusicBean @JvmOverloads constructor(
            val musicUrl: String?,
            val musicDataUrl: String?,
            val title: String?,
            val description: String?,
            val cover: String?,
            val transaction: String? = null
    ) : Serializable

    /**
     * Every nested bean is Serializable, which lets the whole WXSendBean be serialized.
     */
    class SendVideoBean @JvmOverloads constructor(
            val videoUrl: String?,
            val title: String?,
            val description: String?,
            val cover: String?,
            val transaction: String? = null
    ) : Serializable

    /**
     * Unlike the image, music and video beans, transaction has no default here, so Java callers
     * must pass it, even as null.
     */
    class SendWebPageBean(val webpageUrl: String?, val title: String?, val description: String?, val transaction: String?) : Serializable

    /**
     * A prepaid order from the server. [packageValue] is the fixed value WeChat's app payment
     * asks for.
     */
    class SendPayBean(
            val appid: String?,
            val mch_id: String?,
            val nonce_str: String?,
            val sign: String?,
            val prepay_id: String?,
            val timestamp: String?
    ) : Serializable {
        /**
         * This is a var with the fixed value as its default.
         */
        var packageValue: String = "Sign=WXPay"
    }
}
