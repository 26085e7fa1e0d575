/*
 * Plays one video handed over through VideoPlayActivity.APIs and lets the user favorite it, share
 * it to a chat or to WeChat, and report a view. actionStart stores the bean in APIs.bean and
 * starts the screen for result code 1. afterCreate reads the bean back, sets up the player, views
 * and toolbar, then posts the hit. Favorite state lives in videoBean.favoriteStatus and is
 * mirrored by the collection icon; both change only after the server answers with Code 0. Closing
 * by back press or the back icon returns RESULT_OK.
 */
package com.example.cx.psofficialvisitor.activity.self

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import cn.jzvd.JZVideoPlayer

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.my.MessageDetailActivity
import com.example.cx.psofficialvisitor.activity.my.MsgForwardActivity
import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostCancelFavoriteResponseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostFavoriteResponseBean
import com.example.cx.psofficialvisitor.api.manager.SelfApiManager
import com.example.cx.psofficialvisitor.api.manager.TestApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.base.BaseFragment
import com.example.cx.psofficialvisitor.bean.MessageDetailBean
import com.example.cx.psofficialvisitor.bean.SendToChatBean
import com.example.cx.psofficialvisitor.bean.VideoBean
import com.example.cx.psofficialvisitor.core.ActivityManager
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity
import com.example.cx.psofficialvisitor.wxapi.WXSendBean

import kotlinx.android.synthetic.main.activity_videoplay.*

/**
 * <br></br>
 * 视频播放页面
 * <br></br>
 */
class VideoPlayActivity : BaseActivity() {
    // Set once in handleIntent; every later method relies on it being non-null, which the early
    // return in afterCreate guarantees.
    private var videoBean: VideoBean? = null
    private var msgBean: MessageDetailBean? = null
    private var stcBean: SendToChatBean.DataBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_videoplay
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        handleIntent()
        // handleIntent finishes the screen when no bean was stored, so stopping here keeps the
        // many videoBean!! calls below from throwing.
        if (isFinishing) return
        init()

        initView()
        initToolbar()

