/*
 * Builds the long-press menu for one chat row from that row's type and its message's direction and
 * send status, then runs the chosen entry. Each long press replaces the popup's items, anchor and
 * click listener, so the listener always acts on the row that was pressed last. Forwarding hands
 * the row to MsgForwardActivity, quoting goes back to MessageDetailActivity.quote, and retraction
 * stores a private-file record of a retracted text before calling the conversation's
 * retractMessage.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.content.Context
import android.view.View

import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.enums.MessageStatus

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.cx.psofficialvisitor.bean.MessageDetailBean
import com.example.cx.psofficialvisitor.widget.popwindow.ChatMsgPopupList

import org.json.JSONObject

import java.util.Date

/**
 * 聊天消息长按菜单：转发、引用（文字消息）、撤回（自己发出的消息）
 */
class InitPopupListener(val activity: MessageDetailActivity) : BaseQuickAdapter.OnItemChildLongClickListener {

    private val mPopupList = ChatMsgPopupList(activity)

    /**
     * Rows without an IM message, such as time rows, show no menu.
     */
    override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int): Boolean {
        val bean = activity.listData[position]
        val message = bean.message ?: return false
        val items = mutableListOf<String>()
        // the types MsgForwardActivity can show and send
        if (bean.type in listOf(2, 3, 4, 5, 16, 17, 20) || bean.type in 24..29) items.add(FORWARD)
        // MutiAdapter shows a quote as text
        if (bean.type == MessageDetailBean.TYPE_TEXT_ME || bean.type == MessageDetailBean.TYPE_TEXT_YOU) items.add(QUOTE)
        // Only messages this side sent that reached the server can be retracted.
        if (message.direct == MessageDirect.send && message.status == MessageStatus.send_success) items.add(RETRACT)
        // Returning false leaves the long press unconsumed when no entry applies.
        if (items.isEmpty()) return false
        // The stored position is read back when 撤回 is tapped and handed to RetractMessageCallback.
        mPopupList.msgPosition = position
        mPopupList.setAnchorView(view)
        mPopupList.setItemData(items)
        mPopupList.setOnItemClickListener { _, _, i, _ ->
            mPopupList.hide()
            // The tapped index maps back through the same items list, so entries match their
            // labels whatever subset was shown.
            when (items[i]) {
                FORWARD -> MsgForwardActivity.APIs.actionStart(activity, bean)
                QUOTE -> activity.quote(bean)
                RETRACT -> retract(bean, mPopupList.msgPosition)
            }
        }
        mPopupList.show()
        return true
    }

    private fun retract(bean: MessageDetailBean, position: Int) {
        // Only reached from the menu, which was built after the row's message was checked to be
        // non-null.
        val message = bean.message!!
        // MutiAdapter offers 重新编辑 on the retracted row while this record is fresh
        if (message.content is TextContent) {
            val record = JSONObject()
                    .put("messageId", message.serverMessageId.toString())
                    .put("textContent", (message.content as TextContent).text)
                    .put("time", Date().time)
            // MODE_PRIVATE overwrites the file, so only the latest retracted text is kept;
            // MessageDetailActivity reads its textContent back through adapter.getfeilStr() when
            // the retracted row is tapped.
            activity.openFileOutput("retracedText.txt", Context.MODE_PRIVATE).use { it.write(record.toString().toByteArray()) }
        }
        activity.conversation.retractMessage(message, RetractMessageCallback(this, position))
    }

    companion object {
        /**
         * The labels are both the menu texts and the keys the click handler matches.
         */
        private const val FORWARD = "转发"
        private const val QUOTE = "引用"
        private const val RETRACT = "撤回"
    }
}
