/*
 * Handles the buttons of the permission dialog shown before sending or opening a chat location.
 * Every button dismisses the dialog first. The right button then asks for storage, fine location
 * and phone-state permissions together. When all are granted, it opens MapLocationActivity either
 * to pick a location to send or to route to the location stored in the message at position.
 */
package com.example.cx.psofficialvisitor.activity.my

import cn.jpush.im.android.api.content.LocationContent
import com.amap.api.maps.model.LatLng
import com.example.cx.psofficialvisitor.widget.dialog.MyPermissionDialog

/**
 * 发送、显示地理位置的权限检查dialog点击事件
 */
class GetLocationClickListener(private val activity: MessageDetailActivity, private val myPermissionDialog: MyPermissionDialog, private val action: String, private val position: Int) : MyPermissionDialog.MyAlertDailogClickListener {

    override fun onClickListener() {
        myPermissionDialog.dismiss()
    }

    override fun onRightOnclick() {
        myPermissionDialog.dismiss()
        // requestEachCombined emits a single result, granted only when all three are granted.
        // Otherwise the rationale flag separates a plain refusal, which gets a toast, from a
        // permanent one, which leads to the settings dialog.
        activity.rxPermissions.requestEachCombined(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE")
                .subscribe {
                    if (it.granted) {
                        // Any action other than "send" is handled as route.
                        val isSend = action == "send"
                        if (isSend) {
                            MapLocationActivity.APIs.actionStart(activity, "send", null, "")
                        } else {
                            // route
                            val locationContent = activity.listData[position].message?.content as LocationContent
                            MapLocationActivity.APIs.actionStart(activity, "route", LatLng(locationContent.latitude.toDouble(), locationContent.longitude.toDouble()), locationContent.getStringExtra("name"))
                        }
                    } else if (it.shouldShowRequestPermissionRationale) {
                        activity.showToast("您已拒绝授予权限")
                    } else {
                        activity.showGotoSettingDialog("发送定位需要获取读写存储权限，手机状态权限及定位权限，检测到您尚未开启所需要的权限，是否立即前往设置中心开启权限？")
                    }
                }
    }

    override fun onLeftOnclicck() {
        myPermissionDialog.dismiss()
        activity.showToast("暂无权限~")
    }
}
