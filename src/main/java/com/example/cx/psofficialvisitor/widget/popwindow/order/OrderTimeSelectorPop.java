/*
 * Presents a full-screen schedule picker that lists time slots for one date, lets the user select
 * one bookable slot and passes that slot's details to a listener when next is tapped. A header
 * view with the date and a close control sits above the slot rows. Each bean's isCanAppoint, myNum
 * and remainNum strings decide both the row label and background in mConvert and the toast shown
 * when an unbookable row is tapped. Selection is a per-bean flag. The adapter starts on an empty
 * list, and setNewData supplies the schedule later.
 */
package com.example.cx.psofficialvisitor.widget.popwindow.order;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.order.PostScheduleListResponse;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.ToastUtil;
import com.example.cx.psofficialvisitor.widget.popwindow.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class OrderTimeSelectorPop implements View.OnClickListener {
    private View header;
    private TextView tv_date_header;
    private TextView tv_close_header;

    public interface OrderTimeSelectorPopListener {
        void onClickNext(View view, String schedulingId, String schedulingDate, String schedulingTime, String money);
    }

    private OrderTimeSelectorPopListener orderTimeSelectorPopListener;
    private View mView;
    private CommonPopupWindow commonPopupWindow;
    private RecyclerView recyclerView;
    private TextView tvNext;

    private CommonAdapter<PostScheduleListResponse.DataBean> adapter;
    private List<PostScheduleListResponse.DataBean> listData;
    /**
     * Backdrop area of the layout; tapping it closes the popup, as the header's close control
     * does.
     */
    private View vDismiss;
    private View footer;

    public OrderTimeSelectorPop(Context context) {
        initPop(context);
    }

    private void initPop(Context context) {

        mView = LayoutInflater.from(context).inflate(R.layout.pop_order_time_selector, null);
        commonPopupWindow = new CommonPopupWindow.Builder(context)
                .setView(mView)
                .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .setOutsideTouchable(true)
                .create();
        recyclerView = mView.findViewById(R.id.recyclerView);
        tvNext = mView.findViewById(R.id.tv_next);
        vDismiss = mView.findViewById(R.id.view);
        setAdapter(context);
        setListener();
    }

    private void setAdapter(Context context) {
        header = LayoutInflater.from(context).inflate(R.layout.header_pop_order_time_selector, null);
        tv_date_header = header.findViewById(R.id.tv_date);
        tv_close_header = header.findViewById(R.id.tv_close);
        // Starts empty so the adapter has a list to bind before setNewData supplies the schedule.
        listData = new ArrayList<>();
        adapter = new CommonAdapter<PostScheduleListResponse.DataBean>(R.layout.item_pop_order_time, listData) {
            @Override
            protected void mConvert(BaseViewHolder holder, PostScheduleListResponse.DataBean data, int position) {
                holder.setText(R.id.tv_time, data.getSchedulingTime());
                ImageView imageView = holder.getView(R.id.iv_image);
                // The image's selected state marks the chosen slot.
                imageView.setSelected(data.getSelected());
                RelativeLayout relativeLayout = holder.getView(R.id.rl_bg);
                TextView tvMoney = holder.getView(R.id.tv_money);
                // An isCanAppoint of "0" marks a slot as not bookable; the label then picks, in
                // this order, a slot the user already holds (myNum not "0"), a full slot
                // (remainNum "0") or any other closed slot, and the row gets the pressed-white
                // background. Any other isCanAppoint value shows the bookable label on white.
                if (data.getIsCanAppoint().equals("0")) {
                    if (!data.getMyNum().equals("0")) {
                        tvMoney.setText("已预约");
                    } else if (data.getRemainNum().equals("0")) {
                        tvMoney.setText("已满员");
                    }else {
                        tvMoney.setText("不可预约");
                    }
                    relativeLayout.setBackgroundResource(R.color.white_pressed);
                } else {
                    tvMoney.setText("可预约");
                    relativeLayout.setBackgroundResource(R.color.white);
                }
            }
        };
        // The header is added through the adapter, so it scrolls with the rows and is not part of
        // listData.
        adapter.addHeaderView(header);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {
        vDismiss.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tv_close_header.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PostScheduleListResponse.DataBean data = listData.get(position);
                // Unbookable slots only show a toast whose reason comes from the same checks as in
                // mConvert, and the current selection is left as it is.
                if (data.getIsCanAppoint().equals("0")) {
                    if (!data.getMyNum().equals("0")) {
                        ToastUtil.showToast("您已预约过当前排班");
                    } else if (data.getRemainNum().equals("0")) {
                        ToastUtil.showToast("当前排班已约满");
                    } else {
                        ToastUtil.showToast("当前排班不可预约");
                    }
                } else {
                    // Clearing every flag first means exactly one slot is selected after a
                    // bookable tap; the whole list is refreshed because the previously selected
                    // row is not tracked.
                    for (PostScheduleListResponse.DataBean bean : listData
                    ) {
                        bean.setSelected(false);
                    }
                    data.setSelected(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The backdrop and the header's close control just close the popup without notifying
            // the listener.
            case R.id.view:
            case R.id.tv_close:
                commonPopupWindow.dismiss();
                break;
            case R.id.tv_next:
                // Without a listener, tapping next does nothing, not even the empty-selection
                // prompt.
                if (orderTimeSelectorPopListener != null) {
                    List<PostScheduleListResponse.DataBean> selectedList = new ArrayList<>();
                    for (PostScheduleListResponse.DataBean data : listData
                    ) {
                        if (data.getSelected()) {
                            selectedList.add(data);
                        }
                    }
                    // With nothing selected, the popup stays open and shows a prompt.
                    if (selectedList.size() == 0) {
                        ToastUtil.showToast("请选择预约排班");
                        return;
                    }
                    commonPopupWindow.dismiss();
                    // The first selected slot in list order is reported, after the popup has been
                    // closed.
                    PostScheduleListResponse.DataBean bean = selectedList.get(0);
                    orderTimeSelectorPopListener.onClickNext(v, bean.getSchedulingID(), bean.getSchedulingDate(), bean.getSchedulingTime(), bean.getMoney());
                }
                break;
        }
    }

    public void setOrderTimeSelectorPopListener(OrderTimeSelectorPopListener orderTimeSelectorPopListener) {
        this.orderTimeSelectorPopListener = orderTimeSelectorPopListener;
    }

    public void show(View view) {
        // NO_GRAVITY with zero offsets places the popup at the window origin, and because it
        // matches the parent in both dimensions it covers the window.
        commonPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Expects a non-empty list, because the header date is read from entry 0 and only that entry's
     * date is shown; the list is kept by reference, so clicks change its beans' selected flags.
     */
    public void setNewData(List<PostScheduleListResponse.DataBean> listData) {
        this.listData = listData;
        adapter.setNewData(this.listData);
        tv_date_header.setText(this.listData.get(0).getSchedulingDate());
    }
}