        postHits()
    }

    private fun handleIntent() {
        // The bean is read from APIs.bean, which actionStart sets just before launching, not from
        // the Intent. If the activity starts any other way, as when the system recreates it, the
        // screen closes.
        try {
            videoBean = APIs.bean
        } catch (e: UninitializedPropertyAccessException) {
            finish()
        }
    }

    private fun init() {
        videoplayer?.setUp(videoBean?.materialPath, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "")
    }

    private fun initView() {
        tvContent?.setText(videoBean?.remark)

        videoplayer?.thumbImageView?.scaleType = ImageView.ScaleType.CENTER_CROP

        val materialCoverURL = videoBean!!.materialCoverURL
        GlideUtils.normal(this, materialCoverURL, videoplayer?.thumbImageView!!)

        // Only the exact string "0" means not favorited; any other value, null included, shows the
        // filled icon, and a tap on it then cancels.
        setIvCollection("0" != videoBean?.favoriteStatus)
        // An empty rights text falls back to the string resource, so the label is never blank.
        if (videoBean!!.materialAllRights.isEmpty()) {
            tv_allRights?.setText(getString(R.string.sjlywl))
        } else {
            tv_allRights?.setText(videoBean!!.materialAllRights)
        }
    }

    private fun initToolbar() {
        toolbar?.title = videoBean!!.materialName
        setSupportActionBar(toolbar)
        toolbar?.inflateMenu(R.menu.menu_send_to_chat_blue)
    }

    // Supplies the action bar menu whose item ids are handled in onOptionsItemSelected.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_send_to_chat_blue, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share_chat -> {
                // The same type is passed as the last argument of DataBean below.
                msgBean = MessageDetailBean(type = MessageDetailBean.TYPE_VIDEO_ME)
                stcBean = SendToChatBean.DataBean(
                        videoBean!!.materialName,
                        videoBean!!.materialID,
                        videoBean!!.materialCoverURL,
                        videoBean!!.remark,
                        "video",
                        videoBean!!.materialPath,
                        MessageDetailBean.TYPE_VIDEO_ME)
                // An open MessageDetailActivity, looked up by its simple class name, is closed
                // before forwarding, and this screen closes right after MsgForwardActivity starts.
                val activity = ActivityManager.instance.getActivity(MessageDetailActivity::class.java.simpleName)
                activity?.finish()

                MsgForwardActivity.APIs.actionStart(this, msgBean!!, stcBean)
                finish()
            }

            R.id.action_share_wx_cof -> sendWX(true)
            R.id.action_share_wx_friend -> sendWX(false)
        }
        return super.onOptionsItemSelected(item)
    }

    // isTimeLineCb true posts to the WeChat timeline and false to a single friend, matching the
    // two menu items that call this.
    private fun sendWX(isTimeLineCb: Boolean) {
        SendToWXActivity.APIs.sendVideo(this,
                WXSendBean.SendVideoBean(
                        videoBean!!.materialPath,
                        videoBean!!.materialName,
                        videoBean!!.remark,
                        videoBean!!.materialCoverURL),
                isTimeLineCb)
    }

    override fun onStop() {
        super.onStop()
        // Releases the player whenever the screen leaves the foreground, so audio does not keep
        // playing behind other screens.
        JZVideoPlayer.releaseAllVideos()
    }

    override fun onBackPressed() {
        // When the player consumes the back press, for example to leave fullscreen, the screen
        // stays open and no result is set.
        if (JZVideoPlayer.backPress()) {
            return
        }
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    // Click handler for the back and collection icons; with no login, the collection tap only
    // shows the login dialog.
    fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                setResult(Activity.RESULT_OK)
                finish()
            }

            R.id.iv_collection -> {
                if (isLogin()) {
                    if ("0" == videoBean?.favoriteStatus) {
                        postFavorite()
                    } else {
                        postCancelFavorite()
                    }
                } else {
                    // 弹出提示 请登录 对话框
                    showLoginDialog()
                }
            }
        }
    }

    // Chooses between the two collection icons and loads the one chosen into iv_collection through
    // Glide.
    private fun setIvCollection(isCollection: Boolean) {
        val id = if (isCollection) R.mipmap.icon_test_collection1 else R.mipmap.icon_test_collection0
        GlideUtils.normal(this, id, iv_collection!!)
    }

    private fun postFavorite() {
        // With no connection nothing is sent and no loading dialog opens, so the icon and status
        // stay as they were.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error))
            return
        }
        showLoadingDialog("收藏中...")
        TestApiManager.builder().postFavorite(object : CommonDisposableObserver<PostFavoriteResponseBean>() {
            override fun onNext(response: PostFavoriteResponseBean) {
                dismissLoadingDialog()
                // Code 0 is success; any other code leaves favoriteStatus unchanged and shows the
                // server's message.
                if (response.Code == 0) {
                    // Writing "1" makes the next tap in onViewClicked go to postCancelFavorite.
                    videoBean?.favoriteStatus = "1"
                    setIvCollection(true)
                } else {
                    showToast(response.Message)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                showToast("收藏失败")
            }
        }, this, videoBean?.materialID)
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
                    // Writing "0" makes the next tap in onViewClicked go to postFavorite again.
                    videoBean?.favoriteStatus = "0"
                    setIvCollection(false)
                } else {
                    showToast(responseBean.Message)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                showToast("取消收藏失败")
            }
        }, this, videoBean?.materialID)
    }

    // Sent once per screen creation, and only when the network is up; no retry is made later.
    private fun postHits() {
        if (NetUtil.isNetworkConnected()) {
            // 上报点击量，返回结果不做处理
            SelfApiManager.builder().postHits(videoBean?.materialID, object : CommonDisposableObserver<BaseBean>() {
                override fun onNext(response: BaseBean) {
                }
            }, this)
        }
    }

    object APIs {
        /**
         * Static holder read by handleIntent; it keeps the last bean passed to actionStart until
         * the next call replaces it.
         */
        lateinit var bean: VideoBean

        fun actionStart(activity: Activity, fragment: BaseFragment?, videoBean: VideoBean) {
            val intent = Intent(activity, VideoPlayActivity::class.java)
            // Stored before the start call so the new activity finds the bean when afterCreate
            // runs.
            bean = videoBean
            // Starting from the fragment sends the result, request code 1, to that fragment's
            // onActivityResult instead of the activity's.
            if (fragment != null) {
                fragment!!.startActivityForResult(intent, 1)
            } else {
                activity.startActivityForResult(intent, 1)
            }
        }
    }
}
