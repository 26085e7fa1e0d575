/*
 * Wraps the JMRtc client singleton for voice and video calls and relays its engine events.
 * mEngineListener is registered with the engine when the object is first used, and registered
 * again by reInitEngine. An incoming invite opens AudioVideoChatActivity in its inviting mode for
 * the caller. Every other engine event goes to the JMRtcChatListener the call screen last set, and
 * is dropped while none is set. The screen drives the call through accept, refuse, hangup and the
 * camera and speaker methods.
 */
package com.example.cx.psofficialvisitor.utils.audio

import android.view.SurfaceView

import cn.jiguang.jmrtc.api.JMRtcClient
import cn.jiguang.jmrtc.api.JMRtcListener
import cn.jiguang.jmrtc.api.JMRtcSession
import cn.jiguang.jmrtc.api.JMSignalingMessage.MediaType
import cn.jpush.im.android.api.callback.RequestCallback
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback

import com.example.cx.psofficialvisitor.App
import com.example.cx.psofficialvisitor.activity.my.AudioVideoChatActivity
import com.example.cx.psofficialvisitor.core.ActivityManager
import com.example.cx.psofficialvisitor.core.LogUtil

/**
 * 音视频通话：JMRtc 引擎的初始化、拨打、接听、拒接、挂断；引擎的回调交给当前的通话页，来电时打开通话页（被叫）。
 */
object OkVideoChatManager {

    private const val TAG = "JMRtcKunggka"

    /**
     * Single slot: setting a listener replaces the previous one.
     */
    private var mChatListener: JMRtcChatListener? = null

    private val mEngineListener = object : JMRtcListener() {
        override fun onCallInviteReceived(session: JMRtcSession) {
            // The screen opens only if the lookup answers code 0 with a user; a failed lookup
            // leaves the invite without a screen.
            session.getInvitingUserInfo(object : RequestCallback<UserInfo>() {
                override fun gotResult(responseCode: Int, responseMessage: String?, result: UserInfo?) {
                    if (responseCode == 0 && result != null) {
                        // 来电盖在当前页面之上
                        val context = if (ActivityManager.instance.hasElement()) ActivityManager.instance.topActivity else App.sAppContext
                        AudioVideoChatActivity.APIs.actionStart(context, result, session.mediaType, AudioVideoChatActivity.APIs.TYPE_INVITING)
                    }
                }
            })
        }

        override fun onCallOutgoing(session: JMRtcSession) {
            mChatListener?.onCallOutgoing(session)
        }

        override fun onCallConnected(session: JMRtcSession, localSurfaceView: SurfaceView?) {
            mChatListener?.onCallConnected(session, localSurfaceView)
        }

        override fun onCallMemberJoin(userInfo: UserInfo, remoteSurfaceView: SurfaceView?) {
            mChatListener?.onCallMemberJoin(userInfo, remoteSurfaceView)
        }

        override fun onCallMemberOffline(userInfo: UserInfo, reason: JMRtcClient.DisconnectReason) {
            mChatListener?.onCallMemberOffline(userInfo, reason)
        }

        override fun onCallDisconnected(reason: JMRtcClient.DisconnectReason) {
            mChatListener?.onCallDisconnected(reason)
        }
    }

    /**
     * Runs once, on first access to the object, so the engine is set up before any method here is
     * used.
     */
    init {
        JMRtcClient.getInstance().initEngine(mEngineListener)
    }

    /**
     * 重新初始化引擎（IM 登录后、首次获得相机、录音权限后）
     */
    fun reInitEngine() {
        // Release comes before init, and the same listener is passed again so events keep reaching
        // mEngineListener.
        JMRtcClient.getInstance().releaseEngine()
        JMRtcClient.getInstance().initEngine(mEngineListener)
    }

    /**
     * 拨打语音或视频通话
     */
    fun call(userInfo: UserInfo, mediaType: MediaType) {
        // The invitee list holds only this user; the outcomes of call, accept, refuse and hangup
        // are only logged, not returned.
        JMRtcClient.getInstance().call(listOf(userInfo), mediaType, LogCallback("call"))
    }

    fun accept() {
        JMRtcClient.getInstance().accept(LogCallback("accept"))
    }

    fun refuse() {
        JMRtcClient.getInstance().refuse(LogCallback("refuse"))
    }

    fun hangup() {
        JMRtcClient.getInstance().hangup(LogCallback("hangup"))
    }

    fun switchCamera() {
        JMRtcClient.getInstance().switchCamera()
    }

    fun enableSpeakerphone(enable: Boolean) {
        JMRtcClient.getInstance().enableSpeakerphone(enable)
    }

    fun setOnJMRtcChatListener(listener: JMRtcChatListener) {
        mChatListener = listener
    }

    /**
     * Afterwards, engine events other than invites are dropped until a screen registers again.
     */
    fun releaseListener() {
        mChatListener = null
    }

    /**
     * Logs an engine request's response under its action name, e.g. "hangup responseCode= 0
     * responseMessage= …".
     */
    private class LogCallback(private val action: String) : BasicCallback() {
        override fun gotResult(responseCode: Int, responseMessage: String?) {
            LogUtil.d(TAG, "$action responseCode= $responseCode responseMessage= $responseMessage")
        }
    }

    /**
     * 通话页接收的通话事件
     */
    interface JMRtcChatListener {
        fun onCallConnected(session: JMRtcSession, localSurfaceView: SurfaceView?)

        fun onCallOutgoing(session: JMRtcSession)

        fun onCallDisconnected(reason: JMRtcClient.DisconnectReason)

        fun onCallMemberJoin(userInfo: UserInfo, remoteSurfaceView: SurfaceView?)

        fun onCallMemberOffline(userInfo: UserInfo, reason: JMRtcClient.DisconnectReason)
    }
}
