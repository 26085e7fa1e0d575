/*
 * Shows a paged list of morning pictures, opens a dialog with a picture and scrollable analysis
 * text when a row is tapped, and lets the user share that dialog's content as one stitched image.
 * afterCreate runs initView, setAdapter, setListener and loadData in that order, because
 * setListener registers listeners on the adapter and loadData calls adapter methods. loadData
 * requests page mPageIndex and advances the index only on a successful nonempty first page or any
 * successful later page; the dialog is built once, after the first page arrives. Sharing checks
 * storage permission, shows a popup of targets, draws the dialog's picture and full text into one
 * bitmap, writes it as a PNG under external storage and passes the file path to the chosen target.
 * The saved filename depends on name, which is set by the row click, and the popup and capture
 * depend on view, which is set by initDialog.
 */
package com.example.cx.psofficialvisitor.activity.home

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.my.MsgForwardActivity
import com.example.cx.psofficialvisitor.api.bean.home.PostMorningListResponse
import com.example.cx.psofficialvisitor.api.manager.HomeApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.bean.MessageDetailBean
import com.example.cx.psofficialvisitor.core.AppContextUtil
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.FileUtils
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.LogUtil
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.StringUtils
import com.example.cx.psofficialvisitor.core.ToastUtil
import com.example.cx.psofficialvisitor.core.Utils
import com.example.cx.psofficialvisitor.utils.DimenUtil
import com.example.cx.psofficialvisitor.widget.GotoPermission
import com.example.cx.psofficialvisitor.widget.dialog.MyPermissionDialog
import com.example.cx.psofficialvisitor.widget.dialog.ReminderDialog
import com.example.cx.psofficialvisitor.widget.popwindow.ChatMsgPopupList
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity
import com.example.cx.psofficialvisitor.wxapi.WXSendBean
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Screen holding the list, the tip dialog and the share flow; other screens open it through
 * APIs.actionStart.
 */
