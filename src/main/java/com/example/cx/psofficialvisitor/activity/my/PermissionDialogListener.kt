/*
 * Handles the three buttons of a MyPermissionDialog shown for MessageDetailActivity, and each of
 * them dismisses the dialog first. Only the right button goes on to request camera and audio
 * recording permissions through the activity's rxPermissions, with a toast on cancel or refusal.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.Manifest

import com.example.cx.psofficialvisitor.widget.dialog.MyPermissionDialog

internal class PermissionDialogListener(private val activity: MessageDetailActivity, private val myPermissionDialog: MyPermissionDialog) : MyPermissionDialog.MyAlertDailogClickListener {
    override fun onLeftOnclicck() {
        myPermissionDialog.dismiss()
        activity.showToast("您已取消授权。")
    }

    override fun onRightOnclick() {
        myPermissionDialog.dismiss()
        // request emits a single Boolean that is true only when both permissions are granted.
        activity.rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe { aBoolean ->
                    if (!aBoolean) {
                        activity.showToast("您已拒绝授予权限。")
                    }
                }
    }

    override fun onClickListener() {
        myPermissionDialog.dismiss()
    }
}
