/*
 * Shared screen for a user's favorites. It loads one category from MyApiManager, shows it in a
 * RecyclerView with pull-to-refresh and an empty/error layout, and passes item taps to a subclass
 * listener. Subclasses choose the category through getType and the row layout through
 * getItemLayout, and they receive each non-empty loaded list through getItemData. afterCreate
 * builds the adapter before setListener, which attaches to it, and then starts the first load. The
 * row binder picks one of three field sets by type code, so getType and getItemLayout must agree.
 */
package com.example.cx.psofficialvisitor.fragment.mine.mycollection;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.my.PostMyFavoriteForSelfResponse;
import com.example.cx.psofficialvisitor.api.manager.MyApiManager;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.DividerItemDecoration;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.core.Utils;
import com.example.cx.psofficialvisitor.widget.EmptyLayout;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BaseCollectionFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;


    /**
     * Starts empty for the adapter and is replaced by the response list on each non-empty load;
     * the click handler passes this current list to the listener.
     */
    private List<PostMyFavoriteForSelfResponse.DataBean> listData = new ArrayList<>();
    /**
     * Stays true until the first non-empty successful load; while it is true, network and request
     * failures replace the screen with the error view.
     */
    private boolean isFirstLoad = true;
    private CommonAdapter<PostMyFavoriteForSelfResponse.DataBean> adapter;
    private OnItemClickListener onItemClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_collection;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setAdapter();
        setListener();
        loadData(true);
    }

    private void setAdapter(){
        // mConvert calls getType for every row; the subclasses return constants, so all rows take
        // the same branch.
        adapter = new CommonAdapter<PostMyFavoriteForSelfResponse.DataBean>(getItemLayout(),listData) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostMyFavoriteForSelfResponse.DataBean item, int position) {
                // Code "11" binds the paper fields, "12" binds the person and pricing fields, and
                // any other code binds the info title, hit count, item name and cover.
                if (getType().equals("11")){
                    helper.setText(R.id.tv_test_class_name,item.getPaperRecommend())
                            .setText(R.id.tv_test_paper_name, item.getPaperName())
                            .setText(R.id.tv_test_count,item.getTestCount())
                            .setText(R.id.tv_price, Utils.getPriceStr(item.getMoney()));
                    TextView paperPrice = helper.getView(R.id.tv_price);
                    //非"1"版本且不免费时价格显示删除线
                    if (SharedPreferUtil.getSharedValue("Version", "1").equals("1") || Utils.getPriceStr(item.getMoney()).equals("免费")) {
                        // Clearing all flags removes any strikethrough left over from a recycled
                        // row.
                        paperPrice.getPaint().setFlags(0);
                    }else {
                        paperPrice.getPaint().setAntiAlias(true);//抗锯齿
                        // Both flags are set together so the strikethrough keeps anti-aliasing;
                        // this branch must set both because the other branch clears every flag.
                        paperPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                    GlideUtils.INSTANCE.normal(Objects.requireNonNull(getActivity()), item.getPaperCoverURL(),helper.getView(R.id.iv_photo));
                }else if (getType().equals("12")){
                    helper.setText(R.id.tv_name, item.getRealName())
                            .setText(R.id.tv_workLevel, item.getWorkLevel())
                            .setText(R.id.tv_money, Utils.getPriceStr(item.getPriceStandard()))
                            .setText(R.id.tv_occupation, item.getProfession())
                            .setText(R.id.tv_num, item.getConsultNum() + "人咨询过")
                            .setText(R.id.tv_grade,"评分" + item.getCommentScore());

                    ImageView photo = helper.getView(R.id.iv_photo);
                    GlideUtils.INSTANCE.headPhoto(getActivity(),item.getHeadPhotoURL(),item.getSex(),photo);
                }else {
                    helper.setText(R.id.tv_item_title,item.getInfoTitle())
                            .setText(R.id.tvReadCount,item.getHitsCount())
                            .setGone(R.id.v_line, false)
                            .setText(R.id.tvSelfType,item.getItemName());
                    ImageView picture = helper.getView(R.id.iv_item_photo);
                    GlideUtils.INSTANCE.normal(Objects.requireNonNull(getActivity()),item.getInfoCover(),picture);
                }
            }
        };
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),0));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fixed size lets the RecyclerView skip measuring itself again when its items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh reloads without the loading overlay, so the current rows stay on
                // screen.
                loadData(false);
            }
        });

        emptyLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击重试
                loadData(true);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that arrive before a listener is set are ignored.
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(listData,position);
                }
            }
        });
    }


    /**
     * isLoad is true for a full load with the loading view (the first load and a retry) and false
     * for a silent swipe refresh; it also decides whether a server error code replaces the screen
     * with the error view.
     */
    private void loadData(final boolean isLoad){
        // With no network this stops the spinner, shows the network error only if nothing has
        // loaded yet, shows a toast, and sends no request.
        if (!NetUtil.isNetworkConnected()) {
            refreshLayout.setRefreshing(false);
            if (isFirstLoad) {
                emptyLayout.showNetError();
            }
            showToast(getString(R.string.network_error));
            return;
        }
        if(isLoad){
            emptyLayout.showLoading();
        }
        disposables.add(MyApiManager.builder().postMyFavoriteForSelf(getType(), new DisposableObserver<PostMyFavoriteForSelfResponse>() {
            @Override
            public void onNext(PostMyFavoriteForSelfResponse response) {
                refreshLayout.setRefreshing(false);
                // Code 0 is success; any other code shows Message in a toast.
                if (response.Code == 0) {
                    // An empty result shows the empty view but leaves listData, the adapter rows
                    // and isFirstLoad unchanged.
                    if (response.getData().size() == 0) {
                        emptyLayout.showEmpty();
                    } else {
                        emptyLayout.showContent();
                        // The response list replaces listData instead of being copied into it, so
                        // the adapter, the click handler and the subclass all share this one
                        // instance.
                        listData = response.getData();
                        adapter.setNewData(listData);
                        getItemData(listData);
                        isFirstLoad = false;
                    }
                } else {
                    if (isLoad){
                        emptyLayout.showError();
                    }
                    showToast(response.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors always stop the spinner, but the error view replaces content only before
                // the first successful load, so a failed refresh keeps the old rows.
                refreshLayout.setRefreshing(false);
                if (isFirstLoad) {
                    emptyLayout.showError();
                }
                showToast(getString(R.string.post_error));
            }

            @Override
            public void onComplete() {

            }
        },this));
    }

    /**
     * 得到list的数据集
     * @param listData
     */
    abstract void getItemData(List<PostMyFavoriteForSelfResponse.DataBean> listData);

    /**
     * 得到子类布局
     * @return
     */
    protected abstract int getItemLayout();

    /**
     * The category code sent with the request, which mConvert also uses to choose the row binding.
     */
    protected abstract String getType();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Implemented by the subclasses; it receives the full current list and the tapped index.
     */
    protected interface OnItemClickListener{
        void onItemClick(List<PostMyFavoriteForSelfResponse.DataBean> listData, int position);
    }
}