class MorningListActivity(): BaseActivity() {
    /**
     * Backing list given to the adapter. The first page is appended here and then passed to
     * setNewData, while later pages go through adapter.addData.
     */
    private var listData: MutableList<PostMorningListResponse.DataBean> = mutableListOf()
    private lateinit var adapter: CommonAdapter<PostMorningListResponse.DataBean>
    /**
     * Page number sent to postMorningList. A value of 0 means no first page has loaded yet, and
     * loadData uses it to choose the loading dialog, the offline path and the setNewData branch.
     */
    private var mPageIndex: Int = 0
    private lateinit var mRxPermissions: RxPermissions
    /**
     * Assigned in initDialog. The share popup anchors to it and shareDailyPicture captures its
     * ll_content child, so it is only usable after the first page has loaded.
     */
    lateinit var view: View //弹出的dialog里面的view
    /**
     * Stays null until initDialog runs after the first successful nonempty page; the null check in
     * loadData keeps it from being built twice.
     */
    private var dailyTipDialog: AlertDialog? = null
    private lateinit var tvDailyTip: TextView
    private lateinit var ivDailyTip: ImageView
    private lateinit var mPopupList: ChatMsgPopupList
    /**
     * Labels for the share popup, refilled in initDialog. The popup click handler compares against
     * these exact texts, so any wording change must be made in both places.
     */
    internal val popupListData = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_morning_list
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setAdapter()
        setListener()
        loadData()
    }

    private fun initView() {
        mRxPermissions = RxPermissions(this)
    }

    private fun setAdapter() {
        // Each row image is sized to the width from Utils.getWidthPixels with a 3:2 ratio before
        // Glide loads morningPicture. For example, a width of 1080 gives a height of 1080*2/3 =
        // 720.
        adapter = object : CommonAdapter<PostMorningListResponse.DataBean>(R.layout.item_morning_list, listData) {
            override fun mConvert(holder: BaseViewHolder, data: PostMorningListResponse.DataBean, position: Int) {
                val ivContent = holder.getView<ImageView>(R.id.iv_content)
                val layoutParams = ivContent.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = Utils.getWidthPixels().toInt()
                layoutParams.height = (Utils.getWidthPixels()*2/3).toInt()
                ivContent.layoutParams = layoutParams
                GlideUtils.normalWH(mContext,data.morningPicture,holder.getView<ImageView>(R.id.iv_content))
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    private fun setListener() {
        val includeTitle = findViewById<View>(R.id.include_title)
        includeTitle.findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            finish()
        }

        // Stores the row's dailyTipID in name, which becomes part of the saved PNG filename. It
        // then fills and shows the single shared dialog.
        adapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter2: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                name = listData.get(position).dailyTipID
                showMorningDialog(listData.get(position))
            }
        })

        // Load-more calls loadData, which requests the current mPageIndex. Passing the
        // RecyclerView binds the listener to that list.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadData()
            }
        }, findViewById(R.id.recyclerView))

        // Anonymous subclass whose restoreState only delegates to the parent.
        mPopupList = object : ChatMsgPopupList(this) {
            override fun restoreState() {
                super.restoreState()
            }
        }

        // 弹出列表点击之后
        mPopupList.setOnItemClickListener { _, _, position, _ ->
            if (mPopupList.getItemData()!![position] == "分享到微信") {
                mPopupList.hide()
                // Type 1 captures ll_content of the dialog view straight away.
                shareDailyPicture(view.findViewById<View>(R.id.ll_content), 1)
            }
            if (mPopupList.getItemData()!![position] == "分享到朋友圈") {
                mPopupList.hide()
                // Type 2 differs from type 1 only in the type passed on.
                shareDailyPicture(view.findViewById<View>(R.id.ll_content), 2)
            }
            if (mPopupList.getItemData()!![position] == "分享到聊天") {
                mPopupList.hide()
                // The chat share is deferred with view.post, so the capture runs on a later pass
                // of the main thread instead of inside the click callback.
                view.post(object:Runnable{
                    override fun run() {
                        shareDailyPicture(view.findViewById<View>(R.id.ll_content), 3)
                    }
                })
            }
        }
    }

    /**
     * Inflates dialog_daily_tip and wires its share icon. It also keeps the text and image views
     * that showMorningDialog fills, and creates the AlertDialog with the Dialog_FS style.
     */
    private fun initDialog() {
        val builder = AlertDialog.Builder(this, R.style.Dialog_FS)
        val inflater = LayoutInflater.from(this)
        view = inflater.inflate(R.layout.dialog_daily_tip, null)
        popupListData.clear()
        popupListData.add("分享到微信")
        popupListData.add("分享到朋友圈")
        popupListData.add("分享到聊天")
        view.findViewById<View>(R.id.iv_share).setOnClickListener {
            // checkPermission returns true when the permission is denied. In that case this branch
            // explains and requests storage access; when access is already granted, the popup
            // opens directly.
            val checkWRITE_EXTERNAL_STORAGE = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (checkWRITE_EXTERNAL_STORAGE) {
                val dialog = MyPermissionDialog.Builder().setDialogContent("\t\t\t\t分享需要获取以下权限：")
                        .setDialogItemNumber(1)
                        .setDialogItemOne(R.mipmap.icon_permissions_cunchu, "存储权限",
                                "允许应用读取，写入本地数据，保存聊天记录，聊天发送图片等。")
                        .builder(this)
                dialog.setMyalertDialogClickListener(object : MyPermissionDialog.MyAlertDailogClickListener {
                    override fun onClickListener() {
                        dialog.dismiss()
                    }

                    override fun onLeftOnclicck() {
                        dialog.dismiss()
                        showToast("暂无权限~")
                    }

                    override fun onRightOnclick() {
                        dialog.dismiss()
                        // requestEachCombined emits one combined result. If granted, the popup
                        // opens. If denied while the system would still show a rationale, only a
                        // toast appears; otherwise the user is offered the settings screen.
                        mRxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe({ permission ->
                            if (permission.granted) {
                                mPopupList.setItemData(popupListData)
                                mPopupList.setAnchorView(view)
                                mPopupList.show()
                            } else {
                                if (permission.shouldShowRequestPermissionRationale) {
                                    showToast("暂无权限~")
                                } else {
                                    showGotoSettingDialog("分享需要存储权限，检测到您尚未开启所需要的权限，是否立即前往设置中心开启权限？")
                                }
                            }
                        })
                    }
                })
                dialog.show()
            } else {
                mPopupList.setItemData(popupListData)
                mPopupList.setAnchorView(view)
                mPopupList.show()
            }
        }
        tvDailyTip = view.findViewById<TextView>(R.id.tv_daily_tip)
        ivDailyTip = view.findViewById<ImageView>(R.id.iv_daily_tip)
        tvDailyTip.movementMethod = ScrollingMovementMethod.getInstance()
        builder.setView(view)
        dailyTipDialog = builder.create()
        val window = dailyTipDialog!!.window
        val params = window?.attributes
        // The width is 55% of the display width, but the division happens first. For example, 1080
        // gives 1080/100 = 10, and 10*55 = 550 px.
        params?.width = windowManager.defaultDisplay.width /100 * 55                                       // 设置dialog的宽度;
        params?.gravity = Gravity.CENTER                                                            //设置dialog的位置;
        Log.e("devtag", "params?.width= ${params?.width}")
        // Writing the attributes back is what applies the width and gravity to the dialog window.
        dailyTipDialog!!.window?.attributes = params
    }

    /**
     * Reuses the single dialog instance, so each tap overwrites the previous text and picture. The
     * picture gets 6dp rounded top corners.
     */
    private fun showMorningDialog(data: PostMorningListResponse.DataBean) {
        tvDailyTip.text = StringUtils.retract(data.morningAnalysis)
        GlideUtils.radius(this,data.morningPicture,ivDailyTip,DimenUtil.dip2px(6F), RoundedCornersTransformation.CornerType.TOP)
        dailyTipDialog?.show()
    }

    /**
     * Two-button reminder. The right button passes this activity to GotoPermission; the left and
     * centre handlers are empty.
     */
    override fun showGotoSettingDialog(remember: String) {
        val dialog = ReminderDialog.Builder().title("提示").reminder(remember).bottomNum(2).left("以后再说").right("去设置")
                .build(this)
        dialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
            override fun onRightClick() {
                GotoPermission(this@MorningListActivity)
            }

            override fun onLeftClick() {
            }

            override fun onCenterClick() {
            }
        })
        dialog.show()
    }

    /**
     * 检测权限
     *
     * @param permission 权限
     */
    fun checkPermission(permission: String): Boolean {
        // Returns true when the permission is denied, which is the inverse of a "has permission"
        // check.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED
    }

    private fun loadData(){
        // When offline, a toast is shown. On later pages the adapter is also told that the
        // load-more attempt failed.
        if (!NetUtil.isNetworkConnected()) {
            if (mPageIndex == 0) {
                showToast(getString(R.string.network_error))
            } else {
                adapter.loadMoreFail()
                showToast(getString(R.string.network_error))
            }
        }else{
            // The blocking loading dialog appears only for the first page; later pages rely on the
            // adapter's load-more footer.
            if (mPageIndex == 0)
                showLoadingDialog()
            HomeApiManager.builder().postMorningList(mPageIndex,object :CommonDisposableObserver<PostMorningListResponse>(){
                override fun onNext(t: PostMorningListResponse) {
                    dismissLoadingDialog()
                    // First-page branch: nonempty data is appended and set, the dialog is built
                    // once, and load-more is disabled if the rows do not fill the RecyclerView.
                    // mPageIndex then becomes 1. Empty data leaves the index at 0.
                    if (mPageIndex == 0) {
                        if (t.Code == 0) {
                            if(t.data.isNotEmpty()){
                                listData.addAll(t.data)
                                adapter.setNewData(listData)
                                if (dailyTipDialog == null) {
                                    initDialog()
                                }
                                adapter.disableLoadMoreIfNotFullPage(findViewById(R.id.recyclerView))
                                mPageIndex++
                            }
                        } else {
                            showToast(t.Message)
                        }
                    } else {
                        if (t.Code == 0) {
                            adapter.loadMoreComplete()
                            // Fewer than 10 items marks the last page. For example, 7 items calls
                            // loadMoreEnd, but those items are still added and the index still
                            // advances.
                            if (t.data.size<10) {
                                adapter.loadMoreEnd()
                            }
                            adapter.addData(t.data)
                            mPageIndex++
                        } else {
                            // A nonzero Code on a later page leaves mPageIndex unchanged, so the
                            // next load-more retries the same page.
                            adapter.loadMoreFail()
                            showToast(t.Message)
                        }
                    }

                }

                // Errors hide the loading dialog; a failed load-more is reported to the adapter.
                override fun onError(e: Throwable) {
                    dismissLoadingDialog()
                    if (mPageIndex != 0) {
                        adapter.loadMoreFail()
                    }
                }
            },this)
        }
    }

    /**
     * dailyTipID of the last tapped row. saveImageToGallery and shareDailyPicture each build the
     * same file path from it, so the two expressions must stay identical.
     */
    private var name = ""
    /**
     * 分享每日一句
     * @type 1分享到微信  2分享到朋友圈  3分享到聊天
     */
    fun shareDailyPicture(view: View, type: Int) {
        val bitmap: Bitmap? = getFinallyBitmap(view)
        if (bitmap != null) {
            // The file is only handed to a target when the PNG was written successfully.
            val b: Boolean = saveImageToGallery(bitmap)
            if (b) {
                // Rebuilds the exact path that saveImageToGallery wrote.
                val imagePath = File(Environment.getExternalStorageDirectory(), "/pspsyrecord/dailypic/" + "myDailyPic" + name + ".png")
                val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(AppContextUtil.instance, "com.example.cx.psofficialvisitor.provider", imagePath)
                } else {
                    Uri.fromFile(imagePath)
                }
                Log.e("wan", "$imagePath")
                if (type == 1) {
                    // Types 1 and 2 both pass the file path to sendImage and differ only in the
                    // boolean argument.
                    SendToWXActivity.APIs.sendImage(this, WXSendBean.SendImageBean("$imagePath"), false)
                } else if (type == 2) {
                    SendToWXActivity.APIs.sendImage(this, WXSendBean.SendImageBean("$imagePath"), true)
                } else if (type == 3) {
                    // Type 3 wraps the file path in a MessageDetailBean and opens
                    // MsgForwardActivity with it.
                    val mBean = MessageDetailBean("[图片]", null, "$imagePath", null, 0, null, 4, null, null)
                    MsgForwardActivity.APIs.actionStart(this, mBean, null)
                }
            } else {
                ToastUtil.showToast("早安图保存失败")
            }
        }
    }

    //将view转换bitmap
    private fun getFinallyBitmap(view: View): Bitmap? {
        // view is the dialog's ll_content. The result height is the image height plus the full
        // text layout height plus twice the top padding. For example, 300 + 900 + 2*20 = 1240.
        val scrollView: TextView = view.findViewById<View>(R.id.tv_daily_tip) as TextView
        scrollView.isVerticalScrollBarEnabled = false                   // 暂时去除滚动条
        val topView: View = view.findViewById<View>(R.id.iv_daily_tip)
        // Scrolls the text back to the top so the first slice starts at the beginning of the text.
        scrollView.scrollBy(0, -1 * (scrollView.scrollY))           // 重新滚动到顶部
        val width: Int = view.width
        val height: Int = topView.height + scrollView.layout.height + scrollView.paddingTop * 2
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        //顶部
        val upBitmap = getBitmap(topView)
        // Copies the image's drawing cache, draws it at y 0, and moves canvasTop below it.
        var firstBitmap = Bitmap.createBitmap(upBitmap!!, 0, 0, topView.width, topView.height)
        canvas.drawBitmap(firstBitmap, 0f, 0f, null)               // 绘制顶部图片
        var canvasTop = firstBitmap.height
        firstBitmap.recycle()
        //中间
        if (scrollView.canScrollVertically(1)) {                    // 表示可以上下滑动
            val scrollBitmap = getBitmap(scrollView)
            // The first text slice is the visible TextView without one top padding.
            firstBitmap = Bitmap.createBitmap(scrollBitmap!!, 0, 0, scrollView.width, scrollView.height - scrollView.paddingTop)
            canvas.drawBitmap(firstBitmap, 0f, canvasTop.toFloat(), null)
            canvasTop = canvasTop + firstBitmap.height
            firstBitmap.recycle()
            // Remaining height is layout height minus view height plus twice the padding. For
            // example, with 900, 400 and 20, that is 900 - 400 + 40 = 540.
            var reminderHeight: Int = scrollView.layout.height - scrollView.height + scrollView.paddingTop * 2
            // Continuing the example: 540/400 > 0, so the step is 400 - 40 = 360, leaving 180.
            // 180/400 is 0, so the step is 180, and startHeight is 400 - 180 - 20 = 200, giving a
            // crop from y 200 that is 200 tall.
            while (reminderHeight > 0) {                            // 中间的循环去掉顶部
                LogUtil.d("devtag_pinjie", "reminderHeight= $reminderHeight");
                //第二段图片的高度；大于scrollView则截取高度；
                val secondHeight: Int =
                        if (reminderHeight / scrollView.height > 0) {
                            scrollView.height - scrollView.paddingTop * 2
                        } else {
                            reminderHeight
                        }
                // Scrolls the text so the next cache build shows the next slice.
                scrollView.scrollBy(0, secondHeight)                // 向下滚动secondHeight
                val firstReminderHeight: Int = reminderHeight                               //滚动之前
                reminderHeight = reminderHeight - secondHeight                              //滚动之后
                val secondBitmap: Bitmap?
                if (firstReminderHeight / scrollView.height > 0) {                 //表示后面还有要绘制的
                    secondBitmap = getBitmap(scrollView)
                    // Mid-text slices skip the top padding and take exactly secondHeight rows.
                    firstBitmap = Bitmap.createBitmap(secondBitmap!!, 0, scrollView.paddingTop,
                            scrollView.width, secondHeight)
                } else {
                    val startHeight = scrollView.height - firstReminderHeight - scrollView.paddingTop
                    secondBitmap = getBitmap(scrollView)
                    // The last slice crops from startHeight to the bottom of the view, clamped at
                    // 0.
                    firstBitmap = Bitmap.createBitmap(secondBitmap!!, 0, if (startHeight > 0) startHeight else 0,
                            scrollView.width,
                            scrollView.height - if (startHeight > 0) startHeight else 0)

                }
                canvas.drawBitmap(firstBitmap, 0f, canvasTop.toFloat(), null);  // 绘制中间部分
                canvasTop = canvasTop + firstBitmap.height
                // Each slice is recycled once its pixels are on the canvas; canvasTop keeps the
                // running y offset.
                firstBitmap.recycle()
                LogUtil.d("devtag_pinjie", "zhongjian getScrollY= ${scrollView.scrollY}")
            }
        } else {
            val secondBitmap1: Bitmap? = getBitmap(scrollView)
            firstBitmap = Bitmap.createBitmap(secondBitmap1!!, 0, 0, scrollView.width, scrollView.height)
            canvas.drawBitmap(firstBitmap, 0f, canvasTop.toFloat(), null)
            firstBitmap.recycle()
        }
        // Restores the scrollbar and turns off the drawing caches. The text stays at whatever
        // scroll position the loop reached.
        scrollView.isVerticalScrollBarEnabled = true                // 恢复原来的设置
        scrollView.setDrawingCacheEnabled(false);                   // 禁用DrawingCache
        topView.setDrawingCacheEnabled(false);
        return bitmap
    }

    /**
     * Enables and builds the drawing cache, then returns the view's cached bitmap rather than a
     * copy. Callers crop regions from it with createBitmap.
     */
    private fun getBitmap(view: View): Bitmap? {
        view.isDrawingCacheEnabled = true// 允许当前窗口保存缓存信息
        view.buildDrawingCache()// 获取bitmap
        val bmp: Bitmap? = view.drawingCache
        return bmp
    }

    /**
     * 保存图片到相册
     * @param bit
     * @return
     */
    private fun saveImageToGallery(bit: Bitmap): Boolean {
        // FileUtils.deleteDirWithFile receives the dailypic directory before each write.
        FileUtils.deleteDirWithFile(File(Environment.getExternalStorageDirectory(),
                "/pspsyrecord/dailypic"))
        val myDailyPic = File(Environment.getExternalStorageDirectory(),
                "/pspsyrecord/dailypic/" + "myDailyPic" + name + ".png")
        // mkdir creates only one level, so the parent of dailypic is created before dailypic
        // itself.
        if (!myDailyPic.parentFile.parentFile.exists()) {
            myDailyPic.parentFile.parentFile.mkdir()
        }
        if (!myDailyPic.parentFile.exists()) {
            myDailyPic.parentFile.mkdir()
        }
        return try {
            val fos = FileOutputStream(myDailyPic)
            // PNG compression ignores the quality value of 80. The result of compress is returned,
            // and an IOException returns false.
            val isSuccess: Boolean = bit.compress(Bitmap.CompressFormat.PNG,
                    80, fos)
            fos.flush()
            fos.close()
            val uri: Uri
            uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(AppContextUtil.instance, "com.example.cx.psofficialvisitor.provider", myDailyPic)
            } else {
                Uri.fromFile(myDailyPic)
            }
            // The media scanner broadcast lets the gallery pick up the new file.
            sendBroadcast(Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            isSuccess
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Starts this screen without extras; everything it shows comes from loadData.
     */
    object APIs {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, MorningListActivity::class.java))
        }
    }
}
