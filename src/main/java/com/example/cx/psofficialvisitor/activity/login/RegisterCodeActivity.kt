/*
 * Shows a six-digit code entry screen for a phone number. On start it requests an SMS code from
 * the server and keeps the returned code, then collects digits from an on-screen keypad into six
 * display slots. Each key press edits the slot list and calls refreshPwd, which redraws the slots
 * and, once all six are filled, passes the joined digits to onInputCompleteListener. That listener
 * compares them with the stored code and, based on the TYPE extra, registers, opens login or
 * password reset, or sets the phone info. A 60-second countdown disables the resend button after
 * each successful send and is cancelled in onDestroy.
 */
package com.example.cx.psofficialvisitor.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.util.Log

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.my.PostLoginForBCDoctorResponseBean
import com.example.cx.psofficialvisitor.api.bean.user.PostSendSMSResponse
import com.example.cx.psofficialvisitor.api.manager.UserApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.bean.CodeBean
import com.example.cx.psofficialvisitor.core.AESCrypt
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.DividerItemDecoration
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.utils.LoginUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_register_code.*

class RegisterCodeActivity : BaseActivity() {


    // Built in setAdapter; setListener must run after it, because it attaches the click listener
    // to this lateinit field.
    private lateinit var adapter: CommonAdapter<String>
    // Holds twelve keys in grid order.
    private val listData: MutableList<String> = ArrayList()       //数字键盘数据
    // Six slots, each pairing a digit with its TextView. They are filled left to right, so every
    // slot before the first empty one is filled.
    private val listCode: MutableList<CodeBean> = ArrayList()       //密码展示数据
    // Read from the TYPE extra; -1 matches no branch below, so a complete entry then does nothing.
    private var Type: Int = -1
    private var Mobile: String = ""
    // Used only by postRegister.
    private var PWD = ""
    // Set from the last successful send and cleared when a send fails.
    private var verificationCode = ""       //验证码


    private val onInputCompleteListener = object : OnInputCompleteListener {
        override fun onInputComplete(pwd: String) {
            // While no code has been received, a full entry is ignored and the six digits stay on
            // screen until the user deletes or clears them.
            if (verificationCode.isNotEmpty()) {
                if (pwd == verificationCode) {
                    when (Type) {
                        APIs.TYPE_REGISTER -> postRegister()      //注册

                        APIs.TYPE_LOGIN ->
                            LoginActivity.APIs.actionStart(this@RegisterCodeActivity, intent.getStringExtra(APIs.MOBILE), loginType = 1)

                        APIs.TYPE_FORGET_PWD ->
                            ResetPwdActivity.APIs.actionStart(this@RegisterCodeActivity, APIs.getMobile(intent))

                        APIs.TYPE_BING_PHONE ->
                            postSetMobileInfoForBCDoctor() //设置手机号信息
                    }
                } else {
                    // On a wrong code the user sees a toast and all six slots are wiped. clean
                    // re-enters refreshPwd, which stops there because slot 0 is then empty.
                    showToast(getString(R.string.yzmcw))
                    clean()
                }
            }
        }
    }

    // Order matters. The intent is read before initView shows Mobile and before postSendSMS sends
    // to it. initList fills listData before setAdapter wraps it. setAdapter runs before
    // setListener uses the adapter.
    override fun afterCreate(savedInstanceState: Bundle?) {
        handleIntent()
        initView()
        initList()
        setAdapter()
        setListener()
        postSendSMS()       //发送验证码
    }

    // Cancels the countdown so onTick and onFinish no longer write to the button after the screen
    // is destroyed.
    override fun onDestroy() {
        countDownTimer.cancel()
        super.onDestroy()
    }


    private fun handleIntent() {
        // getStringExtra returns null when an extra is absent; actionStart below always puts all
        // three extras.
        Mobile = intent.getStringExtra(APIs.MOBILE)
        Type = intent.getIntExtra(APIs.TYPE, -1)
        PWD = intent.getStringExtra(APIs.PWD)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register_code
    }

    private fun initView() {

        tv_phone_number.text = Mobile

    }

    // With three grid columns the keys form rows 1-3, 4-6, 7-9 and C, 0, D. C clears all slots and
    // D deletes the last digit.
    private fun initList() {
        listData.add("1")
        listData.add("2")
        listData.add("3")
        listData.add("4")
        listData.add("5")
        listData.add("6")
        listData.add("7")
        listData.add("8")
        listData.add("9")
        listData.add("C")
        listData.add("0")
        listData.add("D")


        // List order is entry order, so slot one is filled first and emptied last.
        listCode.add(CodeBean("", tv_pwd_one))
        listCode.add(CodeBean("", tv_pwd_two))
        listCode.add(CodeBean("", tv_pwd_three))
        listCode.add(CodeBean("", tv_pwd_four))
        listCode.add(CodeBean("", tv_pwd_five))
        listCode.add(CodeBean("", tv_pwd_six))

    }

