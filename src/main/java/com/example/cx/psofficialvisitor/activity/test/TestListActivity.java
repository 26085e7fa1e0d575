/*
 * Shows one paper's header (title, remark, cover) from a bean passed in the launching intent, then
 * requests a paper list from the server and shows it as rows. Tapping a row opens
 * TestPaperInfoActivity with that row's paper and publish ids. afterCreate fixes the order of
 * setup: the bean is read before anything uses it, and the list and adapter exist before the
 * listener is attached or data arrives.
 */
package com.example.cx.psofficialvisitor.activity.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperListResponseBean;
import com.example.cx.psofficialvisitor.api.manager.TestApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.DividerItemDecoration;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.core.Utils;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试试卷列表
 */

public class TestListActivity extends BaseActivity {
    RecyclerView recyclerView;


    ImageView ivPhoto;
    private CommonAdapter<PostPaperListResponseBean.DataBean> adapter;
    private List<PostPaperListResponseBean.DataBean> listData;
    private PostPaperListResponseBean.DataBean dataBean;

    CollapsingToolbarLayout collapsingToolbarLayout;
    TextView tvContent;

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_self_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // handleIntent must come first because initView and getDataFromNet both read dataBean.
        handleIntent();
        initView();
        setAdapter();
        setListener();
        getDataFromNet();
    }

    @Override
    public void setContentView(int layoutResID) {
        // On every call, statusStyle runs before the layout is applied.
        statusStyle();
        super.setContentView(layoutResID);
    }


    private void handleIntent() {
        // This is null when there is no intent or no extra, and initView would then fail, so
        // launch only through APIs.actionStart.
        dataBean = APIs.getData(getIntent());
    }

    /**
     * 初始化布局
     */
    private void initView() {
        collapsingToolbarLayout.setTitle(dataBean.getPaperName());
        tvContent.setText(dataBean.getRemark());
        GlideUtils.INSTANCE.normal(this,dataBean.getPaperCoverURL(),ivPhoto);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes listData directly, because the adapter was built over that
                // list.
                TestPaperInfoActivity.APIs.actionStart(TestListActivity.this, listData.get(position).getPaperID(),listData.get(position).getPublishID());
            }
        });
    }

    /**
     * 从网络上获得数据
     */
    private void getDataFromNet() {
        TestApiManager.builder().postPaperList(new DisposableObserver<PostPaperListResponseBean>() {
            @Override
            public void onNext(PostPaperListResponseBean value) {
                // Code 0 counts as success; any other code shows the server's Message and leaves
                // the rows untouched.
                if (value.Code == 0) {
                    if (listData != null) {
                        // Clearing first makes a response replace the rows instead of appending,
                        // so repeated loads do not duplicate entries.
                        listData.clear();
                    }
                    // The list is updated in place rather than reassigned, because the adapter was
                    // handed this instance.
                    listData.addAll(value.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(value.Message);
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        },dataBean.getPaperID(),"50","0","",null,TestListActivity.this,"3");
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        listData = new ArrayList<>();
        adapter = new CommonAdapter<PostPaperListResponseBean.DataBean>(R.layout.item_test_list,listData) {

            @Override
            protected void mConvert(BaseViewHolder helper, PostPaperListResponseBean.DataBean item, int position) {
                helper.setText(R.id.tv_test_class_name,item.getPaperRecommend())
                        .setText(R.id.tv_test_paper_name,item.getPaperName())
                        .setText(R.id.tv_test_count,item.getTestCount())
                        .setText(R.id.tv_price, Utils.getPriceStr(item.getMoney()));

                TextView tvPrice = helper.getView(R.id.tv_price);

                // The price is struck through only when the stored Version differs from "1" and
                // the price text is not "免费". If Version was never saved, the default "1" applies,
                // so no price is struck through.
                if(!SharedPreferUtil.getSharedValue("Version", "1").equals("1")&& !com.example.cx.psofficialvisitor.core.Utils.getPriceStr(item.getMoney()).equals("免费")) {
                    tvPrice.getPaint().setAntiAlias(true);// 抗锯齿
                    // setFlags replaces all paint flags, so anti-aliasing is ORed back in
                    // alongside the strike-through.
                    tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }else{
                    // Rows are recycled, so a struck-through price from an earlier item would
                    // carry over without this reset; it also clears anti-aliasing.
                    tvPrice.getPaint().setFlags(0);
                }

                GlideUtils.INSTANCE.radius(TestListActivity.this,item.getPaperCoverURL(),(ImageView) helper.getView(R.id.iv_photo),6);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Declares that the list's size does not depend on its contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        recyclerView.setAdapter(adapter);

    }

    /**
     * These two methods form a launch/read pair over the same extra key, and the bean round-trips
     * as a Serializable extra.
     */
    public static class APIs {
        private static String DATA = "Data";

        public static void actionStart(Context context, PostPaperListResponseBean.DataBean bean) {
            Intent intent = new Intent(context, TestListActivity.class);
            intent.putExtra(DATA, bean);
            context.startActivity(intent);
        }

        /**
         * Returns null both for a null intent and for an intent without the extra.
         */
        public static PostPaperListResponseBean.DataBean getData(Intent intent) {
            if (intent == null) {
                return null;
            }

            return (PostPaperListResponseBean.DataBean) intent.getSerializableExtra(DATA);
        }
    }

    /**
     * Closes the activity; the binding class calls this on back-icon taps.
     */
    public void onViewClicked() {
       finish();
    }
}
