/*
 * Handles the buttons of the permission dialog shown before a voice or video call. The right
 * button dismisses the dialog and asks for camera and audio recording together. When both are
 * granted, it dims the window and shows the activity's audio/video popup. A refusal shows a toast,
 * and a permanent refusal opens the settings dialog.
 */
package com.example.cx.psofficialvisitor.activity.my

import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.utils.audio.OkVideoChatManager
import com.example.cx.psofficialvisitor.widget.dialog.MyPermissionDialog

/**
 * 去视频or语音聊天的弹窗权限获取结果
 */
class GoVoiceOrVideoChatClickListener(private val activity: MessageDetailActivity, private val myPermissionDialog: MyPermissionDialog) : MyPermissionDialog.MyAlertDailogClickListener {

    override fun onClickListener() {
        myPermissionDialog.dismiss()
    }

    override fun onRightOnclick() {
        myPermissionDialog.dismiss()
        activity.rxPermissions.requestEachCombined(
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO")
                .subscribe {
                    if (it.granted) {
                        // 首次获得权限时重新初始化视频引擎
                        if (SharedPreferUtil.getSharedValue("is_JMRtc_granted", "0") == "0") {
                            OkVideoChatManager.reInitEngine()
                            SharedPreferUtil.saveSharedValue("is_JMRtc_granted", "1")
                        }
                        activity.setWindowDark(0.6f)
                        // If mPopAudioVideo is null, the window is still dimmed but no popup is
                        // shown.
                        activity.mPopAudioVideo?.show()
                    } else if (it.shouldShowRequestPermissionRationale) {
                        activity.showToast("您已拒绝授予权限，将无法收到语音/视频聊天")
                    } else {
                        activity.showGotoSettingDialog("视频/语音通话需要获取相机权限与录音权限，检测到您尚未开启所需要的权限，是否立即前往设置中心开启权限？")
                    }
                }
    }

    override fun onLeftOnclicck() {
        myPermissionDialog.dismiss()
        activity.showToast("暂无权限~")
    }
}
