/*
 * Holds string message codes and two helpers: one reads the class name of the top activity in the
 * most recent task, and one turns a Bundle's contents into text.
 */
package com.example.cx.psofficialvisitor.utils.jpush

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import com.example.cx.psofficialvisitor.core.AppContextUtil

object Utils {
    const val CODE_ORDER = "3"

    /**
     * 试卷评阅
     */
    const val CODE_PAPER_TEST = "1"

    /**
     * 系统消息
     */
    const val CODE_SYSTEM = "2"

    /**
     * 获取正在运行的Activity名称
     *
     */
    val runningActivityName: String
        get() {
            val activityManager = AppContextUtil.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            var runningActivity: String = try {
                // first() throws on an empty task list; that and any other exception is caught,
                // and the result is an empty string.
                val runningTaskInfo = activityManager.getRunningTasks(1).first()
                val cpn = runningTaskInfo.topActivity
                cpn.className
            } catch (e: Exception) {
                ""
            }
            return runningActivity
        }

    fun getBundleString(bundle: Bundle): String {
        val map = HashMap<String, Any>()
        val keys = bundle.keySet()
        for (key in keys) {
            map[key] = bundle.get(key)
        }
        // The entries are copied into a HashMap, so the resulting "{key=value, ...}" text has no
        // fixed key order.
        return map.toString()
    }
}
