/*
 * Lets the user pick a sex during profile setup, saves it to the server, and then moves on to
 * birthday selection. Each sex icon calls postData. postData first checks the network, then sends
 * a SetUserInfoRequest built from the stored UserID. On a zero Code it caches the sex locally and
 * opens BirthdaySelectActivity. The toolbar's right text skips straight to the birthday step
 * without saving anything.
 */
package com.example.cx.psofficialvisitor.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.my.PostLoginForBCDoctorResponseBean
import com.example.cx.psofficialvisitor.api.bean.user.SetUserInfoRequest
import com.example.cx.psofficialvisitor.api.manager.UserApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import kotlinx.android.synthetic.main.activity_sex_select.*

class SexSelectActivity : BaseActivity() {
    override fun afterCreate(savedInstanceState: Bundle?) {
        setListener()
    }

    private fun setListener() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        tv_tool_right.setOnClickListener {
            // This skip path sends no request and leaves "Sex" unchanged in shared preferences.
            BirthdaySelectActivity.APIs.actionStart(this)
        }
        iv_man.setOnClickListener {
            // The literal passed here is both sent to the server and cached as "Sex" on success.
            postData("男")
        }
        iv_women.setOnClickListener {
            postData("女")
        }
    }

    private fun postData(sex: String) {
        // The check runs before the dialog is shown, so no dialog is left open when offline.
        if (!NetUtil.isNetworkConnected()){
            showToast(getString(R.string.network_error))
            return
        }
       showLoadingDialog("信息保存中...")
        val request = SetUserInfoRequest()
        // "-1" is sent if no UserID has been stored.
        request.setUserID(SharedPreferUtil.getSharedValue("UserID","-1"))
        request.setSex(sex)
        UserApiManager.builder().setUserInfoForBCDoctor(request,
                object : CommonDisposableObserver<PostLoginForBCDoctorResponseBean>() {
                    override fun onNext(response: PostLoginForBCDoctorResponseBean) {
                        dismissLoadingDialog()
                        if (response.Code == 0) {
                            // The value is cached only after the server returns Code 0, so a
                            // failed save leaves the local value untouched.
                            SharedPreferUtil.saveSharedValue("Sex", sex)
                            // This activity is not finished, so pressing back from birthday
                            // selection returns here.
                            BirthdaySelectActivity.APIs.actionStart(this@SexSelectActivity)
                        } else {
                            showToast(response.Message)
                        }
                    }

                    // A transport failure shows a generic message, while a non-zero Code shows the
                    // server's Message instead.
                    override fun onError(e: Throwable) {
                        dismissLoadingDialog()
                        showToast("信息保存失败，请稍后重试")
                    }
                }, this)
    }

    object APIs {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, SexSelectActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_sex_select
}
