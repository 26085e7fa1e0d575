/*
 * Builds the home screen from one main response, handing its parts to a banner, a paper grid that
 * shows two papers at a time, an advert panel, a daily-tip line and a material list whose header
 * view holds all the other widgets. afterCreate finds the views, registers for EventBus, builds
 * the adapters and listeners and starts loadData, which calls HomeApiManager and passes a success
 * to setData; three flags decide which sections get updated. Pull-to-refresh, retry, the "more"
 * button and pushed daily tips all run loadData again. The daily picture dialog leads to a share
 * flow: a permission check, then a popup, then a bitmap stitched from the dialog, saved as a PNG
 * and handed to one of three share targets. onActivityResult copies favorite states returned by
 * the web, video and music screens back into the in-memory lists that back the views.
 */
package com.example.cx.psofficialvisitor.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.MainActivity;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.activity.WebEnum;
import com.example.cx.psofficialvisitor.activity.WebIntentBean;
import com.example.cx.psofficialvisitor.activity.home.MorningListActivity;
import com.example.cx.psofficialvisitor.activity.home.XDTArticleActivity;
import com.example.cx.psofficialvisitor.activity.my.MsgForwardActivity;
import com.example.cx.psofficialvisitor.activity.self.BaseSelfClassActivity;
import com.example.cx.psofficialvisitor.activity.self.VideoPlayActivity;
import com.example.cx.psofficialvisitor.activity.test.TestPaperInfoActivity;
import com.example.cx.psofficialvisitor.api.bean.home.PostMainResponse;
import com.example.cx.psofficialvisitor.api.manager.HomeApiManager;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.bean.ActionEvent;
import com.example.cx.psofficialvisitor.bean.ChannelType;
import com.example.cx.psofficialvisitor.bean.MessageDetailBean;
import com.example.cx.psofficialvisitor.bean.VideoBean;
import com.example.cx.psofficialvisitor.core.AppContextUtil;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.FileUtils;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.LogUtil;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.core.StringUtils;
import com.example.cx.psofficialvisitor.core.ToastUtil;
import com.example.cx.psofficialvisitor.core.Utils;
import com.example.cx.psofficialvisitor.music.activity.MusicActivity;
import com.example.cx.psofficialvisitor.music.bean.MusicAcacheBean;
import com.example.cx.psofficialvisitor.music.bean.MusicBean;
import com.example.cx.psofficialvisitor.utils.Constants;
import com.example.cx.psofficialvisitor.utils.DimenUtil;
import com.example.cx.psofficialvisitor.utils.GlideImageLoader;
import com.example.cx.psofficialvisitor.utils.TimeUtil;
import com.example.cx.psofficialvisitor.widget.EmptyLayout;
import com.example.cx.psofficialvisitor.widget.GotoPermission;
import com.example.cx.psofficialvisitor.widget.dialog.MyPermissionDialog;
import com.example.cx.psofficialvisitor.widget.dialog.ReminderDialog;
import com.example.cx.psofficialvisitor.widget.popwindow.ChatMsgPopupList;
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity;
import com.example.cx.psofficialvisitor.wxapi.WXSendBean;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    Toolbar toolBar;

    private TextView tvTopLine, tvTestChange, tvSelfMore,tvMorningTip;
    private ImageView advView;
    private LinearLayout advLayout,ll_music, ll_video, ll_article, ll_test, ll_consult;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private Banner banner;

    private View headerView;
    private BaseQuickAdapter<MessageDetailBean, BaseViewHolder> adapter;
    RecyclerView recyclerView;
    private RecyclerView recyclerView_channel, recyclerView_test;
    private CommonAdapter<ChannelType> adapter_channel;
    private CommonAdapter<PostMainResponse.DataBean.PaperBean> adapter_test;
    private CommonAdapter<PostMainResponse.DataBean.MaterialBean> adapter_self;

    private List<ChannelType> list_channel;
    private List<PostMainResponse.DataBean.PaperBean> list_test, list_test_show;
    private List<PostMainResponse.DataBean.MaterialBean> list_self;

    EmptyLayout emptyLayout;
    SwipeRefreshLayout refreshLayout;

    /**
     * Both lists are created on the first setBannerData call and reused after that. They are
     * cleared and refilled in list_banner order, so a banner position points to the same item in
     * list_banner.
     */
    private List<String> images = null;
    private List<String> titles = null;
    private List<PostMainResponse.DataBean.BannerBean> list_banner = new ArrayList();
    private List<PostMainResponse.DataBean.AdvPageBean> list_Adv = new ArrayList();
    private List<PostMainResponse.DataBean.XdtBean> list_Xdt = new ArrayList();

    /**
     * Pair counter for showTwo. Each press of the change button adds one, and the papers shown
     * start at index num*2, wrapped around the size of the paper list.
     */
    private int num = 0;
    private String topLine = "";
    private String orgLogo = "";
    /**
     * The current daily tip. It is set from the first tip of each full load or from a pushed
     * event, and it is read by the top-line click, the picture dialog and the saved file name.
     */
    private PostMainResponse.DataBean.DailyTipBean topLineBean;
    private TestFragment testFragment;
    private ReminderDialog topLineDialog,reminderDialog;
    private Dialog chooseDialog,dailyTipDialog;
    private RxPermissions mRxPermissions;
    private ChatMsgPopupList mPopupList;
    private ArrayList<String> popupListData = new ArrayList<>();
    /**
     * Content view of the daily-tip dialog, created together with the dialog. The share popup
     * stitches its picture from this view, so the popup items only work once showDailyTipDialog
     * has run.
     */
    private View view;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        toolBar = mRootView.findViewById(R.id.toolBar); recyclerView = mRootView.findViewById(R.id.recyclerView);
        emptyLayout = mRootView.findViewById(R.id.emptyLayout); refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        // emptyLayout and refreshLayout are looked up before this call because EventBus hands a
        // stored sticky DailyTipBean to the subscriber during register(). That handler calls
        // loadData, which uses both views at once.
        EventBus.getDefault().register(this);
        initLogo();
        getAddress();
        initDialog();
        initHeader();
        setAdapter();
        setListener();
        loadData(true, false, false);
    }

    private void initLogo() {
        // The logo is skipped when the stored preference equals the one already applied. Because
        // orgLogo starts empty, an empty stored logo never loads anything.
        if (SharedPreferUtil.getSharedValue("OrgLogo", "").equals(orgLogo)) return;
        orgLogo = SharedPreferUtil.getSharedValue("OrgLogo", "");
        // Glide loads the logo asynchronously, and the toolbar icon changes only when
        // onResourceReady delivers the drawable.
        Glide.with(this).load(orgLogo).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                toolBar.setNavigationIcon(resource);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionEvent(ActionEvent event) {
        // Event types 10003, 10004 and 10005 all reload the logo; any other type is ignored.
        switch (event.getEventType()) {
            case 10003:
            case 10004:
            case 10005:
                initLogo();
                break;
        }
    }

    @Subscribe(sticky=true,threadMode = ThreadMode.MAIN)
    public void actionEvent(PostMainResponse.DataBean.DailyTipBean topLineBean) {
        // An incoming tip with the same DailyTipID as the current one leaves the existing bean in
        // place.
        if (this.topLineBean==null||!this.topLineBean.getDailyTipID().equals(topLineBean.getDailyTipID()))
            this.topLineBean=topLineBean;
        LogUtil.d("kunggka","actionEvent 接收极光推送发来的早安图内容");
        // With justDailyTip set, setData leaves the material list alone and opens the picture
        // dialog for a type "2" tip, regardless of the once-per-day check.
        loadData(false, false, true);
        // Removing the sticky event keeps EventBus from delivering the same tip again when the
        // fragment registers next time, for example after its view is rebuilt.
        EventBus.getDefault().removeStickyEvent(EventBus.getDefault().getStickyEvent(PostMainResponse.DataBean.DailyTipBean.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in afterCreate, so events stop reaching views that are
        // being torn down.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner autoplay runs only between onStart and onStop.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        banner.stopAutoPlay();
        // A refresh still spinning when the fragment stops is cleared, so the spinner is not
        // showing when the user comes back.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        super.onStop();
    }

    private void initDialog() {
        topLineDialog = new ReminderDialog.Builder().title(getString(R.string.xinlitoutiao)).build(getActivity());
    }

    private void initHeader() {
        // The header is inflated without a parent. setAdapter attaches it as the header of
        // adapter_self, so the banner, the grids and the tip line scroll together with the
        // material list.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_home, null);
        banner = headerView.findViewById(R.id.header_banner);
        initBanner();

        recyclerView_channel = headerView.findViewById(R.id.recyclerView_channel);
        recyclerView_test = headerView.findViewById(R.id.recyclerView_test);

        tvTopLine = headerView.findViewById(R.id.tv_topline);
        tvTestChange = headerView.findViewById(R.id.tv_test_change);
        tvSelfMore = headerView.findViewById(R.id.tv_self_more);
        advView = headerView.findViewById(R.id.advView);
        advLayout = headerView.findViewById(R.id.advLayout);
        tvMorningTip = headerView.findViewById(R.id.tv_morning_tip);

        ll_music = headerView.findViewById(R.id.ll_music);
        ll_video = headerView.findViewById(R.id.ll_video);
        ll_article = headerView.findViewById(R.id.ll_article);
        ll_test = headerView.findViewById(R.id.ll_test);
        ll_consult = headerView.findViewById(R.id.ll_consult);
    }


    /**
     * The banner loads image URLs through GlideImageLoader and turns pages every 3000 ms.
     */
    private void initBanner() {
        //设置banner样式
        banner.setImageLoader(new GlideImageLoader())
                .setBannerStyle(5)
                .setBannerAnimation(Transformer.Stack)
                .setDelayTime(3000);
    }



    private void setAdapter() {
        list_channel = new ArrayList<>();
        // The channel grid has four columns, and each cell shows the channel name over a fixed
        // drawable. Its items come only from list_channel.
        adapter_channel = new CommonAdapter<ChannelType>(R.layout.item_home_channel, list_channel) {
            @Override
            protected void mConvert(BaseViewHolder helper, ChannelType item, int position) {
                helper.setText(R.id.tv_title, item.name);
                ImageView imageView = helper.getView(R.id.iv_image);
                Glide.with(getActivity()).load(R.mipmap.home_bnanner).into(imageView);
            }
        };
        recyclerView_channel.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView_channel.setAdapter(adapter_channel);

        list_test = new ArrayList<>();
        list_test_show = new ArrayList<>();
        // The adapter starts on the empty list_test. showTwo later swaps its data for
        // list_test_show, so the two-column grid shows at most two papers.
        adapter_test = new CommonAdapter<PostMainResponse.DataBean.PaperBean>(R.layout.item_home_test, list_test) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostMainResponse.DataBean.PaperBean item, int position) {
                ImageView imageView = helper.setText(R.id.tv_title, item.getPaperName()).setText(R.id.tv_testNum, item.getTestCount() + "人测过")
                        .getView(R.id.iv_image);
                GlideUtils.INSTANCE.normal(getActivity(), item.getPaperCoverURL(), imageView);
                // Any exception from price formatting is swallowed, which leaves the money text as
                // it was before this binding.
                try {
                    helper.setText(R.id.tv_money, Utils.getPriceStr(item.getMoney()));
                    // The price is struck through when the stored "Version" preference is not "1"
                    // and the formatted price differs from the free label that Utils.getPriceStr
                    // returns.
                    if (!SharedPreferUtil.getSharedValue("Version", "1").equals("1") && !Utils.getPriceStr(item.getMoney()).equals("免费")) {
                        TextView textView = helper.getView(R.id.tv_money);
                        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } catch (Exception e) {
                }
            }
        };
        adapter_test.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView_test.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView_test.setAdapter(adapter_test);

        list_self = new ArrayList<>();
        adapter_self = new CommonAdapter<PostMainResponse.DataBean.MaterialBean>(R.layout.item_home_self, list_self) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostMainResponse.DataBean.MaterialBean item, int position) {
                // Info type codes map to labels: "00" and "0001" give the article label, "02"
                // music, "03" video, and any other code the unknown label. The click handler acts
                // only on "0001", "03" and "02".
                String type = "未知";
                if ("00".equals(item.getInfoType()))
                    type = "文章";
                else if ("02".equals(item.getInfoType()))
                    type = "音乐";
                else if ("03".equals(item.getInfoType()))
                    type = "视频";
                else if ("0001".equals(item.getInfoType()))
                    type = "文章";
                ImageView imageView = helper.setText(R.id.tv_item_title, item.getInfoTitle())
                        .setText(R.id.tvReadCount, item.getHitsCount())
                        .setText(R.id.tvSelfType, type)
                        .getView(R.id.iv_item_photo);
                // requireNonNull throws if the fragment is detached while a row is being bound.
                GlideUtils.INSTANCE.normal(Objects.requireNonNull(getActivity()), item.getInfoCover(), imageView);
            }
        };
        adapter_self.setHeaderView(headerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter_self);
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits Constants.REFRESH_DELAY while the spinner keeps running; every
                // outcome of loadData stops it.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(false, false, false);
                    }
                }, Constants.REFRESH_DELAY);
            }
        });

        emptyLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the full-page loading state again, just as the first load does.
                loadData(true, false, false);
            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes list_banner directly, which works because setBannerData
                // fills the banner in list order. Type "04" opens paper info. Type "00" opens a
                // web page only when the link is not empty. Types "07" and "01" open the article
                // view with getHttp() put before the link, and pass the position so
                // onActivityResult case 3 can find the item. Other types do nothing.
                switch (list_banner.get(position).getBannerType()) {
                    case "04":
                        TestPaperInfoActivity.APIs.actionStart(getActivity(),list_banner.get(position).getPaperID(),"0");
                        break;
                    case "00":
                        if (!list_banner.get(position).getBannerLinkURL().isEmpty()) {
                            WebActivity.APIs.INSTANCE.actionStart(getActivity(), WebEnum.XIEYI, new WebIntentBean(list_banner.get(position).getBannerTitle(), list_banner.get(position).getBannerLinkURL(), "", "", "", list_banner.get(position).getBannerImgURL()));
                        }
                        break;
                    case "07":
                    case "01":
                        WebActivity.APIs.INSTANCE.actionStart(getActivity(), HomeFragment.this, WebEnum.ARTICLE, position, new WebIntentBean(list_banner.get(position).getBannerTitle(), list_banner.get(position).getHttp() + list_banner.get(position).getBannerLinkURL(), list_banner.get(position).getBannerID(), "", list_banner.get(position).getFavoriteStatus(), list_banner.get(position).getBannerImgURL()));
                        break;
                }
            }
        });

        tvTopLine.setOnClickListener(this);
        tvTestChange.setOnClickListener(this);
        tvSelfMore.setOnClickListener(this);
        tvMorningTip.setOnClickListener(this);
        ll_music.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_article.setOnClickListener(this);
        ll_test.setOnClickListener(this);
        ll_consult.setOnClickListener(this);

        adapter_test.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TestPaperInfoActivity.APIs.actionStart(getActivity(),list_test_show.get(position).getPaperID(),"0");
            }
        });

        adapter_self.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PostMainResponse.DataBean.MaterialBean item = list_self.get(position);
                // Material clicks branch on info type; type "00" and unknown codes do nothing
                // here.
                switch (item.getInfoType()) {
                    case "0001":
                        WebActivity.APIs.INSTANCE.actionStart(getActivity(), HomeFragment.this, WebEnum.ARTICLE, position, new WebIntentBean(item.getInfoTitle(), item.getInfoOrigin(), item.getInfoID(), "", item.getFavoriteStatus(), item.getInfoCover()));
                        break;
                    case "03":
                        // The bean carries listPosition so that onActivityResult case 1 can write
                        // the favorite state back to the right list_self row.
                        VideoBean bean = new VideoBean.Builder().materialID(item.getInfoID()).materialName(item.getInfoTitle()).materialPath(item.getInfoOrigin()).materialCoverURL(item.getInfoCover()).remark(item.getRemark()).favoriteStatus(item.getFavoriteStatus()).materialAllRights(item.getMaterialAllRights()).listPosition(position).build();
                        VideoPlayActivity.APIs.INSTANCE.actionStart(getActivity(),HomeFragment.this,bean);
                        break;
                    case "02":
                        // The playlist holds only the music items of list_self, in their order.
                        // The target is the index of the clicked item's id in that playlist, and 0
                        // when no id matches.
                        ArrayList<MusicBean> list = getAchacheList();
                        int target = 0;//目标position
                        for (int i=0;i<list.size();i++){
                            if (list.get(i).getId().equals(item.getInfoID())){
                                target=i;
                                break;
                            }
                        }
                        // Both entries are cached for 30*24*60*60 = 2,592,000, the number of
                        // seconds in 30 days. onActivityResult case 2 reads "music_list" back to
                        // copy favorite states.
                        aCache.put("music_target_position", String.valueOf(target),30*24*60*60);
                        aCache.put("music_list",new MusicAcacheBean(list),30*24*60*60);
                        MusicActivity.actionStart(getActivity(),HomeFragment.this);
                        break;
                }
            }
        });

        mPopupList = new ChatMsgPopupList(getActivity()) {
            @Override
            public void restoreState() {
                super.restoreState();
            }

        };
        mPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Items are matched by their exact label text, so these labels must stay identical
                // to the strings added to popupListData in showDailyTipDialog. Each match hides
                // the popup and shares the dialog's ll_content container with mode 1, 2 or 3, in
                // the order the labels were added.
                if (mPopupList.getItemData().get(position).equals("分享到微信")){
                    mPopupList.hide();
                    //分享到微信
                    shareDailyPicture(view.findViewById(R.id.ll_content),1);
                }
                if ( mPopupList.getItemData().get(position).equals("分享到朋友圈")){
                    mPopupList.hide();
                    //分享到朋友圈
                    shareDailyPicture(view.findViewById(R.id.ll_content),2);
                }
                if ( mPopupList.getItemData().get(position).equals("分享到聊天")){
                    mPopupList.hide();
                    //分享到聊天
                    shareDailyPicture(view.findViewById(R.id.ll_content),3);
                }
            }
        });
    }

    /**
     * showLoading shows the full-page loading state, justRefreshSelf is the "more" path with a
     * loading dialog that keeps the top line, and justDailyTip is the push path. The calls in this
     * class pass (true,false,false) for the first load and retry, (false,false,false) for
     * pull-to-refresh, (false,true,false) for "more" and (false,false,true) for a pushed tip.
     */
    private void loadData(boolean showLoading, final boolean justRefreshSelf, final boolean justDailyTip) {
        if (!NetUtil.isNetworkConnected()) {
            // An empty list_banner is taken to mean nothing has loaded yet. In that case the whole
            // page shows the network error; otherwise a toast appears and the old content stays.
            if (list_banner.size() == 0) emptyLayout.showNetError();
            else showToast(getString(R.string.network_error));
            // The spinner is stopped on every way out: offline, server error, success and failure.
            refreshLayout.setRefreshing(false);
            return;
        }
        if (showLoading) emptyLayout.showLoading();
        if (justRefreshSelf) showLoadingDialog();
        // The observer is added to disposables and handed to HomeApiManager together with this
        // fragment.
        disposables.add(HomeApiManager.builder().postMainForBC(new DisposableObserver<PostMainResponse>() {
            @Override
            public void onNext(PostMainResponse response) {
                if (justRefreshSelf) dismissLoadingDialog();
                // Code 0 means success. For any other code the server's Message is shown, but only
                // when the page shows a full error.
                if (response.Code == 0) {
                    emptyLayout.showContent();
                    setData(response.getData(), justRefreshSelf,justDailyTip);
                } else {
                    if (list_banner.size() == 0) emptyLayout.showError(response.Message);
                    else showToast(getString(R.string.post_error));
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // The loading dialog from the "more" path is dismissed on failure as well as on
                // success.
                if (justRefreshSelf) dismissLoadingDialog();
                if (list_banner.size() == 0) emptyLayout.showError();
                else showToast(getString(R.string.post_error));
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {
            }
        }, this));
    }

    /**
     * Only the first DataBean is read, and the daily tip section assumes at least one entry in
     * getDailyTip().
     */
    private void setData(List<PostMainResponse.DataBean> list, boolean justRefreshSelf, boolean justDailyTip) {

        // The block runs unless both flags are true. No call in this class passes both, so the
        // banner, papers, advert and XDT data are refreshed on every successful load.
        if (!justRefreshSelf||!justDailyTip){
            list_banner = list.get(0).getBanner();
            setBannerData(list_banner);

            list_test = list.get(0).getPaper();
            // isChange false keeps num, so a reload shows the pair at the same offset, now counted
            // against the new list.
            showTwo(list_test, false);

            list_Adv = list.get(0).getAdvPage();
            list_Xdt = list.get(0).getXDT();
            setXdtData();
        }
        // The top line is replaced from the server on every path except "more". That includes the
        // push path, so a pushed bean is replaced by the server's first tip before the dialog
        // opens.
        if (!justRefreshSelf){
            topLineBean = list.get(0).getDailyTip().get(0);
            tvTopLine.setText(topLineBean.getDailyContent());
        }
        // The material list is skipped only on the push path.
        if (!justDailyTip){
            list_self = list.get(0).getMaterial();
            adapter_self.setNewData(list_self);
        }
        LogUtil.d("kunggka","setData() justDailyTip= "+justDailyTip+"   getDailyContentType()= "+topLineBean.getDailyContentType());
        //收到推送的早安图或当天首次请求成功时弹出早安图
        String time = SharedPreferUtil.getSharedValue("day_first_internet_success","2010-01-01");
        // The dialog opens on the push path, or when the stored day sorts before today. It opens
        // only for type "2" tips, and only then is the day saved, so on days whose tip is not a
        // picture the check runs again on every load.
        if (justDailyTip||time.compareTo(TimeUtil.getFormatTimeCurr())<0){
            if (TextUtils.equals(topLineBean.getDailyContentType(),"2")){
                showDailyTipDialog();
                Log.d("kunggka","getFormatTimeCurr= "+TimeUtil.getFormatTimeCurr());
                SharedPreferUtil.saveSharedValue("day_first_internet_success", TimeUtil.getFormatTimeCurr());
            }
        }
    }

    private void setXdtData() {
        // The advert panel is shown only when XDT items exist. It uses the first item's morning
        // picture, and a click opens the XDT article screen whatever the item is.
        if (list_Xdt.size() != 0) {
            advLayout.setVisibility(View.VISIBLE);
            GlideUtils.INSTANCE.normalWH(getActivity(),list_Xdt.get(0).getMorningPicture(),advView);
            advLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XDTArticleActivity.APIs.INSTANCE.actionStart(getActivity());
                }
            });
        }
    }

    private void setBannerData(List<PostMainResponse.DataBean.BannerBean> banner) {
        if (images == null) {
            images = new ArrayList<>();
            titles = new ArrayList<>();
        }
        if (images.size() > 0) {
            images.clear();
            titles.clear();
        }
        for (PostMainResponse.DataBean.BannerBean bean : banner) {
            images.add(bean.getBannerImgURL());
            titles.add(bean.getBannerTitle());
        }
        // The banner gets both lists in the same order, which keeps click positions in line with
        // list_banner.
        this.banner.update(images, titles);
    }

    private void setChannelData() {
        if (list_channel.size() > 0) list_channel.clear();
        ArrayList<ChannelType> data = (ArrayList<ChannelType>) aCache.getAsObject("channel0" + 1);
        for (int i = 0; i < data.size(); i++) if (data.get(i).selected) list_channel.add(data.get(i));
        list_channel.add(new ChannelType("更多", true));
        adapter_channel.setNewData(list_channel);
    }

    /**
     * Builds one MusicBean per music item of list_self. Indexes in the returned list differ from
     * list_self indexes whenever other types come first.
     */
    private ArrayList<MusicBean> getAchacheList() {
        ArrayList<MusicBean> list = new ArrayList<>();
        for (PostMainResponse.DataBean.MaterialBean bean : list_self) {
            if (bean.getInfoType().equals("02")) {
                list.add(new MusicBean(bean.getInfoID(), bean.getInfoTitle(), bean.getInfoCover(), bean.getInfoOrigin(), bean.getFavoriteStatus(),bean.getRemark()));
            }
        }
        return list;
    }


    @Override
    public void onClick(View v) {
        // The cast runs on every click, so the host activity has to be MainActivity. The ids
        // "463", "462" and "464" are passed to BaseSelfClassActivity as they are.
        MainActivity activity=(MainActivity)getActivity();
        switch (v.getId()) {
            case R.id.ll_music:
                BaseSelfClassActivity.actionStart(getActivity(),"463");
                break;
            case R.id.ll_video:
                BaseSelfClassActivity.actionStart(getActivity(),"462");
                break;
            case R.id.ll_article:
                BaseSelfClassActivity.actionStart(getActivity(),"464");
                break;
            case R.id.ll_test:
                activity.toTest();
                break;
            case R.id.ll_consult:
                activity.toConsult();
                break;
            case R.id.tv_morning_tip:
                MorningListActivity.APIs.INSTANCE.actionStart(getContext());
                break;
            case R.id.tv_topline:
                // A type "1" tip shows its text in the reminder dialog, a type "2" tip opens the
                // picture dialog, and any other type does nothing.
                if (TextUtils.equals(topLineBean.getDailyContentType(),"1"))
                    topLineDialog.setReminder(topLineBean.getDailyContent()).show();
                else if (TextUtils.equals(topLineBean.getDailyContentType(),"2"))
                    showDailyTipDialog();
                break;
            case R.id.tv_test_change:
                // Moves num on so the grid shows the next pair, wrapping around to the start.
                showTwo(list_test, true);
                break;
            case R.id.tv_self_more:
                // "More" fetches the whole response again; with these flags setData replaces the
                // material list and keeps the top line.
                loadData(false, true, false);
                break;
        }
    }

    /**
     * Returns true when the permission is NOT granted, because it compares with PERMISSION_DENIED.
     */
    private Boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * The dialog and its view are built once and reused. Its text and picture are set from the
     * current topLineBean on every show.
     */
    private void showDailyTipDialog(){
        if (dailyTipDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Dialog_FS);
            view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_daily_tip, null);
            mRxPermissions = new RxPermissions(this);
            // The three labels, in this order, define share modes 1, 2 and 3 as matched in the
            // popup listener.
            popupListData.clear();
            popupListData.add("分享到微信");
            popupListData.add("分享到朋友圈");
            popupListData.add("分享到聊天");
            view.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without storage permission an explanation dialog comes first. Declining
                    // shows a toast. Accepting asks through requestEachCombined, which gives one
                    // combined Permission: granted opens the popup, denied while a rationale may
                    // still be shown gives a toast, and denied otherwise offers the settings
                    // dialog. When the permission is already granted, the popup opens at once.
                    if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        MyPermissionDialog myPermissionDialog = new MyPermissionDialog.Builder().setDialogContent("\t\t\t\t分享需要获取以下权限：")
                                .setDialogItemNumber(1)
                                .setDialogItemOne(R.mipmap.icon_permissions_cunchu, "存储权限", "允许应用读取，写入本地数据，保存聊天记录，聊天发送图片等。")
                                .builder(getContext());
                        myPermissionDialog.setMyalertDialogClickListener(new MyPermissionDialog.MyAlertDailogClickListener() {
                            @Override
                            public void onLeftOnclicck() {
                                myPermissionDialog.dismiss();
                                showToast("暂无权限~");
                            }
                            @Override
                            public void onRightOnclick() {
                                myPermissionDialog.dismiss();
                                mRxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {
                                        if (permission.granted){
                                            mPopupList.setItemData(popupListData);
                                            // The popup is anchored to the dialog's content view.
                                            mPopupList.setAnchorView(view);
                                            mPopupList.show();
                                        }else if(permission.shouldShowRequestPermissionRationale){
                                            showToast("暂无权限~");
                                        }else{
                                            showDotoSettingDialog("分享需要存储权限，检测到您尚未开启所需要的权限，是否立即前往设置中心开启权限？");
                                        }
                                    }
                                });
                            }
                            @Override
                            public void onClickListener() {
                                myPermissionDialog.dismiss();
                            }
                        });
                        myPermissionDialog.show();
                    }else {
                        mPopupList.setItemData(popupListData);
                        mPopupList.setAnchorView(view);
                        mPopupList.show();
                    }
                }
            });
            TextView tvDailyTip = view.findViewById(R.id.tv_daily_tip);
            // The tip text scrolls inside its fixed-height view. getFinallyBitmap scrolls it the
            // same way to capture all of the text.
            tvDailyTip.setMovementMethod(ScrollingMovementMethod.getInstance());
            builder.setView(view);
            dailyTipDialog = builder.create();
        }
        ((TextView) view.findViewById(R.id.tv_daily_tip)).setText(StringUtils.retract(topLineBean.getMorningAnalysis()));
        // The picture is rounded on its top corners only, with a 6dp radius converted to pixels.
        GlideUtils.INSTANCE.radius(getContext(),topLineBean.getMorningPicture(),view.findViewById(R.id.iv_daily_tip), DimenUtil.INSTANCE.dip2px(6), RoundedCornersTransformation.CornerType.TOP);
        dailyTipDialog.show();
        // The width and gravity are written to the dialog window's attributes after show().
        WindowManager.LayoutParams layoutParams = dailyTipDialog.getWindow().getAttributes();
        Display dm = getActivity().getWindowManager().getDefaultDisplay(); //获取windowManager中的屏幕参数
        // The division is done first, in integers. A 1080 px display gives 1080/100 = 10, then
        // 10*77 = 770, instead of 831.
        layoutParams.width = dm.getWidth()/100*77;
        layoutParams.gravity = Gravity.CENTER;
        dailyTipDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Modes 1 and 2 send the image through SendToWXActivity with the flag set to false and true;
     * mode 3 forwards it as a chat message. Any other mode only saves the file.
     */
    private void shareDailyPicture(View showView,Integer shareWho){
        Bitmap bitmap = getFinallyBitmap(showView);
        if (bitmap==null)
            return;
        // The share targets get the path string of the file that was just saved; when saving
        // fails, a toast appears and nothing is sent.
        if (saveImageToGallery(bitmap)) {
            // This path must match the one built in saveImageToGallery, including the DailyTipID
            // in the file name.
            File file = new File(Environment.getExternalStorageDirectory(), "/pspsyrecord/dailypic/myDailyPic"+topLineBean.getDailyTipID() + ".png");
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(AppContextUtil.getInstance(), "com.example.cx.psofficialvisitor.provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            switch (shareWho){
                case 1:
                    //分享到微信
                    SendToWXActivity.APIs.INSTANCE.sendImage(getContext(),new WXSendBean.SendImageBean(file.toString()),false);
                    break;
                case 2:
                    //分享到朋友圈
                    SendToWXActivity.APIs.INSTANCE.sendImage(getContext(),new WXSendBean.SendImageBean(file.toString()),true);
                    break;
                case 3:
                    //分享到聊天
                    MessageDetailBean messageDetailBean = new MessageDetailBean("[图片]",null,file.toString(),null,0,null,4,null,null);
                    // requireNonNull throws if the fragment has been detached by the time a share
                    // is picked.
                    MsgForwardActivity.APIs.INSTANCE.actionStart(Objects.requireNonNull(getActivity()),messageDetailBean,null);
                    break;
            }
        }
        else ToastUtil.showToast("早安图保存失败");
    }

    /**
     * Stitches the header picture and the full text of the scrolling tip view into one bitmap,
     * capturing the text one visible page at a time.
     */
    private Bitmap getFinallyBitmap(View showLayout){
        View imageView = showLayout.findViewById(R.id.iv_daily_tip);
        TextView textView = showLayout.findViewById(R.id.tv_daily_tip);
        // The scrollbar is hidden and the text scrolled back to the top before any capture, so the
        // first slice starts at the first line with no scrollbar drawn.
        textView.setVerticalScrollBarEnabled(false);
        textView.scrollBy(0,textView.getScrollY()*-1);
        int imageViewHeight = imageView.getHeight();
        int textViewHeight = textView.getLayout().getHeight();
        // The canvas height is the picture height plus the full text layout height plus twice the
        // top padding; the top padding also stands in for the bottom padding.
        Bitmap finallyBitmap = Bitmap.createBitmap(showLayout.getWidth(),imageViewHeight+textView.getLayout().getHeight()+textView.getPaddingTop()*2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finallyBitmap);
        //拼接图片
        Bitmap bitmapTop = getBitmap(imageView);
        // The capture is cropped to the picture view's own size before it is drawn at the top.
        Bitmap bitmapfTop = Bitmap.createBitmap(bitmapTop,0,0,imageView.getWidth(),imageView.getHeight());
        canvas.drawBitmap(bitmapfTop,0,0,null);
        int lastHeight = 0+bitmapfTop.getHeight();
        bitmapfTop.recycle();

        // Text taller than its view is captured page by page; otherwise one capture of the whole
        // view is enough.
        if (textView.canScrollVertically(1)){
            //拼接上边
            Bitmap bitmapTop1 = getBitmap(textView);
            // The first slice leaves out a strip one top padding high at the bottom.
            Bitmap bitmapfTop1 = Bitmap.createBitmap(bitmapTop1,0,0,textView.getWidth(),textView.getHeight()-textView.getPaddingTop());
            canvas.drawBitmap(bitmapfTop1,0,lastHeight,null);
            lastHeight +=  bitmapfTop1.getHeight();
            bitmapfTop1.recycle();

            // This is the text still to capture. Example: view height 300, padding 10, layout
            // height 800 gives 820 px of canvas for text. The first slice is 290 and remaining =
            // 800-300+20 = 520. Pass one: 520/300 = 1, so it scrolls 280, takes y 10 to 290 and
            // leaves 240. Pass two: 240/300 = 0, so it scrolls 240, dy = 300-240-10 = 50, and it
            // takes 250 px. Total 290+280+250 = 820.
            int reminderHeight = textView.getLayout().getHeight() - textView.getHeight()+textView.getPaddingTop()*2;
            while (reminderHeight>0){
                LogUtil.d("kunggka_pinjie","reminderHeight= "+reminderHeight);
                Bitmap sBitmap ;
                // While at least one view height remains, it scrolls a full page (view height
                // minus both paddings) and keeps the strip just under the top padding.
                if (reminderHeight/textView.getHeight()>0){
                    int top = textView.getHeight()-textView.getPaddingTop()*2;
                    textView.scrollBy(0,top);
                    reminderHeight -= top;
                    Bitmap bitmapTop2 = getBitmap(textView);
                    sBitmap = Bitmap.createBitmap(bitmapTop2,0,textView.getPaddingTop(),textView.getWidth(),top);
                }else{
                    // For the last, shorter part it scrolls only what remains and keeps the bottom
                    // of the view from dy down; a negative dy falls back to the whole view.
                    int top = reminderHeight;
                    textView.scrollBy(0,top);
                    reminderHeight = reminderHeight-top;
                    int dy = (textView.getHeight() - top)-textView.getPaddingTop();
                    Bitmap bitmapTop2 = getBitmap(textView);
                    sBitmap = Bitmap.createBitmap(bitmapTop2,0,dy>0?dy:0,textView.getWidth(),dy>0?textView.getHeight()-dy:textView.getHeight());
                }
                // Each slice is drawn right below the previous one, and lastHeight moves by the
                // slice height.
                canvas.drawBitmap(sBitmap,0,lastHeight,null);
                lastHeight += sBitmap.getHeight();
                sBitmap.recycle();
                LogUtil.d("kunggka_pinjie","zhongjian getScrollY= "+textView.getScrollY());
            }
        }else {
            //拼接上边
            Bitmap bitmapTop1 = getBitmap(textView);
            Bitmap bitmapfTop1 = Bitmap.createBitmap(bitmapTop1,0,0,textView.getWidth(),textView.getHeight());
            canvas.drawBitmap(bitmapfTop1,0,lastHeight,null);
            lastHeight +=  bitmapfTop1.getHeight();
            bitmapfTop1.recycle();
        }
        // The scrollbar comes back and the drawing caches are turned off; the text stays scrolled
        // to where the last slice ended.
        textView.setVerticalScrollBarEnabled(true);
        textView.setDrawingCacheEnabled(false);
        imageView.setDrawingCacheEnabled(false);

        return finallyBitmap;
    }

    /**
     * Returns the view's drawing cache, which is rebuilt after each scroll, so each capture is
     * cropped and drawn before the view scrolls again.
     */
    private Bitmap getBitmap(View showLayout){
        //允许当前窗口保存缓存信息，这样才能执行下一行代码，如果不允许缓存，getDrawingCache()返回的将是null
        showLayout.setDrawingCacheEnabled(true);
        showLayout.buildDrawingCache();
        //获得当前窗口的缓存图像Bitmap，即截屏
        Bitmap bitmap = showLayout.getDrawingCache();
        return bitmap;
    }

    private Boolean saveImageToGallery(Bitmap bmp) {
        // The whole dailypic directory is deleted before saving, so only the newest picture is
        // kept there.
        FileUtils.deleteDirWithFile(new File(Environment.getExternalStorageDirectory(), "/pspsyrecord/dailypic"));
        //生成路径
        File file = new File(Environment.getExternalStorageDirectory(), "/pspsyrecord/dailypic/myDailyPic"+topLineBean.getDailyTipID() + ".png");
        // mkdir makes one level at a time, so the outer folder is created before the dailypic
        // folder.
        if (!file.getParentFile().getParentFile().exists())
            file.getParentFile().getParentFile().mkdir();
        if (!file.getParentFile().exists())
            file.getParentFile().mkdir();

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value 80. Its boolean result
            // becomes this method's result once the stream is closed.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(AppContextUtil.getInstance(), "com.example.cx.psofficialvisitor.provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            // 通知图库更新
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
            // The scan broadcast lets the gallery list the new file. requireNonNull throws if the
            // fragment is detached.
            Objects.requireNonNull(getContext()).sendBroadcast(scannerIntent);

            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException makes the method return false, and shareDailyPicture then shows its
            // save-failed toast.
            return false;
        }
    }

    /**
     * Example: with 5 papers and num = 2, the indexes are (0+4)%5 = 4 and (1+4)%5 = 0, so the pair
     * wraps around to the start.
     */
    private void showTwo(List<PostMainResponse.DataBean.PaperBean> list, boolean isChange) {
        if (isChange) num++;
        // With an empty list the method returns early and the grid keeps its previous data; num
        // has already moved on if isChange was set.
        if (list.size() <= 0) return;
        // With two papers or fewer, the list itself is shown and num has no effect.
        if (list.size() <= 2) list_test_show = list;
        else {
            if (list_test_show.size() > 0) list_test_show.clear();
            list_test_show.add(list_test.get((0 + num * 2) % list_test.size()));
            list_test_show.add(list_test.get((1 + num * 2) % list_test.size()));
        }
        adapter_test.setNewData(list_test_show);
    }

    /**
     * The dialog is built on the first call only, so content is used just once. The right button
     * opens permission settings through GotoPermission, and the other buttons do nothing here.
     */
    private void showDotoSettingDialog(String content) {
        if (reminderDialog==null) {
            reminderDialog = new ReminderDialog.Builder().title("提示")
                    .reminder(content)
                    .bottomNum(2)
                    .left("以后再说").right("去设置").build(getContext());
            reminderDialog.setOnReminderClickListener(new ReminderDialog.OnReminderClickListener() {
                @Override
                public void onRightClick() {
                    new GotoPermission(getContext());
                }

                @Override
                public void onCenterClick() {

                }

                @Override
                public void onLeftClick() {

                }
            });
        }
        reminderDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied. Case 1 reads VideoPlayActivity.APIs.bean, case 2 the
        // cached music list, and case 3 WebActivity.APIs.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                   // The listPosition set when the video bean was built indexes list_self
                   // directly.
                   list_self.get(VideoPlayActivity.APIs.bean.getListPosition()).setFavoriteStatus(VideoPlayActivity.APIs.bean.getFavoriteStatus());
                    break;
                case 2:
                    MusicAcacheBean musicAcacheBean = (MusicAcacheBean) aCache.getAsObject("music_list");
                    ArrayList<MusicBean> list = musicAcacheBean.getList();
                    // Each returned track sets the favorite state on the first music item in
                    // list_self with the same id.
                    for (MusicBean bean : list) {
                        for (int i = 0; i < list_self.size(); i++) {
                            if (list_self.get(i).getInfoType().equals("02") && list_self.get(i).getInfoID().equals(bean.getId())) {
                                list_self.get(i).setFavoriteStatus(bean.getFavoriteState());
                                break;
                            }
                        }
                    }
                    break;
                case 3:
                    WebIntentBean webBean = WebActivity.APIs.INSTANCE.getDataBean();
                    int listposition = WebActivity.APIs.INSTANCE.getListposition();
                    // The position may have come from a banner click or a material click, so each
                    // list is checked. The index must be in range and the id must match before the
                    // favorite state is written, which leaves alone a list whose item at that
                    // index has a different id.
                    if (list_self.size()>listposition&&list_self.get(listposition).getInfoID().equals(webBean.getId()))
                        list_self.get(listposition).setFavoriteStatus(webBean.getFavoriteState());
                    if (list_banner.size()>listposition&&list_banner.get(listposition).getBannerID().equals(webBean.getId()))
                        list_banner.get(listposition).setFavoriteStatus(webBean.getFavoriteState());
                    if (list_Adv.size()>listposition&&list_Adv.get(listposition).getBannerID().equals(webBean.getId()))
                        list_Adv.get(listposition).setFavoriteStatus(webBean.getFavoriteState());
                    break;
            }
        }
    }


    private void getAddress() {

    }

}
