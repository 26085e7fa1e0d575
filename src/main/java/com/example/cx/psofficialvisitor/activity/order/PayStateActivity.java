/*
 * Fetches one appointment by the AppointInfoID in the launching intent and shows its state,
 * counselor, time and fee. A loading dialog covers the request and both reply paths close it. A
 * good reply passes the first record to show; a bad one only toasts. The back arrow and the finish
 * button both just close the screen.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.order.PostMyConsultOrderDetailResponse;
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.Utils;

/**
 * 预约结果: after a booking (OrderFormActivity) shows the appointment as the server now has it —
 * paid (or free) and waiting for the counselor, or still waiting for payment.
 */
public class PayStateActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_state;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.tv_finish).setOnClickListener(v -> finish());
        showLoadingDialog();
        // The request is sent straight from afterCreate, so each launch shows the state the server
        // reports at that moment.
        OrderApiManager.builder().postMyConsultOrderDetailForBCDoctor(new CommonDisposableObserver<PostMyConsultOrderDetailResponse>() {
            @Override
            public void onNext(PostMyConsultOrderDetailResponse value) {
                dismissLoadingDialog();
                // A non-zero Code or a null or empty Data leaves the fields as the layout defines
                // them and toasts the server's Message.
                if (value.Code == 0 && value.getData() != null && !value.getData().isEmpty()) {
                    show(value.getData().get(0));
                } else {
                    showToast(value.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                showToast(getString(R.string.post_error));
            }
        }, this, APIs.getAppointInfoID(getIntent()));
    }

    private void show(PostMyConsultOrderDetailResponse.DataBean order) {
        // Unpaid only when payment is needed ("1") and the order state is "0", e.g. "1" and "0"
        // give unpaid, while "0" and "0" or "1" and "2" give booked; null fields count as booked.
        boolean unpaid = "1".equals(order.getIsNeedPrice()) && "0".equals(order.getOrderState());
        ((TextView) findViewById(R.id.tv_pay_state)).setText(unpaid ? R.string.order_pay_unpaid : R.string.order_pay_booked);
        ((TextView) findViewById(R.id.tv_counselor_name)).setText(order.getRealName());
        ((TextView) findViewById(R.id.tv_order_date)).setText(order.getConsultingType() + "：" + order.getSchedulingDateTime());
        ((TextView) findViewById(R.id.tv_money)).setText(Utils.getPriceStr(order.getFee()));
    }

    public static class APIs {
        public static void actionStart(Context context, String appointInfoID) {
            Intent intent = new Intent(context, PayStateActivity.class);
            // Key shared with getAppointInfoID; a missing extra reaches the request as null.
            intent.putExtra("AppointInfoID", appointInfoID);
            context.startActivity(intent);
        }

        static String getAppointInfoID(Intent intent) {
            return intent.getStringExtra("AppointInfoID");
        }
    }
}
