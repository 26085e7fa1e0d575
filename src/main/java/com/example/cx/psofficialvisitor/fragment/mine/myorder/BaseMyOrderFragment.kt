/*
 * Base fragment that lists the user's consultation orders in a paged RecyclerView, with per-row
 * buttons to cancel, refund, delete, pay for, comment on or complete an order. afterCreate builds
 * the adapter, wires the listeners and loads page 0. getDataFromNet fetches page mPageIndex for
 * the subclass's type, replacing mListData on page 0 and appending to it on later pages. Click
 * handlers index straight into mListData by adapter position. Status changes go through
 * changeOrder, which asks the hosting MyOrderActivity to refresh on success, while deletes remove
 * the row locally.
 */
package com.example.cx.psofficialvisitor.fragment.mine.myorder

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.my.order.CommentActivity
import com.example.cx.psofficialvisitor.activity.my.order.MyOrderActivity
import com.example.cx.psofficialvisitor.activity.my.order.MyOrderDetailActivity
import com.example.cx.psofficialvisitor.activity.order.CounselorDetailsActivity
import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.example.cx.psofficialvisitor.api.bean.order.AppointInfoBean
import com.example.cx.psofficialvisitor.api.bean.order.PostMyConsultOrderResponseForBCDoctor
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager
import com.example.cx.psofficialvisitor.base.BaseFragment
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.DividerItemDecoration
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.Utils
import com.example.cx.psofficialvisitor.widget.dialog.ReminderDialog
import com.example.cx.psofficialvisitor.widget.popwindow.bean.ListPopBean
import com.example.cx.psofficialvisitor.widget.popwindow.common.ListPop
import com.example.cx.psofficialvisitor.utils.Constants
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity
import com.example.cx.psofficialvisitor.wxapi.WXSendBean

import io.reactivex.observers.DisposableObserver

import kotlinx.android.synthetic.main.fragment_system_test.*

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * 我的订单 基类
 */
abstract class BaseMyOrderFragment : BaseFragment() {
    /**
     * Backing list passed to the adapter. A page-0 response clears it, later pages append to it,
     * and delOrder removes rows from it.
     */
    private var mListData = ArrayList<PostMyConsultOrderResponseForBCDoctor.DataBean>()

    /**
     * Order category supplied by each subclass and sent with every list request.
     */
    protected abstract var type: Int

    /**
     * Zero-based page to request. Load-more increments it before fetching, and a failed later page
     * decrements it again, so the next load-more asks for the same page.
     */
    internal var mPageIndex = 0
    /**
     * Assigned in setAdapter. setListener and every fetch use it, so those must run after
     * setAdapter or the lateinit access throws.
     */
    private lateinit var mAdapter: CommonAdapter<PostMyConsultOrderResponseForBCDoctor.DataBean>

