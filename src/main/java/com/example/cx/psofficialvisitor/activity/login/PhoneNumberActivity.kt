/*
 * Collects a phone number, checks it and passes it to RegisterCodeActivity together with the flow
 * type taken from the Intent. actionStart only puts each extra when it is non-empty or non-zero.
 * On the reading side a missing number gives null, which leaves the field empty, and a missing
 * type reads as TYPE_LOGIN.
 */
package com.example.cx.psofficialvisitor.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.RegexUtils
import kotlinx.android.synthetic.main.activity_phone_number.*

//输入手机号界面
class PhoneNumberActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_phone_number

    override fun afterCreate(savedInstanceState: Bundle?) {
        et_phone.setText(APIs.getPhoneNumber(intent))
        setListener()
    }

    private fun setListener() {
        toolbar.setNavigationOnClickListener { finish() }
        btn_next.setOnClickListener {
            // The empty test uses the raw text, so a spaces-only entry gets past it and is then
            // rejected by checkMobile after trim.
            if (et_phone.text.isEmpty()) {
                showToast("手机号不能为空")
            } else if (!RegexUtils.checkMobile(et_phone.text.toString().trim())) {
                showToast("请输入正确的手机号")
            } else {
                // The trimmed number is passed on, and the flow type is forwarded unchanged.
                RegisterCodeActivity.APIs.actionStart(this@PhoneNumberActivity,
                        et_phone.text.toString().trim(), APIs.getType(intent))
            }
        }
    }

    object APIs {
        private const val PHONE_NUMBER = "PhoneNumber"
        private const val TYPE = "type"
        const val TYPE_LOGIN = 1
        const val TYPE_BIND_PHONE = 3
        const val TYPE_FORGET_PWD = 2

        fun actionStart(context: Context, phoneNumber: String = "", type: Int = TYPE_LOGIN) {
            context.startActivity(Intent(context, PhoneNumberActivity::class.java).apply {
                if (phoneNumber.isNotEmpty()) {
                    putExtra(PHONE_NUMBER, phoneNumber)
                }
                // A type of 0 is left out, so getType then returns TYPE_LOGIN.
                if (type != 0) {
                    putExtra(TYPE, type)
                }
            })
        }

        /**
         * Returns null when actionStart was given an empty number.
         */
        fun getPhoneNumber(intent: Intent): String? {
            return intent.getStringExtra(PHONE_NUMBER)
        }

        fun getType(intent: Intent): Int {
            return intent.getIntExtra(TYPE, TYPE_LOGIN)
        }

    }
}
