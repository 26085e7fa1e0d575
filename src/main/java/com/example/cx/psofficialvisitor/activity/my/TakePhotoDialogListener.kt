/*
 * Handles the buttons of a MyPermissionDialog shown before taking a photo in
 * MessageDetailActivity. The right button asks for camera and both storage permissions together.
 * Once they are granted it opens the camera through PictureSelector with compressed, square,
 * free-style cropping, and the result returns to the activity under its PHOTO_REQUEST_TAKEPHOTO
 * request code.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.Manifest
import android.app.Activity

import com.example.cx.psofficialvisitor.widget.dialog.MyPermissionDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

internal class TakePhotoDialogListener(private val activity: MessageDetailActivity, private val myPermissionDialog: MyPermissionDialog) : MyPermissionDialog.MyAlertDailogClickListener {
    override fun onLeftOnclicck() {
        myPermissionDialog.dismiss()
        activity.showToast("暂无权限~")
    }

    override fun onRightOnclick() {
        myPermissionDialog.dismiss()
        // requestEachCombined emits one combined Permission: granted only if all three are
        // granted, and shouldShowRequestPermissionRationale is true if any refused permission can
        // still be asked for again.
        activity.rxPermissions.requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { permission ->
                    // 用户已经同意该权限
                    if (permission.granted) {
                        PictureSelector.create(activity as Activity).openCamera(PictureMimeType.ofImage()).enableCrop(true)
                                .compress(true)
                                .withAspectRatio(1, 1)
                                .hideBottomControls(false)
                                .freeStyleCropEnabled(true)
                                .forResult(activity.PHOTO_REQUEST_TAKEPHOTO)
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        activity.showToast("您已拒绝授予权限")
                    } else {
                        // Reached when a permission was refused and the system prompt will no
                        // longer appear, so the user is offered the activity's settings dialog
                        // instead of a toast.
                        activity.showGotoSettingDialog("拍照需要获取相机权限与读写存储权限，检测到您尚未开启所需要的权限，是否立即前往设置中心开启权限？")
                    }
                }
    }

    override fun onClickListener() {
        myPermissionDialog.dismiss()
    }
}
