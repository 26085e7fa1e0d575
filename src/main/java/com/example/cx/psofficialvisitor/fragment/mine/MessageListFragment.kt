/*
 * Builds the chat rows from the local JMessage store on a background executor and hands the
 * finished list to the main thread, which swaps it into listData and the adapter. The load runs on
 * every onResume, so returning from a chat shows fresh unread counts. listData is shared by the
 * adapter and the click listener, which reads the partner's userName and name from the row at the
 * clicked position.
 */
package com.example.cx.psofficialvisitor.fragment.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.model.UserInfo
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.App
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.my.MessageDetailActivity
import com.example.cx.psofficialvisitor.base.BaseFragment
import com.example.cx.psofficialvisitor.bean.MessageListBean
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.DividerItemDecoration
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.utils.TimeUtil
import kotlinx.android.synthetic.main.fragment_message_list.*

/**
 * 聊天 (MineMessageActivity's first page): the visitor's chat conversations, one row per chat
 * partner with the latest message and the unread mark; a row opens the chat.
 */
class MessageListFragment : BaseFragment() {
    private val listData = mutableListOf<MessageListBean>()
    private lateinit var adapter: CommonAdapter<MessageListBean>

    companion object {
        fun newInstance(): MessageListFragment = MessageListFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_message_list

    override fun afterCreate(savedInstanceState: Bundle?) {
        adapter = object : CommonAdapter<MessageListBean>(R.layout.item_message_list, listData) {
            override fun mConvert(holder: BaseViewHolder, data: MessageListBean, position: Int) {
                holder.setText(R.id.nameText, data.name)
                holder.setText(R.id.contentText, data.content)
                holder.setText(R.id.timeText, data.time)
                // The unread dot shows only for a positive unReadMsgCnt, copied in while loading.
                holder.setVisible(R.id.msgView, data.unRead > 0)
                GlideUtils.headChatAvatar(mContext, data.avatarFile, holder.getView<ImageView>(R.id.iv_head_photo))
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(DividerItemDecoration(activity, 0))
        recyclerView.adapter = adapter
        // Clicks index listData, which the main-thread update replaces as a whole, so each
        // position matches the row on screen.
        adapter.setOnItemClickListener { _, _, i ->
            MessageDetailActivity.APIs.actionStart(activity!!, MessageListBean(listData[i].userName, listData[i].name))
        }
    }

    /** Coming back from a chat: its messages are read and there may be new ones. */
    override fun onResume() {
        super.onResume()
        loadConversations()
    }

    private fun loadConversations() {
        // JMessage reads its store off the main thread, as MsgForwardActivity does.
        App.diskIOExecutor.execute {
            val list = mutableListOf<MessageListBean>()
            // A null list from the client counts as no conversations, so the empty tip shows.
            for (conversation in JMessageClient.getConversationList() ?: emptyList()) {
                val target = conversation.targetInfo as UserInfo
                // Only the first conversation per partner userName in the client's order is kept.
                // A later one with the same partner is skipped, whatever its content.
                if (list.any { it.userName == target.userName }) continue
                // A conversation with no message yet gives no row.
                val latest = conversation.latestMessage ?: continue
                // Non-text messages show a bracketed label instead of their content; for example,
                // an image shows "[图片]".
                val text = when (latest.contentType) {
                    ContentType.text -> (latest.content as TextContent).text
                    ContentType.voice -> "[语音]"
                    ContentType.location -> "[位置]"
                    ContentType.image -> "[图片]"
                    else -> "[消息]"
                }
                list.add(MessageListBean(target.userName, target.nickname, text, target.avatarFile,
                        TimeUtil.getShortTime(latest.createTime), conversation.unReadMsgCnt))
            }
            App.mainExecutor.execute {
                // If the fragment's view was destroyed during loading, the result is dropped,
                // because recyclerView and tips belong to that view.
                if (view == null) return@execute
                listData.clear()
                listData.addAll(list)
                adapter.setNewData(listData)
                tips.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }
}
