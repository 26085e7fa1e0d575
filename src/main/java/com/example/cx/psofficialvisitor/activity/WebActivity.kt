/*
 * Shows a web page in an AgentWeb view and adds a toolbar, menu and buttons that depend on a
 * WebEnum type: favourite toggling, view counting, and sharing to chat or WeChat. Callers start it
 * through APIs.actionStart, which puts the type and an optional report bean in Intent extras but
 * keeps the WebIntentBean in a static field. afterCreate runs handleIntent, which reads these back
 * and may finish the activity. It then runs initView, which loads data.url and sets up the UI for
 * the type, and then setListener. The favourite requests change data.favoriteState and the icon
 * only when the response Code is 0.
 */
package com.example.cx.psofficialvisitor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jpush.im.android.api.content.CustomContent

import com.bumptech.glide.Glide
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.my.MessageDetailActivity
import com.example.cx.psofficialvisitor.activity.my.MsgForwardActivity
import com.example.cx.psofficialvisitor.activity.my.MsgTestReportActivity
import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostCancelFavoriteResponseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostFavoriteResponseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperListResponseBean
import com.example.cx.psofficialvisitor.api.manager.SelfApiManager
import com.example.cx.psofficialvisitor.api.manager.TestApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.base.BaseFragment
import com.example.cx.psofficialvisitor.bean.MessageDetailBean
import com.example.cx.psofficialvisitor.bean.SendToChatBean
import com.example.cx.psofficialvisitor.core.ActivityManager
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.MessageEventBus
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity
import com.example.cx.psofficialvisitor.wxapi.WXSendBean
import com.just.agentweb.AgentWeb
import com.just.agentweb.IAgentWebSettings

import kotlinx.android.synthetic.main.activity_web.*

import org.greenrobot.eventbus.EventBus

class WebActivity : BaseActivity() {

    /**
     * Set from the TYPE_ENUM extra in handleIntent, before any menu or listener code reads it.
     */
    private lateinit var typeEnum: WebEnum
    /**
     * Non-null only when the report overload of actionStart started this activity; the sendText
     * handler reads it.
     */
    private var reportBean: PostPaperListResponseBean.DataBean? = null
    private lateinit var data: WebIntentBean
    private lateinit var stcBean: SendToChatBean.DataBean
    /**
     * Always built with TYPE_ART_ME in handleIntent, and passed to MsgForwardActivity when an
     * article is shared to chat.
     */
    private lateinit var msgBean: MessageDetailBean
    /**
     * Null until initView runs; onResume, onPause and onKeyDown dereference it with !!.
     */
    private var agentWeb: AgentWeb? = null

    object APIs {
        private const val TYPE_ENUM = "typeEnum"
        private const val DATA = "data"
        private const val REPORT_BEAN = "report_bean"
        /**
         * Shared by every WebActivity in the process, so each actionStart call replaces the bean
         * that the next created instance will read.
         */
        lateinit var dataBean: WebIntentBean
        /**
         * Holds the list index given to the result-returning overload.
         */
        var listposition:Int = 0

