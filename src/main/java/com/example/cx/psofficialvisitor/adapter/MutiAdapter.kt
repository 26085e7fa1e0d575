/*
 * Renders a chat conversation's MessageDetailBean list as RecyclerView rows. Each bean's type
 * picks one of the registered layouts, and convert fills that layout from the bean and the
 * JMessage Message it wraps: text with an optional quote, scaled images, voice bubbles, location
 * maps, card-style custom content, call records and retraction notices. Every row then gets an
 * avatar, plus sending and failed indicators where its layout has them. A retraction row written
 * by this user can offer re-editing. It reads that decision from a local JSON file through
 * getfeilStr, every time the row is bound.
 */
package com.example.cx.psofficialvisitor.adapter

import android.os.Build
import android.support.constraint.ConstraintLayout
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.LocationContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageStatus
import cn.jpush.im.android.api.model.Message

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.bean.MessageDetailBean
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.Utils
import com.example.cx.psofficialvisitor.utils.TimeUtil

import java.io.FileInputStream
import java.util.Date

import jp.shts.android.library.TriangleLabelView

import kotlin.text.Charsets

import org.json.JSONObject

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * Row type comes from MessageDetailBean.type. Several types share a layout, such as the form,
 * article, music and video cards, or the call-event rows, and convert tells them apart with
 * helper.itemViewType.
 */
class MutiAdapter(data: MutableList<MessageDetailBean>) : BaseQuickAdapter<MessageDetailBean, BaseViewHolder>(data) {
    /**
     * Image bubbles are limited to a third of the screen in each direction. For example, a
     * 1080x1920 screen gives 640 px of height and 360 px of width.
     */
    private var screenHeightRadio = Utils.getHeightPixels() / 3f
    private var screenWidthRadio = Utils.getWidthPixels() / 3f
    /**
     * This is the height-to-width ratio of that box, about 1.78 on a 1080x1920 screen. convert
     * compares each image's own ratio against it to decide which side is capped.
     */
    private var mRadio = screenHeightRadio / screenWidthRadio

    init {
        // The delegate has to be set before any type is registered, because registerItemType is
        // called on the delegate assigned here.
        multiTypeDelegate = object : MultiTypeDelegate<MessageDetailBean>() {
            override fun getItemType(data: MessageDetailBean?): Int {
                // A null bean or a null type throws here instead of falling back to a default
                // layout.
                return data?.type!!
            }
        }
        // Every type convert handles needs a layout registered here, or the adapter cannot inflate
        // a view for it.
        multiTypeDelegate.registerItemType(MessageDetailBean.TYPE_TIME, R.layout.item_message_center_time)
                .registerItemType(MessageDetailBean.TYPE_TEXT_ME, R.layout.item_message_text_me)
                .registerItemType(MessageDetailBean.TYPE_TEXT_YOU, R.layout.item_message_text_you)
                .registerItemType(MessageDetailBean.TYPE_IMAGE_ME, R.layout.item_message_image_me)
                .registerItemType(MessageDetailBean.TYPE_IMAGE_YOU, R.layout.item_message_image_you)
                .registerItemType(MessageDetailBean.TYPE_RETRACTED_ME, R.layout.item_message_center_retraced)
                .registerItemType(MessageDetailBean.TYPE_RETRACTED_YOU, R.layout.item_message_center_retraced)
                .registerItemType(MessageDetailBean.TYPE_AUDIO_ME, R.layout.item_message_audio_me)
                .registerItemType(MessageDetailBean.TYPE_AUDIO_YOU, R.layout.item_message_audio_you)
                .registerItemType(MessageDetailBean.TYPE_LOCATION_ME, R.layout.item_message_location_me)
                .registerItemType(MessageDetailBean.TYPE_LOCATION_YOU, R.layout.item_message_location_you)
                .registerItemType(MessageDetailBean.TYPE_FORM_ME, R.layout.item_message_form_me)
                .registerItemType(MessageDetailBean.TYPE_FORM_YOU, R.layout.item_message_form_you)
                .registerItemType(MessageDetailBean.TYPE_ART_ME, R.layout.item_message_form_me)
                .registerItemType(MessageDetailBean.TYPE_ART_YOU, R.layout.item_message_form_you)
                .registerItemType(MessageDetailBean.TYPE_MUSIC_ME, R.layout.item_message_form_me)
                .registerItemType(MessageDetailBean.TYPE_MUSIC_YOU, R.layout.item_message_form_you)
                .registerItemType(MessageDetailBean.TYPE_VIDEO_ME, R.layout.item_message_form_me)
                .registerItemType(MessageDetailBean.TYPE_VIDEO_YOU, R.layout.item_message_form_you)
                .registerItemType(MessageDetailBean.TYPE_CUSTOM_UNKNOWN, R.layout.item_message_center_time)
                .registerItemType(MessageDetailBean.TYPE_REPORT_YOU, R.layout.item_message_report_you)
                .registerItemType(MessageDetailBean.TYPE_REPORT_ME, R.layout.item_message_report_me)
                .registerItemType(MessageDetailBean.TYPE_DIAL_YOU, R.layout.item_message_dial)
                .registerItemType(MessageDetailBean.TYPE_DIAL_ME, R.layout.item_message_dial)
                .registerItemType(MessageDetailBean.TYPE_VIDEOEVENT_YOU, R.layout.item_message_dial)
                .registerItemType(MessageDetailBean.TYPE_VIDEOEVENT_ME, R.layout.item_message_dial)
                .registerItemType(MessageDetailBean.TYPE_AUDIOEVENT_YOU, R.layout.item_message_dial)
                .registerItemType(MessageDetailBean.TYPE_AUDIOEVENT_ME, R.layout.item_message_dial)
    }

