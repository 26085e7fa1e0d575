/*
 * Completion callback for an original-image download that only logs the three values it receives
 * and updates no view or data.
 */
package com.example.cx.psofficialvisitor.activity.my

import cn.jpush.im.android.api.callback.DownloadCompletionCallback
import com.example.cx.psofficialvisitor.core.LogUtil
import java.io.File

class OriginImageDownloadCallback : DownloadCompletionCallback() {

    override fun onComplete(p0: Int, p1: String?, p2: File?) {
        LogUtil.d("JKunggka", "MessageDetailActivity downloadOriginImage p0= $p0  p1= $p1  p2= $p2")
    }
}
