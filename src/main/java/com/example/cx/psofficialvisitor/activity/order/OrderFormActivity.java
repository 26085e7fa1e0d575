/*
 * Shows a confirmation screen for one consultation booking and submits it to the server. The
 * request and the display data arrive as serializable intent extras, and afterCreate reads them
 * before it builds the one-row list and fills the header views, because both steps read those
 * fields. Pressing commit posts the request. On result code 0, the returned AppointInfoID is kept
 * in a field, and the flow either hands off to a payment through SendToWXActivity or opens the
 * pay-state screen directly. The payment result comes back later as an EventBus BaseResp that
 * routes by the same AppointInfoID, so the activity registers for events in afterCreate and
 * unregisters in onDestroy.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.my.order.MyOrderDetailActivity;
import com.example.cx.psofficialvisitor.api.bean.order.PostSubmitConsultForBCDoctorResp;
import com.example.cx.psofficialvisitor.api.bean.order.SubmitConsultRequest;
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.bean.OrderShowBean;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.core.Utils;
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity;
import com.example.cx.psofficialvisitor.wxapi.WXSendBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单确认
 */
public class OrderFormActivity extends BaseActivity {

    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.recyclerView_counselor)
    RecyclerView recyclerView;
    @BindView(R.id.iv_headPhoto)
    CircleImageView ivHeadPhoto;
    @BindView(R.id.tv_per_name)
    TextView tvPerName;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.tv_hone)
    TextView tvPhone;

    private List<OrderShowBean> listData;
    private CommonAdapter<OrderShowBean> adapter;
    private OrderShowBean orderShowBean;
    private SubmitConsultRequest submitConsultRequest;
    /**
     * Set only when a submission returns code 0, and null until then; actionEvent and the
     * no-payment branch both pass it on to the next screen.
     */
    private String AppointInfoID;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderform;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Registered before any submission can start, so the later payment result event reaches
        // actionEvent while this activity is alive.
        EventBus.getDefault().register(this);
        // Must run first: setAdapter and initView dereference orderShowBean and
        // submitConsultRequest, which only this call assigns.
        handleIntent();
        setAdapter();
        initView();
    }

    private void initView() {
        tvTotalMoney.setText(Utils.getPriceStr(orderShowBean.getMoney()));
        tvOrderNo.setText(submitConsultRequest.getSchedulingID());
        // Reads the plain "RealName" and "Mobile" keys, not the user-ID-prefixed keys that
        // postData writes after a successful submit.
        tvPerName.setText(SharedPreferUtil.getSharedValue("RealName", ""));
        tvPhone.setText("联系电话:" + SharedPreferUtil.getSharedValue("Mobile", ""));
    }

    private void handleIntent() {
        Intent intent = this.getIntent();
        submitConsultRequest = (SubmitConsultRequest) intent.getSerializableExtra("SubmitConsultRequest");
        orderShowBean = (OrderShowBean) intent.getSerializableExtra("OrderShowBean");
    }

    private void setAdapter() {
        listData = new ArrayList<>();
        // The list always holds exactly this one booking, so the RecyclerView shows a single row.
        listData.add(orderShowBean);
        adapter = new CommonAdapter<OrderShowBean>(R.layout.item_orderform_counselor, listData) {
            @Override
            protected void mConvert(BaseViewHolder holder, OrderShowBean dataBean, int position) {
                // The date line joins order way, a full-width colon, the scheduling date, two tabs
                // and the scheduling time, in that order.
                holder.setText(R.id.tv_counselor_name, dataBean.getCounselor_realName())
                        .setText(R.id.tv_orderDate, dataBean.getOrderWay() + "：" + dataBean.getSchedulingDate() + "\t\t" + dataBean.getSchedulingTime())
                        .setText(R.id.tv_money, Utils.getPriceStr(dataBean.getMoney()));
                ImageView headPhoto = holder.getView(R.id.iv_headPhoto);
                GlideUtils.INSTANCE.headPhoto(OrderFormActivity.this, dataBean.getCounselor_headPhoto(), dataBean.getCounselor_sex(), headPhoto);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.iv_back, R.id.tv_commit})
    public void onClick(View view) {
        // Back only closes the screen; commit starts the network submission.
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.tv_commit: {
                postData();
            }
            break;
        }
    }

    private void postData() {
        // The dialog is dismissed at the start of both onNext and onError, so either outcome
        // clears it.
        showLoadingDialog();
        OrderApiManager.builder().postSubmitConsultForBCDoctor(submitConsultRequest, new DisposableObserver<PostSubmitConsultForBCDoctorResp>() {
            @Override
            public void onNext(PostSubmitConsultForBCDoctorResp value) {
                dismissLoadingDialog();
                // Code 0 is success, codes 1 to 5 each map to a specific failure toast, and any
                // other code shows the generic failure text.
                switch (value.Code) {
                    case 0: {
                        // The emergency contact is stored under keys prefixed with the user ID;
                        // for example, user ID 42 gives keys such as "42RealName" and "42Mobile".
                        SharedPreferUtil.saveSharedValue(submitConsultRequest.getUserID() + "RealName", submitConsultRequest.getEmergentPerson());
                        SharedPreferUtil.saveSharedValue(submitConsultRequest.getUserID() + "Mobile", submitConsultRequest.getEmergentPersonMobile());
                        SharedPreferUtil.saveSharedValue(submitConsultRequest.getUserID() + "Relationship", submitConsultRequest.getEmergentPersonRelationship());
                        // Only the first element of the returned data list is read, here and in
                        // the payment branch below.
                        AppointInfoID = value.getData().get(0).getAppointInfoID();
                        // An IsNeedPrice of 1 sends the server's signed payment fields on to
                        // SendToWXActivity; any other value skips payment and opens the pay-state
                        // screen directly.
                        if (value.getData().get(0).getIsNeedPrice() == 1) {
                            WXSendBean.SendPayBean sendPayBean = new WXSendBean.SendPayBean(com.example.cx.psofficialvisitor.utils.Constants.APP_ID_WX, value.getData().get(0).getMch_id(), value.getData().get(0).getNonce_str(), value.getData().get(0).getSign(), value.getData().get(0).getPrepay_id(), value.getData().get(0).getTimestamp());
                            SendToWXActivity.APIs.INSTANCE.sendPay(OrderFormActivity.this, sendPayBean);
                        } else {
                            PayStateActivity.APIs.actionStart(OrderFormActivity.this, AppointInfoID);
                        }
                    }
                    break;
                    case 1: {
                        showToast("提交失败：内部服务器错误");
                    }
                    break;
                    case 2: {
                        showToast("提交失败：已预约过当前排班");
                    }
                    break;
                    case 3: {
                        showToast("提交失败：已满员");
                    }
                    break;
                    case 4: {
                        showToast("提交失败：当前排班已过期");
                    }
                    break;
                    case 5: {
                        showToast("提交失败：不能预约本人");
                    }
                    break;
                    default: {
                        showToast("提交失败");
                    }
                    break;
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                // Transport or parsing failures get only the generic message, and AppointInfoID
                // keeps its previous value.
                showToast("提交失败");
            }

            @Override
            public void onComplete() {

            }
        }, this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionEvent(BaseResp baseResp) {
        // An errCode of 0 goes to the pay-state screen, and any other code opens the order detail
        // for the same appointment; the activity finishes in both cases.
        if (baseResp.errCode == 0) {
            PayStateActivity.APIs.actionStart(OrderFormActivity.this, AppointInfoID);
        } else {
            MyOrderDetailActivity.APIs.INSTANCE.actionStart(OrderFormActivity.this, AppointInfoID);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the superclass teardown, so no further payment events reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Entry point for this screen; the extra keys must match the ones handleIntent reads, or both
     * fields end up null.
     */
    public static void actionStart(Context context, SubmitConsultRequest submitConsultRequest, OrderShowBean orderShowBean) {
        Intent intent = new Intent(context, OrderFormActivity.class);
        intent.putExtra("SubmitConsultRequest", submitConsultRequest);
        intent.putExtra("OrderShowBean", orderShowBean);
        context.startActivity(intent);
    }

}
