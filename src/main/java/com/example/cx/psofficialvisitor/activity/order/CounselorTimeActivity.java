/*
 * Lets the user pick a consultation mode and then a schedule slot for one counselor before moving
 * on to the order details. afterCreate reads the counselor ID and an OrderShowBean from the
 * Intent, builds a date list whose header shows the counselor and a four-column grid of modes,
 * then getPriceStand loads the modes, selects the first and calls loadData for its schedule.
 * Choosing another mode reloads the schedule. Tapping a date's order button opens
 * OrderTimeSelectorPop with that date's slots, and the popup's next callback fills
 * submitConsultRequest and orderShowBean and starts OrderInformationActivity.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.order.PostPriceStandResp;
import com.example.cx.psofficialvisitor.api.bean.order.PostScheduleListResponse;
import com.example.cx.psofficialvisitor.api.bean.order.SubmitConsultRequest;
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.bean.OrderShowBean;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.Utils;
import com.example.cx.psofficialvisitor.utils.DateUtils;
import com.example.cx.psofficialvisitor.widget.popwindow.order.OrderTimeSelectorPop;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class CounselorTimeActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private CommonAdapter<String> adapter;
    private CommonAdapter<PostPriceStandResp.DataBean> adapter_header;
    /**
     * listResponse holds the sorted schedule entries for the selected mode; listPop holds just the
     * entries for the date last tapped, which are handed to the popup.
     */
    private List<PostScheduleListResponse.DataBean> listResponse, listPop;
    /**
     * Distinct scheduling dates in ascending order, one row each, taken from listResponse.
     */
    private List<String> listData;
    private String counselorID = "";

    private View headerView;
    private ImageView ivHeadPhoto;
    private TextView tvName, tvSex, tvAge, tvAddress, tvGrade;
    /**
     * A separate copy of the activity layout, inflated without a parent and never placed on
     * screen, which is passed to the popup's show call.
     */
    private View parent;
    private OrderTimeSelectorPop orderTimeSelectorPop;
    private SubmitConsultRequest submitConsultRequest = new SubmitConsultRequest();
    private RecyclerView recyclerView_header;
    /**
     * Order summary carried from the launching Intent and updated as the user picks a mode and a
     * slot; it is passed on to OrderInformationActivity.
     */
    private OrderShowBean orderShowBean;
    private List<PostPriceStandResp.DataBean> list_header;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_counselor_time;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        handleIntent();
        init();
        setAdapter();
        setListener();
        // Must run after setAdapter, because its callback fills list_header and adapter_header,
        // which initHeader creates.
        getPriceStand();
    }

    private void getPriceStand() {
        OrderApiManager.builder().postPriceStand(counselorID, new CommonDisposableObserver<PostPriceStandResp>() {
            @Override
            public void onNext(PostPriceStandResp response) {
                if (response.Code == 0) {
                    if (!response.getData().isEmpty()) {
                        list_header.addAll(response.getData());
                        // The first mode starts selected, and its name, key and price are copied
                        // into orderShowBean so the popup and the next screen show that mode when
                        // the user does not change it.
                        list_header.get(0).setSelected(true);
                        orderShowBean.setOrderWay(list_header.get(0).getDicValue());
                        orderShowBean.setConModeID(list_header.get(0).getDicKey());
                        orderShowBean.setMoney(list_header.get(0).getPriceStandard());
                        adapter_header.notifyDataSetChanged();

                        // Loads the schedule for the first mode. An empty mode list skips this, so
                        // the date list stays empty.
                        loadData(list_header.get(0).getDicKey());
                    }
                } else {
                    showToast(response.Message);
                }
            }

            @Override
            public void onError(Throwable value) {

            }
        }, this);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        counselorID = intent.getStringExtra("data");
        orderShowBean = (OrderShowBean)intent.getSerializableExtra("OrderShowBean");
    }

    private void init() {
        // Inflated here only so the popup has a view to show against; it is not the view returned
        // by getLayoutId.
        parent = LayoutInflater.from(this).inflate(R.layout.activity_counselor_time, null);
        orderTimeSelectorPop = new OrderTimeSelectorPop(this);
    }

    private void setAdapter() {
        listData = new ArrayList<>();
        listResponse = new ArrayList<>();
        listPop = new ArrayList<>();
        adapter = new CommonAdapter<String>(R.layout.item_counselor_time, listData) {
            @Override
            protected void mConvert(BaseViewHolder helper, String item, int position) {
                helper.setText(R.id.tv_date, DateUtils.getShowDate(item))//时间--
                        .setText(R.id.tv_week, DateUtils.getWeek(item));//星期--

                // Only the order button reports clicks, through setOnItemChildClickListener in
                // setListener; tapping elsewhere on the row does nothing.
                helper.addOnClickListener(R.id.btn_order);
            }
        };

        // The header and footer scroll with the date rows because they are added to the same
        // adapter.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_counselor_time, null);
        adapter.addHeaderView(headerView);

        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_counselor_time, null);
        adapter.addFooterView(footerView);

        initHeader();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    private void initHeader() {

        ivHeadPhoto = (ImageView) headerView.findViewById(R.id.iv_headPhoto);
        tvName = headerView.findViewById(R.id.tv_name);
        tvSex = headerView.findViewById(R.id.tv_sex);
        tvAge = headerView.findViewById(R.id.tv_age);
        tvAddress = headerView.findViewById(R.id.tv_address);
        tvGrade = headerView.findViewById(R.id.tv_grade);

        // The header is filled only when the launching Intent carried an OrderShowBean.
        if (orderShowBean != null) {
            GlideUtils.INSTANCE.headPhoto(this, orderShowBean.getCounselor_headPhoto(), orderShowBean.getCounselor_sex(), ivHeadPhoto);
            tvName.setText(orderShowBean.getCounselor_realName());
            tvSex.setText(orderShowBean.getCounselor_sex());
            tvAge.setText(orderShowBean.getCounselor_age());
            tvAddress.setText(orderShowBean.getCounselor_residenceAddress());
            tvGrade.setText(orderShowBean.getCounselor_psyVocaQualification());
        }

        recyclerView_header = (RecyclerView) headerView.findViewById(R.id.recyclerView_way);

        list_header = new ArrayList<>();

        adapter_header = new CommonAdapter<PostPriceStandResp.DataBean>(R.layout.item_header_counselor_time, list_header) {

            @Override
            protected void mConvert(BaseViewHolder helper, PostPriceStandResp.DataBean item, int position) {
                helper.setText(R.id.tv_way, item.getDicValue())
                        .setText(R.id.tv_money, Utils.getPriceStr(item.getPriceStandard()) + "元/时");
                int icon = 0;
                // Maps the mode key to its icon. Any other key leaves icon at 0, and that value is
                // still passed to GlideUtils.
                switch (item.getDicKey()) {
                    case "C01"://面谈

                        icon = R.mipmap.icon_coubselor_mdm;
                        break;
                    case "C02"://电话

                        icon = R.mipmap.icon_coubselor_dhzx;
                        break;
                    case "C03":
                        icon = R.mipmap.icon_coubselor_zxzx;
                        break;
                    case "C04":
                        icon = R.mipmap.icon_coubselor_spzx;
                        break;
                }
                GlideUtils on = GlideUtils.INSTANCE;
                Context mContext = CounselorTimeActivity.this;
                on.normal(mContext, icon, (ImageView) helper.getView(R.id.iv_icon));
                // Selection is shown through the row's selected state, so the item layout's
                // selector decides how a chosen mode looks.
                helper.getView(R.id.llItem).setSelected(item.isSelected());
            }
        };

        recyclerView_header.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView_header.setAdapter(adapter_header);
    }

    private void loadData(String dicKey) {
        OrderApiManager.builder().postScheduleListForBCDoctor(counselorID, dicKey, new CommonDisposableObserver<PostScheduleListResponse>() {
            @Override
            public void onNext(PostScheduleListResponse response) {
                if (response.Code == 0) {
                    //按时间进行排序，从小到大
                    setData(sort(response.getData()));
                } else {
                    showToast(response.Message);
                }
            }

            @Override
            public void onError(Throwable value) {

            }
        }, this);
    }

    /**
     * Bubble-sorts the list in place by schedulingDate and returns the same list. compareTo
     * compares the date strings character by character, so the order follows the text of the
     * dates. For example, dates d2, d1, d2 become d1, d2, d2.
     */
    private List<PostScheduleListResponse.DataBean> sort(List<PostScheduleListResponse.DataBean> list) {
        //按时间进行排序，从小到大
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size() - i - 1; j++) {
                if (list.get(j).getSchedulingDate().compareTo(list.get(j + 1).getSchedulingDate()) > 0) {
                    PostScheduleListResponse.DataBean o = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, o);
                }
            }
        }
        return list;
    }

    private void setData(List<PostScheduleListResponse.DataBean> data) {
        // Replaces the previous mode's entries, so the popup only ever sees slots for the mode
        // currently selected.
        listResponse = data;

        //清空原有数据
        if (listData.size() > 0)
            listData.clear();

        //设置数据
        for (PostScheduleListResponse.DataBean item : listResponse) {
            // Because the list is sorted, equal dates sit next to each other; the contains check
            // keeps one row per date, so d1, d2, d2 gives the rows d1 and d2.
            if (!listData.contains(item.getSchedulingDate()))
                listData.add(item.getSchedulingDate());
        }
        adapter.setNewData(listData);
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        adapter_header.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every flag first so only the tapped mode stays selected.
                for (PostPriceStandResp.DataBean bean : list_header) {
                    bean.setSelected(false);
                }
                list_header.get(position).setSelected(true);
                adapter_header.setNewData(list_header);
                loadData(list_header.get(position).getDicKey());
                // The chosen mode's name, key and price replace those in orderShowBean; later
                // slots shown in the popup take this price.
                orderShowBean.setOrderWay(list_header.get(position).getDicValue());
                orderShowBean.setConModeID(list_header.get(position).getDicKey());
                orderShowBean.setMoney(list_header.get(position).getPriceStandard());
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position is used as an index into listData to pick the tapped date.
                if (listPop.size() > 0)
                    listPop.clear();

                for (PostScheduleListResponse.DataBean item : listResponse) {
                    if (item.getSchedulingDate().equals(listData.get(position))) {
                        // Every slot on the tapped date starts unselected and carries the
                        // currently selected mode's price before the popup shows it.
                        item.setSelected(false);
                        item.setMoney(orderShowBean.getMoney());
                        listPop.add(item);
                    }
                }
                orderTimeSelectorPop.setNewData(listPop);
                orderTimeSelectorPop.show(parent);
            }
        });

        orderTimeSelectorPop.setOrderTimeSelectorPopListener(new OrderTimeSelectorPop.OrderTimeSelectorPopListener() {
            @Override
            public void onClickNext(View view, String schedulingID, String schedulingDate, String schedulingTime, String money) {

                // The mode comes from orderShowBean as last set by a mode choice, and the slot ID
                // comes from the popup.
                submitConsultRequest.setConModeID(orderShowBean.getConModeID());
                submitConsultRequest.setSchedulingID(schedulingID);
                orderShowBean.setSchedulingDate(schedulingDate);
                orderShowBean.setSchedulingTime(schedulingTime);
                orderShowBean.setMoney(money);

                OrderInformationActivity.actionStart(CounselorTimeActivity.this, submitConsultRequest, orderShowBean);
            }
        });
    }


    /**
     * The extra keys "data" and "OrderShowBean" must match the ones read in handleIntent.
     */
    public static void actionStart(Context context, String counselorID, OrderShowBean orderShowBean) {
        Intent intent = new Intent(context, CounselorTimeActivity.class);
        intent.putExtra("data", counselorID);
        intent.putExtra("OrderShowBean", orderShowBean);
        context.startActivity(intent);
    }

}
