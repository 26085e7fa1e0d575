/*
 * Builds the self page: a banner carousel plus article, music and video lists, all filled from one
 * postZZPage request. afterCreate must run initBanner, setAdapter, setListener and loadData in
 * that order, because the listeners are attached to adapters that setAdapter creates. Item and
 * banner clicks open the web, music, video or test-paper screens. When those screens return
 * RESULT_OK, onActivityResult copies any changed favorite status back into the list items,
 * selected by request code 1, 2 or 3. It reads that data from static fields on
 * VideoPlayActivity.APIs and WebActivity.APIs, and from the inherited aCache for music.
 */
package com.example.cx.psofficialvisitor.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.activity.WebEnum;
import com.example.cx.psofficialvisitor.activity.WebIntentBean;
import com.example.cx.psofficialvisitor.activity.self.AllBookListActivity;
import com.example.cx.psofficialvisitor.activity.self.AllMusicListActivity;
import com.example.cx.psofficialvisitor.activity.self.AllVideoListActivity;
import com.example.cx.psofficialvisitor.activity.self.BaseSelfClassActivity;
import com.example.cx.psofficialvisitor.activity.self.SelfGlobalSearch;
import com.example.cx.psofficialvisitor.activity.self.VideoPlayActivity;
import com.example.cx.psofficialvisitor.activity.test.TestPaperInfoActivity;
import com.example.cx.psofficialvisitor.api.bean.self.PostZZPageResponse;
import com.example.cx.psofficialvisitor.api.manager.SelfApiManager;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.bean.VideoBean;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.music.activity.MusicActivity;
import com.example.cx.psofficialvisitor.music.bean.MusicAcacheBean;
import com.example.cx.psofficialvisitor.music.bean.MusicBean;
import com.example.cx.psofficialvisitor.utils.GlideImageLoader;
import com.example.cx.psofficialvisitor.widget.EmptyLayout;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 自我页面：轮播图、文章、音乐、视频列表
 */
public class SelfFragment extends BaseFragment {

    /**
     * Image URLs and titles that go to the banner, kept as parallel lists in the same order as
     * listBanner.
     */
    private List<String> images = null;
    private List<String> titles = null;
    /**
     * listBanner doubles as the "has anything loaded" test: while it is empty, errors fill the
     * whole page instead of showing a toast.
     */
    private List<PostZZPageResponse.DataBean.BannerBean> listBanner = new ArrayList<>();

    private List<PostZZPageResponse.DataBean.ArticleBean> listArticle;
    private List<PostZZPageResponse.DataBean.MusicBean> listMusic;
    private List<PostZZPageResponse.DataBean.VideoBean> listVideo;
    private CommonAdapter<PostZZPageResponse.DataBean.ArticleBean> adapterArticle;
    private CommonAdapter<PostZZPageResponse.DataBean.MusicBean> adapterMusic;
    private CommonAdapter<PostZZPageResponse.DataBean.VideoBean> adapterVideo;

