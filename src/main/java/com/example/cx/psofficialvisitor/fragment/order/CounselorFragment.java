/*
 * Lists counselors page by page from postCounselorForBC, with four dropdown tabs above the list.
 * One shared PostCounselorForBCRequest carries the sort field and three query entries. The
 * profession, city and price popups fill those entries, the sort popup sets the sort field, and
 * each confirmation reloads the first page. Options for the first three popups come from
 * dictionary lookups fetched in the background, or on tap if they have not arrived yet.
 * afterCreate must build the popups, the request and the adapter before setListener attaches
 * handlers to them.
 */
package com.example.cx.psofficialvisitor.fragment.order;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.order.CounselorDetailsActivity;
import com.example.cx.psofficialvisitor.api.bean.order.PostCounselorForBCRequest;
import com.example.cx.psofficialvisitor.api.bean.order.PostCounselorForBCResponse;
import com.example.cx.psofficialvisitor.api.bean.order.PostDictionaryClassResponse;
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.bean.OrderPopBean;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.core.Utils;
import com.example.cx.psofficialvisitor.widget.EmptyLayout;
import com.example.cx.psofficialvisitor.widget.popwindow.order.CounselorOnePop;
import com.example.cx.psofficialvisitor.widget.popwindow.order.CounselorThreePop;

import butterknife.BindView;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;


public class CounselorFragment extends BaseFragment implements View.OnClickListener {

    public static CounselorFragment newInstance() {
        Bundle args = new Bundle();

        CounselorFragment fragment = new CounselorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View parent;

    @Override
    protected int getLayoutId() {
        parent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_counselor,null);
        return R.layout.fragment_counselor;
    }

    /**
     * Label texts used as they stand: qbfl, diqu and jiage are shown when a filter popup is
     * confirmed with nothing picked. zhpx, zixunshu and pingfen are the three sort options and are
     * matched against the chosen text to pick the sort field.
     */
    String qbfl;
    String diqu;
    String jiage;
    String zhpx;
    String zixunshu;
    String pingfen;
    /**
     * Order matters. setListener registers callbacks on the popups, the adapter and the request's
     * query beans, so initPop, initRequest and setAdapter must run first. The first page is then
     * loaded without the full-screen loading state.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initPop();
        initRequest();
        setAdapter();
        setListener();
        loadData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pull-to-refresh spinner so it is not left running when the fragment comes
        // back.
        refreshLayout.setRefreshing(false);
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_one)
    LinearLayout llOne;
    @BindView(R.id.ll_two)
    LinearLayout llTwo;
    @BindView(R.id.ll_three)
    LinearLayout llThree;
    @BindView(R.id.ll_four)
    LinearLayout llFour;
    @BindView(R.id.tvProfession)
    TextView tvProfession;
    @BindView(R.id.tvResidenceAddress)
    TextView tvResidenceAddress;
    @BindView(R.id.tvPriceStandard)
    TextView tvPriceStandard;
    @BindView(R.id.tvZongHe)
    TextView tvZongHe;
    /**
     * Anchor below which every popup drops down.
     */
    @BindView(R.id.ll_zero)
    LinearLayout llZero;
    /**
     * Made visible whenever a popup opens and hidden again in each popup's onDismiss.
     */
    @BindView(R.id.view_show)
    View viewShow;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;

    //RecyclerView
    private List<PostCounselorForBCResponse.DataBean> listData;
    private CommonAdapter<PostCounselorForBCResponse.DataBean> adapter;
    /**
     * Zero-based page number sent with the request as a string. loadData resets it to 0, and
     * loadMore steps it forward and rolls it back on failure.
     */
    private int pageIndex = 0;
    /**
     * Stays true until the first page with rows arrives. Until then the network error screen and,
     * on exceptions, the error screen are shown even when showLoading is false.
     */
    private boolean isFirstLoad = true;

    /**
     * A single request is reused for every load. Filters and sort change it in place, so each load
     * carries the latest choices.
     */
    private PostCounselorForBCRequest request;
    private List<PostCounselorForBCRequest.QueryBean> listQuery;
    private PostCounselorForBCRequest.QueryBean queryBean_Profession;
    private PostCounselorForBCRequest.QueryBean queryBean_ResidenceAddress;
    private PostCounselorForBCRequest.QueryBean queryBean_PriceStandard;

