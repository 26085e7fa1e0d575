/*
 * Requests a single high-accuracy AMap location fix with address data and hands the first
 * successful result to a caller-supplied listener. Each init call builds a fresh client, attaches
 * the callback, applies a one-shot option set and starts locating. The callback is the only place
 * the client is stopped and destroyed, and it does so only after a success. Errors show a toast
 * with the code and message instead of reaching the listener.
 */
package com.example.cx.psofficialvisitor.utils

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.example.cx.psofficialvisitor.core.ToastUtil

//全局定位服务
object GlobalLocationUtil {
    fun init(context: Context, listener: GlobalLocationListener) {
        //初始化定位
        val mLocationClient = AMapLocationClient(context)
        //设置定位回调监听
        mLocationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                // A null location is ignored silently, and neither the listener nor a toast fires.
                if (amapLocation != null) {
                    if (amapLocation.errorCode == 0) {
                        listener.onSuccess(amapLocation)
                        mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
                        mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
                    } else {
                        ToastUtil.showToast("errorCode= " + amapLocation.errorCode + "  errorInfo= " + amapLocation.errorInfo)
                    }
                }
            }
        })
        //初始化AMapLocationClientOption对象
        val mLocationOption = AMapLocationClientOption()
        //设置定位模式为高精度模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //只定位一次
        mLocationOption.isOnceLocation = true
        // Asks for address fields on the result in addition to coordinates.
        mLocationOption.isNeedAddress = true
        //不允许返回模拟定位结果
        mLocationOption.isMockEnable = false
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation()
    }

    /**
     * Only success is reported, so callers get no callback for errors.
     */
    interface GlobalLocationListener {
        fun onSuccess(aMapLocation: AMapLocation)
    }
}
