/*
 * Shows the detail page of one consultation order, fetched by the appointment ID passed in the
 * starting Intent. After the first successful response, the first returned record is stored in
 * data, and showInfoView and setView turn its string flags into text, button visibility and a
 * status headline. Cancel, refund and confirm-finish actions go through changeOrder, which reloads
 * the page and posts the operation on EventBus. Delete finishes the page instead. The activity
 * also subscribes to EventBus, reloading on a successful payment response or on any
 * order-operation event; click handlers read data, which exists only after a load has succeeded.
 */
package com.example.cx.psofficialvisitor.activity.my.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.order.CounselorDetailsActivity
import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.example.cx.psofficialvisitor.api.bean.order.AppointInfoBean
import com.example.cx.psofficialvisitor.api.bean.order.PostMyConsultOrderDetailResponse
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.Utils
import com.example.cx.psofficialvisitor.fragment.mine.myorder.CancelOpEnum
import com.example.cx.psofficialvisitor.fragment.mine.myorder.CancelOpEnum.CD
import com.example.cx.psofficialvisitor.fragment.mine.myorder.CancelOpEnum.CE
import com.example.cx.psofficialvisitor.fragment.mine.myorder.CancelOpEnum.FD
import com.example.cx.psofficialvisitor.fragment.mine.myorder.CancelOpEnum.PAC
import com.example.cx.psofficialvisitor.fragment.mine.myorder.CancelOpEnum.PC
import com.example.cx.psofficialvisitor.utils.EventBusUtils
import com.example.cx.psofficialvisitor.widget.dialog.ReminderDialog
import com.example.cx.psofficialvisitor.widget.popwindow.bean.ListPopBean
import com.example.cx.psofficialvisitor.widget.popwindow.common.ListPop
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity
import com.example.cx.psofficialvisitor.wxapi.WXSendBean
import com.tencent.mm.opensdk.modelbase.BaseResp
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.android.synthetic.main.activity_my_order_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyOrderDetailActivity : BaseActivity() {

    /**
     * Assigned only in getDataFromNet's onNext when Code is 0 and the list is non-empty, and
     * replaced on every later reload; the dialogs and click handlers read this property when
     * clicked, so they always use the latest loaded record.
     */
    private lateinit var data: PostMyConsultOrderDetailResponse.DataBean

    override fun afterCreate(savedInstanceState: Bundle?) {
        // Registration is paired with unregister in onDestroy; the view must be set up before the
        // first fetch, because the response writes straight into these views.
        EventBus.getDefault().register(this)
        initView()
        setListener()
        getDataFromNet()
    }

    private fun getDataFromNet() {
        showLoadingDialog()
        // The ID comes from APIs.getAppointInfoID, whose non-null assertion throws if the activity
        // was not started through actionStart.
        OrderApiManager.builder().postMyConsultOrderDetailForBCDoctor(object :
            CommonDisposableObserver<PostMyConsultOrderDetailResponse>() {

            override fun onError(throwable: Throwable) {
                dismissLoadingDialog()
                showToast("网络错误，请求失败")
            }

            override fun onNext(response: PostMyConsultOrderDetailResponse) {
                dismissLoadingDialog()
                // Code 0 means success; any other code shows the server Message. An empty data
                // list leaves the page as it was, and only the first element is ever used.
                if (response.Code == 0) {
                    if (response.data.isNotEmpty()) {
                        data = response.data[0]
                        showInfoView()
                    }
                } else
                    showToast(response.Message)
            }
        }, this, APIs.getAppointInfoID(intent))
    }

    private fun showInfoView() {

        // Buttons and headline are decided first from the state flags; the text rows below are
        // plain field values.
        setView()
        tv_counselor_name.text = "咨询师：${data.realName}"
        tv_counselor_phone.text = "咨询电话：${data.doctorMobile}"
        tv_counselor_address.text = "咨询地址：${data.residenceAddress}"
        tv_visitor_name.text = "来访者：${data.patientName}"
        tv_visitor_phone.text = "联系电话：${data.mobile}"
        tv_counselor_name_bottom.text = data.realName
        tv_order_price.text = Utils.getPriceStr(data.fee)
        tv_order_number.text = "${data.consultingType}:${data.schedulingDateTime}"
        tv_pay_price.text = "实付款：${if (data.cash_fee.toDouble() <= 0.0) "￥0" else Utils.getPriceStr(data.cash_fee)}"

        // Each optional row starts in whatever visibility the layout gives it and is made visible
        // only when its field is non-empty.
        if (data.out_trade_no.isNotEmpty()) {
            tv_out_trade_no.visibility = View.VISIBLE
            tv_out_trade_no.text = "订单编号：${data.out_trade_no}"
        }

        if (data.appointInfoID.isNotEmpty()) {
            tv_order_number_bottom.visibility = View.VISIBLE
            tv_order_number_bottom.text = "预约编号：${data.appointInfoID}"
        }
        if (data.createdDate.isNotEmpty()) {
            tv_order_create_date.visibility = View.VISIBLE
            tv_order_create_date.text = "创建时间：${data.createdDate}"
        }
        if (data.paymentDate.isNotEmpty()) {
            tv_order_pay_date.visibility = View.VISIBLE
            tv_order_pay_date.text = "付款时间：${data.paymentDate}"
        }
        if (data.finishDate.isNotEmpty()) {
            tv_order_finish_date.visibility = View.VISIBLE
            tv_order_finish_date.text = "完成时间：${data.finishDate}"
        }
        GlideUtils.headPhoto(this, data.headPhotoURL, data.sex, iv_counselor_photo)
    }

    /**
     * Maps the order flags to button visibility. For example, with state "1", isConsult "0" and
     * status "-2", the refund button is set visible, but ll_bottom_btn is GONE because status is
     * "-2", so no bottom button shows, and the headline takes the cancel-pending branch.
     */
    private fun setView() {
        tv_cancel_order.visibility = (data.state == "0").setVisibility()
        // Paying needs all three of state "0", orderState "0" and isNeedPrice "1"; a free order in
        // state "0" shows only the cancel button.
        tv_order_pay.visibility = (data.state == "0" && data.orderState == "0" && data.isNeedPrice == "1").setVisibility()

        tv_refund_money.visibility = (data.state == "1" && data.isConsult == "0").setVisibility()
        tv_del_order.visibility = (data.state == "2" || data.state == "3").setVisibility()
        tv_again_order.visibility = (data.state == "2").setVisibility()
        tv_comment.visibility = (data.state == "2" && data.isComment == "0").setVisibility()
        iv_close_reason.visibility = (data.state == "3").setVisibility()
        // This container hides every bottom button at once, whatever the individual flags above
        // say, when orderState is "5" or "6" or status is "-2".
        ll_bottom_btn.visibility = (data.orderState != "5" && data.orderState != "6" && data.status != "-2").setVisibility()

        // Only the states "0" to "3" change the headline; any other state leaves the status text
        // and titles as they were.
        when (data.state) {
            "0" -> {
                if (data.isNeedPrice == "1" && data.orderState == "0") {
                    tv_order_state.setText(R.string.dengdaifukuan)
                    setTitle("请于${data.endPayTime}之前完成付款", "超时未支付将自动取消订单")
                } else {
                    tv_order_state.setText(R.string.daijieshou)
                    setTitle("等待咨询师接受订单", "二十四小时内咨询师未接受自动取消")
                }
            }
            "1" -> {
                // The status "-2" check comes before isConsult, so a pending cancellation wins
                // even when the consult flag is set.
                if (data.status == "-2") {
                    tv_order_state.setText(R.string.qxsqz)
                    setTitle("等待取消确认", "取消正在审核，请耐心等待")
                } else if (data.isConsult == "0") {
                    tv_order_state.setText(R.string.dengdaizixun)
                    setTitle("请保证手机通畅", "咨询师将在预约时间前主动联系你\n如需取消\n最晚咨询前1小时")
                } else {
                    tv_order_state.setText(R.string.yizixun)
                    setTitle("等待确认完成", "待补充")
                }
            }
            "2" -> {
                if (data.isComment == "0") {
                    tv_order_state.setText(R.string.daipingjia)
                    setTitle("请对本次咨询进行评价", "请表达你对本次咨询的看法及意见")
                } else {
                    tv_order_state.setText(R.string.yiwancheng)
                    setTitle("评价完成", "待补充")
                }
            }
            "3" -> {
                // A cancelState of "0" in state "3" sets no headline. Values "1", "2" and "3" pick
                // counselor-cancelled, visitor-cancelled and counselor-refused, and any other
                // value falls through to the payment-timeout text.
                if (data.cancelState != "0") {
                    if (data.cancelState == "1") {
                        tv_order_state.setText(R.string.zixunshiquxiao)
                        setTitle("咨询师取消本次订单", "取消原因：${data.statusReason}")
                    } else if (data.cancelState == "2") {
                        tv_order_state.setText(R.string.laifangzhequxiao)
                        setTitle("本人取消订单", "风里雨里我就在那里，如有问题请记得再次预约噢~")
                    } else if (data.cancelState == "3") {
                        tv_order_state.setText(R.string.zxswjs)
                        setTitle("咨询师拒绝本次订单", "未接受原因：${data.statusReason}")
                    } else {
                        tv_order_state.setText(R.string.zfgb)
                        setTitle("订单超时关闭", "十五分钟内未成功付款，订单已超时自动关闭")
                    }
                }
            }
        }
    }

    private fun setTitle(title: String, subTitle: String) {
        tv_details_title_main.text = title
        tv_details_title_vice.text = subTitle
    }

    /**
     * Maps true to VISIBLE and false to GONE, so hidden buttons take no space in the layout.
     */
    private fun Boolean.setVisibility(): Int {
        return if (this) View.VISIBLE else View.GONE
    }

    private fun initView() {
        tvTitle.setText(R.string.zixunxiangqing)
    }

    private fun setListener() {
        rlBack.setOnClickListener {
            finish()
        }
        tv_cancel_order.setOnClickListener {
            // The window is dimmed before each dialog opens; the ReminderDialog handlers set it
            // back to 1f on either button.
            setWindowDark(0.6f)
            showCancelDialog(0)
        }
        tv_del_order.setOnClickListener {
            setWindowDark(0.6f)
            showDelDialog()
        }
        tv_refund_money.setOnClickListener {
            setWindowDark(0.6f)
            showRefundDialog(0)
        }
        tv_again_order.setOnClickListener {
            // Re-ordering opens the counselor's page with the doctorID of the loaded order rather
            // than repeating this order.
            CounselorDetailsActivity.actionStart(this, data.doctorID)
        }
        tv_order_pay.setOnClickListener {
            // The payment fields come straight from the loaded order; a successful result comes
            // back as a BaseResp with ERR_OK, which actionEvent turns into a reload.
            SendToWXActivity.APIs.sendPay(
                this, WXSendBean.SendPayBean(
                    "YOUR_WX_APP_ID", data.mchid, data.nonce_str,
                    data.sign, data.prepay_id, data.timestamp
                )
            )
        }
        tv_comment.setOnClickListener {
            CommentActivity.APIs.actionStart(this, data.appointInfoID)
        }
        iv_close_reason.setOnClickListener {
            // An empty statusReason is shown as a payment timeout.
            showToast("关闭原因：${if (data.statusReason.isEmpty()) "支付超时" else data.statusReason}")
        }
        // Confirming completion is allowed only once the scheduled time has been reached.
        tv_sure_finish.setOnClickListener {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            val now = LocalDateTime.now().format(formatter)
            // The first 16 characters of schedulingDateTime must match yyyy-MM-dd HH:mm, or parse
            // throws; re-formatting gives both strings the same fixed-width shape.
            val beforeTime = LocalDateTime.parse(data.schedulingDateTime.substring(0, 16), formatter).format(formatter)
            // Both strings are zero-padded and ordered from year to minute, so comparing them as
            // text gives chronological order; the same minute counts as reached.
            if (now >= beforeTime){
                setWindowDark(0.6f)
                showSureDialog()
            }else{
                showToast("未到预约时间")
            }

        }
    }

    /**
     * Built lazily on first use and then reused, so the title, text and listener are set only once
     * per activity.
     */
    private var delDialog: ReminderDialog? = null
    private fun showDelDialog() {
        if (delDialog == null) {
            delDialog = ReminderDialog.Builder()
                .title("删除提示")
                .reminder("您确定要删除此定单么？")
                .bottomNum(2)
                .right("确定")
                .build(this)
            delDialog?.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
                override fun onLeftClick() {
                    setWindowDark(1f)
                }

                override fun onRightClick() {
                    setWindowDark(1f)
                    // The dialog is dismissed visually by restoring the window before the delete
                    // request starts.
                    delOrder(data.appointInfoID)
                }

                override fun onCenterClick() {

                }
            })
        }
        delDialog?.show()
    }

    private var sureDialog: ReminderDialog? = null
    private fun showSureDialog() {
        if (sureDialog == null) {
            sureDialog = ReminderDialog.Builder()
                .title("确认提示")
                .reminder("您确定当前咨询已经完成？")
                .bottomNum(2)
                .right("确定")
                .build(this)
            sureDialog?.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
                override fun onLeftClick() {
                    setWindowDark(1f)
                }

                override fun onRightClick() {
                    setWindowDark(1f)
                    // CE is sent with no reason, so stateReason keeps its null default.
                    changeOrder(data.appointInfoID, CE, data.isNeedPrice, data.out_trade_no)
                }

                override fun onCenterClick() {

                }
            })
        }
        sureDialog?.show()
    }

    /**
     * 修改订单状态 包括 取消/完成 返回后并刷新该页面已经我的订单列表页面
     */
    private fun changeOrder(appointInfoID: String, cancelOpEnum: CancelOpEnum,
                            isNeedPrice: String, outTradeNo: String, stateReason: String? = null) {
        // The API takes the reason before isNeedPrice and outTradeNo, an order different from this
        // method's own parameters. No loading dialog is shown here; success reloads the page
        // through getDataFromNet.
        OrderApiManager.builder().postModifyMyConsultOrderForBCDoctor(object : CommonDisposableObserver<BaseBean>() {
            override fun onError(throwable: Throwable) {
                showToast("请求失败")
            }

            override fun onNext(baseBean: BaseBean) {
                if (baseBean.Code == 0) {
                    getDataFromNet()
                    // The operation is posted only after a successful change, so other listeners
                    // can refresh; this activity's own subscriber also reloads on it.
                    EventBusUtils.sendEnevent(cancelOpEnum)
                } else
                    showToast(baseBean.Message)
            }
        }, this, appointInfoID, cancelOpEnum, stateReason, isNeedPrice, outTradeNo)
    }

    /***
     * 删除咨询订单 成功后关闭页面并通知列表页
     */
    private fun delOrder(appointInfoID: String) {
        // The delete API takes a list of appointment beans; this page always sends a list with
        // exactly one entry.
        val bean = arrayListOf<AppointInfoBean>()
        bean.add(
            AppointInfoBean(
                appointInfoID
            )
        )
        OrderApiManager.builder().postDelMyConsultOrder(object : CommonDisposableObserver<BaseBean>() {
            override fun onNext(baseBean: BaseBean) {
                if (baseBean.Code == 0) {
                    // Finishing first does not stop the code below: the activity object is still
                    // alive, so data.state can still choose between FD for a state "2" order and
                    // CD for any other.
                    finish()
                    EventBusUtils.sendEnevent(
                        if (data.state == "2")
                            FD
                        else
                            CD
                    )
                }
            }

            override fun onError(throwable: Throwable) {
                showToast("请求失败")
            }
        }, this, bean)
    }

    /***
     * 接收支付回调消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun actionEvent(baseResp: BaseResp) {
        // Only ERR_OK triggers a reload; cancelled or failed payments leave the page unchanged.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK)
            getDataFromNet()
    }

    /***
     * 接收订单操作消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun actionEvent(cancelOpEnum: CancelOpEnum) {
        // Any CancelOpEnum value triggers a reload; the value itself is not inspected.
        getDataFromNet()
    }

    /**
     * Keeps the extra key private so that only actionStart writes it and only getAppointInfoID
     * reads it.
     */
    object APIs {
        private const val APPOINT_INFO_ID = "AppointInfoID"
        fun actionStart(context: Context, appointInfoID: String) {
            val intent = Intent(context, MyOrderDetailActivity::class.java).apply {
                putExtra(APPOINT_INFO_ID, appointInfoID)
            }
            context.startActivity(intent)
        }

        fun getAppointInfoID(intent: Intent): String {
            // The non-null assertion throws if the extra is absent, which happens when the
            // activity is started without actionStart.
            return intent.getStringExtra(APPOINT_INFO_ID)!!
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without unregistering, EventBus would keep a reference to the destroyed activity and
        // keep delivering events to it.
        EventBus.getDefault().unregister(this)
    }

    private var refundDialog: ListPop? = null

    /**
     * 显示退款提示的弹窗
     */
    private fun showRefundDialog(
        pos: Int
    ) {
        if (refundDialog == null) {
            // The pop is created once with an inflated layout and six preset reasons, the first
            // created with true and the rest with false, and is then reused on every click.
            val view = LayoutInflater.from(this).inflate(R.layout.fragment_system_test, null)
            refundDialog = ListPop(this, view)
            val arrayList = arrayListOf<ListPopBean>()
            arrayList.add(ListPopBean("不想预约了", true))
            arrayList.add(ListPopBean("预约咨询师错误", false))
            arrayList.add(ListPopBean("预约时间错误", false))
            arrayList.add(ListPopBean("输入信息有误", false))
            arrayList.add(ListPopBean("想退钱", false))
            arrayList.add(ListPopBean("其它原因", false))

            refundDialog!!.setOnClickAffirmListener(object : ListPop.OnClickAffirmListener {
                override fun onClickAffirm(list: List<ListPopBean>) {
                    // The name of the first element in the list passed to onClickAffirm becomes
                    // the reason sent with PAC.
                    changeOrder(data.appointInfoID, PAC, data.isNeedPrice, data.out_trade_no, list[0].name)
                }
            })
            refundDialog!!.setTitle("退款原因")
            refundDialog!!.setNewData(arrayList)
        }
        refundDialog!!.show()
    }

    private var cancelDialog: ListPop? = null

    /**
     * 显示取消提示的弹窗
     */
    private fun showCancelDialog(
        pos: Int
    ) {
        if (cancelDialog == null) {
            // Same lazy one-time construction as the refund pop, with five reasons and the PC
            // operation.
            val view = LayoutInflater.from(this).inflate(R.layout.fragment_system_test, null)
            cancelDialog = ListPop(this, view)
            val arrayList = arrayListOf<ListPopBean>()
            arrayList.add(ListPopBean("不想预约了", true))
            arrayList.add(ListPopBean("预约咨询师错误", false))
            arrayList.add(ListPopBean("预约时间错误", false))
            arrayList.add(ListPopBean("个人信息有误", false))
            arrayList.add(ListPopBean("其它原因", false))
            cancelDialog!!.setOnClickAffirmListener(object : ListPop.OnClickAffirmListener {
                override fun onClickAffirm(list: List<ListPopBean>) {
                    // As with refunds, the first element's name from the confirmed list is sent as
                    // the cancel reason.
                    changeOrder(data.appointInfoID, PC, data.isNeedPrice, data.out_trade_no, list[0].name)
                }
            })
            cancelDialog!!.setTitle("取消原因")
            cancelDialog!!.setNewData(arrayList)
        }
        cancelDialog!!.show()
    }

    /**
     * The layout whose view IDs the synthetic imports above refer to.
     */
    override fun getLayoutId(): Int = R.layout.activity_my_order_detail
}
