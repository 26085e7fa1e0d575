/*
 * Edits one piece of user profile text and saves it on the server. The caller uses
 * APIs.actionStart to put a title, the current value and a type code into the Intent. initView
 * fills the field with the old value, and the toolbar's right button runs saveEditInfo. That
 * method checks the trimmed text for its type and builds a SetUserInfoRequest. When the reply has
 * success code 0, it stores the value on this device under a key chosen by the type and then
 * closes. The type code decides both the check and the local key, and it is read from the Intent
 * again inside the callback.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.my.PostLoginForBCDoctorResponseBean
import com.example.cx.psofficialvisitor.api.bean.user.SetUserInfoRequest
import com.example.cx.psofficialvisitor.api.manager.UserApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.RegexUtils
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import kotlinx.android.synthetic.main.activity_edit.*

class EditActivity : BaseActivity() {

    override fun getLayoutId() =R.layout.activity_edit

    object APIs {
        /**
         * An empty oldContent is never put into the Intent, so getEditOldContent falls back to an
         * empty string and initView leaves the field blank.
         */
        fun actionStart(context: Context, title: String, oldContent: String,type:Int) {
            val intent = Intent(context, EditActivity::class.java)
            intent.putExtra(EDIT_TITLE, title)
            if (oldContent.isNotEmpty())
            intent.putExtra(EDIT_OLD_CONTENT, oldContent)
            intent.putExtra(EDIT_TYPE,type)
            context.startActivity(intent)
        }

        /**
         * These extra keys are shared by actionStart and the getters below, so both sides must use
         * the same strings.
         */
        private const val EDIT_TITLE = "editTitle"
        private const val EDIT_OLD_CONTENT = "editOldContent"
        private const val EDIT_TYPE = "editType"

        /**
         * Only 257, 258 and 259 set a field of the request in saveEditInfo; any other type,
         * including the 256 default, sends a request with just the user ID set (260 and 261 are
         * then stored on this device).
         */
        const val TYPE_NICK_NAME = 257
        const val TYPE_REAL_NAME = 258
        const val TYPE_LXFS = 259
        const val TYPE_JJ_REAL_NAME = 260
        const val TYPE_JJ_LXFS = 261
        /**
         * getEditType returns this value when the Intent carries no type extra.
         */
        const val TYPE_OTHER = 256

        fun getEditTitle(intent: Intent): String {
            // Falls back to the title 编辑 when no title extra was passed.
            return intent.getStringExtra(EDIT_TITLE) ?: "编辑"
        }
        fun getEditOldContent(intent: Intent): String {
            return intent.getStringExtra(EDIT_OLD_CONTENT) ?: ""
        }

        fun getEditType(intent: Intent): Int {
            return intent.getIntExtra(EDIT_TYPE, TYPE_OTHER)
        }
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setListener()
    }

    private fun initView() {
        tv_tool_title.text = APIs.getEditTitle(intent)
        val oldTitle = APIs.getEditOldContent(intent)
        if (oldTitle.isNotEmpty()) {
            et_content.setText(oldTitle)
            // Puts the cursor after the last character so typing adds to the old value; for a
            // four-character value it lands at index 4.
            et_content.setSelection(oldTitle.length)
        }
    }

    private fun setListener() {

        toolbar.setNavigationOnClickListener {

            finish()
        }

        tv_tool_right.setOnClickListener {

            saveEditInfo()
        }
    }

    private fun saveEditInfo() {

        // This check runs before the loading dialog is shown, so when offline the user sees only
        // the network toast and nothing is sent.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error))
            return
        }

        showLoadingDialog("信息保存中...")

        val requestBean = SetUserInfoRequest()

        // The text is trimmed once here; the same value is checked, sent and, on success, stored,
        // because the callback captures it.
        val content =et_content.text.toString().trim()

        // Falls back to the string -1 when no UserID is stored; the same ID also prefixes the
        // local keys used for types 260 and 261.
        requestBean.setUserID(SharedPreferUtil.getSharedValue("UserID", "-1"))

        when(APIs.getEditType(intent)){

            APIs.TYPE_NICK_NAME ->{
                // Length is counted in chars, so 12 characters pass and 13 fail. Every rejection
                // path dismisses the dialog opened above before it returns.
                if (content.length>12){

                    showToast("修改失败，昵称过长~")
                    dismissLoadingDialog()
                    return
                }


                requestBean.setVirtualName(content)
            }

            APIs.TYPE_REAL_NAME ->{
                if (content.length>12){

                    showToast("修改失败，姓名过长~")
                    dismissLoadingDialog()
                    return
                }
                // This runs after the length test, and both must pass before setRealName is
                // called.
                if (content == ""){

                    showToast("修改失败，姓名不能为空")
                    dismissLoadingDialog()
                    return
                }

                requestBean.setRealName(content)
            }

            APIs.TYPE_LXFS ->{
                // Only input that RegexUtils.checkMobile accepts is sent as the mobile number.
                val isPhone = RegexUtils.checkMobile(content)
                if (!isPhone){
                    showToast("请输入正确的手机号码")
                    dismissLoadingDialog()
                    return
                }

                requestBean.setMobile(content)
            }

        }

        // The Activity is passed as the last argument along with the observer. Both onNext and
        // onError dismiss the dialog first.
        UserApiManager.builder().setUserInfoForBCDoctor(requestBean,object : CommonDisposableObserver<PostLoginForBCDoctorResponseBean>(){
            override fun onNext(t: PostLoginForBCDoctorResponseBean) {
                dismissLoadingDialog()
                // Code 0 means success. Any other code keeps the screen open and shows the
                // server's Message.
                if (t.Code == 0){
                    //成功了
                    when(APIs.getEditType(intent)){

                        APIs.TYPE_NICK_NAME ->{
                            SharedPreferUtil.saveSharedValue("VirtualName",content)
                        }

                        APIs.TYPE_REAL_NAME ->{
                            SharedPreferUtil.saveSharedValue("RealName",content)
                            // For a real name, the messaging account's nickname is also updated.
                            // This step is skipped when getMyInfo returns null, and the empty
                            // callback ignores the result.
                            val info = JMessageClient.getMyInfo()
                            if (info != null){
                                info.nickname = content
                                cn.jpush.im.android.api.JMessageClient.updateMyInfo(cn.jpush.im.android.api.model.UserInfo.Field.nickname, info, object: BasicCallback(){
                                    override fun gotResult(responseCode: Int, responseMessage: String?) {}
                                } )
                            }
                        }

                        APIs.TYPE_LXFS ->{

                            SharedPreferUtil.saveSharedValue("Mobile",content)
                        }

                        // The emergency contact is kept only here, under the user-id-prefixed keys
                        // that the order form writes and reads.
                        APIs.TYPE_JJ_REAL_NAME ->
                            SharedPreferUtil.saveSharedValue(requestBean.getUserID() + "RealName", content)

                        APIs.TYPE_JJ_LXFS ->
                            SharedPreferUtil.saveSharedValue(requestBean.getUserID() + "Mobile", content)

                    }
                    // The screen closes only after a success reply and after the value has been
                    // stored locally.
                    finish()

                }else{

                    showToast(t.Message)
                }


            }

            // An error keeps the screen and the typed text, so the user can try again.
            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                showToast("信息保存失败，请稍后重试~")
            }
        },this)

    }
}
