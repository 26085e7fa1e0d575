/*
 * Receives view intents from deep-link URIs and routes them by the type query parameter. If an
 * activity named MainActivity is in the ActivityManager stack, the target screen opens directly.
 * Otherwise the type and id are posted as a sticky EventBus event with code 48 and the welcome
 * screen starts, leaving the event for a later subscriber. When the intent carries URI data, the
 * activity finishes itself after routing.
 */
package com.example.cx.psofficialvisitor.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.example.cx.psofficialvisitor.activity.home.WelcomeActivity
import com.example.cx.psofficialvisitor.activity.order.CounselorDetailsActivity
import com.example.cx.psofficialvisitor.activity.test.TestPaperInfoActivity
import com.example.cx.psofficialvisitor.core.ActivityManager
import com.example.cx.psofficialvisitor.core.MessageEventBus
import org.greenrobot.eventbus.EventBus

/**
 * 跳转落地页
 */
class DeepLinkBaseActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent()
    }


    private fun handleIntent() {
        val intent: Intent = getIntent()
        val action: String? = intent.action
        if (Intent.ACTION_VIEW == action) {
            val data: Uri? = getIntent().data
            if (data != null) {
                // Only ACTION_VIEW intents with both type and id query parameters are routed;
                // everything else lands on the welcome screen.
                // getQueryParameter returns the values already decoded.
                val type: String? = data.getQueryParameter("type")
                val id: String? = data.getQueryParameter("id")
                if (type != null && id != null) {

                    // A type other than "06", "04" or "07" starts nothing and falls through to
                    // finish.
                    when (type) {
                        "06" -> { // 咨询师
                            // checkExist compares simple class names, so any activity whose class
                            // is named MainActivity counts.
                            if (ActivityManager.instance.checkExist("MainActivity")) {
                                CounselorDetailsActivity.actionStart(this, id)
                            } else {
                                // postSticky keeps the event in EventBus after posting, so a
                                // subscriber that registers later still receives it.
                                EventBus.getDefault()
                                        .postSticky(MessageEventBus(48, DeepLinkBean(type, id)))
                                WelcomeActivity.actionStart(this)
                            }
                        }
                        "04" -> { // 测评
                            if (ActivityManager.instance.checkExist("MainActivity")) {
                                TestPaperInfoActivity.APIs.actionStart(this, id, "0")
                            } else {
                                EventBus.getDefault()
                                        .postSticky(MessageEventBus(48, DeepLinkBean(type, id)))
                                WelcomeActivity.actionStart(this)
                            }
                        }
                        "07" -> { // 文章
                            // The id is appended to a fixed https origin, so it must be empty or
                            // start with '/', '?' or '#'. For example, "/news/12" becomes origin +
                            // "/news/12", while "news/12" sends the user to the welcome screen.
                            if (id.isNotEmpty() && id.first() !in "/?#") {
                                WelcomeActivity.actionStart(this)
                            } else {
                                val url = "https://www.visitor-app.example:9224" + id

                                if (ActivityManager.instance.checkExist("MainActivity")) {
                                    DeepLinkArticleActivity.APIs.actionStart(this, url)
                                } else {
                                    // For articles, the bean carries the full built URL in its id
                                    // field instead of the raw id.
                                    EventBus.getDefault()
                                            .postSticky(MessageEventBus(48, DeepLinkBean(type, url)))
                                    WelcomeActivity.actionStart(this)
                                }
                            }
                        }
                    }
                } else {
                    WelcomeActivity.actionStart(this)
                }

                // This runs for every URI with data, whether routed or not, so this activity does
                // not remain in the back stack.
                finish()

            }
        }
    }

}
