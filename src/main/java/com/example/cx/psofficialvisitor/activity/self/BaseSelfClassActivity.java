/*
 * Shows a two-column grid of category items for a type code that arrives in the intent. The type
 * decides the toolbar title and which list screen a tap opens: "462" opens videos, "463" music and
 * "464" articles. loadData fetches the items for that type and drives an EmptyLayout through its
 * loading, empty, content, error and offline states. Pull-to-refresh reloads without the loading
 * overlay, and the retry button reloads with it.
 */
package com.example.cx.psofficialvisitor.activity.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.self.PostItemInfoResponse;
import com.example.cx.psofficialvisitor.api.manager.SelfApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.DividerItemDecoration;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseSelfClassActivity extends BaseActivity {
    Toolbar toolbar;
    TextView tvToolTitle;

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    EmptyLayout emptyLayout;

    private List<PostItemInfoResponse.DataBean> listData;
    private CommonAdapter<PostItemInfoResponse.DataBean> adapter;
    /**
     * The three toolbar titles are assigned from string resources by
     * BaseSelfClassActivity_ViewBinding.
     */
    String xlwz;
    String xlyy;
    String xlsp;
    /**
     * The empty default is replaced by the intent extra. If the extra is missing it becomes null,
     * and both initView's equals call and the click switch throw.
     */
    private String type="";

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        handleIntent();
        initView();
        setAdapter();
        setListener();
        loadData(true);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_refresh_title;
    }

    private void handleIntent(){
        type=getIntent().getStringExtra("data");
    }

    private void initView(){
        // "464" maps to xlwz, "463" to xlyy and "462" to xlsp; any other code leaves the title
        // blank.
        tvToolTitle.setText(type.equals("464") ? xlwz : type.equals("463") ? xlyy : type.equals("462") ? xlsp : "");
    }

    private void setAdapter(){
        listData=new ArrayList<>();
        adapter=new CommonAdapter<PostItemInfoResponse.DataBean>(R.layout.item_test_class,listData) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostItemInfoResponse.DataBean item, int position) {
                helper.setText(R.id.tv_name_item,item.getItemName());
                ImageView image= (ImageView) helper.getView(R.id.iv_photo);
                GlideUtils.INSTANCE.normal(BaseSelfClassActivity.this,item.getItemPicture(),image);
            }
        };
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,2,6,-1));
        recyclerView.setAdapter(adapter);
    }

    private void setListener(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A type outside these three codes makes a tap do nothing.
                switch (type){
                    case "462":
                        VideoListActivity.actionStart(BaseSelfClassActivity.this,listData.get(position));
                        break;
                    case "463":
                        MusicListActivity.actionStart(BaseSelfClassActivity.this,listData.get(position));
                        break;
                    case "464":
                        ArticleListActivity.APIs.actionStart(BaseSelfClassActivity.this,listData.get(position));
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // false skips the EmptyLayout loading overlay, because the swipe indicator already
                // shows progress.
                loadData(false);
            }
        });
        emptyLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true shows the loading overlay in place of the error view while retrying.
                loadData(true);
            }
        });
    }

    private void loadData(boolean loading){
        // When offline, only the network error view is shown and no request is made.
        if (!NetUtil.isNetworkConnected())
            emptyLayout.showNetError();
        else {
            if (loading)
                emptyLayout.showLoading();
            SelfApiManager.builder().postItemInfo(type,new CommonDisposableObserver<PostItemInfoResponse>(){
                @Override
                public void onNext(PostItemInfoResponse response) {
                    // The swipe indicator is stopped on every server response, success or not.
                    refreshLayout.setRefreshing(false);
                    if (response.Code==0){
                        // The server list replaces listData. An empty list shows the empty view
                        // and is not passed to the adapter.
                        listData=response.getData();
                        if (listData.size()==0){
                            emptyLayout.showEmpty();
                        }else {
                            emptyLayout.showContent();
                            adapter.setNewData(listData);
                        }
                    }else {
                        // A non-zero code shows the generic error view rather than the server
                        // message.
                        emptyLayout.showError();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    refreshLayout.setRefreshing(false);
                    emptyLayout.showError();
                }
            },this);
        }
    }


    /**
     * The type is stored under "data", the key that handleIntent reads.
     */
    public static void actionStart(Context context,String type){
        Intent intent=new Intent(context,BaseSelfClassActivity.class);
        intent.putExtra("data",type);
        context.startActivity(intent);
    }
}
