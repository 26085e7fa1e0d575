/*
 * Keeps one process-wide stack of activities. addActivity pushes an activity and removeActivity
 * drops it, so other code can check the top, find an activity by simple class name, or finish
 * every activity.
 */
package com.example.cx.psofficialvisitor.core

import android.app.Activity
import android.util.Log
import java.util.Stack

/**
 * Activity 栈管理
 */
class ActivityManager private constructor() {

    /**
     * Index 0 holds the oldest activity and the last element holds the newest. Duplicates are
     * allowed, and remove drops only the first matching entry.
     */
    private val stack: Stack<Activity>

    init {
        stack = Stack()
    }


    private object Holder {
        val INSTANCE = ActivityManager()
    }

    fun addActivity(activity: Activity) {
        stack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        stack.remove(activity)
    }

    /**
     * 得到栈顶的Activity
     *
     * @return Activity
     */
    val topActivity: Activity
        get() = stack.lastElement()

    /**
     * 栈是否有元素
     */
    fun hasElement(): Boolean {
        // Check this before reading topActivity, because lastElement throws NoSuchElementException
        // on an empty stack.
        return !stack.isEmpty()
    }


    /**
     * Scans from oldest to newest and returns the first simple-name match, so with two instances
     * the older one wins. Returns null when nothing matches.
     */
    fun getActivity(className: String): Activity? {
        var activity: Activity? = null
        for (navActivity in stack) {
            if (navActivity.javaClass.simpleName == className) {
                activity = navActivity
                break
            }
        }
        return activity
    }

    fun checkExist(className: String): Boolean {
        var isExist = false
        // There is no break, so the whole stack is scanned even after a match. The result is
        // logged at error level on every call.
        for (activity in stack) {
            if (activity.javaClass.simpleName == className) {
                isExist = true
            }
        }
        Log.e("ActivityManager", className + "是否存在栈中：" + isExist)
        return isExist
    }

    /**
     * 退出
     */
    fun clearAllActivitys() {
        // This only asks each activity to finish. Entries stay in the stack until removeActivity
        // is called for them.
        if (!stack.isEmpty()) {
            for (activity in stack) {
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
        }
    }


    /**
     * The first access resolves Holder.INSTANCE, and the private constructor keeps it the only
     * instance.
     */
    companion object {

        /**
         * 单例模式
         */
        val instance: ActivityManager by lazy { Holder.INSTANCE }
    }
}