    private List<PostCounselorForBCRequest.QueryBean.QueryValueBean> list_Profession;
    private List<PostCounselorForBCRequest.QueryBean.QueryValueBean> list_ResidenceAddress;
    private List<PostCounselorForBCRequest.QueryBean.QueryValueBean> list_PriceStandard;

    /**
     * The page size of 10 here matches the "< 10" checks that decide when paging ends. The three
     * QueryBeans are added once, in a fixed order. Popup callbacks later set their value lists,
     * and the key strings are sent as they stand.
     */
    private void initRequest() {
        request = new PostCounselorForBCRequest();
        request.setOrderParam("OwnerShow_Order");
        request.setOrder("Desc");
        request.setPageCount(String.valueOf(10));
        request.setPageIndex(String.valueOf(pageIndex));
        listQuery = new ArrayList<>();
        request.setQuery(listQuery);

        queryBean_Profession = new PostCounselorForBCRequest.QueryBean();
        queryBean_Profession.setQueryKey("Profession");
        queryBean_ResidenceAddress = new PostCounselorForBCRequest.QueryBean();
        queryBean_ResidenceAddress.setQueryKey("ResidenceAddress");
        queryBean_PriceStandard = new PostCounselorForBCRequest.QueryBean();
        queryBean_PriceStandard.setQueryKey("PriceStandard");

        listQuery.add(queryBean_Profession);
        listQuery.add(queryBean_ResidenceAddress);
        listQuery.add(queryBean_PriceStandard);

        list_Profession = new ArrayList<>();
        list_ResidenceAddress = new ArrayList<>();
        list_PriceStandard = new ArrayList<>();
    }

    private CounselorThreePop pop_allClass;
    private ArrayList<PostDictionaryClassResponse.DataBean> list_allClass;

    private CounselorThreePop pop_address;
    private ArrayList<PostDictionaryClassResponse.DataBean> list_address;

    private CounselorThreePop pop_price;
    private ArrayList<PostDictionaryClassResponse.DataBean> list_price;

    /**
     * The sort popup is built from a local list, so unlike the three filter popups it needs no
     * dictionary fetch.
     */
    private CounselorOnePop pop_zonghe;
    private ArrayList<OrderPopBean> list_zonghe;

    /**
     * Each dictionary popup is created at once with an empty list while its fetch runs. The fetch
     * later replaces the list field and feeds the popup through setNewData. isShowPop is false
     * here, so no popup opens when the data arrives.
     */
    private void initPop() {

        list_allClass = new ArrayList<>();
        loadDictionary("PsyProfession",false);
        pop_allClass = new CounselorThreePop(getActivity(),list_allClass,false);

        list_address = new ArrayList<>();
        loadDictionary("HotCity",false);
        pop_address = new CounselorThreePop(getActivity(),list_address,false);

        list_price = new ArrayList<>();
        loadDictionary("PriceLevels",false);
        pop_price = new CounselorThreePop(getActivity(),list_price,true);

        // The sort options are the texts zhpx, zixunshu and pingfen, all starting unselected.
        list_zonghe = new ArrayList<>();
        list_zonghe.add(new OrderPopBean(zhpx,false));
        list_zonghe.add(new OrderPopBean(zixunshu,false));
        list_zonghe.add(new OrderPopBean(pingfen,false));
        pop_zonghe = new CounselorOnePop(getActivity(),list_zonghe);

    }

