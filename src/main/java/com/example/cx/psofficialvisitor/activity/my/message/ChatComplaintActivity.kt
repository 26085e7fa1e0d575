/*
 * Lets the user file a complaint against the person whose ID came in the launching intent.
 * afterCreate reads the sender ID from shared preferences and the receiver ID from the intent,
 * then wires the five reason rows, the submit button and a link to the complaint list. Choosing a
 * row keeps one radio button checked and stores its label in complaintReason. Submitting reads the
 * text, runs checkSubmit, and posts the reason and content joined by a colon, along with an MD5 of
 * sender, receiver and time. A one-second guard drops repeated taps on submit.
 */
package com.example.cx.psofficialvisitor.activity.my.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.example.cx.psofficialvisitor.api.manager.HomeApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.MD5
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil

import java.io.Serializable
import java.util.Date

class ChatComplaintActivity : BaseActivity() {
    var complaintReason: String = ""
    var complaintContent: String = ""
    var SenderID:String=""
    var ReceiverID:String=""
    object APIs{
        fun actionStart(context: Context,DoctorID: String){
            val intent=Intent(context,ChatComplaintActivity::class.java)
            intent.putExtra("DOCTORID",DoctorID)
            context.startActivity(intent)

        }

        /**
         * The string stored by actionStart comes back typed as Serializable, so initView converts
         * it with toString.
         */
        fun getDoctorID(intent: Intent): Serializable? {
            return intent.getSerializableExtra("DOCTORID")
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_chat_complaint
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setListener()
    }

    private fun initView() {
        // The cast expects the value stored under UserID to be a String, with an empty string as
        // the default.
        SenderID = SharedPreferUtil.getSharedValue("UserID", "") as String
        val docid=APIs.getDoctorID(intent).toString()
        // Trims the ID and turns every underscore into a hyphen, so " ab_cd " becomes "ab-cd".
        ReceiverID =docid.trim().replace("_","-")
    }

    private fun setListener() {
        // Each whole row is clickable and passes its index, 1 to 5, to chooseRadio.
        findViewById<LinearLayout>(R.id.radio_group1).setOnClickListener {
            chooseRadio(1)
        }
        findViewById<LinearLayout>(R.id.radio_group2).setOnClickListener {
            chooseRadio(2)
        }
        findViewById<LinearLayout>(R.id.radio_group3).setOnClickListener {
            chooseRadio(3)
        }
        findViewById<LinearLayout>(R.id.radio_group4).setOnClickListener {
            chooseRadio(4)
        }
        findViewById<LinearLayout>(R.id.radio_group5).setOnClickListener {
            chooseRadio(5)
        }
        findViewById<Button>(R.id.btn_ts).setOnClickListener {

            // A second tap within one second of the last accepted tap is ignored, so the complaint
            // is not posted twice while a request is running.
            if(isFastDoubleClick()) return@setOnClickListener
            complaintContent =findViewById<EditText>(R.id.ts_content_edit).text.toString().trim()
            if (checkSubmit(complaintContent))
            {
                showLoadingDialog()
                // Code 0 closes the screen, any other code shows the server's message, and an
                // error shows a generic failure; the loading dialog is dismissed on every path.
                // The first argument after the activity is an MD5 of sender, receiver and current
                // millis joined with "|". The last is reason and content joined with ":", for
                // example "Rude:late reply".
                HomeApiManager.builder().postComplaint(object : CommonDisposableObserver<BaseBean>() {
                    override fun onNext(bean: BaseBean) {
                        dismissLoadingDialog()
                        if (bean.Code == 0) {
                            showToast("投诉提交成功")
                            finish()
                        } else {
                            showToast(bean.Message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissLoadingDialog()
                        showToast("提交失败")
                    }
                },this@ChatComplaintActivity,
                MD5.MD5(SenderID+"|"+ReceiverID+"|"+ Date().time)
                        ,SenderID,ReceiverID
                        ,complaintReason+":"+complaintContent)
            }
        }
        findViewById<TextView>(R.id.more).setOnClickListener {
            ComplaintListActivity.APIs.actionStart(this)
        }
    }

    /**
     * Checks the network, then that a reason is checked, then that the content is not empty. It
     * shows a toast for the first failure only. The reason check reads the radio buttons, not
     * complaintReason.
     */
    fun checkSubmit(complaintContent: String): Boolean {
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error))
            return false
        }
        if (!findViewById<RadioButton>(R.id.radio1).isChecked &&!findViewById<RadioButton>(R.id.radio2).isChecked &&!findViewById<RadioButton>(R.id.radio3).isChecked &&!findViewById<RadioButton>(R.id.radio4).isChecked &&!findViewById<RadioButton>(R.id.radio5).isChecked) {
            showToast("请选择投诉原因")
            return false

        }
        if (complaintContent.isEmpty()!!) {
            showToast("请填写投诉内容")
            return false
        }
        return true
    }








    /**
     * Clears all five buttons before checking the chosen one, which keeps the selection single. A
     * number outside 1 to 5 leaves none checked and complaintReason unchanged.
     */
    private fun chooseRadio(unm: Int){
        findViewById<RadioButton>(R.id.radio1).isChecked = false
        findViewById<RadioButton>(R.id.radio2).isChecked = false
        findViewById<RadioButton>(R.id.radio3).isChecked = false
        findViewById<RadioButton>(R.id.radio4).isChecked = false
        findViewById<RadioButton>(R.id.radio5).isChecked = false

        when (unm) {
            1 -> {
                findViewById<RadioButton>(R.id.radio1).isChecked = true
                complaintReason =findViewById<TextView>(R.id.text_reason1).text.toString().trim()
            }
            2 -> {
                findViewById<RadioButton>(R.id.radio2).isChecked= true
                complaintReason =findViewById<TextView>(R.id.text_reason2).text.toString().trim()
            }
            3 ->{
                findViewById<RadioButton>(R.id.radio3).isChecked = true
                complaintReason =findViewById<TextView>(R.id.text_reason3).text.toString().trim()
            }
            4 -> {
                findViewById<RadioButton>(R.id.radio4).isChecked= true
                complaintReason =findViewById<TextView>(R.id.text_reason4).text.toString().trim()
            }
            5 -> {
                findViewById<RadioButton>(R.id.radio5).isChecked= true
                complaintReason =findViewById<TextView>(R.id.text_reason5).text.toString().trim()
            }
        }

    }

    /**
     * Millis of the last accepted tap. It starts at 0, so the first tap always passes.
     */
    var lastClickTime: Long = 0
    /**
     * A rejected tap does not move lastClickTime. After a tap accepted at T, a tap at T+600
     * returns true, and a tap at T+1100 returns false and becomes the new reference.
     */
    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        if ((time - lastClickTime) < 1000) {
            return true
        }
        lastClickTime = time
        return false
    }
}
