/*
 * Sends one WeChat OpenSDK request per launch and then closes. Callers use the helpers in APIs,
 * which pack a typed payload and a TYPE_ constant into a WXSendBean under the intent extra key
 * DATA and start this activity. handleIntent reads the bean back through getData and dispatches on
 * sendType to one builder per kind. Each builder fills a request from its payload, passes it to
 * the IWXAPI created in getLayoutId, and calls finish. mSendBean is the state shared by the
 * dispatcher and the builders.
 */
package com.example.cx.psofficialvisitor.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class SendToWXActivity : BaseActivity() {
    /**
     * Assigned only in getLayoutId; reading it before that throws
     * UninitializedPropertyAccessException, and every builder below reads it.
     */
    private lateinit var api: IWXAPI

    override fun getLayoutId(): Int {
        // The false argument turns off the SDK's signature check for this API instance.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID_WX, false)
        return R.layout.activity_wx_entry
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        handleIntent()
    }

    /**
     * 当前处理的发送内容
     */
    private var mSendBean: WXSendBean? = null

    private fun handleIntent() {
        mSendBean = APIs.getData(intent)
        // The !! throws NullPointerException when getData returned null. A sendType equal to none
        // of the constants runs no branch, so finish is not called on that path.
        when (mSendBean!!.sendType) {
            SendToWXActivity.APIs.TYPE_TEXT -> {
                // 发送文本
                sendText()
            }

            SendToWXActivity.APIs.TYPE_IMAGE -> {
                // 发送图片
                sendImage()
            }
            SendToWXActivity.APIs.TYPE_MUSIC -> {
                // 发送音乐
                sendMusic()
            }

            SendToWXActivity.APIs.TYPE_VIDEO -> {
                // 发送视频
                sendVideo()
            }
            SendToWXActivity.APIs.TYPE_WEB_PAGE -> {
                // 发送网址
                sendWebPage()
            }

            SendToWXActivity.APIs.TYPE_PAY -> {
                // 发起支付
                sendPay()
            }

            SendToWXActivity.APIs.TYPE_AUTH -> {
                // 授权登录
                sendAuth()
            }
        }
    }

    /**
     * 发送文本
     */
    private fun sendText() {
        val sendTextBean = mSendBean!!.sendTextBean
        // 初始化一个WXTextObject对象
        val textObj = WXTextObject()
        textObj.text = sendTextBean.text

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(textObj)
        msg.description = sendTextBean.description

        // 构造一个Req
        val req = SendMessageToWX.Req()
        // transaction字段用于唯一标识一个请求
        req.transaction = buildTransaction(sendTextBean.transaction)
        req.message = msg
        // The bean's isTimeLineCb flag picks the scene: true posts to the timeline (Moments),
        // false sends to a chat session. The same choice is repeated in each sharing builder.
        req.scene =
                if (mSendBean!!.isTimeLineCb)
                    SendMessageToWX.Req.WXSceneTimeline
                else
                    SendMessageToWX.Req.WXSceneSession
        // 调用api接口发送数据到微信
        api.sendReq(req)

        // The activity exists only to issue the request, so it closes as soon as sendReq returns.
        finish()
    }

    private fun sendImage() {
        val sendImageBean = mSendBean!!.sendImageBean
        // init
        val imagePath = sendImageBean.imagePath
        // decodeFile returns null when the path is missing or cannot be decoded, and the activity
        // then closes without sending.
        val bitmap = BitmapFactory.decodeFile(imagePath)
        if (bitmap == null) {
            finish()
            return
        }
        val webpage = WXImageObject(bitmap)

        val msg = WXMediaMessage(webpage)

        val height: Int
        val width: Int
        // The longer side is scaled to THUMB_SIZE and the aspect ratio is kept. For example,
        // 300x600 gives height 150 and width 300/600*150 = 75. For 800x400, width is 150 and
        // height is 400/800*150 = 75. A square image takes the else branch and becomes 150x150.
        if (bitmap.height > bitmap.width) {
            height = THUMB_SIZE
            width = (bitmap.width.toFloat() / bitmap.height * height).toInt()
        } else {
            width = THUMB_SIZE
            height = (bitmap.height.toFloat() / bitmap.width * width).toInt()
        }
        val thumbBmp = Bitmap.createScaledBitmap(bitmap, width, height, true)
        // The full-size bitmap is recycled once the scaled copy exists. Only thumbBmp may be used
        // after this point.
        bitmap.recycle()
        // The thumbnail bytes come from the scaled copy, not from the full image.
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction(sendImageBean.transaction)
        req.message = msg
        req.scene =
                if (mSendBean!!.isTimeLineCb)
                    SendMessageToWX.Req.WXSceneTimeline
                else
                    SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)

        finish()
    }

    private fun sendMusic() {
        val sendMusicBean = mSendBean!!.sendMusicBean

        // init
        val music = WXMusicObject()
        music.musicUrl = sendMusicBean.musicUrl

        val msg = WXMediaMessage(music)
        msg.title = sendMusicBean.title
        msg.description = sendMusicBean.description

        // Music, video and web-page messages use the bundled share logo as their thumbnail. It is
        // stretched to a THUMB_SIZE square whatever its original shape.
        val bmp = BitmapFactory.decodeResource(resources, R.mipmap.ic_share_logo)
        val thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)
        bmp.recycle()
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction(sendMusicBean.transaction)
        req.message = msg
        req.scene =
                if (mSendBean!!.isTimeLineCb)
                    SendMessageToWX.Req.WXSceneTimeline
                else
                    SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)

        finish()
    }

    private fun sendVideo() {
        val sendVideoBean = mSendBean!!.sendVideoBean

        // init
        val video = WXVideoObject()
        video.videoUrl = sendVideoBean.videoUrl

        val msg = WXMediaMessage(video)
        msg.title = sendVideoBean.title
        msg.description = sendVideoBean.description

        // Same logo thumbnail as in sendMusic; the full-size decode is recycled after scaling.
        val bmp = BitmapFactory.decodeResource(resources, R.mipmap.ic_share_logo)
        val thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)
        bmp.recycle()
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction(sendVideoBean.transaction)
        req.message = msg
        req.scene =
                if (mSendBean!!.isTimeLineCb)
                    SendMessageToWX.Req.WXSceneTimeline
                else
                    SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)

        finish()
    }

    private fun sendWebPage() {
        val sendWebPageBean = mSendBean!!.sendWebPageBean

        // init
        val webpage = WXWebpageObject()
        webpage.webpageUrl = sendWebPageBean.webpageUrl

        val msg = WXMediaMessage(webpage)
        msg.title = sendWebPageBean.title
        msg.description = sendWebPageBean.description

        // Same logo thumbnail as in sendMusic and sendVideo.
        val bmp = BitmapFactory.decodeResource(resources, R.mipmap.ic_share_logo)
        val thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)
        bmp.recycle()
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()

        // The web-page bean's transaction string is used as the prefix, and the current time is
        // appended.
        req.transaction = buildTransaction(sendWebPageBean.transaction)


        req.message = msg
        req.scene =
                if (mSendBean!!.isTimeLineCb)
                    SendMessageToWX.Req.WXSceneTimeline
                else
                    SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)

        finish()
    }

    private fun sendAuth() {
        val req = SendAuth.Req()
        // snsapi_userinfo asks for permission to read the user's profile. The state is a bare
        // millisecond timestamp, which WeChat echoes back with the authorization response.
        req.scope = "snsapi_userinfo"
        req.state = buildTransaction(null)
        api.sendReq(req)

        finish()
    }

    /**
     * Unlike the other builders this method is public. It copies the server-prepared order fields
     * into PayReq one to one.
     */
    fun sendPay() {
        val sendPayBean = mSendBean!!.sendPayBean
        val req = PayReq()
        req.appId = sendPayBean.appid
        req.partnerId = sendPayBean.mch_id
        req.prepayId = sendPayBean.prepay_id
        req.packageValue = sendPayBean.packageValue
        req.nonceStr = sendPayBean.nonce_str

        // The timestamp and sign come ready-made from the payload; nothing here computes or checks
        // them.
        req.timeStamp = sendPayBean.timestamp

        req.sign = sendPayBean.sign

        // 在支付之前，先调用IWXAPI.registerApp将应用注册到微信
        api.registerApp(Constants.APP_ID_WX)
        api.sendReq(req)

        finish()
    }

    /**
     * The result is the prefix followed by System.currentTimeMillis(), or the millis alone when
     * the prefix is null. Two calls with the same prefix in the same millisecond give equal
     * strings.
     */
    private fun buildTransaction(type: String?): String = if (type == null) {
        System.currentTimeMillis().toString()
    } else {
        type + System.currentTimeMillis()
    }

    object APIs {

        /**
         * The type codes are multiples of 256, from 256 for text to 1792 for auth. handleIntent
         * compares them only for equality.
         */
        val TYPE_TEXT = (1 shl 8) * 1 // 0x0000 0100
        val TYPE_IMAGE = (1 shl 8) * 2 // 0x0000 0200
        val TYPE_MUSIC = (1 shl 8) * 3 // 0x0000 0300
        val TYPE_VIDEO = (1 shl 8) * 4 // 0x0000 0400
        val TYPE_WEB_PAGE = (1 shl 8) * 5 // 0x0000 0500
        val TYPE_PAY = (1 shl 8) * 6 // 0x0000 0600
        val TYPE_AUTH = (1 shl 8) * 7 // 0x0000 0700

        /**
         * 发送文本
         */
        fun sendText(context: Context, sendTextBean: WXSendBean.SendTextBean, isTimeLineCb: Boolean) {
            val intent = Intent(context, SendToWXActivity::class.java)
            // The bean carries the type code, the timeline flag and the text payload, and it
            // travels as a Serializable extra.
            val bean = WXSendBean(TYPE_TEXT, isTimeLineCb, sendTextBean)
            intent.putExtra(DATA, bean)
            context.startActivity(intent)
        }

        /**
         * 发送图片
         */
        fun sendImage(context: Context, sendImageBean: WXSendBean.SendImageBean, isTimeLineCb: Boolean) {
            val intent = Intent(context, SendToWXActivity::class.java)
            val bean = WXSendBean(TYPE_IMAGE, isTimeLineCb, sendImageBean)
            intent.putExtra(DATA, bean)
            context.startActivity(intent)
        }

        /**
         * 发送音乐
         */
        fun sendMusic(context: Context, sendMusicBean: WXSendBean.SendMusicBean, isTimeLineCb: Boolean) {
            val intent = Intent(context, SendToWXActivity::class.java)
            val bean = WXSendBean(TYPE_MUSIC, isTimeLineCb, sendMusicBean)
            intent.putExtra(DATA, bean)
            context.startActivity(intent)
        }

        /**
         * 发送视频
         */
        fun sendVideo(context: Context, sendVideoBean: WXSendBean.SendVideoBean, isTimeLineCb: Boolean) {
            val intent = Intent(context, SendToWXActivity::class.java)
            val bean = WXSendBean(TYPE_VIDEO, isTimeLineCb, sendVideoBean)
            intent.putExtra(DATA, bean)
            context.startActivity(intent)
        }

        /**
         * 发送网址
         */
        fun sendWebPage(context: Context, sendWebPageBean: WXSendBean.SendWebPageBean, isTimeLineCb: Boolean) {

            val intent = Intent(context, SendToWXActivity::class.java)
            val bean = WXSendBean(TYPE_WEB_PAGE, isTimeLineCb, sendWebPageBean)
            intent.putExtra(DATA, bean)
            context.startActivity(intent)
        }

        /**
         * 支付
         */
        fun sendPay(activity: Activity, sendPayBean: WXSendBean.SendPayBean) {
            val intent = Intent(activity, SendToWXActivity::class.java)
            // The pay bean carries no timeline flag, because payment has no scene.
            val bean = WXSendBean(TYPE_PAY, sendPayBean)
            intent.putExtra(DATA, bean)
            // This helper takes an Activity rather than a Context; the other sharing helpers
            // accept any Context.
            activity.startActivity(intent)
        }

        /**
         * 授权
         */
        fun sendAuth(context: Activity) {
            val intent = Intent(context, SendToWXActivity::class.java)
            // Auth carries only its type code; sendAuth needs no payload.
            val bean = WXSendBean(TYPE_AUTH)
            intent.putExtra(DATA, bean)

            // The auth request is launched from the caller's Activity, like payment.
            context.startActivity(intent)
        }

        /**
         * 在 [SendToWXActivity]中获取
         * 请求内容
         */
        fun getData(intent: Intent?): WXSendBean? = if (intent == null) {
            null
        } else {
            val bean = intent.getSerializableExtra(DATA) as WXSendBean
            bean
        }

        /**
         * The one key shared by every putExtra above and by getSerializableExtra in getData.
         */
        private val DATA = "Data"
    }

    companion object {

        /**
         * 微信分享缩略图设置
         */
        private val THUMB_SIZE = 150
    }

}