    /**
     * setListener attaches handlers to mAdapter, so setAdapter must come first. The first load
     * runs last and shows the loading view.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        setAdapter()
        setListener()
        getDataFromNet(true)
    }

    private fun setAdapter() {
        mAdapter = object : CommonAdapter<PostMyConsultOrderResponseForBCDoctor.DataBean>
            (R.layout.item_my_order, mListData) {
            override fun mConvert(holder: BaseViewHolder?,
                                  data: PostMyConsultOrderResponseForBCDoctor.DataBean?,
                                  position: Int) {
                // As bare statements, these !! calls throw on null and otherwise smart-cast holder
                // and data to non-null for the rest of the method.
                holder!!
                data!!
                // Every action button is registered as a child click target so setListener's child
                // listener receives it. Which buttons are actually visible is decided afterwards
                // in setItemView.
                holder.setText(R.id.tv_create_date, "下单时间：${data.createdDate}")
                        .setText(R.id.tv_name, data.realName)
                        .setText(R.id.tv_price, Utils.getPriceStr(data.fee))
                        .setText(R.id.tv_order_end_date, "${data.consultingType}:${data.schedulingDateTime}")
                        .setText(R.id.tv_number, "${getString(R.string.yuyuehao)}${data.appointInfoID}")
                        .addOnClickListener(R.id.tv_order_cancel)
                        .addOnClickListener(R.id.tv_order_delete)
                        .addOnClickListener(R.id.tv_order_start_refund)
                        .addOnClickListener(R.id.tv_order_start_chat)
                        .addOnClickListener(R.id.tv_order_start_pay)
                        .addOnClickListener(R.id.tv_order_start_evaluation)
                        .addOnClickListener(R.id.tv_order_end_pay)
                        .addOnClickListener(R.id.tv_order_start_look_evaluation)
                // Uses activity!!, so it throws if a row is bound while the fragment is detached.
                GlideUtils.headPhoto(this@BaseMyOrderFragment.activity!!,
                        data.headPhotoURL,
                        data.sex,
                        holder.getView(R.id.iv_photo))
                setItemView(holder, data)
            }
        }
        // Load-more is disabled when the first page does not fill the screen. A preload number of
        // 0 means the load-more callback fires only when the last item is reached.
        mAdapter.disableLoadMoreIfNotFullPage(rv_test)
        mAdapter.setPreLoadNumber(0)
        rv_test.addItemDecoration(DividerItemDecoration(this@BaseMyOrderFragment.activity,
                0,
                16,
                Color.parseColor("#f5f5f5")))
        rv_test.layoutManager = LinearLayoutManager(this.activity)
        rv_test.setHasFixedSize(true)
        rv_test.itemAnimator = DefaultItemAnimator()
        rv_test.adapter = mAdapter
    }

    /**
     * setGone shows the view when the condition is true and hides it otherwise. For example, state
     * "2" with isComment "0" shows delete, chat and evaluate, and hides the rest. The whole bottom
     * bar is hidden when orderState is "5" or "6", or when status is "-2".
     */
    private fun setItemView(holder: BaseViewHolder, data: PostMyConsultOrderResponseForBCDoctor.DataBean) {
        holder.setGone(R.id.tv_order_cancel, data.state == "0")
                .setGone(R.id.tv_order_start_pay, data.state == "0"
                        && data.orderState == "0"
                        && data.isNeedPrice == "1")
                .setGone(R.id.tv_order_start_refund, data.state == "1"
                        && data.isConsult == "0")
                .setGone(R.id.tv_order_delete, data.state == "2" || data.state == "3")
                .setGone(R.id.tv_order_start_chat, data.state == "2")
                .setGone(R.id.tv_order_start_evaluation, data.state == "2" && data.isComment == "0")
                .setGone(R.id.tv_order_start_look_evaluation, data.state == "3")
                .setGone(R.id.ll_bottom_btn, data.orderState != "5"
                        && data.orderState != "6"
                        && data.status != "-2")
        // Chooses the status label from the string state code. Any other state, and state "3" with
        // cancelState "0", sets no label here.
        when (data.state) {
            "0" -> holder.setText(R.id.tv_order_state_show,
                    if (data.isNeedPrice == "1"
                            && data.orderState == "0")
                        R.string.dengdaifukuan
                    else R.string.daijieshou)
            "1" -> holder.setText(R.id.tv_order_state_show,
                    when {
                        // status "-2" is checked first, so it wins over isConsult.
                        data.status == "-2" -> R.string.qxsqz
                        data.isConsult == "0" -> R.string.dengdaizixun
                        else -> R.string.yizixun
                    })
            "2" -> holder.setText(R.id.tv_order_state_show,
                    if (data.isComment == "0")
                        R.string.daipingjia
                    else
                        R.string.yiwancheng)
            "3" -> {
                // cancelState values "1", "2" and "3" get specific labels. Any other value that is
                // not "0" falls through to the last string.
                if (data.cancelState != "0") {
                    holder.setText(R.id.tv_order_state_show,
                            when {
                                data.cancelState == "1" -> R.string.zixunshiquxiao
                                data.cancelState == "2" -> R.string.laifangzhequxiao
                                data.cancelState == "3" -> R.string.zxswjs
                                else -> R.string.zfgb
                            })
                }
            }
        }
    }

