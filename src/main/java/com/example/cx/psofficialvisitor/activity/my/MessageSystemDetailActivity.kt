/*
 * Shows one system message's title, creation date and remark, taken from a Serializable DataBean
 * carried in the launching Intent. APIs.actionStart puts the bean under the "data" key and starts
 * the screen. afterCreate reads the bean back through APIs.getData before initView fills the three
 * text views, so the bean must be set first. The toolbar's navigation button closes the screen.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.my.PostMessageResponseBean
import com.example.cx.psofficialvisitor.base.BaseActivity

import java.io.Serializable

class MessageSystemDetailActivity : BaseActivity() {
    /**
     * Set only in afterCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var Data: PostMessageResponseBean.DataBean
    override fun getLayoutId(): Int
        = R.layout.activity_system_message_detail

    override fun afterCreate(savedInstanceState: Bundle?) {
        // The cast throws if the extra is absent (null) or of another type, so the screen has to
        // be opened through actionStart.
        Data = APIs.getData(intent) as PostMessageResponseBean.DataBean
        initView()
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun initView() {
        val titleView = findViewById(R.id.tv_title) as TextView
        titleView.text = Data.messageNM
        val dateView = findViewById(R.id.tv_date) as TextView
        dateView.text = Data.createdDate
        val remarkView = findViewById(R.id.tv_remark) as TextView
        remarkView.text = Data.remark
    }

    object APIs {
        private const val DATA = "data"

        fun actionStart(context: Context, bean: PostMessageResponseBean.DataBean) {
            var intent = Intent(context, MessageSystemDetailActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the
            // application context, start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(DATA, bean)
            context.startActivity(intent)
        }

        /**
         * Returns null when the intent carries no "data" extra.
         */
        fun getData(intent: Intent): Serializable? {
            return intent.getSerializableExtra(DATA)
        }
    }
}
