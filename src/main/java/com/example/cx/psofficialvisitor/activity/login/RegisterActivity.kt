/*
 * Runs the registration screen where the user enters a phone number and password and agrees to the
 * user and privacy agreements before continuing to the code step. afterCreate styles the status
 * bar and then calls initView and setListener once. initView makes two parts of the agreement text
 * tappable, and each tap fetches that agreement's HTML through loadAgreement. The register button
 * runs checkContent, which stops at the first failed check with a toast. Only when every check
 * passes does it open RegisterCodeActivity with the trimmed phone and password.
 */
package com.example.cx.psofficialvisitor.activity.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.WebActivity
import com.example.cx.psofficialvisitor.activity.WebEnum
import com.example.cx.psofficialvisitor.activity.WebIntentBean
import com.example.cx.psofficialvisitor.api.bean.user.PostAgreementManagementResponse
import com.example.cx.psofficialvisitor.api.manager.UserApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.RegexUtils

class RegisterActivity : BaseActivity() {

    /**
     * Lets callers open this screen through RegisterActivity.APIs.actionStart(context) without
     * building the Intent themselves.
     */
    object APIs {
        fun actionStart(context: Context) {
            val intent = Intent(context, RegisterActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun afterCreate(savedInstanceState: Bundle?) {
        // statusBarColor exists only from Lollipop on, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            window.statusBarColor = this.resources.getColor(R.color.black_thirty)
        }

        initView()

        setListener()
    }

    private fun initView() {
        val ss = SpannableStringBuilder(getString(R.string.wyydbty))
        val fcs = ForegroundColorSpan(resources.getColor(R.color.tab_tv_selected))
        val fcs1 = ForegroundColorSpan(resources.getColor(R.color.tab_tv_selected))

        // The fixed offsets depend on the layout of the wyydbty resource text. Characters 7 to 10
        // and 12 to the end are coloured, so that string must have at least 12 characters or
        // setSpan throws.
        ss.setSpan(fcs, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(fcs1, 12, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val cs1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                loadAgreement("MyDoctor")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        val cs2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                loadAgreement("MyDoctorPrivate")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        // The click spans cover the same ranges as the colour spans, so only the coloured words
        // react to taps. Each sends a different agreement type to loadAgreement.
        ss.setSpan(cs1, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(cs2, 12, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        findViewById<TextView>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_agreement).text = ss
    }

    private fun setListener(){
        //返回
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        //账号监听焦点
        findViewById<EditText>(R.id.et_phone).setOnFocusChangeListener(object : View.OnFocusChangeListener{
            // The clear icon shows only while the phone field has focus.
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus)
                    findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
                else
                    findViewById<ImageView>(R.id.iv_delete).visibility = View.INVISIBLE
            }
        })
        //密码监听焦点
        findViewById<EditText>(R.id.et_pwd).setOnFocusChangeListener(object : View.OnFocusChangeListener{
            // The eye icon shows only while the password field has focus.
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus)
                    findViewById<ImageView>(R.id.iv_eye).visibility = View.VISIBLE
                else
                    findViewById<ImageView>(R.id.iv_eye).visibility = View.INVISIBLE
            }
        })
        //删除清除信息
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            findViewById<EditText>(R.id.et_phone).setText("")
        }
        //密码显示隐藏
        findViewById<ImageView>(R.id.iv_eye).setOnClickListener {
            // Each tap toggles between plain and masked text; any other starting type goes to
            // visible first.
            if (findViewById<EditText>(R.id.et_pwd).inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
                findViewById<EditText>(R.id.et_pwd).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }else{
                findViewById<EditText>(R.id.et_pwd).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
            // Changing inputType moves the cursor, so it is put back at the trimmed text length.
            // For "abc " that is 3, just before the trailing space.
            val ss = findViewById<EditText>(R.id.et_pwd)
            val editable = findViewById<EditText>(R.id.et_pwd).text.toString()
            val str = editable.trim { it <= ' ' }
            ss.setSelection(str.length)
        }
        //注册
        findViewById<Button>(R.id.btn_register).setOnClickListener {
            if (checkContent()){
                // Both values are trimmed the same way checkContent trimmed them, so the validated
                // text is what gets passed on.
                RegisterCodeActivity.APIs.actionStart(this, findViewById<EditText>(R.id.et_phone).text.toString().trim(), 0, findViewById<EditText>(R.id.et_pwd).text.toString().trim())
            }
        }

    }

    //完成判断
    private fun checkContent():Boolean{
        // The checks run in a fixed order and only the first failure is reported. For example, an
        // empty phone number never reaches the password checks.
        if (findViewById<EditText>(R.id.et_phone).text.toString().trim().isEmpty()){
            showToast(getString(R.string.qsrsjh))
            return false
        }
        if (!RegexUtils.checkMobile(findViewById<EditText>(R.id.et_phone).text.toString().trim())){
            showToast(getString(R.string.qsrzqdsjh))
            return false
        }
        if (findViewById<EditText>(R.id.et_pwd).text.toString().trim().isEmpty()){
            showToast(getString(R.string.qszdlmm))
            return false
        }
        // The trimmed password must be 6 to 16 characters long, inclusive. So 5 characters are
        // rejected and 16 are accepted.
        if (findViewById<EditText>(R.id.et_pwd).text.toString().trim().length < 6 || findViewById<EditText>(R.id.et_pwd).text.toString().trim().length > 16){
            showToast(getString(R.string.dlmm))
            return false
        }
        // Registration is blocked until the agreement radio button is checked, even when all
        // fields are valid.
        if (!findViewById<RadioButton>(R.id.agreement_radiobutton).isChecked){
            showToast("您尚未阅读并同意《用户协议》及《隐私政策》")
            return false
        }
        return true
    }

    //协议
    private fun loadAgreement(agreeType: String) {
        // When offline, it returns before the loading dialog appears, so no dialog is left open.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error))
            return
        }
        showLoadingDialog()
        // Passing this activity as the last argument ties the request to this screen. Both onNext
        // and onError close the loading dialog, whatever the outcome.
        UserApiManager.builder().postAgreementManagement(agreeType,
                object : CommonDisposableObserver<PostAgreementManagementResponse>() {
                    override fun onNext(response: PostAgreementManagementResponse) {
                        dismissLoadingDialog()
                        // A Code of 0 counts as success, and only the first entry in data is
                        // shown, with its name as the title and its HTML as the content. Any other
                        // code shows the server's Message instead.
                        if (response.Code == 0) {
                            WebActivity.APIs.actionStart(this@RegisterActivity, WebEnum.XIEYI, WebIntentBean(response.data[0].agreeName,
                                    response.data[0].agreeHtml))
                        } else {
                            showToast(response.Message)
                        }
                    }

                    // A failed request closes the dialog without showing a message.
                    override fun onError(e: Throwable) {
                        dismissLoadingDialog()
                    }
                }, this)
    }
}
