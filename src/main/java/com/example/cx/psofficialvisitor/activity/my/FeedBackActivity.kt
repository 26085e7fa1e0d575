/*
 * Collects feedback text and posts it to the server through UserApiManager. The toolbar's right
 * button trims the input and accepts only 20 to 500 characters. It then calls postFeedBack, which
 * checks the network and shows a loading dialog. The screen closes only when the reply's Code is
 * 0.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.example.cx.psofficialvisitor.api.manager.UserApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.NetUtil
import kotlinx.android.synthetic.main.activity_feed_back.*

class FeedBackActivity : BaseActivity() {
    object APIs {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, FeedBackActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_feed_back

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setListener()
    }

    private fun setListener() {
        toolbar.setNavigationOnClickListener { finish() }
        tv_tool_right.setOnClickListener {
            // Trimming with it <= ' ' removes spaces and control characters at both ends. For
            // example, 19 characters wrapped in spaces still fail the 20-character minimum.
            val et = etInput.text.toString().trim { it <= ' ' }
            if (et.length<20||et.length>500){
                showToast("输入内容(20至500字)")
            }else {
                //提交
               postFeedBack(et)
            }
        }
    }

    private fun postFeedBack(feed: String) {
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error))
            return
        }

        showLoadingDialog("提交中", false)
        UserApiManager.builder().postFeedBack(feed, object : CommonDisposableObserver<BaseBean>(){
            override fun onNext(t: BaseBean) {
                dismissLoadingDialog()
                // Any nonzero Code keeps the screen open and shows the server's Message, so the
                // text can be sent again.
                if (t.Code == 0){
                    //成功
                    showToast("提交成功")
                    finish()
                }else{
                    showToast(t.Message)
                }
            }

            // An error leaves the screen open with the input in place for another try.
            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                showToast("提交失败，请稍后重试")
            }
        },this)

    }

    private fun initView() {
        tv_tool_title.text = "意见反馈"
    }

}
