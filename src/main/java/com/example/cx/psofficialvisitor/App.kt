/*
 * Sets up process-wide state when the application starts. onCreate stores the application context
 * in sAppContext for static access, then calls init. The companion also provides three executors,
 * each created on first use. init initializes crash reporting, push and messaging only once the
 * stored agreement flag equals 1. It then wraps the default uncaught-exception handler and starts
 * loading the audio converter library.
 */
package com.example.cx.psofficialvisitor

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.multidex.MultiDexApplication
import android.util.Log

import cn.jpush.android.api.JPushInterface
import cn.jpush.im.android.api.JMessageClient

import com.example.cx.psofficialvisitor.core.AppContextUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.utils.audio.AndroidAudioConverter
import com.example.cx.psofficialvisitor.utils.audio.OkVideoChatManager
import com.example.cx.psofficialvisitor.utils.audio.callback.ILoadCallback
import com.tencent.bugly.Bugly

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeoutException

import kotlin.LazyThreadSafetyMode

class App : MultiDexApplication() {


    companion object {
        /**
         * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var sAppContext: Context

        /**
         * Synchronized lazy gives one instance even under concurrent first access; its single
         * thread runs tasks one at a time in submission order.
         */
        val executorService: ExecutorService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Executors.newSingleThreadExecutor()
        }
        /**
         * Each command is posted to a main-looper Handler, so execute returns at once and the
         * command runs later on the UI thread.
         */
        val mainExecutor: Executor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            object : Executor {
                private val mainHandler: Handler = Handler(Looper.getMainLooper())
                override fun execute(command: Runnable?) {
                    mainHandler.post(command!!)
                }
            }
        }

        /**
         * Fixed pool of two threads, so at most two disk tasks run at the same time.
         */
        val diskIOExecutor: Executor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Executors.newFixedThreadPool(2)
        }

    }

    override fun onCreate() {
        super.onCreate()
        // Set before init so anything init reaches that reads sAppContext finds it assigned.
        sAppContext = this
        init()
    }


    private fun init() {
        //初始化 context
        AppContextUtil.init(this)

        //bugly jpush jmessage 初始化
        val flag = SharedPreferUtil.getSharedValue("is_welcome_agreement", 0)
        // The flag reads 0 when unset, so these SDKs stay uninitialized until 1 has been stored.
        if (flag == 1) {
            Log.e("wan", "app init")
            Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", true)
            JPushInterface.init(this)
            JMessageClient.init(this, true)
            // The engine is re-initialized only when getMyInfo returns a user.
            if (JMessageClient.getMyInfo() != null) OkVideoChatManager.reInitEngine()
        }

        //捕获线程中的一些Error
        val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Every error is forwarded to the previous handler except a TimeoutException on the thread
        // named FinalizerWatchdogDaemon, which is dropped instead of ending the process.
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            //忽略 FinalizerWatchdogDaemon 线程的超时异常
            if (!t?.name.equals("FinalizerWatchdogDaemon") || e !is TimeoutException) {
                defaultUncaughtExceptionHandler.uncaughtException(t, e)
            }
        }

        //加载 录音文件 转换mp3 类库
        AndroidAudioConverter.load(this, object : ILoadCallback {
            // Both callbacks are empty, so nothing learns whether loading succeeded or failed.
            override fun onFailure(error: Exception?) {

            }

            override fun onSuccess() {

            }

        })
    }
}