        fun actionStart(context: Context, typeEnum: WebEnum,dataBean: WebIntentBean) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(TYPE_ENUM, typeEnum)
            APIs.dataBean=dataBean
            context.startActivity(intent)
        }
        /**
         * With a non-null fragment, the result goes to that fragment's onActivityResult; otherwise
         * it goes to the activity. Both use request code 3, and ARTICLE pages answer with
         * RESULT_OK when closed.
         */
        fun actionStart(context: Activity, frg: BaseFragment?,typeEnum: WebEnum,position:Int,dataBean: WebIntentBean) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(TYPE_ENUM, typeEnum)
            APIs.dataBean=dataBean
            APIs.listposition=position
            frg?.startActivityForResult(intent,3)?:context.startActivityForResult(intent,3)
        }
        /**
         * This is the only overload that puts REPORT_BEAN in the Intent, which the REPORT_SEND
         * send button needs.
         */
        fun actionStart(context: Context, typeEnum: WebEnum,dataBean: WebIntentBean,
                        reportBean: PostPaperListResponseBean.DataBean) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(TYPE_ENUM, typeEnum)
            APIs.dataBean=dataBean
            intent.putExtra(REPORT_BEAN, reportBean)
            context.startActivity(intent)
        }

     /**
      * handleIntent casts this result to WebEnum, so every launch must include the TYPE_ENUM
      * extra.
      */
     fun getType(intent: Intent) = intent.getSerializableExtra(TYPE_ENUM)
        fun getData(intent: Intent) = intent.getSerializableExtra(DATA)
        fun getReportBean(intent: Intent) = intent.getSerializableExtra(REPORT_BEAN)

    }

    override fun getLayoutId(): Int = R.layout.activity_web

    /**
     * handleIntent can call finish when no bean was ever stored; the isFinishing check stops
     * initView from reading the uninitialised data.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        handleIntent()
        if (isFinishing) return
        initView()
        setListener()

    }


    /**
     * Only TEST_REPORT, ARTICLE and XDT call this, so only those types get the action bar and its
     * options menu.
     */
    private fun initToolBar() {
        setSupportActionBar(toolbar)
        toolbar.inflateMenu(R.menu.menu_test_report)
    }

    override fun onResume() {
        // The web view's lifecycle is forwarded before the superclass call, in each of these three
        // overrides.
        agentWeb!!.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onPause() {
        agentWeb!!.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // ARTICLE pages get the send-to-chat menu; all other types get the test-report menu.
        if (typeEnum == WebEnum.ARTICLE) {
            menuInflater.inflate(R.menu.menu_send_to_chat, menu)
        } else {
            menuInflater.inflate(R.menu.menu_test_report, menu)

        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share_chat -> {
                if (typeEnum == WebEnum.ARTICLE) {
                    // Builds the chat payload from the article bean with kind "art". Any open
                    // MessageDetailActivity is closed so the forward screen takes its place; for
                    // other types the item only closes this page.
                    stcBean = SendToChatBean.DataBean(data.title, data.id, data.coverURL,"", "art",data.url,MessageDetailBean.TYPE_ART_ME)
                    ActivityManager.instance.getActivity(MessageDetailActivity::class.java.simpleName)?.finish()
                    MsgForwardActivity.APIs.actionStart(this, msgBean, stcBean)
                }
                finish()
            }

            R.id.action_share_wx_cof -> {
                sendWX(true)
            }
            R.id.action_share_wx_friend -> {
                sendWX(false)
            }
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * Chooses what to share by type. TEST_REPORT replaces every "?" in the URL, so ".../r?id=5"
     * becomes ".../r?ISS=1&id=5". ARTICLE appends "?isshow=1", so ".../a" becomes
     * ".../a?isshow=1". XDT shares an image, and any other type does nothing.
     */
    private fun sendWX(isTimeLineCb: Boolean) {
        when (typeEnum) {
            WebEnum.TEST_REPORT -> {
                SendToWXActivity.APIs.sendWebPage(this, WXSendBean.SendWebPageBean(
                        data.url.replace("?", "?ISS=1&"),
                "我的${data.paperName}测评报告",
                "我在我的心理医生App做了一份测评报告，一起来看看吧。",
                        null), isTimeLineCb)
            }
            WebEnum.ARTICLE -> {
                SendToWXActivity.APIs.sendWebPage(this, WXSendBean.SendWebPageBean(
                        "${data.url}?isshow=1",
                        data.title,
                        "我在我的心理医生App看到了一篇好文章，一起来看看吧。",
                        null), isTimeLineCb)
            }
            WebEnum.XDT -> {
                downloadImage(isTimeLineCb)
            }
            else -> {

            }
        }
    }

    /**
     * Runs on a new thread because futureTarget.get() blocks until Glide has downloaded data.id to
     * its cache. The cached file path is then sent as an image, and on failure only the toast is
     * moved back to the UI thread.
     */
    private fun downloadImage( isTimeLineCb: Boolean) {
        val runnable = object : Runnable {
            override fun run() {
                try {
                    val futureTarget = Glide.with(this@WebActivity).downloadOnly().load(data.id).submit()
                    val path = futureTarget.get().absolutePath
                    Log.e("webimage","path=" + path)
                    SendToWXActivity.APIs.sendImage(this@WebActivity, WXSendBean.SendImageBean(path), isTimeLineCb)
                } catch (e: Exception) {
                    Log.e("webimage", "download failed", e)
                    runOnUiThread { showToast("图片下载失败") }
                }
            }
        }
        //开启线程执行下载任务
        val thread = Thread(runnable)
        thread.start()
    }

    private fun handleIntent() {
        typeEnum = APIs.getType(intent) as WebEnum
        try {
            // Reading the lateinit field throws UninitializedPropertyAccessException when no
            // actionStart has run in this process, and the activity then closes itself.
            data = APIs.dataBean
        } catch (e: UninitializedPropertyAccessException) {
            finish()
            return
        }
        if (data == null) {
            finish()
        }
        // The extra is null for the two overloads that do not pass a report bean.
        reportBean = if (APIs.getReportBean(intent) == null) {
            null
        } else {
            APIs.getReportBean(intent) as PostPaperListResponseBean.DataBean
        }

        msgBean= MessageDetailBean(type = MessageDetailBean.TYPE_ART_ME)
    }

    private fun initView() {
        toolbar.title = data.title
        // The AgentWeb view fills ll_web, since -1 is MATCH_PARENT for both width and height.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(ll_web, LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(object : WebViewClient(){
                    // pdf links are opened in an external viewer when one is available
                    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            val url = request?.url.toString()
                            val fileType = url.substring(url.lastIndexOf(".") + 1, url.length).toLowerCase()
                            if (fileType == "pdf"){
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                intent.data  = request?.url
                                // The viewer is started, and loading cancelled by returning true,
                                // only if some app resolves ACTION_VIEW for the URL. Otherwise the
                                // WebView loads the link as usual.
                                if (view?.context?.packageManager != null && intent?.resolveActivity(view.context?.packageManager) != null) {
                                    view.context.startActivity(intent)
                                    return true
                                }
                            }
                        }
                        return super.shouldOverrideUrlLoading(view, request)
                    }
                })
                .createAgentWeb()
                .ready()
                .go(data.url)
        // The web cache is cleared right after go(data.url) for every type.
        agentWeb!!.clearWebCache()
        when(typeEnum){
            WebEnum.TEST_REPORT -> {
                initToolBar()
                // Enables pinch zoom on report pages and hides the on-screen zoom buttons.
                val iAgentWebSettings: IAgentWebSettings<*>? = agentWeb?.agentWebSettings
                val webSettings: WebSettings? = iAgentWebSettings?.webSettings
                webSettings?.builtInZoomControls =true//设置缩放
                webSettings?.displayZoomControls = false //隐藏缩放按钮
            }
            WebEnum.ARTICLE ->{
                initToolBar()
                // Favourites and hit counting need an id. The icon is shown only when
                // favoriteState is non-empty, and any state other than "0" draws it as selected.
                if (data.id.isNotEmpty()) {
                    if (data.favoriteState != "") iv_collection.visibility = View.VISIBLE
                    setIvCollection("0" != data.favoriteState)
                    postHits()
                }

            }

            WebEnum.REPORT_SEND ->{
                // REPORT_SEND pages show only the send button and skip initToolBar.
                sendText.visibility = View.VISIBLE
            }
            WebEnum.XDT -> {
                initToolBar()
                if (data.id.isNotEmpty()) {
                    if (data.favoriteState != "") iv_collection.visibility = View.VISIBLE
                    setIvCollection("0" != data.favoriteState)
                    postHits()
                }

            }
            else -> {}
        }
    }

    private fun setListener() {
        toolbar.setNavigationOnClickListener {
            // ARTICLE pages report RESULT_OK to the caller that used request code 3.
            if (typeEnum == WebEnum.ARTICLE) setResult(Activity.RESULT_OK)
            finish()
        }
        iv_collection.setOnClickListener {
            if (isLogin()) {
                // A state of "0" means not yet favourited, so a tap adds the favourite; any other
                // value cancels it.
                if ("0" == data.favoriteState) {
                    postFavorite()
                } else {
                    postCancelFavorite()
                }
            } else {
                showLoginDialog()
            }
        }

        sendText.setOnClickListener{
            // Posts the report fields as a CustomContent with event code 17 on the default
            // EventBus; createdDate is sent as the introduction. The report picker and this page
            // close even when reportBean is null.
            reportBean?.let {
                val content = CustomContent()
                content.setStringValue("contentType", "report")
                content.setStringValue("title", reportBean!!.paperName)
                content.setStringValue("filePath", reportBean!!.paperReportURL)
                content.setStringValue("imageUrl", reportBean!!.paperCoverURL)
                content.setStringValue("introduction", reportBean!!.createdDate)
                EventBus.getDefault().post(MessageEventBus(17, content))
            }
            ActivityManager.instance.getActivity(MsgTestReportActivity::class.java.simpleName)?.finish()
            finish()
        }

    }

    private fun setIvCollection(isCollection : Boolean){
        // Switches between the selected and unselected icons; only this call and the favourite
        // callbacks change the image.
        GlideUtils.normal(this,if(isCollection) R.mipmap.icon_collection_selectsd else R.mipmap.icon_collection_unselected, iv_collection)
    }

    private fun postFavorite() {
        // When offline the request is not sent, and neither the state nor the icon changes.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error))
            return
        }

        showLoadingDialog("收藏中...")
        TestApiManager.builder().postFavorite(object : CommonDisposableObserver<PostFavoriteResponseBean>() {
            override fun onNext(bean: PostFavoriteResponseBean) {
                dismissLoadingDialog()
                // A non-zero Code shows the server message and leaves favoriteState at "0".
                if (bean.Code == 0) {
                    data.favoriteState = "1"
                    setIvCollection(true)
                } else {
                    showToast(bean.Message)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                showToast("收藏失败")
            }
        }, this, data.id)
    }

    private fun postCancelFavorite() {
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error))
            return
        }

        showLoadingDialog("取消收藏中...")
        TestApiManager.builder().postCancelFavorite(object : CommonDisposableObserver<PostCancelFavoriteResponseBean>() {
            override fun onNext(responseBean: PostCancelFavoriteResponseBean) {
                dismissLoadingDialog()
                if (responseBean.Code == 0) {
                    // Resets the state to "0" so the next tap on the icon adds the favourite
                    // again.
                    data.favoriteState = "0"
                    setIvCollection(false)
                } else {
                    showToast(responseBean.Message)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                showToast("取消收藏失败")
            }
        }, this, data.id)
    }

    /**
     * Records a view of data.id without any feedback; it is skipped when offline, and both the
     * response and errors are ignored.
     */
    private fun postHits(){
        if(!NetUtil.isNetworkConnected()){
            return
        }
        SelfApiManager.builder().postHits(data.id,object :CommonDisposableObserver<BaseBean>(){
            override fun onNext(baseBean: BaseBean) {

            }
            override fun onError(e: Throwable) {
            }
        },this)
    }

    // 按返回键操作并判断是否能够后退
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // AgentWeb handles the key first, for example by going back in web history. Only when it
        // does not consume the key does the activity's default handling run.
        return if (agentWeb!!.handleKeyEvent(keyCode, event)) true else super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // Matches the navigation button, so ARTICLE pages also return RESULT_OK when closed with
        // Back.
        if (typeEnum == WebEnum.ARTICLE) setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

}