    private fun setAdapter() {

        // The D key shows a delete icon instead of text. C and D share one background and digit
        // keys use another.
        adapter = object : CommonAdapter<String>(R.layout.item_number_keyboard, listData) {
            override fun mConvert(holder: BaseViewHolder?, item: String?, position: Int) {
                val constraintLayout = holder!!.getView<ConstraintLayout>(R.id.constraintLayout)
                if ("D" == item) {
                    GlideUtils.normal(this@RegisterCodeActivity, R.mipmap.icon_number_delete, holder.getView(R.id.imageview))
                    constraintLayout.setBackgroundResource(R.drawable.pressed_background_whitepressed)

                } else {
                    holder.setText(R.id.textView, item)
                    if ("C" == item) {
                        constraintLayout.setBackgroundResource(R.drawable.pressed_background_whitepressed)
                    } else {
                        constraintLayout.setBackgroundResource(R.drawable.pressed_white_whitepressed)
                    }
                }

            }
        }

        recyclerView.addItemDecoration(DividerItemDecoration(this, 2, 2, resources.getColor(R.color.white_pressed)))
        // Three columns lay the twelve keys out in four rows.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter

    }

    private fun setListener() {
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // position indexes listData directly, so the key's label decides the action.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            when (listData[position]) {
                "D" -> delete()
                "C" -> clean()
                else -> add(listData[position])
            }
        }


        // The button is disabled during the countdown, so a resend is possible only after onFinish
        // or after a failed send.
        btn_getVerificationCode.setOnClickListener {
            postSendSMS()
        }

        tv_not_receiver.setOnClickListener {
            NotReceiverActivity.APIs.actionStart(this@RegisterCodeActivity)
        }

    }


    // When all six slots are filled getAddIndex is -1, so any further digits are ignored.
    private fun add(item: String) {

        if (-1 != getAddIndex()) {
            listCode[getAddIndex()].num = item
            refreshPwd()
        }

    }

    // For example, slots "1", "2", "" give getDeleteIndex 1, which clears "2". With no digits
    // entered it returns -1 and nothing happens.
    private fun delete() {
        if (-1 != getDeleteIndex()) {
            listCode[getDeleteIndex()].num = ""
            refreshPwd()
        }
    }

    // Skips only when the first slot is empty. When all slots are filled getAddIndex is -1, so
    // clearing still happens.
    private fun clean() {
        if (0 != getAddIndex()) {
            listCode.map { countBean -> countBean.num = "" }
            refreshPwd()
        }
    }

    // Example: after three digits addIndex is 3, so slots 0 to 3 are enabled and 4 and 5 are
    // disabled. The code string is built and handed to the listener only once addIndex is -1.
    private fun refreshPwd() {
        var code = ""
        val addIndex = getAddIndex()
        listCode.forEachIndexed { index, item ->
            item.textView.text = item.num
            if (-1 == addIndex) {
                item.textView.isEnabled = true
                code += item.num
            } else {
                item.textView.isEnabled = index <= addIndex
            }
        }
        if (-1 == addIndex) {
            onInputCompleteListener.onInputComplete(code)
        }
    }


    // Returns -1 once all six slots hold a digit.
    private fun getAddIndex() = listCode.indexOfFirst { "" == it.num }

    // Last filled position; the final slot when every slot is filled
    private fun getDeleteIndex() = listCode.indexOfFirst { "" == it.num } - 1 + if (-1 == listCode.indexOfFirst { "" == it.num }) listCode.size + 1 else 0


    // Its only implementation is onInputCompleteListener above.
    private interface OnInputCompleteListener {
        fun onInputComplete(pwd: String)
    }


    // Sends the mobile number taken from the intent.
    private fun postSetMobileInfoForBCDoctor() {     //设置手机号信息
        showLoadingDialog()
        UserApiManager.builder().postSetMobileInfoForBCDoctor(object : CommonDisposableObserver<PostLoginForBCDoctorResponseBean>() {
            override fun onNext(response: PostLoginForBCDoctorResponseBean) {
                dismissLoadingDialog()
                if (response.Code == 0) {
                    try {
                        val setSetMobileInfoDataType = object : TypeToken<List<PostLoginForBCDoctorResponseBean.DataBean>>() {}
                        // The response data is decrypted with AESCrypt, then parsed as a list
                        // whose first element is saved by LoginUtil. An empty list makes [0]
                        // throw, which the catch below handles.
                        val dataBeans = Gson().fromJson<List<PostLoginForBCDoctorResponseBean.DataBean>>(AESCrypt.decrypt(response.data.toString()), setSetMobileInfoDataType.type)
                        Log.e("第三方登录返回信息：", dataBeans.toString())
                        LoginUtil.saveData(dataBeans[0])
                        SexSelectActivity.APIs.actionStart(this@RegisterCodeActivity)
                    } catch (e: Exception) {
                        // Parse failures are only logged. The loading dialog is already dismissed
                        // and the user stays on this screen.
                        Log.e("解析错误", e.message)
                    }
                } else {
                    showToast(response.Message)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                showToast(getString(R.string.post_error))
            }
        }, APIs.getMobile(intent), this)
    }

    private fun postSendSMS() {      //获取验证码
        // When offline no request is made and verificationCode keeps its previous value.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error))
            return
        }
        showLoadingDialog()
        UserApiManager.builder().postSendSMSForPrint(Mobile, object : CommonDisposableObserver<PostSendSMSResponse>() {

            override fun onNext(response: PostSendSMSResponse) {
                dismissLoadingDialog()
                if (response.Code == 0) {
                    // Stores the first entry's code. The countdown starts only on success, so the
                    // resend button stays enabled after a failure.
                    verificationCode = response.data[0].code
                    startCountDowd()
                } else {
                    // Cleared so that an earlier code no longer matches an entry.
                    verificationCode = ""
                    showToast(response.Message)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                verificationCode = ""
                showToast(getString(R.string.post_error))
            }

        }, this)

    }

    private fun startCountDowd() {      //开始倒计时
        // Re-enabled in countDownTimer.onFinish.
        btn_getVerificationCode.isEnabled = false
        countDownTimer.start()
    }


    // The countdown runs 60 s in total and ticks every 1 s.
    private val MILLIS_IN_FUTURE: Long = 60000
    private val COUNTDOWN_INTERCAL: Long = 1000


    // Property initializers run at construction, so this timer exists before afterCreate or any
    // send can start it.
    private val countDownTimer = object : CountDownTimer(MILLIS_IN_FUTURE, COUNTDOWN_INTERCAL) {
        override fun onFinish() {      //结束倒计时
            btn_getVerificationCode.isEnabled = true
            btn_getVerificationCode.text = getString(R.string.cxfs)      //重新发送
        }

        override fun onTick(millisUntilFinished: Long) {      //正在倒计时
            // Uses integer division, so 59500 ms shows as "59".
            btn_getVerificationCode.text = (millisUntilFinished / 1000).toString() + "\t" + getString(R.string.cxfs)

        }
    }


    private fun postRegister() {    //注册
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error))
            return
        }
        showLoadingDialog()
        // Sends Mobile and PWD from the intent.
        UserApiManager.builder().postRegisterForBCDoctor(Mobile, PWD, object : CommonDisposableObserver<PostLoginForBCDoctorResponseBean>() {
            override fun onNext(response: PostLoginForBCDoctorResponseBean) {
                dismissLoadingDialog()
                if (response.Code == 0) {
                    try {
                        val setRegisterForBCDoctor = object : TypeToken<List<PostLoginForBCDoctorResponseBean.DataBean>>() {}
                        val dataBeans = Gson().fromJson<List<PostLoginForBCDoctorResponseBean.DataBean>>(AESCrypt.decrypt(response.data.toString()), setRegisterForBCDoctor.type)
                        Log.e("登录返回信息：", dataBeans.toString())

                        showToast(getString(R.string.zccg))
                        // Stores the account and the AESCrypt-encrypted password in shared
                        // preferences, then the parsed login data, before moving on to sex
                        // selection. finish removes this screen from the back stack.
                        SharedPreferUtil.saveSharedValue("Account", Mobile)
                        SharedPreferUtil.saveSharedValue("PWD", AESCrypt.encrypt(PWD))
                        LoginUtil.saveData(dataBeans[0])

                        SexSelectActivity.APIs.actionStart(this@RegisterCodeActivity)
                        finish()

                    } catch (e: Exception) {
                        Log.e("解析错误", e.message)
                    }
                } else {
                    showToast(response.Message)

                }
            }

            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                showToast(getString(R.string.post_error))
            }
        }, this)
    }

    object APIs {
        /**
         * PWD defaults to "" for flows that have no password. All extras are put under the keys
         * below and read back in handleIntent.
         */
        fun actionStart(context: Context, Mobile: String, type: Int, PWD: String = "") {
            val starter = Intent(context, RegisterCodeActivity::class.java)
            starter.putExtra(MOBILE, Mobile)
            starter.putExtra(TYPE, type)
            starter.putExtra(APIs.PWD, PWD)
            context.startActivity(starter)
        }

        const val MOBILE = "MOBILE"
        const val TYPE = "TYPE"
        const val PWD = "PWD"
        /**
         * Returns null when the MOBILE extra is missing.
         */
        fun getMobile(intent: Intent) = intent.getStringExtra(MOBILE)

        /**
         * These are the TYPE values that select a branch in onInputCompleteListener.
         */
        const val TYPE_REGISTER = 0       //注册
        const val TYPE_LOGIN = 1     //登录
        const val TYPE_FORGET_PWD = 2        //忘记密码
        const val TYPE_BING_PHONE = 3       //设置手机号信息


    }
}
