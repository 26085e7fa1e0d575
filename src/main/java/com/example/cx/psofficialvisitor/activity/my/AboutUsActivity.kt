/*
 * Shows a fixed screen from the layout given by getLayoutId, sets its toolbar title in afterCreate
 * and closes when the toolbar's back button is pressed; APIs.actionStart opens it from any
 * Context.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity() {
    object APIs {
        fun actionStart(context: Context) {
            // Only the target class is set, so the screen receives no extras.
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_about_us

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setListener()
    }

    private fun setListener() {
        toolbar.setNavigationOnClickListener { finish() }
    }
    private fun initView() {
        tv_tool_title.text = "关于我们"
    }

}
