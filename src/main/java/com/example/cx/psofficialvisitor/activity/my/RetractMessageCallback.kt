/*
 * Result callback for retracting a message. It logs every result, and on status 0 marks the list
 * entry at listPosition as retracted by me and refreshes that row.
 */
package com.example.cx.psofficialvisitor.activity.my

import cn.jpush.im.api.BasicCallback
import com.example.cx.psofficialvisitor.bean.MessageDetailBean
import com.example.cx.psofficialvisitor.core.LogUtil

class RetractMessageCallback(private val popup: InitPopupListener, private val listPosition: Int) : BasicCallback() {

    override fun gotResult(p0: Int, p1: String?) {
        LogUtil.e("JKunggka", "retractMessage p0= $p0  p1= $p1 mPopupList.getMsgPosition= $listPosition")
        if (p0 == 0) {
            // 撤回成功，更新该条消息并刷新
            popup.activity.listData[listPosition].type = MessageDetailBean.TYPE_RETRACTED_ME
            // Only the row at the index captured when this callback was created is redrawn.
            popup.activity.adapter.notifyItemChanged(listPosition)
        }
    }
}
