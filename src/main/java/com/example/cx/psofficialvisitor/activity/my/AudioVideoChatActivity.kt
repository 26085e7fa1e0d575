package com.example.cx.psofficialvisitor.activity.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.support.constraint.Group
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jiguang.jmrtc.api.JMRtcClient
import cn.jiguang.jmrtc.api.JMRtcSession
import cn.jiguang.jmrtc.api.JMSignalingMessage.MediaType
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.model.UserInfo

import com.example.cx.psofficialvisitor.App
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.bean.MessageListBean
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.LogUtil
import com.example.cx.psofficialvisitor.core.MessageEventBus
import com.example.cx.psofficialvisitor.utils.TimeUtil
import com.example.cx.psofficialvisitor.utils.audio.OkVideoChatManager

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

/**
 * 音视频聊天 页
 */
class AudioVideoChatActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_audio_video_chat

    override fun afterCreate(savedInstanceState: Bundle?) {

        statusStyle()
        initView()

        setListener()
    }

    private lateinit var mAudioManager: AudioManager
    private var mOriginalMute = false
    private fun initView() {
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Starts from the current system microphone state, since setMute changes that global
        // setting rather than only this call.
        isCurrMute = mAudioManager.isMicrophoneMute
        mOriginalMute = isCurrMute

        // APIs must be filled by actionStart before this screen is created; reading userInfo or
        // mediaType earlier throws, since they are lateinit.
        if (APIs.type == APIs.TYPE_INVITER) {

            showHangup()
            sv<TextView>(R.id.tv_state).text = getString(R.string.outgoing_dial)
        } else {
            showAcceptRefuse()
            sv<TextView>(R.id.tv_state).text = getString(if (APIs.mediaType == MediaType.AUDIO) R.string.incoming_dial_audio else R.string.incoming_dial_video)
        }

        GlideUtils.normal(this, R.mipmap.icon_dial_hangup, sv(R.id.iv_hangup))
        GlideUtils.normal(this, R.mipmap.icon_dial_accept, sv(R.id.iv_accept))
        GlideUtils.normal(this, R.mipmap.icon_dial_refuse, sv(R.id.iv_refuse))
        GlideUtils.normal(this, R.mipmap.icon_dial_switch_camera, sv(R.id.iv_switchCamera))
        setMuteIcon()
        setMiantiIcon()

        GlideUtils.headPhoto(this, APIs.userInfo.avatarFile, sv(R.id.iv_avatar))
        sv<TextView>(R.id.tv_name).text = APIs.userInfo.nickname
    }

    private var isCurrMute = false
    private fun setMuteIcon() {
        GlideUtils.normal(this, if (isCurrMute) R.mipmap.icon_dial_mute_true else R.mipmap.icon_dial_mute_false, sv(R.id.iv_mute))
    }

    private var isCurrMianti = false
    private fun setMiantiIcon() {
        GlideUtils.normal(this, if (isCurrMianti) R.mipmap.icon_dial_mianti_true else R.mipmap.icon_dial_mianti_false, sv(R.id.iv_mianti))
    }

    private fun setListener() {
        sv<ImageView>(R.id.iv_hangup).setOnClickListener { OkVideoChatManager.hangup() }
        sv<ImageView>(R.id.iv_accept).setOnClickListener { OkVideoChatManager.accept() }
        sv<ImageView>(R.id.iv_refuse).setOnClickListener { OkVideoChatManager.refuse() }
        sv<ImageView>(R.id.iv_switchCamera).setOnClickListener { OkVideoChatManager.switchCamera() }
        sv<ImageView>(R.id.iv_mute).setOnClickListener {

            setMute(!isCurrMute)
        }
        sv<ImageView>(R.id.iv_mianti).setOnClickListener {

            // The speaker state is kept only here; the icon follows isCurrMianti, not a value read
            // back from the manager.
            isCurrMianti = !isCurrMianti
            OkVideoChatManager.enableSpeakerphone(isCurrMianti)
            setMiantiIcon()
        }

        OkVideoChatManager.setOnJMRtcChatListener(object : OkVideoChatManager.JMRtcChatListener {
            override fun onCallConnected(session: JMRtcSession, localSurfaceView: SurfaceView?) {
                sv<TextView>(R.id.tv_state).text = ""
                if (APIs.mediaType == MediaType.VIDEO) {
                    hideUserInfo()
                    // The local preview is drawn on top of the remote view, which is set to not
                    // overlay, so both are visible when they share space.
                    localSurfaceView?.apply {
                        setZOrderMediaOverlay(true)
                        setZOrderOnTop(true)
                        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        sv<LinearLayout>(R.id.ll_localContainer).addView(this)
                    }
                }

                showMuteMianti()

                // Call duration counter, updated once per second
                timer.schedule(object : TimerTask() {
                    private var currTime = 0L
                    override fun run() {
                        // TimerTask runs on the Timer's own thread, so the TextView update is
                        // handed to the main executor.
                        App.mainExecutor.execute {

                            // currTime counts ticks, one per second, and is multiplied by 1000 to
                            // give milliseconds.
                            sv<TextView>(R.id.tv_time).text = TimeUtil.getFormatTimeA(currTime++ * 1000)
                        }
                    }
                }, 0, 1000)
            }

            override fun onCallOutgoing(session: JMRtcSession) {

            }

            override fun onCallDisconnected(reason: JMRtcClient.DisconnectReason) {
                // Both disconnect callbacks can fire for one call; only the first one that finds
                // mReason null records the reason, stops the timer and schedules the close, and
                // later calls only log.
                if (mReason == null) {
                    mReason = reason
                    // A Timer cannot be scheduled again once cancelled, so this screen supports a
                    // single call.
                    timer.cancel()
                    // Taken here, off the main thread post, so the key reflects mReason and the
                    // tv_time text at the moment of disconnect.
                    val disconnReason = getRealDisconnReasonKey()
                    App.mainExecutor.execute {
                        removeSurfaceView()
                        showUserInfo()
                        sv<TextView>(R.id.tv_reason).text = when (disconnReason) {
                            TYPE_NORMAL -> "聊天结束"
                            TYPE_BUSY -> "忙碌未接听"
                            TYPE_CANCEL -> "超时未响应"
                            TYPE_REFUSE -> "未接听"
                            TYPE_CALL_CANCEL -> "你已取消"
                            else -> ""
                        }
                    }

                    // The one-second delay leaves the disconnect reason on screen before the
                    // message page opens and this screen finishes.
                    sv<ImageView>(R.id.iv_avatar).postDelayed({
                        /**
                         * 已在对方离线中掉，所以此处 不需要掉 挂断。
                         */
                        val content = CustomContent()
                        // tv_time holds the last formatted duration, or stays empty if the call
                        // never connected; that text becomes the "time" of the call event message.
                        content.setStringValue("time", sv<TextView>(R.id.tv_time).text.toString())
                        content.setStringValue("reason", disconnReason)
                        content.setStringValue("contentType", if (APIs.mediaType == MediaType.AUDIO) "audioEvent" else "videoEvent")

                        MessageDetailActivity.APIs.actionStart(this@AudioVideoChatActivity, MessageListBean(APIs.userInfo.userName, APIs.userInfo.nickname))

                        // The sticky event is posted after the message page has been started, so
                        // that page can still pick it up once it registers, even if it subscribes
                        // late.
                        sv<LinearLayout>(R.id.ll_localContainer).postDelayed({
                            EventBus.getDefault().postSticky(MessageEventBus(18, content))
                        }, 500)
                        finish()
                    }, 1000)
                } else {

                    LogUtil.d("JMRtcKunggka", "onCallDisconnected mReason!= null return")
                }
            }

            override fun onCallMemberJoin(userInfo: UserInfo, remoteSurfaceView: SurfaceView?) {

                remoteSurfaceView?.apply {
                    // In an audio call the remote surface shows no picture, so a gray background
                    // fills it.
                    if (APIs.mediaType == MediaType.AUDIO) {
                        setBackgroundColor(resources.getColor(R.color.gray))
                    }
                    this.setZOrderMediaOverlay(false)
                    this.setZOrderOnTop(false)
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    sv<LinearLayout>(R.id.ll_remoteContainer).addView(this)
                }
            }

            override fun onCallMemberOffline(userInfo: UserInfo, reason: JMRtcClient.DisconnectReason) {

                if (mReason == null) {
                    mReason = reason
                    timer.cancel()
                    val disconnReason = getRealDisconnReasonKey()
                    App.mainExecutor.execute {
                        removeSurfaceView()
                        showUserInfo()
                        sv<TextView>(R.id.tv_reason).text = when (disconnReason) {
                            TYPE_NORMAL -> "聊天结束"
                            TYPE_BUSY -> "对方正忙"
                            TYPE_CANCEL -> "超时未响应"
                            TYPE_REFUSE -> "对方已拒接"
                            TYPE_CALL_CANCEL -> "对方已取消"
                            else -> ""
                        }
                    }
                    // Unlike onCallDisconnected, the remote side going offline leaves the local
                    // session open, so it is hung up here before leaving.
                    sv<ImageView>(R.id.iv_avatar).postDelayed({

                        OkVideoChatManager.hangup()

                        MessageDetailActivity.APIs.actionStart(this@AudioVideoChatActivity, MessageListBean(APIs.userInfo.userName, APIs.userInfo.nickname))
                        finish()
                    }, 1000)
                } else {

                    LogUtil.d("JMRtcKunggka", "onCallMemberOffline mReason= ${mReason} return")
                }
            }
        })
    }

    var mReason: JMRtcClient.DisconnectReason? = null
    val timer = Timer()


    private fun showHangup() {
        sv<Group>(R.id.AcceptRefuseGroup).visibility = View.GONE
        sv<Group>(R.id.mute_miantiGroup).visibility = View.GONE
        sv<Group>(R.id.hangupGroup).visibility = View.VISIBLE
        sv<Group>(R.id.switchCameraGroup).visibility = View.GONE
    }

    private fun showAcceptRefuse() {
        sv<Group>(R.id.AcceptRefuseGroup).visibility = View.VISIBLE
        sv<Group>(R.id.mute_miantiGroup).visibility = View.GONE
        sv<Group>(R.id.hangupGroup).visibility = View.GONE
        sv<Group>(R.id.switchCameraGroup).visibility = View.GONE
    }

    companion object {

        /**
         * Keys for why a call ended, stored as the "reason" of the call event message.
         */
        const val TYPE_NORMAL = "0"
        const val TYPE_BUSY = "1"
        const val TYPE_CANCEL = "2"
        const val TYPE_REFUSE = "3"
        const val TYPE_CALL_CANCEL = "4"
    }

    fun showMuteMianti() {
        sv<Group>(R.id.AcceptRefuseGroup).visibility = View.GONE
        sv<Group>(R.id.mute_miantiGroup).visibility = View.VISIBLE
        sv<Group>(R.id.hangupGroup).visibility = View.VISIBLE
        sv<Group>(R.id.switchCameraGroup).visibility = if (APIs.mediaType == MediaType.VIDEO) View.VISIBLE else View.GONE
    }

    fun showUserInfo() {
        sv<Group>(R.id.userInfoGroup).visibility = View.VISIBLE
    }

    fun hideUserInfo() {
        sv<Group>(R.id.userInfoGroup).visibility = View.GONE
    }


    fun removeSurfaceView() {
        sv<LinearLayout>(R.id.ll_remoteContainer).removeAllViews()
        sv<LinearLayout>(R.id.ll_localContainer).removeAllViews()
    }

    /**
     * Mutes through the system microphone setting.
     */
    private fun setMute(isMute: Boolean) {

        // This changes the device-wide microphone mute, which outlives this screen unless it is
        // set back.
        mAudioManager.isMicrophoneMute = isMute
        isCurrMute = isMute
        setMuteIcon()
    }

    /**
     * Back is ignored so the call screen can only be left through the call buttons or a
     * disconnect.
     */
    override fun onBackPressed() {
    }

    /**
     * Maps the disconnect reason to one of the TYPE_* keys.
     */
    fun getRealDisconnReasonKey(): String {

        // A null mReason falls through to TYPE_CANCEL, the same key as any unlisted reason.
        mReason?.apply {
            when (this) {
                JMRtcClient.DisconnectReason.hangup -> {
                    // An empty tv_time means onCallConnected never ran its timer tick, so a hangup
                    // before connection counts as the caller cancelling rather than a finished
                    // chat.
                    return if (sv<TextView>(R.id.tv_time).text.isEmpty()) TYPE_CALL_CANCEL else TYPE_NORMAL
                }
                JMRtcClient.DisconnectReason.refuse -> {

                    return TYPE_REFUSE
                }
                JMRtcClient.DisconnectReason.busy -> {

                    return TYPE_BUSY
                }
                JMRtcClient.DisconnectReason.offline -> {

                    // The other side going offline is reported as a normal end of chat.
                    return TYPE_NORMAL
                }

                else -> {

                    return TYPE_CANCEL
                }
            }
        }
        return TYPE_CANCEL
    }

    override fun onDestroy() {

        // The listener is released so callbacks stop reaching this finished screen and its views.
        OkVideoChatManager.releaseListener()
        timer.cancel()
        mAudioManager.isMicrophoneMute = mOriginalMute
        super.onDestroy()
    }

    /**
     * Call parameters are kept in static fields rather than Intent extras, so a second actionStart
     * overwrites them for any open call screen.
     */
    object APIs {
        lateinit var userInfo: UserInfo
        lateinit var mediaType: MediaType
        /**
         * TYPE_INVITER starts with only the hangup button, anything else with accept and refuse.
         */
        const val TYPE_INVITER = 1
        const val TYPE_INVITING = 2
        var type = TYPE_INVITER

        /**
         * 打开音视频聊天页
         */
        fun actionStart(context: Context, userInfo: UserInfo, mediaType: MediaType, type: Int) {
            val intent = Intent(context, AudioVideoChatActivity::class.java)

            this.userInfo = userInfo
            this.mediaType = mediaType
            this.type = type
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