    /**
     * Sends one status change for one order. Complete passes no reason, while cancel and refund
     * pass the chosen reason as stateReason. The server's Message is toasted whether the change
     * succeeded or not.
     */
    private fun changeOrder(appointInfoID: String,
                            cancelOpEnum: CancelOpEnum,
                            isNeedPrice: String,
                            outTradeNo: String,
                            stateReason: String? = null) {
        // The API takes the arguments in a different order from this method's parameters: the
        // operation and reason come before isNeedPrice and outTradeNo.
        OrderApiManager.builder().postModifyMyConsultOrderForBCDoctor(
                object : CommonDisposableObserver<BaseBean>() {
                    override fun onError(e: Throwable) {
                        this@BaseMyOrderFragment.showToast("网络错误，请求失败")
                    }

                    override fun onNext(bean: BaseBean) {
                        // The cast requires the host to be a MyOrderActivity, otherwise it throws
                        // ClassCastException. That activity's refrsh receives the operation that
                        // succeeded.
                        if (bean.Code == 0) {
                            (this@BaseMyOrderFragment.activity as MyOrderActivity).refrsh(cancelOpEnum)
                        }
                        this@BaseMyOrderFragment.showToast(bean.Message)
                    }
                }, this@BaseMyOrderFragment, appointInfoID, cancelOpEnum, stateReason, isNeedPrice, outTradeNo)
    }

    /**
     * Deletes one order by wrapping its id in a one-element AppointInfoBean list. On success, the
     * row at the position captured when the dialog was confirmed is removed, and the whole list is
     * redrawn.
     */
    private fun delOrder(appointInfoID: String, position: Int) {
        val list = ArrayList<AppointInfoBean>()
        list.add(AppointInfoBean(appointInfoID))
        OrderApiManager.builder().postDelMyConsultOrder(object : CommonDisposableObserver<BaseBean>() {
            override fun onNext(bean: BaseBean) {
                if (bean.Code == 0) {
                    mListData.removeAt(position)
                    mAdapter.notifyDataSetChanged()
                }
                this@BaseMyOrderFragment.showToast(bean.Message)
            }

            override fun onError(e: Throwable) {
                this@BaseMyOrderFragment.showToast("网络错误，请求失败")
            }
        }, this, list)
    }

    /**
     * Restarts paging from the first page, so the response clears and refills mListData.
     */
    fun refreshList(isShowProgress: Boolean) {
        mPageIndex = 0
        getDataFromNet(isShowProgress)
    }

    /**
     * When offline, this stops the refresh spinner, shows the network-error view and returns
     * without sending a request.
     */
    internal fun getDataFromNet(isShowProgress: Boolean) {
        if (!isConncetedNet()) {
            refreshLayout.isRefreshing = false
            emptyLayout.showNetError()
            showToast(getString(R.string.network_error))
            return
        }
        if (isShowProgress) {
            emptyLayout.showLoading()
        }
        // The callbacks read mPageIndex when the response arrives, not when the request was built.
        // They therefore assume no other fetch changed it in between.
        OrderApiManager.builder().postMyConsultOrderForBCDoctor(object : DisposableObserver<PostMyConsultOrderResponseForBCDoctor>() {
            override fun onComplete() {

            }

            override fun onNext(response: PostMyConsultOrderResponseForBCDoctor) {
                // A page-0 response comes from the first load or pull-to-refresh, so the spinner
                // stops. Later pages end the load-more footer instead.
                if (mPageIndex == 0) {
                    refreshLayout.isRefreshing = false
                } else {
                    mAdapter.loadMoreComplete()
                }
                if (response.Code == 0) {
                    // An empty first page shows the empty view and returns before the clear below,
                    // so mListData keeps its previous rows.
                    if (mPageIndex == 0 && response.data.isEmpty()) {
                        emptyLayout.showEmpty()
                        return
                    } else {
                        emptyLayout.showContent()
                    }
                    if (mPageIndex == 0) {
                        mListData.clear()
                    }
                    mListData.addAll(response.data)
                    mAdapter.setNewData(mListData)
                    // Fewer than 10 rows marks the last page. For example, page 0 returning 7 rows
                    // disables load-more outright, while page 2 returning 7 rows shows the
                    // no-more-data footer.
                    if (response.data.size < 10) {
                        if (mPageIndex == 0) {
                            mAdapter.setEnableLoadMore(false)
                        } else {
                            mAdapter.loadMoreEnd()
                        }
                    }
                } else {
                    // A non-zero Code on a later page rolls mPageIndex back and marks the
                    // load-more as failed. On page 0 it shows the error view.
                    if (mPageIndex > 0) {
                        mPageIndex--
                        mAdapter.loadMoreFail()
                    } else {
                        emptyLayout.showError()
                    }
                }
            }

            // Transport errors mirror the Code failure: page 0 stops the spinner and shows the
            // error view, while a later page ends loading and rolls the page index back.
            override fun onError(e: Throwable) {
                if (mPageIndex == 0) {
                    refreshLayout.isRefreshing = false
                    emptyLayout.showError()
                } else {
                    mAdapter.loadMoreComplete()
                    mPageIndex--
                }
            }
        }, this@BaseMyOrderFragment, mPageIndex, type)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_system_test
    }

