/*
 * Runs the sign-in screen: it prefills the saved account and decrypted password, handles password,
 * verification-code and third-party sign-in, and opens the main screen on success. Each sign-in
 * path ends in one of two login overloads that call UserApiManager.postLoginForBCDoctor. A
 * successful reply carries an encrypted JSON array; it is decrypted and parsed, and its first
 * element goes to LoginUtil.saveData. QQ sign-in runs through the Tencent SDK: onActivityResult
 * hands the result to loginIUiListener, which calls the third-party login. Intents arriving
 * through onNewIntent are routed by the login type that APIs.actionStart put in them.
 */
package com.example.cx.psofficialvisitor.activity.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import com.example.cx.psofficialvisitor.MainActivity
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.my.PostLoginForBCDoctorResponseBean
import com.example.cx.psofficialvisitor.api.bean.user.WXAccessTokenResponse
import com.example.cx.psofficialvisitor.api.manager.UserApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.bean.QQLoginResponseBean
import com.example.cx.psofficialvisitor.bean.QQUserInfoResponseBean
import com.example.cx.psofficialvisitor.core.AESCrypt
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.LogUtil
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.RegexUtils
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.utils.LoginUtil
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {


    // Builds and reads this screen's launch Intent; the extra keys are private, so callers must go
    // through these functions to set or read them.
    object APIs {

        private const val LOGIN_ACCOUNT = "LoginAccount"
        private const val LOGIN_PWD = "LoginPwd"
        private const val LOGIN_TYPE = "LoginType"

        /**
         * These Int types are read only by handleIntent; they differ from the LoginUtil types,
         * which are passed as the type argument of postLoginForBCDoctor.
         */
        const val TYPE_LOGIN_PWD = 0              //账号+密码登录
        const val TYPE_LOGIN_PHONE = 1            //验证码登录
        const val TYPE_LOGIN_OTHER = 2            //第三方登录

        /**
         * An empty account or password is left out of the Intent instead of being stored as "", so
         * the getters return null for it. The login type is always put. Callers passing
         * TYPE_LOGIN_PHONE or TYPE_LOGIN_OTHER must give a non-empty account, because handleIntent
         * reads it with !!.
         */
        fun actionStart(context: Context, account: String = "", pwd: String = "", loginType: Int = TYPE_LOGIN_PWD) {
            val intent = Intent(context, LoginActivity::class.java)
            if (account.isNotEmpty()) intent.putExtra(LOGIN_ACCOUNT, account)
            if (pwd.isNotEmpty()) intent.putExtra(LOGIN_PWD, pwd)
            intent.putExtra(LOGIN_TYPE, loginType)
            context.startActivity(intent)
        }

        /**
         * With no type extra the result is TYPE_LOGIN_PWD, so a plain launch is handled as
         * password login.
         */
        fun getLoginType(intent: Intent): Int {
            return intent.getIntExtra(LOGIN_TYPE, TYPE_LOGIN_PWD)
        }

        fun getLoginAccount(intent: Intent): String? {
            return intent.getStringExtra(LOGIN_ACCOUNT)
        }

        fun getLoginPwd(intent: Intent): String? {
            return intent.getStringExtra(LOGIN_PWD)
        }
    }

    //qq第三方登录client
    private lateinit var mTencent: Tencent

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    // init runs first because mTencent is lateinit and the QQ click handler uses it.
    // Window.statusBarColor exists only from Lollipop, hence the version check.
    override fun afterCreate(savedInstanceState: Bundle?) {
        init()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.window.statusBarColor = resources.getColor(R.color.black_thirty)
        }
        //保存在手机里面的账号时登录账号
        et_user_account.setText(SharedPreferUtil.getSharedValue("Account", "") as String)
        // lastIndex + 1 equals the text length, which puts the cursor after the last character;
        // for empty text, -1 + 1 gives 0.
        et_user_account.setSelection(et_user_account.text.lastIndex + 1)
        //保存在手机里面的密码是账号对应的密码
        et_user_pwd.setText(AESCrypt.decrypt((SharedPreferUtil.getSharedValue("PWD", "") as String)))
        // Listeners are attached after both fields are filled, so the prefill does not fire the
        // text watchers below.
        setListener()
    }

    /**
     * activity回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //QQ SDK的登录请求码
        if (requestCode == 11101 || requestCode == 10102) {
            // Only these two request codes reach loginIUiListener; every result, these included,
            // is still passed to the superclass.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginIUiListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 初始化
     */
    private fun init() {
        // Must run before any QQ click, since mTencent is used there and in both listeners.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext)
    }

    /**
     * 设置点击事件
     */
    private fun setListener() {
        //登录
        btn_login.setOnClickListener {
            if (checkEditText()) {
                val account = et_user_account.text.toString().trim()
                // The password is sent AES-encrypted, and on success this same encrypted string is
                // stored under "PWD", which afterCreate decrypts.
                val pwd = AESCrypt.encrypt(et_user_pwd.text.toString().trim())
                login(account, pwd, LoginUtil.TYPE_LOGIN_PWD)
            }
        }
        //返回
        toolbar.setNavigationOnClickListener {
            finish()
        }
        //注册
        tv_tool_right.setOnClickListener {
            RegisterActivity.APIs.actionStart(this)
        }
        //随便看看
        tv_look_around.setOnClickListener {
            MainActivity.actionStart(this)
        }
        //删除账号
        i_btn_del_account.setOnClickListener {
            // Clearing the text fires afterTextChanged, which then hides this delete button.
            if (et_user_account.text.isNotEmpty()) et_user_account.setText(null)
        }
        //删除密码
        i_btn_del_pwd.setOnClickListener {
            if (et_user_pwd.text.isNotEmpty()) et_user_pwd.setText(null)
        }
        //忘记密码
        tv_forget_pwd.setOnClickListener {
            val account = et_user_account.text.toString().trim()
            // The account is forwarded only when it passes checkMobile; otherwise the phone screen
            // opens empty. Type 2 is used for both branches here.
            if (RegexUtils.checkMobile(account))
                PhoneNumberActivity.APIs.actionStart(this, et_user_account.text.toString().trim(), 2)
            else
                PhoneNumberActivity.APIs.actionStart(this, type = 2)
        }
        //微信登录
        iv_wechat.setOnClickListener {
            SendToWXActivity.APIs.sendAuth(this)
        }
        //验证码登录
        iv_phone.setOnClickListener {
            val phone = et_user_account.text.toString().trim()
            if (RegexUtils.checkMobile(phone))
                PhoneNumberActivity.APIs.actionStart(this, et_user_account.text.toString().trim())
            else
                PhoneNumberActivity.APIs.actionStart(this)
        }
        //QQ登录
        iv_QQ.setOnClickListener {
            if (NetUtil.isNetworkConnected()) {
                // The "all" scope request returns through onActivityResult into loginIUiListener.
                mTencent.login(this, "all", loginIUiListener)
            } else {
                showToast(getString(R.string.network_error))
            }
        }

        // 监听焦点
        et_user_account.setOnFocusChangeListener { _, hasFocus ->
            i_btn_del_account.visibility = if (hasFocus) {
                // The delete-account button shows only while the field has focus and holds text.
                // Example: focus on an empty field leaves it GONE.
                if (et_user_account.text?.isNotEmpty() == true) View.VISIBLE else View.GONE
            } else
                View.GONE
        }
        // 监听文本框内容修改
        et_user_account.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // While typing, visibility follows only whether the text is empty, not focus.
                i_btn_del_account.visibility = if (s!!.isNotEmpty()) View.VISIBLE else View.GONE
            }
        })

        // 监听焦点
        et_user_pwd.setOnFocusChangeListener { _, hasFocus ->
            i_btn_del_pwd.visibility = if (hasFocus) {
                if (et_user_pwd.text?.isNotEmpty() == true) View.VISIBLE else View.GONE
            } else
                View.GONE
            // The forget-password link and the delete-password button never show together while
            // focused: with text, delete shows and the link hides; otherwise the link shows. On
            // losing focus the link always returns.
            tv_forget_pwd.visibility = if (hasFocus) {
                if (et_user_pwd.text?.isNotEmpty() == true) View.GONE else View.VISIBLE
            } else
                View.VISIBLE
        }
        // 监听文本框内容修改
        et_user_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The same exclusive rule is applied on each edit.
                if (s!!.isNotEmpty()) {
                    i_btn_del_pwd.visibility = View.VISIBLE
                    tv_forget_pwd.visibility = View.GONE
                } else {
                    i_btn_del_pwd.visibility = View.GONE
                    tv_forget_pwd.visibility = View.VISIBLE
                }
            }
        })

    }

    // Sends the stored token and openid for checking. A non-zero errcode starts
    // refreshAccessToken; an error only closes the dialog.
    private fun checkAccessToken() {
        this.showLoadingDialog()
        UserApiManager.builder().checkAccessToken(object : CommonDisposableObserver<WXAccessTokenResponse>() {
            override fun onNext(t: WXAccessTokenResponse) {
                this@LoginActivity.dismissLoadingDialog()
                if (t.errcode != 0) {
                    refreshAccessToken()
                }
            }

            override fun onError(e: Throwable) {
                this@LoginActivity.dismissLoadingDialog()
            }

        }, SharedPreferUtil.getSharedValue("wx_access_token", "") as String, SharedPreferUtil.getSharedValue("wx_openid", "") as String, this@LoginActivity)
    }

    // Sends the stored refresh token. On errcode 0 the new openid, access token and refresh token
    // are saved in one map call; on any other code nothing is stored.
    private fun refreshAccessToken() {
        this.showLoadingDialog()
        UserApiManager.builder().refreshAccessToken(object : CommonDisposableObserver<WXAccessTokenResponse>() {
            override fun onNext(t: WXAccessTokenResponse) {
                this@LoginActivity.dismissLoadingDialog()
                if (t.errcode == 0) {
                    SharedPreferUtil.saveSharedValue(mapOf(
                            "wx_openid" to t.openid,
                            "wx_access_token" to t.access_token,
                            "wx_refresh_token" to t.refresh_token
                    ))
                }
            }

            override fun onError(e: Throwable) {
                this@LoginActivity.dismissLoadingDialog()
            }
        }, "YOUR_WX_APP_ID", SharedPreferUtil.getSharedValue("wx_refresh_token", "") as String, this@LoginActivity)
    }

    /**
     * 登录
     */
    private fun login(account: String, pwd: String, type: String) {
        // The network check returns before showLoadingDialog, so no dialog is left open when
        // offline.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error))
            return
        }
        this.showLoadingDialog()
        UserApiManager.builder().postLoginForBCDoctor(object : CommonDisposableObserver<PostLoginForBCDoctorResponseBean>() {
            override fun onNext(t: PostLoginForBCDoctorResponseBean) {
                this@LoginActivity.dismissLoadingDialog()
                // Code 0 means success. data is an encrypted JSON array that is decrypted and
                // parsed into DataBean objects, and only the first is kept. An empty array makes
                // result[0] throw, which the catch only logs, so the user stays on this screen.
                if (t.Code == 0) {
                    try {
                        val gson = Gson()
                        // This local type shadows the String parameter type inside onNext.
                        val type = object : TypeToken<List<PostLoginForBCDoctorResponseBean.DataBean>>() {}.type
                        val result = gson.fromJson<List<PostLoginForBCDoctorResponseBean.DataBean>>(AESCrypt.decrypt(t.data.toString()), type)
                        Log.e("登录返回信息：", result.toString())
                        // Stores the pwd argument as given: the encrypted password for password
                        // login, or "" when handleIntent starts a verification-code login.
                        SharedPreferUtil.saveSharedValue("PWD", pwd)
                        LoginUtil.saveData(result[0])
                        MainActivity.actionStart(this@LoginActivity)
                    } catch (e: Exception) {
                        Log.e("解析错误", e.message!!)
                    }
                } else showToast(t.Message)
            }

            override fun onError(e: Throwable) {
                this@LoginActivity.dismissLoadingDialog()
            }
        }, account, pwd, type, this)

    }

    /**
     * 第三方登录
     */
    private fun login(type: String, thirdId: String) {
        // The copy is needed because inside onNext the name type refers to the TypeToken Type
        // declared below, not to this parameter.
        val loginType = type
        this.showLoadingDialog()
        UserApiManager.builder().postLoginForBCDoctor(object : CommonDisposableObserver<PostLoginForBCDoctorResponseBean>() {
            override fun onNext(t: PostLoginForBCDoctorResponseBean) {
                this@LoginActivity.dismissLoadingDialog()
                if (t.Code == 0) {
                    try {
                        val gson = Gson()
                        val type = object : TypeToken<List<PostLoginForBCDoctorResponseBean.DataBean>>() {}.type
                        val result = gson.fromJson<List<PostLoginForBCDoctorResponseBean.DataBean>>(AESCrypt.decrypt(t.data.toString()), type)
                        Log.e("登录返回信息：", result.toString())
                        // The user data is saved before the phone check, so it is stored even when
                        // binding comes next.
                        LoginUtil.saveData(result[0])
                        //在判断是否需要绑定手机号
                        if (result[0].account.isEmpty()) {
                            if (loginType == LoginUtil.TYPE_LOGIN_QQ) getQQUserInfo()
                            else PhoneNumberActivity.APIs.actionStart(this@LoginActivity, type = 3)
                        } else MainActivity.actionStart(this@LoginActivity)   //直接进去行了
                    } catch (e: Exception) {
                        Log.e("解析错误", e.message!!)
                    }
                } else showToast(t.Message)
            }

            override fun onError(e: Throwable) {
                this@LoginActivity.dismissLoadingDialog()
            }
        }, type, thirdId, this)
    }

    /**
     * 检测是否输入完整
     */
    private fun checkEditText(): Boolean {
        // The text is checked untrimmed, so whitespace-only input passes here even though the
        // click handler trims it before sending.
        if (this.et_user_account.text.toString().isEmpty()) {
            this.showToast(this.getString(R.string.qsrshjzh))
            return false
        }
        if (this.et_user_pwd.text.toString().isEmpty()) {
            this.showToast(this.getString(R.string.qsrmm))
            return false
        }
        return true
    }

    // Parses the SDK response; on ret 0 it sets the openid and token on mTencent, with expires_in
    // passed as a String. It then signs in with the openid as the third-party id. Cancel is
    // ignored.
    private val loginIUiListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            val bean = GsonBuilder().create().fromJson(response.toString(), QQLoginResponseBean::class.java)
            if (bean.ret == 0) {
                mTencent.openId = bean.openid
                mTencent.setAccessToken(bean.access_token, bean.expires_in.toString())
                this@LoginActivity.login(LoginUtil.TYPE_LOGIN_QQ, mTencent.openId)
            } else {
                this@LoginActivity.showToast(bean.msg)
            }
        }

        override fun onCancel() {

        }

        override fun onError(error: UiError?) {
            this@LoginActivity.showToast(this@LoginActivity.getString(R.string.post_error))
        }

    }

    // On ret 0 the nickname and avatar URL are saved under "VirtualName" and "HeadPhotoURL" before
    // the phone-binding screen (type 3) opens.
    private val qqUserInfoIUiListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            Log.e("QQ获取用户信息回调", response.toString())
            val bean = GsonBuilder().create().fromJson(response.toString(), QQUserInfoResponseBean::class.java)
            if (bean.ret == 0) {
                SharedPreferUtil.saveSharedValue("VirtualName", bean.nickname)
                SharedPreferUtil.saveSharedValue("HeadPhotoURL", bean.figureurl_qq_2)
                PhoneNumberActivity.APIs.actionStart(this@LoginActivity, type = 3)
            } else {
                this@LoginActivity.showToast(bean.msg)
            }
        }

        override fun onCancel() {

        }

        override fun onError(error: UiError?) {
            this@LoginActivity.showToast(this@LoginActivity.getString(R.string.dlsb))
        }

    }

    // handleIntent is private and called only here, so in this class only Intents re-delivered to
    // an existing instance are processed.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.e("生命周期onNewIntent")
        if (intent == null) return
        this.handleIntent(intent)

    }

    /**
     * 处理传入的登录请求
     * @param intent 需要处理的请求内容
     */
    private fun handleIntent(intent: Intent) {
        // An unknown type value matches no branch and is ignored.
        when (APIs.getLoginType(intent)) {
            APIs.TYPE_LOGIN_PWD -> {
                if (!APIs.getLoginAccount(intent).isNullOrEmpty()) {
                    et_user_account.setText(APIs.getLoginAccount(intent))
                    // The password is applied only when an account is also present; a password
                    // without an account is dropped.
                    if (!APIs.getLoginPwd(intent).isNullOrEmpty()) et_user_pwd.setText(APIs.getLoginPwd(intent))
                }
            }

            APIs.TYPE_LOGIN_PHONE -> {
                val account = APIs.getLoginAccount(intent)!!
                // A verification-code login sends an empty password under
                // LoginUtil.TYPE_LOGIN_PHONE.
                login(account, "", LoginUtil.TYPE_LOGIN_PHONE)
            }

            // Every TYPE_LOGIN_OTHER intent is sent as LoginUtil.TYPE_LOGIN_WECHAT, with the
            // account extra as the third-party id.
            APIs.TYPE_LOGIN_OTHER -> login(LoginUtil.TYPE_LOGIN_WECHAT, APIs.getLoginAccount(intent)!!)
        }
    }

    private fun getQQUserInfo() {
        if (NetUtil.isNetworkConnected()) {
            // qqToken holds the openid and token set in loginIUiListener, so this must follow a
            // successful QQ login.
            val userInfo = UserInfo(this, mTencent.qqToken)
            userInfo.getUserInfo(qqUserInfoIUiListener)
        } else {
            showToast(getString(R.string.network_error))
        }
    }

}