    /**
     * Child listeners are attached on every bind. The when block then fills only the views that
     * belong to the bound layout, and the avatar and sending views are handled last for all types.
     */
    override fun convert(helper: BaseViewHolder, item: MessageDetailBean) {
        helper.addOnLongClickListener(R.id.content)
        helper.addOnClickListener(R.id.content)
        helper.addOnClickListener(R.id.resendView)
        helper.addOnClickListener(R.id.avatar)
        helper.addOnClickListener(R.id.tv_quote)
        when (helper.itemViewType) {
            // The non-null assertion means a time row whose bean has no time throws.
            MessageDetailBean.TYPE_TIME -> helper.setText(R.id.time, TimeUtil.getShortTime(item.time!!))
            MessageDetailBean.TYPE_TEXT_ME, MessageDetailBean.TYPE_TEXT_YOU -> {
                helper.setText(R.id.content, item.textContent)
                if (item.quote != null) {
                    // The quoted message is shown as a one-line reference above the text. A
                    // prompt-type quote is treated as already retracted.
                    val quote = item.quote as Message
                    if (quote.contentType == ContentType.prompt) {
                        helper.setText(R.id.tv_quote, "引用内容已撤回")
                    } else {
                        // Any quote that is not a prompt is cast to TextContent, so quoting
                        // another content type throws here.
                        helper.setText(R.id.tv_quote, "引用：" + (quote.content as TextContent).text)
                    }
                }
                // The quote block is hidden when there is no quote. Because views are recycled,
                // this keeps an older quote from showing on a row that no longer has one.
                helper.setGone(R.id.include_quote, item.quote != null)
            }
            MessageDetailBean.TYPE_IMAGE_ME, MessageDetailBean.TYPE_IMAGE_YOU -> {
                val imageView = helper.getView<ImageView>(R.id.content)
                // The ratio is height divided by width. A 1000 px wide, 3000 px tall image gives
                // 3.0, and a 2000x1000 image gives 0.5.
                var ratio = (item.message?.content as ImageContent).height.toFloat() / (item.message?.content as ImageContent).width
                var width: Float = (item.message?.content as ImageContent).width.toFloat()
                var height: Float = (item.message?.content as ImageContent).height.toFloat()

                // Tall images are capped by height and wide images by width, and the other side
                // follows from the ratio. On a 1080x1920 screen, 1000x3000 becomes 213x640 and
                // 2000x1000 becomes 360x180. Images smaller than the box keep their own size.
                if (ratio > mRadio) {
                    if (height > screenHeightRadio) height = screenHeightRadio
                    width = height / ratio
                } else {
                    if (width > screenWidthRadio) width = screenWidthRadio
                    height = ratio * width
                }
                // The size is written directly into the existing layout params. It takes effect
                // because Glide then loads the image into this same view.
                imageView.layoutParams.height = height.toInt()
                imageView.layoutParams.width = width.toInt()
                // The transition name is unique per message id, which allows a shared-element
                // transition from this thumbnail. That API exists only from Lollipop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageView.transitionName = "image_" + item.message!!.id
                }
                // The local file path is preferred, and the bean's imageContent is used when
                // localPath is null.
                GlideUtils.normalWH(mContext, item.message?.content.let { (it as ImageContent).localPath } ?: item.imageContent, helper.getView(R.id.content))
            }
            MessageDetailBean.TYPE_AUDIO_ME, MessageDetailBean.TYPE_AUDIO_YOU -> {
                val imageView = helper.getView<GifImageView>(R.id.audioImage)
                val content = helper.getView<ConstraintLayout>(R.id.content)
                // Bubble width grows by 6 dp per second from an 80 dp base. For example, 5 seconds
                // gives 110 dp and 11 seconds gives 146 dp. Anything over 11 seconds is fixed at
                // 160 dp.
                if (item.voiceDuration > 11) {
                    content.layoutParams.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160f, mContext.resources.displayMetrics).toInt()
                } else {
                    content.layoutParams.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (80 + item.voiceDuration / 10f * 60), mContext.resources.displayMetrics).toInt()
                }
                (imageView.drawable as GifDrawable).stop()
                // Duration is shown as the number followed by a double-quote mark, so 5 becomes
                // 5".
                helper.setText(R.id.durationText, item.voiceDuration.toString() + "\"")
            }
            MessageDetailBean.TYPE_RETRACTED_ME -> {
                helper.setText(R.id.retracted, "你撤回了一条消息")
                // The re-edit link appears only when the stored record matches this message's
                // server id and is less than 150000 ms old, which is 2.5 minutes. Otherwise the
                // link text is cleared and hidden, so a recycled row cannot keep showing it.
                if (getfeilStr().getString("messageId") == item.message?.serverMessageId.toString() &&
                        Date().time - getfeilStr().getLong("time") < 150000) {
                    helper.setText(R.id.content, "  重新编辑")
                    helper.setVisible(R.id.content, true)
                } else {
                    helper.setText(R.id.content, "")
                    helper.setVisible(R.id.content, false)
                }
            }
            // The other party's retraction names the sender by nickname. fromUser is dereferenced
            // through a non-null message.
            MessageDetailBean.TYPE_RETRACTED_YOU -> helper.setText(R.id.retracted, item.message!!.fromUser.nickname + "撤回了一条消息")
            MessageDetailBean.TYPE_LOCATION_ME, MessageDetailBean.TYPE_LOCATION_YOU -> {
                // Location rows require the wrapped message to carry LocationContent, or the cast
                // throws.
                val locationContent = item.message?.content!! as LocationContent
                helper.setText(R.id.nameText, locationContent.getStringExtra("name"))
                helper.setText(R.id.addressText, locationContent.address)
                // A static map image is requested from the AMap web service. Longitude comes
                // before latitude, zoom is the message's scale truncated to an integer, and the
                // size is fixed at 440x220 at scale 2.
                val url = "https://restapi.amap.com/v3/staticmap?location=" + locationContent.longitude.toDouble() + "," +
                        locationContent.latitude.toDouble() + "&zoom=" + locationContent.scale.toInt() + "&size=440*220&scale=2&" +
                        "key=YOUR_AMAP_KEY"
                GlideUtils.normalWH(mContext, url, helper.getView<ImageView>(R.id.mapView))
            }
            //量表、文章、音乐、视频
            MessageDetailBean.TYPE_FORM_ME, MessageDetailBean.TYPE_FORM_YOU,
            MessageDetailBean.TYPE_ART_ME, MessageDetailBean.TYPE_ART_YOU,
            MessageDetailBean.TYPE_MUSIC_ME, MessageDetailBean.TYPE_MUSIC_YOU,
            MessageDetailBean.TYPE_VIDEO_ME, MessageDetailBean.TYPE_VIDEO_YOU -> {
                val customContent = item.message?.content!! as CustomContent
                // Form cards carry either paper-prefixed fields or the generic title, introduction
                // and imageUrl fields. A form without imageUrl is read from the paper fields. All
                // other card types, and forms that do have imageUrl, use the generic fields.
                if ((helper.itemViewType == MessageDetailBean.TYPE_FORM_ME || helper.itemViewType == MessageDetailBean.TYPE_FORM_YOU) && customContent.getStringValue("imageUrl") == null) {
                    helper.setText(R.id.titleText, customContent.getStringValue("paperName"))
                    helper.setText(R.id.recommondText, customContent.getStringValue("paperIntroduction"))
                    GlideUtils.radius(mContext, customContent.getStringValue("paperImageUrl"), helper.getView<ImageView>(R.id.iv_cover), 4)
                } else {
                    helper.setText(R.id.titleText, customContent.getStringValue("title"))
                    helper.setText(R.id.recommondText, customContent.getStringValue("introduction"))
                    GlideUtils.radius(mContext, customContent.getStringValue("imageUrl"), helper.getView<ImageView>(R.id.iv_cover), 4)
                }
                // These four types share one layout, so only the corner label's text tells them
                // apart.
                val label = helper.getView<TriangleLabelView>(R.id.triangleLabel)
                when (helper.itemViewType) {
                    MessageDetailBean.TYPE_FORM_ME, MessageDetailBean.TYPE_FORM_YOU -> label.primaryText = "量表"
                    MessageDetailBean.TYPE_ART_ME, MessageDetailBean.TYPE_ART_YOU -> label.primaryText = "文章"
                    MessageDetailBean.TYPE_MUSIC_ME, MessageDetailBean.TYPE_MUSIC_YOU -> label.primaryText = "音乐"
                    MessageDetailBean.TYPE_VIDEO_ME, MessageDetailBean.TYPE_VIDEO_YOU -> label.primaryText = "视频"
                }
            }
            MessageDetailBean.TYPE_REPORT_ME, MessageDetailBean.TYPE_REPORT_YOU -> {
                val customContent = item.message?.content!! as CustomContent
                // Reports use the reverse test from forms: without paperImageUrl the generic
                // fields are used. With it, the paper name and createdDate fill the title and
                // completion-time views.
                if (customContent.getStringValue("paperImageUrl") == null) {
                    helper.setText(R.id.titleText, customContent.getStringValue("title"))
                    helper.setText(R.id.completeTime, customContent.getStringValue("introduction"))
                    GlideUtils.radius(mContext, customContent.getStringValue("imageUrl"), helper.getView<ImageView>(R.id.iv_cover), 4)
                } else {
                    helper.setText(R.id.titleText, customContent.getStringValue("paperName"))
                    helper.setText(R.id.completeTime, customContent.getStringValue("createdDate"))
                    GlideUtils.radius(mContext, customContent.getStringValue("paperImageUrl"), helper.getView<ImageView>(R.id.iv_cover), 4)
                }
            }
            //拨号
            MessageDetailBean.TYPE_DIAL_YOU, MessageDetailBean.TYPE_DIAL_ME,
            MessageDetailBean.TYPE_VIDEOEVENT_YOU, MessageDetailBean.TYPE_VIDEOEVENT_ME,
            MessageDetailBean.TYPE_AUDIOEVENT_YOU, MessageDetailBean.TYPE_AUDIOEVENT_ME -> {
                // One layout serves all call-event types. The text depends on the reason code and
                // on whether the type is this user's (_ME) or the other party's (_YOU).
                val customContent = item.message?.content!! as CustomContent
                // Reason 0 shows the call duration, with a voice-specific wording for audio
                // events. Reasons 1, 3 and 4 have separate texts for own and other-party rows.
                // Reason 2 has a single text, and any other value, including null, falls to the
                // connection-error text.
                when (customContent.getStringValue("reason")) {
                    "0" -> if (helper.itemViewType == MessageDetailBean.TYPE_AUDIOEVENT_ME || helper.itemViewType == MessageDetailBean.TYPE_AUDIOEVENT_YOU) {
                        helper.setText(R.id.content, "语音聊天时长 ${customContent.getStringValue("time")}")
                    } else {
                        helper.setText(R.id.content, "聊天时长 ${customContent.getStringValue("time")}")
                    }
                    "1" -> if (helper.itemViewType == MessageDetailBean.TYPE_DIAL_ME || helper.itemViewType == MessageDetailBean.TYPE_VIDEOEVENT_ME || helper.itemViewType == MessageDetailBean.TYPE_AUDIOEVENT_ME) {
                        helper.setText(R.id.content, "忙碌未接听")
                    } else {
                        helper.setText(R.id.content, "对方正忙")
                    }
                    "2" -> helper.setText(R.id.content, "超时未响应")
                    "3" -> if (helper.itemViewType == MessageDetailBean.TYPE_DIAL_ME || helper.itemViewType == MessageDetailBean.TYPE_VIDEOEVENT_ME || helper.itemViewType == MessageDetailBean.TYPE_AUDIOEVENT_ME) {
                        helper.setText(R.id.content, "未接听")
                    } else {
                        helper.setText(R.id.content, "对方已拒接")
                    }
                    "4" -> if (helper.itemViewType == MessageDetailBean.TYPE_DIAL_ME || helper.itemViewType == MessageDetailBean.TYPE_VIDEOEVENT_ME || helper.itemViewType == MessageDetailBean.TYPE_AUDIOEVENT_ME) {
                        helper.setText(R.id.content, "您已取消")
                    } else {
                        helper.setText(R.id.content, "对方已取消")
                    }
                    else -> helper.setText(R.id.content, "连接错误")
                }
                // The call icon is set on every bind whatever the reason, so recycled rows always
                // show it.
                GlideUtils.normal(mContext, R.mipmap.icon_dial_icon, helper.getView<ImageView>(R.id.iv_icon))
            }
            //不支持的消息类型
            0x90 -> helper.setText(R.id.time, "您的版本不支持最新的消息类型，请更新")
        }
        // Layouts without an avatar view, such as time or retraction rows, return null here and
        // skip loading.
        val imageView = helper.getView<ImageView>(R.id.avatar)
        if (imageView != null) {
            GlideUtils.headChatAvatar(mContext, item.avatarFile, helper.getView(R.id.avatar))
        }
        //加载等待view
        if (helper.getView<View>(R.id.sendingView) != null) {
            // Sending and failure indicators are shown only while the status is send_going or
            // send_fail. Rows with a null message hide both.
            helper.setVisible(R.id.sendingView, item.message?.status == MessageStatus.send_going)
            helper.setVisible(R.id.resendView, item.message?.status == MessageStatus.send_fail)
        }
    }
    /**
     * The stream is held in a field and reassigned on each read.
     */
    private var inputStream: FileInputStream? = null
    //读取本地保存的撤回消息记录，读取失败或为空时返回默认值
    fun getfeilStr(): JSONObject {
        // The retraction record is read as text and parsed into a JSONObject. A missing file, a
        // read error or blank content yields a default with messageId "0" and time 0, and time 0
        // always fails the 150-second check in convert.
        var json: String
        try {
            val sb = StringBuilder()
            val buffer = ByteArray(1024)
            var length: Int
            // The file is opened from the app's private storage through the adapter's context.
            inputStream = mContext.openFileInput("retracedText.txt")
            // Each read fills up to 1024 bytes and the loop stops when read returns -1. Each chunk
            // is decoded as UTF-8 and appended.
            while (inputStream?.read(buffer).also { length = it!! } != -1) {
                sb.append(String(buffer, 0, length, Charsets.UTF_8))
            }
            if (sb.toString().trim() != "") {
                json = sb.toString()
            } else {
                json = "{\"messageId\":\"0\",\"textContent\":\" \",\"time\":0 }"
            }
        } catch (e: Exception) {
            // Failures are only logged, so callers always receive parseable JSON from the default.
            e.printStackTrace()
            json = "{\"messageId\":\"0\",\"textContent\":\" \",\"time\":0 }"
        }
        // Content that is present but not valid JSON throws here, because this line is outside the
        // try block.
        return JSONObject(json)
    }
}
