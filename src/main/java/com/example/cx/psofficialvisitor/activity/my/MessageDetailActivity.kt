package com.example.cx.psofficialvisitor.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.LocationContent
import cn.jpush.im.android.api.content.MessageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.api.BasicCallback

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.adapter.MutiAdapter
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.bean.LocationBean
import com.example.cx.psofficialvisitor.bean.MessageDetailBean
import com.example.cx.psofficialvisitor.bean.MessageListBean
import com.example.cx.psofficialvisitor.core.MessageEventBus

import java.io.File

import kotlinx.android.synthetic.main.activity_message_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 会话详情（聊天）页面：显示与一个用户的单聊消息，发送文字，
 * 并把其他页面经 MessageEventBus 交来的内容（16 位置、17 报告、18 通话记录、19 分享）发给对方。
 */
class MessageDetailActivity : BaseActivity() {

    val listData: MutableList<MessageDetailBean> = mutableListOf()
    lateinit var adapter: MutiAdapter
    private lateinit var conversation: Conversation

    /**
     * The message to forward goes through a static field, like MsgForwardActivity's, because a
     * MessageDetailBean holds an IM message and is not Serializable.
     */
    object APIs {
        private const val LIST_BEAN = "listBean"
        var forwardBean: MessageDetailBean? = null

        fun actionStart(context: Context, listBean: MessageListBean) {
            forwardBean = null
            context.startActivity(Intent(context, MessageDetailActivity::class.java).putExtra(LIST_BEAN, listBean))
        }

        /** Opens the chat with [listBean] and sends [msgBean] (a forwarded message or a shared image) to it. */
        fun actionStart(context: Context, listBean: MessageListBean, msgBean: MessageDetailBean) {
            forwardBean = msgBean
            context.startActivity(Intent(context, MessageDetailActivity::class.java).putExtra(LIST_BEAN, listBean))
        }

        fun getListBean(intent: Intent) = intent.getSerializableExtra(LIST_BEAN) as MessageListBean
    }

    override fun getLayoutId(): Int = R.layout.activity_message_detail

    override fun afterCreate(savedInstanceState: Bundle?) {
        val listBean = APIs.getListBean(intent)
        toolbar.title = listBean.name
        conversation = JMessageClient.getSingleConversation(listBean.userName)
                ?: Conversation.createSingleConversation(listBean.userName)

        adapter = MutiAdapter(listData)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        conversation.allMessage.forEach { addMessage(it) }
        adapter.notifyDataSetChanged()
        scrollToLast()

        setListener()
        APIs.forwardBean?.let {
            APIs.forwardBean = null
            // A forwarded IM message keeps its content; a shared picture comes as a local path.
            send(it.message?.content ?: ImageContent(File(it.imageContent.toString())))
        }
        // Registered last: a sticky event (18, 19) is delivered during register and sent at once.
        EventBus.getDefault().register(this)
    }

    private fun setListener() {
        toolbar.setNavigationOnClickListener { finish() }
        sendText.setOnClickListener {
            val text = contentEdit.text.toString()
            if (text.isBlank()) return@setOnClickListener
            send(TextContent(text))
            contentEdit.setText("")
        }
        // The report list's send page posts event 17 back to this screen.
        reportText.setOnClickListener { MsgTestReportActivity.APIs.actionStart(this) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: MessageEventBus) {
        val content: MessageContent = when (event.code) {
            16 -> {
                val bean = event.data as LocationBean
                // scale 16: the zoom MapLocationActivity opens with; the row's static map uses it
                LocationContent(bean.point.latitude, bean.point.longitude, 16, bean.mSnippet)
                        .apply { setStringExtra("name", bean.mTitle) }
            }
            17, 18, 19 -> event.data as CustomContent
            else -> return
        }
        EventBus.getDefault().removeStickyEvent(event)
        send(content)
    }

    private fun send(content: MessageContent) {
        val message = conversation.createSendMessage(content)
        message.setOnSendCompleteCallback(object : BasicCallback() {
            override fun gotResult(code: Int, desc: String?) {
                // Refreshes the row's sending / resend state.
                val position = listData.indexOfFirst { it.message == message }
                if (position >= 0) adapter.notifyItemChanged(position)
            }
        })
        addMessage(message)
        adapter.notifyDataSetChanged()
        scrollToLast()
        JMessageClient.sendMessage(message)
    }

    /** Appends [message], preceded by a time row when it is the first or comes 5 minutes after the previous one. */
    private fun addMessage(message: Message) {
        val previous = listData.lastOrNull()?.message?.createTime
        if (previous == null || message.createTime - previous > 5 * 60 * 1000) {
            listData.add(MessageDetailBean(time = message.createTime, type = MessageDetailBean.TYPE_TIME))
        }
        listData.add(MessageDetailBean(
                textContent = (message.content as? TextContent)?.text ?: "[图片]",
                avatarFile = message.fromUser.avatarFile,
                time = message.createTime,
                type = rowType(message),
                message = message))
    }

    private fun rowType(message: Message): Int {
        val me = message.direct == MessageDirect.send
        return when (message.contentType) {
            ContentType.text -> if (me) MessageDetailBean.TYPE_TEXT_ME else MessageDetailBean.TYPE_TEXT_YOU
            ContentType.image -> if (me) MessageDetailBean.TYPE_IMAGE_ME else MessageDetailBean.TYPE_IMAGE_YOU
            ContentType.prompt -> if (me) MessageDetailBean.TYPE_RETRACTED_ME else MessageDetailBean.TYPE_RETRACTED_YOU
            ContentType.voice -> if (me) MessageDetailBean.TYPE_AUDIO_ME else MessageDetailBean.TYPE_AUDIO_YOU
            ContentType.location -> if (me) MessageDetailBean.TYPE_LOCATION_ME else MessageDetailBean.TYPE_LOCATION_YOU
            ContentType.custom -> when ((message.content as CustomContent).getStringValue("contentType")) {
                "scale" -> if (me) MessageDetailBean.TYPE_FORM_ME else MessageDetailBean.TYPE_FORM_YOU
                "report" -> if (me) MessageDetailBean.TYPE_REPORT_ME else MessageDetailBean.TYPE_REPORT_YOU
                "art" -> if (me) MessageDetailBean.TYPE_ART_ME else MessageDetailBean.TYPE_ART_YOU
                "music" -> if (me) MessageDetailBean.TYPE_MUSIC_ME else MessageDetailBean.TYPE_MUSIC_YOU
                "video" -> if (me) MessageDetailBean.TYPE_VIDEO_ME else MessageDetailBean.TYPE_VIDEO_YOU
                "videoEvent" -> if (me) MessageDetailBean.TYPE_VIDEOEVENT_ME else MessageDetailBean.TYPE_VIDEOEVENT_YOU
                "audioEvent" -> if (me) MessageDetailBean.TYPE_AUDIOEVENT_ME else MessageDetailBean.TYPE_AUDIOEVENT_YOU
                else -> MessageDetailBean.TYPE_CUSTOM_UNKNOWN
            }
            else -> MessageDetailBean.TYPE_CUSTOM_UNKNOWN
        }
    }

    private fun scrollToLast() {
        if (adapter.itemCount > 0) recyclerView.scrollToPosition(adapter.itemCount - 1)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
