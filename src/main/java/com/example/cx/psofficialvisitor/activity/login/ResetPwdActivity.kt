/*
 * Lets the user set a new password in one of two modes, forgetting a password or changing one,
 * with the mode carried in the launching Intent. APIs builds that Intent and reads it back.
 * afterCreate shows the old-password field only in change mode. The reset button validates the
 * input and then calls resetPwd. On success, resetPwd stores the new password encrypted, updates
 * the IM account, and sends the user to LoginActivity in a way that depends on the mode.
 */
package com.example.cx.psofficialvisitor.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.example.cx.psofficialvisitor.api.manager.UserApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.AESCrypt
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.extension.insteadOf
import kotlinx.android.synthetic.main.activity_reset_pwd.*

/**
 * 重置密码
 */
class ResetPwdActivity : BaseActivity() {
    // Intent keys and mode constants, shared by callers that launch this screen and by the screen
    // itself.
    object APIs {
        private const val ACCOUNT = "account"
        private const val TYPE = "type"//ResetPwd类型
        const val TYPE_FORGET_PWD = 2//忘记密码
        const val TYPE_CHANGE_PWD=3//修改密码

        /**
         * type defaults to TYPE_FORGET_PWD, so callers that pass only an account open forget mode.
         */
        fun actionStart(context: Context, account: String,type: Int=TYPE_FORGET_PWD) {
            val intent = Intent(context, ResetPwdActivity::class.java)
            intent.putExtra(ACCOUNT, account)
            intent.putExtra(TYPE, type)
            context.startActivity(intent)
        }

        fun getAccount(intent: Intent) = intent.getStringExtra(ACCOUNT)
        /**
         * A missing extra also falls back to forget mode, which matches the default in
         * actionStart.
         */
        fun getType(intent: Intent): Int = intent.getIntExtra(TYPE, TYPE_FORGET_PWD)
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setListener()
    }
    private fun initView(){
        //表明是修改密码模块，需要输入旧密码
        if (APIs.getType(intent)== APIs.TYPE_CHANGE_PWD){
            et_old_pwd.visibility=View.VISIBLE
        }
    }
    private fun setListener() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        btn_reset.setOnClickListener {
            // The && and || short-circuit. In forget mode checkChangeEt is skipped. In change mode
            // the old password is checked before the new one, so only the first failing toast is
            // shown.
            if ((APIs.getType(intent) != APIs.TYPE_CHANGE_PWD || checkChangeEt()) && checkForgetEt()) {
                resetPwd()
            }
        }
    }

    /**
     * 重置密码， 请求服务器
     */
    private fun resetPwd() {
        // Every path through onNext and onError dismisses this dialog.
        showLoadingDialog()
        UserApiManager.builder().postUpdatePWDForBC(object : CommonDisposableObserver<BaseBean>() {
            override fun onNext(t: BaseBean) {
                dismissLoadingDialog()
                if (t.Code == 0) {
                    // Only the encrypted form of the trimmed new password is saved under "PWD".
                    SharedPreferUtil.saveSharedValue("PWD",AESCrypt.encrypt(et_pwd.text.toString().trim()))
                    //更新IM密码
                    val userId=SharedPreferUtil.getSharedValue("UserID","").insteadOf()
                    JMessageClient.updateUserPassword(userId,userId,object : BasicCallback() {
                        override fun gotResult(p0: Int, p1: String?) {

                        }

                    })
                    // Change mode clears this screen and opens login empty. Forget mode prefills
                    // login with the account and new password and leaves this activity open.
                    if (APIs.getType(intent)== APIs.TYPE_CHANGE_PWD){
                        LoginActivity.APIs.actionStart(this@ResetPwdActivity)
                        this@ResetPwdActivity.finish()
                        showToast(t.Message)
                    }else {
                        LoginActivity.APIs.actionStart(this@ResetPwdActivity, APIs.getAccount(intent), et_pwd.text.toString().trim())
                    }
                } else {
                    showToast(t.Message)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                showToast("网络错误，请求失败")
            }

        }, et_old_pwd.text.toString().trim(),et_pwd.text.toString().trim(),
                APIs.getAccount(intent),
                if (et_old_pwd.text.toString().trim().isEmpty()) "1" else "0", this)
    }

    /**
     * 检查新密码输入框（非空且长度为6-16位）
     */
    private fun checkForgetEt(): Boolean {
        if (et_pwd.text.toString().trim().isEmpty()) {
            showToast("请设置登录密码")
            return false
        }
        // Only the trimmed length is checked: "abc12" (5) is rejected and a 16-character value
        // passes.
        if (et_pwd.text.toString().trim().length < 6 || et_pwd.text.toString().trim().length > 16) {
            showToast("登录密码必须由6-16位字母或数字组成")
            return false
        }
        return true
    }
    private fun checkChangeEt():Boolean{
        if (et_old_pwd.text.toString().trim().isEmpty()){
            showToast("请输入旧密码")
            return false
        }
        return true
    }
    override fun getLayoutId(): Int = R.layout.activity_reset_pwd
}
