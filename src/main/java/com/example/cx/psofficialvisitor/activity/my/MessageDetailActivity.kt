package com.example.cx.psofficialvisitor.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.jiguang.jmrtc.api.JMSignalingMessage.MediaType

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
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.adapter.MutiAdapter
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.bean.LocationBean
import com.example.cx.psofficialvisitor.bean.MessageDetailBean
import com.example.cx.psofficialvisitor.bean.MessageListBean
import com.example.cx.psofficialvisitor.core.MessageEventBus
import com.example.cx.psofficialvisitor.utils.audio.OkVideoChatManager
import com.example.cx.psofficialvisitor.widget.GotoPermission
import com.example.cx.psofficialvisitor.widget.dialog.MyPermissionDialog
import com.example.cx.psofficialvisitor.widget.dialog.ReminderDialog
import com.example.cx.psofficialvisitor.widget.popwindow.common.PopCommonBottom
import com.tbruyelle.rxpermissions2.RxPermissions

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
    lateinit var rxPermissions: RxPermissions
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
        rxPermissions = RxPermissions(this)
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
        setCallAndLocationListeners()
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

    /** 语音/视频通话的选择弹窗（GoVoiceOrVideoChatClickListener 在获得权限后显示） */
    var mPopAudioVideo: PopCommonBottom? = null

    /** 通话按钮、位置按钮，以及点击位置消息打开路线 */
    private fun setCallAndLocationListeners() {
        val target = conversation.targetInfo as UserInfo
        mPopAudioVideo = PopCommonBottom(this, recyclerView, getString(R.string.voice_call), getString(R.string.video_call))
        mPopAudioVideo?.setOnPopClickListener(object : PopCommonBottom.OnPopClickListener {
            override fun onItemClick(positon: Int, view: View) {
                val mediaType = if (positon == 0) MediaType.AUDIO else MediaType.VIDEO
                OkVideoChatManager.call(target, mediaType)
                AudioVideoChatActivity.APIs.actionStart(this@MessageDetailActivity, target, mediaType, AudioVideoChatActivity.APIs.TYPE_INVITER)
            }
        })
        videoChatImage.setOnClickListener {
            val dialog = MyPermissionDialog.Builder()
                    .setDialogContent("\t\t\t\t语音/视频通话需要获取以下权限：")
                    .setDialogItemNumber(2)
                    .setDialogItemOne(R.mipmap.icon_permissions_photo, "相机权限", "允许应用启动相机，进行视频通话。")
                    .setDialogItemTwo(R.mipmap.icon_permissions_luyin, "录音权限", "允许应用录制声音，进行语音/视频通话。")
                    .builder(this)
            dialog.setMyalertDialogClickListener(GoVoiceOrVideoChatClickListener(this, dialog))
            dialog.show()
        }
        // action "send": pick a place and send it; "route": the place of the location row at position
        fun showLocationDialog(action: String, position: Int) {
            val dialog = MyPermissionDialog.Builder()
                    .setDialogContent("\t\t\t\t使用位置需要获取以下权限：")
                    .setDialogItemNumber(3)
                    .setDialogItemOne(R.mipmap.icon_permissions_cunchu, "存储权限", "允许应用读取，写入本地数据。")
                    .setDialogItemTwo(R.mipmap.icon_permissions_dingwei, "定位权限", "允许应用获取当前位置，发送位置。")
                    .setDialogItemThree(R.mipmap.icon_permissions_phone, "电话权限", "允许应用读取手机状态。")
                    .builder(this)
            dialog.setMyalertDialogClickListener(GetLocationClickListener(this, dialog, action, position))
            dialog.show()
        }
        locationImage.setOnClickListener { showLocationDialog("send", 0) }
        adapter.setOnItemChildClickListener { _, view, position ->
            val type = listData[position].type
            if (view.id == R.id.content && (type == MessageDetailBean.TYPE_LOCATION_ME || type == MessageDetailBean.TYPE_LOCATION_YOU)) {
                showLocationDialog("route", position)
            }
        }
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

    fun showGotoSettingDialog(reminber : String) {
        val reminderDialog = ReminderDialog.Builder()
                .bottomNum(2)
                .title("提示")
                .reminder(reminber)
                .left("下次再说")
                .right("去设置")
                .build(this)
        reminderDialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
            override fun onRightClick() {
                GotoPermission(this@MessageDetailActivity)
            }
            override fun onCenterClick() {

            }

            override fun onLeftClick() {

            }

        })
        reminderDialog.show()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
