/*
 * Shows a web page inside the activity. actionStart puts the URL into an intent extra, and
 * handleIntent reads it back through getUrl and loads it with AgentWeb into the ll_web container.
 * Resume, pause and destroy are forwarded to AgentWeb's web lifecycle, so the page pauses and is
 * released along with the screen.
 */
package com.example.cx.psofficialvisitor.deeplink

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.just.agentweb.AgentWeb

/**
 * 文章
 */
class DeepLinkArticleActivity : BaseActivity() {

    /**
     * This is null until handleIntent runs, and the lifecycle overrides use safe calls so they
     * still work before then.
     */
    private var agentWeb: AgentWeb? = null

    override fun afterCreate(savedInstanceState: Bundle?) {
        handleIntent()
        setListener()
    }


    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()//恢复
        super.onResume()
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause() //暂停
        super.onPause()
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }


    private fun handleIntent() {

        // findViewById needs the layout from getLayoutId to be set first. The -1, -1 params make
        // the web view fill ll_web.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<LinearLayout>(R.id.ll_web), LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(APIs.getUrl(intent))
    }

    private fun setListener() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun getLayoutId(): Int = R.layout.activity_deeplink_article


    /**
     * 解析intent，外部接口
     */
    object APIs {

        /**
         * The key shared by actionStart and getUrl for the URL extra.
         */
        private const val URL = "url"

        fun actionStart(context: Context, url: String) {
            val intent = Intent(context, DeepLinkArticleActivity::class.java)
            intent.putExtra(URL, url)
            context.startActivity(intent)
        }

        fun getUrl(intent: Intent): String {
            return intent.getStringExtra(URL)
        }

    }

}
