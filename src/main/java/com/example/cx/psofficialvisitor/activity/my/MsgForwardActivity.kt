/*
 * Lets the user pick a recent chat partner and forward either an existing message or a shared
 * article, music, video or report to them. A caller uses APIs.actionStart, which keeps the message
 * in a static field and the optional share payload in the Intent. afterCreate reads both, sets up
 * the list and loads conversations on the disk executor, then posts the rows to the main executor.
 * Tapping a row opens a confirmation dialog whose preview and send action depend on whether a
 * payload is present and the message has no attached JMessage message. listData is the adapter's
 * backing list and is refilled only inside the main-executor callback.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.LocationContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.model.UserInfo

import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.App
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.bean.MessageDetailBean
import com.example.cx.psofficialvisitor.bean.MessageListBean
import com.example.cx.psofficialvisitor.bean.SendToChatBean
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.DividerItemDecoration
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.MessageEventBus
import com.example.cx.psofficialvisitor.utils.TimeUtil
import com.example.cx.psofficialvisitor.widget.dialog.ReminderDialog

import kotlinx.android.synthetic.main.activity_msg_forward.*

import org.greenrobot.eventbus.EventBus

class MsgForwardActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_msg_forward

    /**
     * Created in setAdapter, which must run before setListener registers the click listener and
     * before getPeopleList's callback calls setNewData.
     */
    private lateinit var adapter: CommonAdapter<MessageListBean>

    /**
     * Copied from APIs.msgBean at creation, so a later actionStart call does not change the
     * message this screen forwards.
     */
    private lateinit var mMsgBean: MessageDetailBean

    /**
     * Null when no payload extra was sent. When it is non-null and the message has no attached
     * message, the preview and the send action both take the share path.
     */
    private var dataBean: SendToChatBean.DataBean? = null

    /**
     * The same list instance is passed to the adapter, and click positions index straight into it.
     */
    private var listData: MutableList<MessageListBean> = mutableListOf()


    override fun afterCreate(savedInstanceState: Bundle?) {
        handleIntent()
        // handleIntent calls finish() when no message was stored. Returning here keeps the
        // remaining setup from running on a screen that is closing.
        if (isFinishing) return
        setAdapter()
        setListener()
        getPeopleList()
    }


    private fun handleIntent() {
        try {
            // If msgBean was never assigned, the lateinit read throws. The catch then closes the
            // screen and returns before the logging below reads the unset field.
            mMsgBean = APIs.msgBean
        } catch (e: UninitializedPropertyAccessException) {
            finish()
            return
        }
        Log.e("wan", "mMsgBean avatarFile:${mMsgBean.avatarFile}")
        Log.e("wan", "mMsgBean imageContent:${mMsgBean.imageContent}")
        Log.e("wan", "mMsgBean message:${mMsgBean.message}")
        Log.e("wan", "mMsgBean quote:${mMsgBean.quote}")
        Log.e("wan", "mMsgBean textContent:${mMsgBean.textContent}")

        // Yields null when the Intent carries no payload extra.
        dataBean = APIs.getDataBean(intent)
    }


    private fun setAdapter() {
        adapter = object : CommonAdapter<MessageListBean>(R.layout.item_message_list, listData) {
            // Binds one conversation row. The msgView badge is hidden for every row here, whatever
            // the unRead count.
            override fun mConvert(holder: BaseViewHolder, data: MessageListBean, position: Int) {
                holder.setText(R.id.nameText, data.name)
                holder.setText(R.id.contentText, data.content)
                holder.setText(R.id.timeText, data.time)
                holder.setVisible(R.id.msgView, false)
                GlideUtils.headChatAvatar(mContext, data.avatarFile, holder.getView<ImageView>(R.id.iv_head_photo))
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, 0))
        // This tells RecyclerView that its own size does not change with adapter contents, which
        // lets it skip relayout on data changes.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }


    private fun setListener() {
        toolbar.setNavigationOnClickListener { finish() }

        // i is the adapter position. It is used directly as the index into listData, which holds
        // the same rows.
        adapter.setOnItemClickListener { _, _, i ->
            val d = dataBean
            // Builds a two-button dialog whose right button carries the send label and whose title
            // names the contact picked.
            val dialog = ReminderDialog.Builder()
                .bottomNum(2)
                .right(getString(R.string.send_string))
                .title("发送给 ${listData[i].name}")
                .build(this@MsgForwardActivity)

            // Share path. The preview is a bracketed type label plus the payload name, for example
            // an article named "A" shows "[文章]A". A sendType not listed leaves the preview unset
            // here.
            if (d != null && mMsgBean?.message == null) {
                when (dataBean!!.sendType) {
                    //报告
                    MessageDetailBean.TYPE_REPORT_ME, MessageDetailBean.TYPE_REPORT_YOU -> dialog.setReminder("[报告]${dataBean!!.name}")
                //文章
                    MessageDetailBean.TYPE_ART_ME, MessageDetailBean.TYPE_ART_YOU -> dialog.setReminder("[文章]${dataBean!!.name}")
                //音乐
                    MessageDetailBean.TYPE_MUSIC_ME, MessageDetailBean.TYPE_MUSIC_YOU -> dialog.setReminder("[音乐]${dataBean!!.name}")
                //视频
                    MessageDetailBean.TYPE_VIDEO_ME, MessageDetailBean.TYPE_VIDEO_YOU -> dialog.setReminder("[视频]${dataBean!!.name}")
                }
            } else {

                // Image messages show the image content as the dialog body instead of a text
                // reminder.
                if (mMsgBean.type == MessageDetailBean.TYPE_IMAGE_YOU ||
                    mMsgBean.type == MessageDetailBean.TYPE_IMAGE_ME) {
                    dialog.setContentView(mMsgBean.imageContent)
                } else {
                    when (mMsgBean.type) {
                        MessageDetailBean.TYPE_TEXT_ME, MessageDetailBean.TYPE_TEXT_YOU -> dialog.setReminder(mMsgBean.textContent)

                        // Location and custom types take their label from the attached message
                        // content: the location's "name" extra, or the custom "title" value.
                        MessageDetailBean.TYPE_LOCATION_ME, MessageDetailBean.TYPE_LOCATION_YOU -> dialog.setReminder("[位置]${(mMsgBean.message?.content as LocationContent).getStringExtra("name")}")

                        MessageDetailBean.TYPE_REPORT_ME -> dialog.setReminder("[报告]${(mMsgBean.message?.content as CustomContent).getStringValue("title")}")

                        MessageDetailBean.TYPE_ART_ME, MessageDetailBean.TYPE_ART_YOU -> dialog.setReminder("[文章]${(mMsgBean.message?.content as CustomContent).getStringValue("title")}")

                        MessageDetailBean.TYPE_MUSIC_ME, MessageDetailBean.TYPE_MUSIC_YOU -> dialog.setReminder("[音乐]${(mMsgBean.message?.content as CustomContent).getStringValue("title")}")

                        MessageDetailBean.TYPE_VIDEO_ME, MessageDetailBean.TYPE_VIDEO_YOU -> dialog.setReminder("[视频]${(mMsgBean.message?.content as CustomContent).getStringValue("title")}")
                    }
                }
            }


            // Only the right (send) button acts. The center and left callbacks do nothing.
            dialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
                override fun onCenterClick() {}

                override fun onLeftClick() {}

                override fun onRightClick() {
                    // This is the same test as the preview, evaluated again when the button is
                    // clicked.
                    if (dataBean != null && mMsgBean?.message == null) {
                        // Every shared item carries contentType. Art, music and video also carry
                        // id, title, cover URL, file path and introduction, while report types get
                        // contentType alone.
                        val content = CustomContent()
                        content.setStringValue("contentType", dataBean!!.contentType)
                        when (dataBean!!.sendType) {
                            MessageDetailBean.TYPE_ART_ME,//文章
                            MessageDetailBean.TYPE_ART_YOU,//文章
                            MessageDetailBean.TYPE_MUSIC_ME,//音乐
                            MessageDetailBean.TYPE_MUSIC_YOU,//音乐
                            MessageDetailBean.TYPE_VIDEO_ME,//视频
                            MessageDetailBean.TYPE_VIDEO_YOU /*视频*/ -> {
                                content.setStringValue("itemID", dataBean!!.ID)
                                content.setStringValue("title", dataBean!!.name)
                                content.setStringValue("imageUrl", dataBean!!.coverURL)
                                content.setStringValue(
                                    "filePath",
                                    dataBean!!.materialPath
                                )
                                content.setStringValue(
                                    "introduction",
                                    dataBean!!.paperRecommend
                                )
                            }
                        }
                        // A sticky post stays held by EventBus, so a subscriber that registers
                        // after this call still receives the content.
                        EventBus.getDefault().postSticky(MessageEventBus(19, content))
                        // Opens the chat with the chosen contact's userName and name, then
                        // finishes so the picker leaves the back stack.
                        MessageDetailActivity.APIs.actionStart(this@MsgForwardActivity, MessageListBean(
                            listData[i].userName,
                            listData[i].name
                        ))
                        finish()
                    } else {
                        // Without a share payload, or when the message has an attached message,
                        // the original MessageDetailBean is passed with the contact instead.
                        MessageDetailActivity.APIs.actionStart(this@MsgForwardActivity, MessageListBean(
                            listData[i].userName,
                            listData[i].name
                        ), mMsgBean)
                        finish()
                    }
                }
            })

            dialog.show()
        }
    }


    private fun getPeopleList() {
        // The conversation query and row building run on App.diskIOExecutor. Views and listData
        // are touched only in the App.mainExecutor block.
        App.diskIOExecutor.execute {
            val list = mutableListOf<MessageListBean>()
            val conversationList = JMessageClient.getConversationList() // 得到消息列表
            if (conversationList != null) {
                for (conversation in conversationList) {
                    // Each conversation target is cast to UserInfo, and its userName is the key
                    // for de-duplication and for opening the chat.
                    val target = conversation.targetInfo as UserInfo
                    //  1. 如果该 user 已存在,就不再显示
                    if (list.any { it.userName == target.userName }) continue
                    // Conversations without a latest message produce no row at all.
                    val temp = conversation.latestMessage ?: continue// 对应的消息
                    // 2. 根据消息类型生成显示内容
                    val text: String = when (temp.contentType) {
                        // 文字消息
                        ContentType.text -> (temp.content as TextContent).text
                        //撤回了消息
                        ContentType.prompt -> {
                            // A recall sent by the other user shows their nickname plus the recall
                            // text. Otherwise the recall is attributed to the current user.
                            if (target.userName == temp.fromUser.userName) {
                                target.nickname + "撤回了一条消息"
                            } else {
                                "你撤回了一条消息"
                            }
                        }
                        //语音消息
                        ContentType.voice -> "[语音]"
                        //位置消息
                        ContentType.location -> "[位置]"
                        //自定义消息按 contentType 显示
                        ContentType.custom -> {
                            // The label is chosen by the custom "contentType" string. For example
                            // "music" maps to "[音乐]", and any unmatched value gets the unknown
                            // label.
                            when {
                                (temp.content as CustomContent).getStringValue("contentType") == "scale" -> "[量表]"
                                (temp.content as CustomContent).getStringValue("contentType") == "report" -> "[报告]"
                            //文章类型的普通文字表示
                                (temp.content as CustomContent).getStringValue("contentType") == "art" -> "[文章]"
                                (temp.content as CustomContent).getStringValue("contentType") == "music" -> "[音乐]"
                                (temp.content as CustomContent).getStringValue("contentType") == "video" -> "[视频]"
                                (temp.content as CustomContent).getStringValue("contentType") == "audioEvent" -> "[语音聊天]"
                                (temp.content as CustomContent).getStringValue("contentType") == "videoEvent" -> "[视频聊天]"
                                else -> "[未知]"
                            }
                        }
                        else -> "[图片]"
                    }
                    list.add(
                        MessageListBean(
                            target.userName,
                            target.nickname,
                            text,
                            avatarFile = target.avatarFile,
                            time = TimeUtil.getShortTime(temp.createTime),
                            unRead = conversation.unReadMsgCnt
                        )
                    )
                }
            }
            // These UI updates are posted back to the main thread. An empty result
            // only shows the tips view; the list stays unchanged.
            App.mainExecutor.execute {
            if (list.isNotEmpty()) {
                listData.clear()
                listData.addAll(list)
                // The rows are copied into the existing listData before setNewData, so click
                // positions keep indexing the adapter's current rows.
                adapter.setNewData(listData)
            } else {
                tips.visibility = View.VISIBLE
            }
            }
        }
    }


    /**
     * The message to forward travels through a static field, not the Intent; only the optional
     * share payload is put in the extras. If the process is recreated, msgBean is uninitialized
     * and the screen closes.
     */
    object APIs {
        /**
         * This is the extra key shared by actionStart when writing and getDataBean when reading.
         */
        private const val DATABEAN = "dataBean"
        lateinit var msgBean: MessageDetailBean
        /**
         * Returns null when the extra is absent, and otherwise casts it to the payload type.
         */
        fun getDataBean(intent: Intent): SendToChatBean.DataBean? =
            if (intent.getSerializableExtra(DATABEAN) == null) null else intent.getSerializableExtra(DATABEAN) as SendToChatBean.DataBean

        fun actionStart(context: Context, msgBean: MessageDetailBean, dataBean: SendToChatBean.DataBean? = null) {
            val intent = Intent(context, MsgForwardActivity::class.java)
            // The static field is assigned before startActivity, so it is already set when the new
            // screen's handleIntent reads it.
            this.msgBean = msgBean
            // A null dataBean still writes the key, and getDataBean then reports it as absent.
            intent.putExtra(DATABEAN, dataBean)
            context.startActivity(intent)
        }
    }
}