    public static SelfFragment newInstance() {
        Bundle args = new Bundle();
        SelfFragment fragment = new SelfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    Banner banner;
    ImageView ivSearch;
    EmptyLayout emptyLayout;
    SwipeRefreshLayout refreshLayout;
    LinearLayout llArticle;
    RecyclerView recyclerViewArticle;
    LinearLayout llMusic;
    RecyclerView recyclerViewMusic;
    LinearLayout llVideo;
    RecyclerView recyclerViewVideo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initBanner();
        setAdapter();
        setListener();
        loadData(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play runs only while the fragment is started and is paused again in onStop.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        banner.stopAutoPlay();
        // Clears a pull-to-refresh spinner that would otherwise still be showing when the user
        // returns.
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        super.onStop();
    }

    private void initBanner() {
        banner.setImageLoader(new GlideImageLoader())
                .setBannerStyle(5)
                .setBannerAnimation(Transformer.Stack)
                .setDelayTime(3000);
    }

    /**
     * Each list gets its own CommonAdapter over an empty list. setData later swaps in the response
     * lists, so listArticle, listMusic and listVideo always refer to the lists the adapters hold.
     */
    public void setAdapter() {
        listBanner = new ArrayList<>();
        listArticle = new ArrayList<>();
        adapterArticle = new CommonAdapter<PostZZPageResponse.DataBean.ArticleBean>(R.layout.item_home_self, listArticle) {
            @Override
            protected void mConvert(BaseViewHolder holder, PostZZPageResponse.DataBean.ArticleBean item, int listViewPosition) {
                //加载与数据
                holder.setText(R.id.tv_item_title, item.getInfoTitle())
                        .setText(R.id.tvReadCount, item.getHitsCount())//阅读数
                        .setText(R.id.tvSelfType, item.getItemName());//类别
                //加载图片
                ImageView iv = holder.getView(R.id.iv_item_photo);
                GlideUtils.INSTANCE.normal(Objects.requireNonNull(getActivity()),item.getInfoCover(),iv);//封面图片地址
            }
        };
        // Nested scrolling is turned off so the lists scroll together with the surrounding page
        // instead of on their own.
        recyclerViewArticle.setNestedScrollingEnabled(false);
        recyclerViewArticle.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewArticle.setAdapter(adapterArticle);
        listMusic = new ArrayList<>();
        adapterMusic = new CommonAdapter<PostZZPageResponse.DataBean.MusicBean>(R.layout.item_home_self, listMusic) {
            @Override
            protected void mConvert(BaseViewHolder holder, PostZZPageResponse.DataBean.MusicBean item, int listViewPosition) {
                holder.setText(R.id.tv_item_title, item.getInfoTitle())
                        .setText(R.id.tvReadCount, item.getHitsCount())//阅读数
                        .setText(R.id.tvSelfType, item.getItemName());//类别
                ImageView iv = holder.getView(R.id.iv_item_photo);
                GlideUtils.INSTANCE.normal(Objects.requireNonNull(getActivity()),item.getInfoCover(),iv);//封面图片地址
            }
        };
        recyclerViewMusic.setNestedScrollingEnabled(false);
        recyclerViewMusic.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewMusic.setAdapter(adapterMusic);
        listVideo = new ArrayList<>();
        adapterVideo = new CommonAdapter<PostZZPageResponse.DataBean.VideoBean>(R.layout.item_home_self, listVideo) {
            @Override
            protected void mConvert(BaseViewHolder holder, PostZZPageResponse.DataBean.VideoBean item, int listViewPosition) {
                holder.setText(R.id.tv_item_title, item.getInfoTitle())
                        .setText(R.id.tvReadCount, item.getHitsCount())//阅读数
                        .setText(R.id.tvSelfType, item.getItemName());//类别
                ImageView iv = holder.getView(R.id.iv_item_photo);
                GlideUtils.INSTANCE.normal(getActivity(),item.getInfoCover(),iv);//封面图片地址
            }
        };
        recyclerViewVideo.setNestedScrollingEnabled(false);
        recyclerViewVideo.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewVideo.setAdapter(adapterVideo);
    }

    /**
     * Must run after setAdapter, because it attaches item listeners to adapterArticle,
     * adapterMusic and adapterVideo.
     */
    public void setListener(){
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelfGlobalSearch.APIs.INSTANCE.actionStart(Objects.requireNonNull(getActivity()));
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh passes false so the full-page loading view stays hidden and
                // only the spinner shows.
                loadData(false);
            }
        });
        emptyLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        //详细列表点击监听
        adapterArticle.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes this fragment and the list position so that the web result, handled in
                // onActivityResult case 3, can be matched back to the same article.
                WebActivity.APIs.INSTANCE.actionStart(getActivity(), SelfFragment.this, WebEnum.ARTICLE, position, new WebIntentBean(listArticle.get(position).getInfoTitle(), listArticle.get(position).getInfoOrigin(), listArticle.get(position).getInfoID(),"", listArticle.get(position).getFavoriteStatus(),listArticle.get(position).getInfoCover()));
            }
        });
        adapterMusic.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the tapped position and a converted copy of the whole music list in
                // aCache under "music_target_position" and "music_list", with an expiry argument
                // of 60*60*24*30 = 2,592,000. onActivityResult case 2 reads "music_list" back to
                // sync favorite status.
                Log.e("wan","String.valueOf(i):" + String.valueOf(position));
                //点击后将当前i值存到缓存中
                aCache.put("music_target_position",String.valueOf(position),60*60*24*30);
                //将播放列表加到缓存中
                aCache.put("music_list",new MusicAcacheBean(getAchacheList()),60*60*24*30);
                //去播放界面
                MusicActivity.actionStart(getActivity(),SelfFragment.this);
            }
        });
        adapterVideo.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // listPosition is stored in the VideoBean so that onActivityResult case 1 can find
                // this item in listVideo again.
                PostZZPageResponse.DataBean.VideoBean itemBean = listVideo.get(position);
                VideoBean bean = new VideoBean.Builder().
                        materialID(itemBean.getInfoID()).//资料id
                        materialName(itemBean.getInfoTitle()).//资料名称
                        materialPath(itemBean.getInfoOrigin()).//资料路径
                        materialCoverURL(itemBean.getInfoCover()).//视频封面
                        remark(itemBean.getRemark()).//备注
                        favoriteStatus(itemBean.getFavoriteStatus()).//收藏状态
                        materialAllRights(itemBean.getMaterialAllRights()).//资料可看权限
                        listPosition(position).//资料列表中的位置
                        build();
                //跳转到视频播放界面
                VideoPlayActivity.APIs.INSTANCE.actionStart(getActivity(), SelfFragment.this,bean);
            }
        });
        // The banner position indexes listBanner directly, which works because setBannerData feeds
        // the banner images in listBanner order.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //按类型跳转
                switch (listBanner.get(position).getBannerType()){
                    // This type opens the web screen without passing this fragment or a position,
                    // and with an empty id, so no favorite status is synced back for it.
                    case "00"://协议
                        //跳转到网页-协议
                        WebActivity.APIs.INSTANCE.actionStart(getActivity(),WebEnum.XIEYI, new WebIntentBean(listBanner.get(position).getBannerTitle(), listBanner.get(position).getBannerLinkURL(), "","","",listBanner.get(position).getBannerImgURL()));
                        break;
                    // Types "01" and "07" are handled the same way: the page URL is getHttp()
                    // joined to getBannerLinkURL(), and the banner position is passed so that case
                    // 3 of onActivityResult can check listBanner.
                    case "01":
                        WebActivity.APIs.INSTANCE.actionStart(getActivity(), SelfFragment.this, WebEnum.ARTICLE, position, new WebIntentBean(listBanner.get(position).getBannerTitle(), listBanner.get(position).getHttp() + listBanner.get(position).getBannerLinkURL(), listBanner.get(position).getBannerID(), "", listBanner.get(position).getBannerFavoriteStatus(),listBanner.get(position).getBannerImgURL()));
                        break;
                    case "07":
                        WebActivity.APIs.INSTANCE.actionStart(getActivity(), SelfFragment.this, WebEnum.ARTICLE, position, new WebIntentBean(listBanner.get(position).getBannerTitle(), listBanner.get(position).getHttp() + listBanner.get(position).getBannerLinkURL(), listBanner.get(position).getBannerID(), "", listBanner.get(position).getBannerFavoriteStatus(),listBanner.get(position).getBannerImgURL()));
                        break;
                    case "04"://跳转到试卷界面
                        TestPaperInfoActivity.APIs.actionStart(getActivity(),listBanner.get(position).getBannerPaperID(),"0");
                        break;
                    default:
                        showToast("未知类型："+listBanner.get(position).getBannerType());
                        break;
                }

            }
        });
    }

    /**
     * show is true on the first load and on retry, to bring up the full-page loading view;
     * pull-to-refresh passes false.
     */
    private void loadData(boolean show){//加载数据
        // Without a network no request is sent. An empty page shows the network-error view; if
        // data is already on screen, a toast appears instead and the existing content stays. The
        // spinner is always stopped.
        if (!NetUtil.isNetworkConnected()) {
            if (listBanner.size() == 0)
                emptyLayout.showNetError();
            else
                showToast(getString(R.string.network_error));
            refreshLayout.setRefreshing(false);
            return;
        }
        if (show)
            emptyLayout.showLoading();
        // The observer is added to the inherited disposables collection rather than kept on its
        // own.
        disposables.add(SelfApiManager.builder().postZZPage(new DisposableObserver<PostZZPageResponse>() {

            @Override
            public void onNext(PostZZPageResponse response) {
                // A Code of 0 means success. Any other code shows response.Message full-page if
                // nothing has loaded yet, or a toast if content is already on screen.
                if (response.Code == 0) {
                    emptyLayout.showContent();
                    setData(response.getData());
                }else{
                    if (listBanner.size() == 0)
                        emptyLayout.showError(response.Message);
                    else
                        showToast(getString(R.string.post_error));
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                if (listBanner.size() == 0)
                    emptyLayout.showError();
                else
                    showToast(getString(R.string.post_error));
                // The spinner is stopped on both success and failure, so a pull-to-refresh never
                // stays spinning after a reply.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {

            }
        }, this));
    }

    /**
     * Reads only the first DataBean of the response. Each list field is replaced by the response's
     * list and given to its adapter with setNewData, so later favorite updates change the same
     * objects the adapters show.
     */
    private void setData(List<PostZZPageResponse.DataBean> postZZPage){
        listBanner = postZZPage.get(0).getBanner();
        setBannerData(listBanner);
        listArticle = postZZPage.get(0).getArticle();
        adapterArticle.setNewData(listArticle);
        listMusic = postZZPage.get(0).getMusic();
        adapterMusic.setNewData(listMusic);
        listVideo = postZZPage.get(0).getVideo();
        adapterVideo.setNewData(listVideo);
    }

    /**
     * The parameter shadows the field of the same name; setData passes the field, so both refer to
     * the same list.
     */
    private void setBannerData(List<PostZZPageResponse.DataBean.BannerBean> listBanner){
        if (images == null) {
            images = new ArrayList<>();
            titles = new ArrayList<>();
        }
        // Clears the old entries before refilling, so a refresh replaces the banner slides instead
        // of adding to them.
        if (images.size() > 0){
            images.clear();
            titles.clear();
        }
        // Fills images and titles in the same order as the banner list, which keeps banner click
        // positions matched to listBanner indexes.
        for(PostZZPageResponse.DataBean.BannerBean bean:listBanner){
            images.add(bean.getBannerImgURL());
            titles.add(bean.getBannerTitle());
        }
        banner.update(images,titles);
    }

    /**
     * Routes taps by view id. The "more" links open the full book, music or video list screens,
     * and the ll_ sections open BaseSelfClassActivity with a fixed id string for each section.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            //跳转到相对于页
            case R.id.tv_article_more://书籍连接
                //跳转
                AllBookListActivity.actionStart(getActivity());
                break;
            case R.id.tv_music_more://音乐连接
                //跳转
                AllMusicListActivity.actionStart(getActivity());
                break;
            case R.id.tv_video_more://视频连接
                //跳转
                AllVideoListActivity.actionStart(getActivity());
                break;
            case R.id.ll_article:
                BaseSelfClassActivity.actionStart(getActivity(), "464");
                break;
            case R.id.ll_music:
                BaseSelfClassActivity.actionStart(getActivity(), "463");
                break;
            case R.id.ll_video:
                BaseSelfClassActivity.actionStart(getActivity(), "462");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return updates anything; any other result leaves the lists unchanged.
        if (resultCode == Activity.RESULT_OK) {
            //判断请求码，是网页回来，还是视频播放或音乐返回(1视频2音乐3网页)
            switch (requestCode) {
                case 1://视频返回
                    // Uses the static bean that VideoPlayActivity.APIs holds and the listPosition
                    // stored when the video was opened to update that single item.
                    listVideo.get(VideoPlayActivity.APIs.bean.getListPosition()).setFavoriteStatus(VideoPlayActivity.APIs.bean.getFavoriteStatus());
                    break;
                case 2://音乐返回
                    //获取到音乐缓存，比较列表
                    MusicAcacheBean mb = (MusicAcacheBean) aCache.getAsObject("music_list");
                    // Matches each cached song to the list item whose InfoID equals its id, copies
                    // the favorite state, and stops searching at the first match. Songs with no
                    // match are ignored.
                    for(MusicBean bean:mb.getList()){
                        for(int i=0;i<listMusic.size();i++){
                            if (listMusic.get(i).getInfoID().equals(bean.getId())){
                                listMusic.get(i).setFavoriteStatus(bean.getFavoriteState());
                                break;
                            }
                        }
                    }
                    break;
                // The web screen returns a single position, but either an article or a banner may
                // have opened it, so both lists are checked. The id comparison keeps the wrong
                // list from being changed. For example, if banner 2 was opened, the article at
                // index 2 has a different id and stays as it is.
                case 3://网页返回
                    WebIntentBean bean = WebActivity.APIs.INSTANCE.getDataBean();
                    int position = WebActivity.APIs.INSTANCE.getListposition();
                    //文章
                    if (listArticle.size()>position && listArticle.get(position).getInfoID().equals(bean.getId())){//比较id是否相同
                        listArticle.get(position).setFavoriteStatus(bean.getFavoriteState());
                    }
                    //banner
                    if (listBanner.size()>position && listBanner.get(position).getBannerID().equals(bean.getId())){//比较id是否相同
                        listBanner.get(position).setBannerFavoriteStatus(bean.getFavoriteState());
                    }
                    break;
            }
        }
    }

    //将音乐列表转换为缓存用的播放列表
    private ArrayList<MusicBean> getAchacheList() {
        // Builds a new MusicBean list, in the same order as listMusic, on every tap, so the cached
        // play list matches what is shown and the cached position indexes the same song.
        ArrayList<MusicBean> listAchache = new ArrayList<>();
        for (PostZZPageResponse.DataBean.MusicBean bean : listMusic) {
            listAchache.add(new MusicBean(bean.getInfoID(), bean.getInfoTitle(), bean.getInfoCover(), bean.getInfoOrigin(), bean.getFavoriteStatus(), bean.getRemark()));
        }
        return listAchache;
    }
}