    private fun setListener() {
        // Tapping a row opens the order's detail screen by appointInfoID.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

            MyOrderDetailActivity.APIs.actionStart(this@BaseMyOrderFragment.activity!!, mListData[position].appointInfoID)
        }
        // All child buttons resolve their order from mListData at the adapter position.
        mAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val bean = mListData[position]
            when (view.id) {
                R.id.tv_order_cancel ->// 取消订单
                {
                    // Dims the window to 0.6 before opening the reason picker.
                    setWindowDark(0.6f)
                    showCancelDialog(position)
                }

                R.id.tv_order_delete ->// 删除
                    showDelDialog(bean, position)

                R.id.tv_order_start_evaluation ->// 点击评价

                    CommentActivity.APIs.actionStart(this@BaseMyOrderFragment.activity!!, bean.appointInfoID)

                R.id.tv_order_start_chat ->// 医生名称 点击跳转详情

                    CounselorDetailsActivity.actionStart(this@BaseMyOrderFragment.activity, bean.doctorID)

                R.id.tv_order_start_refund ->// 申请退单
                {
                    setWindowDark(0.6f)
                    showRefundDialog(position)
                }

                // Payment uses the WeChat parameters stored on the order row, together with
                // Constants.APP_ID_WX.
                R.id.tv_order_start_pay ->// 微信支付

                    SendToWXActivity.APIs.sendPay(this@BaseMyOrderFragment.activity!!,
                            WXSendBean.SendPayBean(Constants.APP_ID_WX,
                            mListData[position].mchid,
                            mListData[position].nonce_str,
                            mListData[position].sign,
                            mListData[position].prepay_id,
                            mListData[position].timestamp))

                // Completion is allowed only once the current minute reaches the scheduled minute.
                // Both sides are formatted as "yyyy-MM-dd HH:mm", and these fields are zero-padded
                // and fixed-width, so string comparison matches time order.
                R.id.tv_order_end_pay ->// 完成订单
                    //接单后，：服务时间到后才可确认服务完成
                    //现在时间 是否超过  预约时间
                {
                    //获取当前时间
                    val formatta1 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                    val currentTime = LocalDateTime.now().format(formatta1)
                    val schedulingDateTime = bean.schedulingDateTime
                    //RTrim
                    val substring = schedulingDateTime.substring(0, 16)
                    // Parsing the first 16 characters requires schedulingDateTime to start with
                    // that exact pattern. A shorter value throws StringIndexOutOfBoundsException,
                    // and a different layout throws DateTimeParseException.
                    val time = LocalDateTime.parse(substring, formatta1).format(formatta1)
                    if (currentTime >= time) {
                        setWindowDark(0.6f)
                        showSureDialog(bean)
                    } else {
                        showToast("未到预约时间")
                    }
                }

                // Shown for state "3" orders. An empty statusReason is displayed as the
                // payment-timeout text.
                R.id.tv_order_start_look_evaluation ->// 关闭原因
                    showToast("关闭原因：${if (bean.statusReason.isEmpty()) "支付超时" else bean.statusReason}")

                else -> {
                }
            }
        }
        // Pull-to-refresh reloads page 0 without the loading view, while retry from the empty
        // layout shows it.
        refreshLayout.setOnRefreshListener { refreshList(false) }
        mAdapter.setOnLoadMoreListener({
            // Waits 1000 ms, then advances the page and fetches it without the loading view.
            rv_test.postDelayed({
                mPageIndex++
                getDataFromNet(false)
            }, 1000)
        }, rv_test)
        emptyLayout.setOnRetryClickListener { refreshList(true) }
    }

    /**
     * 弹出删除订单弹窗
     * @param data  PostMyConsultOrderResponseForBCDoctor.DataBean
     * @param position  列表 位置
     */
    private fun showDelDialog(data: PostMyConsultOrderResponseForBCDoctor.DataBean,
                              position: Int) {
        // Built once and reused. The click listener is rebound on every call so it acts on the row
        // just tapped.
        if (delDialog == null) {
            delDialog = ReminderDialog.Builder()
                    .title("删除提示")
                    .reminder("您确定要删除此定单么？")
                    .bottomNum(2)
                    .right("确定")
                    .build(this.activity)
        }
        delDialog?.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
            override fun onRightClick() {
                delOrder(data.appointInfoID, position)
            }

            // The delete path never dims the window, so its buttons do not restore brightness.
            override fun onLeftClick() {

            }

            override fun onCenterClick() {

            }
        })
        delDialog?.show()
    }

    // 点击完成订单
    private fun showSureDialog(data: PostMyConsultOrderResponseForBCDoctor.DataBean) {
        // Built once and reused. Both the left and right buttons restore the window brightness
        // dimmed by the click handler.
        if (sureDialog == null) {
            sureDialog = ReminderDialog.Builder()
                    .title("确认提示")
                    .reminder("您确定当前咨询已经完成？")
                    .bottomNum(2)
                    .right("确定")
                    .build(this.activity)
        }
        sureDialog?.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
            override fun onLeftClick() {
                setWindowDark(1f)
            }

            override fun onRightClick() {
                setWindowDark(1f)
                // Sends the complete operation with no reason.
                changeOrder(data.appointInfoID, CancelOpEnum.CE, data.isNeedPrice, data.out_trade_no)
            }

            override fun onCenterClick() {

            }
        })
        sureDialog?.show()
    }

    /**
     * Refund reason picker, created on first use and then reused.
     */
    private var refundDialog: ListPop? = null

    /**
     * Offers six refund reasons, with the first preselected. On confirm, it sends PAC with the
     * name of the first entry passed to the confirm listener as the reason.
     */
    private fun showRefundDialog(pos: Int) {
        if (refundDialog == null) {
            val view = LayoutInflater.from(this.activity).inflate(R.layout.fragment_system_test, null)
            refundDialog = ListPop(this.activity, view)
            val list = ArrayList<ListPopBean>()
            list.add(ListPopBean("不想预约了", true))
            list.add(ListPopBean("预约咨询师错误", false))
            list.add(ListPopBean("预约时间错误", false))
            list.add(ListPopBean("输入信息有误", false))
            list.add(ListPopBean("想退钱", false))
            list.add(ListPopBean("其它原因", false))
            refundDialog!!.setTitle("退款原因")
            refundDialog!!.setNewData(list)
        }
        // Rebound on every show so that pos refers to the row just tapped, even though the picker
        // itself is reused.
        refundDialog!!.setOnClickAffirmListener {
            changeOrder(mListData[pos].appointInfoID,
                    CancelOpEnum.PAC,
                    mListData[pos].isNeedPrice,
                    mListData[pos].out_trade_no,
                    it[0].name)
        }
        refundDialog!!.show()
    }

    /**
     * Cancel reason picker, created on first use and then reused.
     */
    private var cancelDialog: ListPop? = null

    /**
     * Works like showRefundDialog, but with five reasons and the PC operation.
     */
    private fun showCancelDialog(pos: Int) {
        if (cancelDialog == null) {
            val view = LayoutInflater.from(this.activity).inflate(R.layout.fragment_system_test, null)
            cancelDialog = ListPop(this.activity, view)
            val list = ArrayList<ListPopBean>()
            list.add(ListPopBean("不想预约了", true))
            list.add(ListPopBean("预约咨询师错误", false))
            list.add(ListPopBean("预约时间错误", false))
            list.add(ListPopBean("个人信息有误", false))
            list.add(ListPopBean("其它原因", false))
            cancelDialog!!.setTitle("取消原因")
            cancelDialog!!.setNewData(list)
        }
        cancelDialog!!.setOnClickAffirmListener {
            changeOrder(mListData[pos].appointInfoID,
                    CancelOpEnum.PC,
                    mListData[pos].isNeedPrice,
                    mListData[pos].out_trade_no,
                    it[0].name)
        }
        cancelDialog!!.show()
    }

    /**
     * Delete confirmation dialog, created on first showDelDialog call.
     */
    private var delDialog: ReminderDialog? = null

    /**
     * Completion confirmation dialog, created on first showSureDialog call.
     */
    private var sureDialog: ReminderDialog? = null
}