    private void setAdapter() {

        listData = new ArrayList<>();
        // listData is the list handed to the adapter. loadData swaps in a new list on each
        // first-page load, and item taps read the tapped counselor from listData by position.
        adapter = new CommonAdapter<PostCounselorForBCResponse.DataBean>(R.layout.item_counselor_fragment,listData) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostCounselorForBCResponse.DataBean item, int position) {
                // The consult count and score get fixed text around them; for example, a count of
                // 5 shows "5人咨询过". The price goes through Utils.getPriceStr.
                helper.setText(R.id.tv_counselorName,item.getRealName())
                        .setText(R.id.tv_workLevel,item.getPsyVocaQualification())
                        .setText(R.id.tv_money, Utils.getPriceStr(item.getPriceStandard()))
                        .setText(R.id.tv_majorClass,item.getProfession())
                        .setText(R.id.skillText,item.getSkill())
                        .setText(R.id.tv_num,item.getConsultNum()+"人咨询过")
                        .setText(R.id.tv_grade,"评分"+item.getCommentScore());
                ImageView headPhoto = helper.getView(R.id.iv_head_photo);
                GlideUtils.INSTANCE.headPhoto(getActivity(),item.getHeadPhotoURL(),item.getSex(),headPhoto);

            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {

        llOne.setOnClickListener(this);
        llTwo.setOnClickListener(this);
        llThree.setOnClickListener(this);
        llFour.setOnClickListener(this);

        // Pull-to-refresh reloads page 0 with only the spinner, while retry from the empty layout
        // shows the loading state.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
        emptyLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        // The adapter calls this as the list on recyclerView nears its end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        },recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the user ID of the tapped row.
                CounselorDetailsActivity.actionStart(getActivity(),listData.get(position).getUserID());
            }
        });

        pop_allClass.setCounselorThreePopListener(new CounselorThreePop.CounselorThreePopListener() {
            @Override
            public void onFinish(boolean confirm, ArrayList<PostDictionaryClassResponse.DataBean> list) {
                if(confirm){
                    // The label shows the first selected entry's DicValue, or qbfl when nothing is
                    // picked; picking two professions shows only the first one's name.
                    tvProfession.setText(list.size() == 0?qbfl:list.get(0).getDicValue());

                    // The same list object is cleared and refilled, so queryBean_Profession keeps
                    // one list. Profession and price send DicKey values, while the city filter
                    // sends DicValue.
                    if(list_Profession.size()>0)
                        list_Profession.clear();
                    for(PostDictionaryClassResponse.DataBean bean:list){
                        list_Profession.add(new PostCounselorForBCRequest.QueryBean.QueryValueBean(bean.getDicKey()));
                    }
                    queryBean_Profession.setQueryValue(list_Profession);
                    // Reloads page 0 with the loading state so the results match the new filter.
                    loadData(true);
                }

            }

            @Override
            public void onDismiss() {
                // Each popup's dismissal clears all tab highlights and hides the overlay view,
                // however the popup closed.
                cleanLlSelected();
                viewShow.setVisibility(View.GONE);
            }
        });
        pop_address.setCounselorThreePopListener(new CounselorThreePop.CounselorThreePopListener() {
            @Override
            public void onFinish(boolean confirm, ArrayList<PostDictionaryClassResponse.DataBean> list) {
                if(confirm){
                    tvResidenceAddress.setText(list.size() == 0?diqu:list.get(0).getDicValue());

                    if(list_ResidenceAddress.size()>0)
                        list_ResidenceAddress.clear();
                    for(PostDictionaryClassResponse.DataBean bean:list){
                        // The city filter sends the display value, not the key.
                        list_ResidenceAddress.add(new PostCounselorForBCRequest.QueryBean.QueryValueBean(bean.getDicValue()));
                    }
                    queryBean_ResidenceAddress.setQueryValue(list_ResidenceAddress);
                    loadData(true);
                }
            }

            @Override
            public void onDismiss() {
                cleanLlSelected();
                viewShow.setVisibility(View.GONE);
            }
        });
        pop_price.setCounselorThreePopListener(new CounselorThreePop.CounselorThreePopListener() {
            @Override
            public void onFinish(boolean confirm, ArrayList<PostDictionaryClassResponse.DataBean> list) {
                if(confirm){
                    tvPriceStandard.setText(list.size() == 0?jiage:list.get(0).getDicValue());

                    if(list_PriceStandard.size()>0)
                        list_PriceStandard.clear();
                    for(PostDictionaryClassResponse.DataBean bean:list){
                        list_PriceStandard.add(new PostCounselorForBCRequest.QueryBean.QueryValueBean(bean.getDicKey()));
                    }
                    queryBean_PriceStandard.setQueryValue(list_PriceStandard);
                    loadData(true);
                }
            }

            @Override
            public void onDismiss() {
                cleanLlSelected();
                viewShow.setVisibility(View.GONE);
            }
        });
        pop_zonghe.setCounselorOnePopListener(new CounselorOnePop.CounselorOnePopListener() {
            @Override
            public void onFinish(boolean confirm, String text) {
                // Only a confirmed choice changes the sort. The direction stays "Desc" from
                // initRequest.
                if(confirm){
                    tvZongHe.setText(text);
                    // Maps the chosen text to a sort field: zhpx to OwnerShow_Order, zixunshu to
                    // ConsultNum, pingfen to CommentScore. Any other text falls back to
                    // OwnerShow_Order.
                    request.setOrderParam(text.equals(zhpx)?"OwnerShow_Order":
                            (text.equals(zixunshu)?"ConsultNum":
                                    (text.equals(pingfen)?"CommentScore":"OwnerShow_Order")));
                    loadData(true);
                }
            }

            @Override
            public void onDismiss() {
                cleanLlSelected();
                viewShow.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fetches page 0 with the current request and replaces the shown rows. showLoading chooses
     * whether the full-screen loading and error states are used, as on retry or a filter change,
     * or only the refresh spinner.
     */
    private void loadData(boolean showLoading) {
        // When offline, it stops the spinner, shows the network error screen only if nothing has
        // loaded yet, shows a toast, and sends nothing.
        if (!NetUtil.isNetworkConnected()) {
            refreshLayout.setRefreshing(false);
            if (isFirstLoad) {
                emptyLayout.showNetError();
            }
            showToast(getString(R.string.network_error));
            return;
        }

        if (showLoading) {
            emptyLayout.showLoading();
        }

        // Resetting to 0 makes every refresh or filter change start from the first page, and later
        // loadMore calls count on from here.
        pageIndex = 0;
        request.setPageIndex(String.valueOf(pageIndex));
        // The observer is kept in disposables. getActivity() must be a BaseActivity, or the cast
        // throws.
        disposables.add(OrderApiManager.builder().postCounselorForBC(request
                , new CommonDisposableObserver<PostCounselorForBCResponse>() {
                    @Override
                    public void onNext(PostCounselorForBCResponse response) {
                        refreshLayout.setRefreshing(false);
                        if (response.Code == 0) {
                            // A successful but empty result shows the empty state and returns
                            // early. isFirstLoad and the load-more state stay unchanged.
                            if(response.getData().size() == 0){
                                emptyLayout.showEmpty("未搜索到咨询师");
                                return;
                            }
                            emptyLayout.showContent();
                            listData = response.getData();
                            adapter.setNewData(listData);

                            // Fewer than 10 rows means this is the last page, so paging is
                            // switched off; 7 rows turns load more off, while 10 leaves it as it
                            // was.
                            if (listData.size() < 10)
                                adapter.setEnableLoadMore(false);
                            isFirstLoad = false;
                        } else {
                            // On a server error code, the error screen replaces the list only when
                            // the loading state was in use. Otherwise the message is only shown as
                            // a toast.
                            if (showLoading) {
                                emptyLayout.showError();
                            }
                            showToast(response.Message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.setRefreshing(false);
                        // A failure shows the error screen before the first success or when the
                        // loading state was up. A failed pull-to-refresh over rows already shown
                        // only shows a toast.
                        if (isFirstLoad || showLoading) {
                            // 首次加载出现异常
                            emptyLayout.showError();
                        }
                        showToast(getString(R.string.post_error));
                    }
                }, (BaseActivity) getActivity()));
    }

    /**
     * Asks for the next page with the same request and appends it. pageIndex is advanced before
     * the call and stepped back on any failure, so a retry asks for the same page: after page 0, a
     * failed call moves it to 1 and back to 0, and the retry asks for 1 again.
     */
    private void loadMore() {
        if (!NetUtil.isNetworkConnected()) {
            // When offline, it ends the load-more spinner and marks it failed, leaving pageIndex
            // untouched.
            adapter.loadMoreComplete();
            adapter.loadMoreFail();
            showToast(getString(R.string.network_error));
            return;
        }

        pageIndex ++;
        request.setPageIndex(String.valueOf(pageIndex));
        disposables.add(OrderApiManager.builder().postCounselorForBC(request
                , new CommonDisposableObserver<PostCounselorForBCResponse>() {
                    @Override
                    public void onNext(PostCounselorForBCResponse response) {
                        if (response.Code == 0) {
                            adapter.loadMoreComplete();
                            // A short page marks the end of paging, and its rows are still
                            // appended after that.
                            if (response.getData().size() < 10)
                                adapter.loadMoreEnd();

                            adapter.addData(response.getData());

                        } else {
                            pageIndex--;
                            adapter.loadMoreComplete();
                            adapter.loadMoreFail();
                            showToast(response.Message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        pageIndex--;
                        adapter.loadMoreComplete();
                        adapter.loadMoreFail();
                        showToast(getString(R.string.post_error));
                    }
                }, (BaseActivity) getActivity()));
    }



    /**
     * Each filter tab opens its popup under llZero and shows viewShow. If a dictionary list is
     * still empty, the tab instead shows a loading dialog and refetches with isShowPop true, and
     * loadDictionary opens the popup once the data arrives. The sort tab opens directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_one:
                if(list_allClass.size() == 0){
                    showLoadingDialog();
                    loadDictionary("PsyProfession",true);
                    return;
                }
                setLlSelected(1);
                pop_allClass.showAsDropDown(llZero);
                viewShow.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_two:
                if(list_address.size() == 0){
                    showLoadingDialog();
                    loadDictionary("HotCity",true);
                    return;
                }
                setLlSelected(2);
                pop_address.showAsDropDown(llZero);
                viewShow.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_three:
                if(list_price.size() == 0){
                    showLoadingDialog();
                    loadDictionary("PriceLevels",true);
                    return;
                }
                setLlSelected(3);
                pop_price.showAsDropDown(llZero);
                viewShow.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_four:
                setLlSelected(4);
                pop_zonghe.showAsDropDown(llZero);
                viewShow.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Clears all four tabs, then highlights one. The numbers 1 to 4 map to llOne to llFour, and
     * any other number leaves none highlighted.
     */
    private void setLlSelected(int position){
        cleanLlSelected();
        switch (position){
            case 1:
                llOne.setSelected(true);
                break;
            case 2:
                llTwo.setSelected(true);
                break;
            case 3:
                llThree.setSelected(true);
                break;
            case 4:
                llFour.setSelected(true);
                break;
            default:
                break;
        }
    }
    private void cleanLlSelected(){
        llOne.setSelected(false);
        llTwo.setSelected(false);
        llThree.setSelected(false);
        llFour.setSelected(false);
    }

    /**
     * Fetches the options for dicType and routes them to the matching list and popup by the first
     * item's getDicTypCode, not by dicType. Codes other than HotCity, PsyProfession and
     * PriceLevels are ignored.
     */
    private void loadDictionary(String dicType, boolean isShowPop) {
        disposables.add(OrderApiManager.builder().postDictionaryClass(dicType,
                new DisposableObserver<PostDictionaryClassResponse>() {
                    @Override
                    public void onNext(PostDictionaryClassResponse response) {
                        // Dismissed on every response and error, including the background fetches
                        // from initPop where no dialog was shown.
                        dismissLoadingDialog();
                        if (response.Code == 0) {
                            // An empty answer changes nothing, so the list stays empty and the
                            // next tab tap fetches again.
                            if (response.getData().size() == 0)
                                return;
                            // Every option starts unselected before it reaches the popup.
                            for(int i = 0;i < response.getData().size();i ++){
                                response.getData().get(i).setSelected(false);
                            }
                            switch (response.getData().get(0).getDicTypCode()) {
                                case "HotCity":
                                    // The field is replaced rather than filled, so onClick's size
                                    // check sees the loaded list.
                                    list_address = response.getData();
                                    pop_address.setNewData(list_address);

                                    // isShowPop is true only for fetches started by a tab tap. In
                                    // that case the tab is highlighted and the popup opened, as
                                    // onClick would have done.
                                    if(isShowPop) {
                                        setLlSelected(2);
                                        pop_address.showAsDropDown(llZero);
                                        viewShow.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "PsyProfession":
                                    list_allClass = response.getData();
                                    pop_allClass.setNewData(list_allClass);

                                    if(isShowPop) {
                                        setLlSelected(1);
                                        pop_allClass.showAsDropDown(llZero);
                                        viewShow.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "PriceLevels":
                                    list_price = response.getData();
                                    pop_price.setNewData(list_price);

                                    if(isShowPop) {
                                        setLlSelected(3);
                                        pop_price.showAsDropDown(llZero);
                                        viewShow.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list stays empty, so a later tap on the tab retries the
                        // fetch.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                },this));
    }
}
