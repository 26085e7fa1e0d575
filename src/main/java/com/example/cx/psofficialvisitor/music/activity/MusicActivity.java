/*
 * Plays a list of music tracks through the MediaPlayer owned by MusicService, driving it through
 * the MusicManager singleton. afterCreate builds the list from the static musicBeans track or from
 * the cached "music_list" and "music_target_position" entries, then starts and binds the service
 * and installs listeners. When the service connects, its player is handed to MusicManager and the
 * current track starts unless something is already playing. MusicStateInterface callbacks then
 * keep the play button, disk rotation and duration in step, while countDownTimer polls progress
 * every second. The static launchers must prepare either the cache or musicBeans first, and
 * onDestroy stops the service and clears the shared state.
 */
package com.example.cx.psofficialvisitor.music.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.my.MessageDetailActivity;
import com.example.cx.psofficialvisitor.activity.my.MsgForwardActivity;
import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostCancelFavoriteResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostFavoriteResponseBean;
import com.example.cx.psofficialvisitor.api.manager.SelfApiManager;
import com.example.cx.psofficialvisitor.api.manager.TestApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.bean.MessageDetailBean;
import com.example.cx.psofficialvisitor.bean.SendToChatBean;
import com.example.cx.psofficialvisitor.core.ActivityManager;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.LogUtil;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.core.ToastUtil;
import com.example.cx.psofficialvisitor.music.RotateImageView;
import com.example.cx.psofficialvisitor.music.bean.MusicAcacheBean;
import com.example.cx.psofficialvisitor.music.bean.MusicBean;
import com.example.cx.psofficialvisitor.music.interface_m.MusicStateInterface;
import com.example.cx.psofficialvisitor.music.manager.MusicManager;
import com.example.cx.psofficialvisitor.music.service.MusicService;
import com.example.cx.psofficialvisitor.widget.autoview.FocusTextView;
import com.example.cx.psofficialvisitor.widget.dialog.DialogNumberPicker;
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity;
import com.example.cx.psofficialvisitor.wxapi.WXSendBean;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * @description 作用描述 播放音乐所在页面
 */

public class MusicActivity extends BaseActivity {

    ImageView ivBg;
    RotateImageView ivMusicImg;
    RotateImageView ivDisk;
    ImageView ivCollection;
    SeekBar seekBar;
    TextView tvCurrent;
    TextView tvDuration;
    Toolbar mToolbar;
    FocusTextView tvTitle;
    ImageView ivMode;
    ImageView ivLast;
    ImageView ivPlay;
    ImageView ivNext;
    RelativeLayout rlContral;
    RelativeLayout rlDisk;
    AVLoadingIndicatorView aivLoading;

    /**
     * Set by actionStarts and read once in initListMusic, where a non-null value replaces the
     * cached list with this single track. onDestroy resets it to null so later launches fall back
     * to the cache.
     */
    public static MusicBean musicBeans;//播放的音乐信息
    private List<MusicBean> listMusic;//播放的音乐集合
    private MusicAcacheBean acacheBean;//封装的音乐缓存集合
    private MusicManager musicManager;//音乐管理

    /**
     * Index into listMusic used by every track lookup, so it must stay between 0 and size minus 1.
     * last and next wrap it around the list.
     */
    private int cp = 0;//当前播放位置
    /**
     * Chooses in play() between firstStart, which loads the URL, and start, which resumes.
     * onPrepared sets it false, and completion or error set it true so the next tap reloads the
     * track.
     */
    private boolean firstPlay = true;//是否已经是第一次播放（即初始化mediaplayer）
    /**
     * These three values are only used as cases in setPlayImageView.
     */
    private final int PLAY_STATE_PLAYING = 0;//播放器播放状态
    private final int PLAY_STATE_PAUSE = 1;//播放器暂停状态
    private final int PLAY_STATE_LOADING = 2;//播放器加载状态

    /**
     * Set in onError so that a completion callback arriving after a failure does not skip to the
     * next track. onstart clears it again.
     */
    private boolean isError = false;
    /**
     * Both of these are built only when the share menu item is tapped.
     */
    private MessageDetailBean msgBean = null;
    private SendToChatBean.DataBean stcBean = null;


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // initListMusic must run before initService because onServiceConnected reads
        // listMusic.get(cp).
        musicManager = MusicManager.getInstance();//初始化音乐管理类

        initListMusic();
        initToolbar();
        initService();
        setListener();

        // When the player is already busy, the cached "music_current_url" tells whether it is
        // playing this page's track. If it matches, only the UI is synced and nothing restarts;
        // otherwise the current track is loaded. When nothing is playing, starting waits for
        // onServiceConnected.
        if (musicManager.isPlaying()) {//如果service在播放
            if (listMusic.get(cp).getMusicUrl().equals(aCache.getAsString("music_current_url"))) {//如果service播放的url与activity播放的相同
                firstPlay = false;//说明service已经在正常播放了
                GlideUtils.INSTANCE.normal(this, R.mipmap.icon_music_pause, ivPlay);
                tvDuration.setText(millisecond2minute(musicManager.getDuration()));
                refreshMusicInfoView();
                setDiskRotate(true);
            } else {//不相同，那就播放当前音乐
                musicManager.firstStart(listMusic.get(cp).getMusicUrl());
            }
        }

        // Reports a play for the current track once each time the page is created.
        postHits();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The status bar style is applied before the layout is inflated.
        statusStyle();
        super.setContentView(layoutResID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music;
    }

    /**
     * 初始化音乐集合
     */
    private void initListMusic() {
        // The list is recreated here when absent, because onDestroy sets it to null.
        if (listMusic == null)
            listMusic = new ArrayList<>();
        acacheBean = (MusicAcacheBean) aCache.getAsObject("music_list");//封装的音乐缓存集合

        // Exactly one source fills the list: the single static track with cp forced to 0, or the
        // cached list at the cached position. If neither exists the list stays empty, which is why
        // both static launchers check their source before opening this page.
        if (musicBeans != null) {//有需要播放的音乐
            listMusic.add(musicBeans);//添加到音乐集合中
            cp = 0;//只有一条数据，强制定义为0
        } else if (acacheBean != null) {//没有需要播放的音乐，那就根据记录的播放来源播放对应的音乐集合
            listMusic.addAll(acacheBean.getList());//添加集合
            // The position is stored as a string. A value that is not numeric makes parseInt throw
            // NumberFormatException.
            cp = Integer.parseInt(aCache.getAsString("music_target_position"));//重新赋予位置
        }
        // Starts the one-second progress poller for the seek bar and current-time label.
        countDownTimer.start();
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        // The built-in title is hidden because tvTitle shows the track name instead.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu directly into the toolbar, whose item clicks are handled in
        // setListener.
        mToolbar.inflateMenu(R.menu.mene_counselor_details);
        return true;
    }

    /**
     * Shares the current track's URL, name and cover with a fixed description line. isWx is passed
     * straight through to sendMusic.
     */
    private void sendWX(boolean isWx) {
        MusicBean musicBean = listMusic.get(cp);
        SendToWXActivity.APIs.INSTANCE.sendMusic(this,
                new WXSendBean.SendMusicBean(musicBean.getMusicUrl(), "", musicBean.getMusicName(),
                        "我在我的心理医生App看到了一首好音乐，一起来听听吧。", musicBean.getMusicCover()), isWx);
    }

    /**
     * 绑定service
     */
    private void initService() {
        // The service is both started and bound, so unbinding alone would not end it. onDestroy
        // therefore also calls stopService.
        Intent intent = new Intent(this, MusicService.class);
        startService(intent);// 首先启动服务
        bindService(intent, serviceConnection, BIND_AUTO_CREATE); // 绑定服务后代码可以与服务进行交互
    }

    /**
     * 服务的监听
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.e("onServiceConnected");
            // The binder is cast to MusicService.MyBinder so that MusicManager controls the
            // service's own player.
            MediaPlayer mediaPlayer = ((MusicService.MyBinder) service).getMediaPlayer();//将Service的播放器传过来
            musicManager.initMediaPlayer(mediaPlayer);
            // Starts the current track only when idle, so a track already matched in afterCreate
            // is not restarted.
            if (!musicManager.isPlaying()) {
                musicManager.firstStart(listMusic.get(cp).getMusicUrl());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.e("onServiceDisconnected");
        }
    };

    public void setListener() {

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current list under "music_list" with a lifetime argument of 2,592,000
                // (60*60*24*30), so actionStart can reopen it later. The cast holds because
                // initListMusic always creates an ArrayList.
                aCache.put("music_list", new MusicAcacheBean((ArrayList<MusicBean>) listMusic), 60 * 60 * 24 * 30);
                setResult(RESULT_OK);
                finish();
            }
        });
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // For share, builds a chat message from the current track and closes any open
                // MessageDetailActivity before opening the forward screen.
                if (item.getItemId() == R.id.option_share) {
                    msgBean = new MessageDetailBean();
                    msgBean.setType(MessageDetailBean.TYPE_MUSIC_ME);// 设置消息的类型
                    stcBean = new SendToChatBean.DataBean(listMusic.get(cp).getMusicName(), listMusic.get(cp).getId(), listMusic.get(cp).getMusicCover(), listMusic.get(cp).getRemark(), "music", listMusic.get(cp).getMusicUrl(), MessageDetailBean.TYPE_MUSIC_ME);
                    if (ActivityManager.Companion.getInstance().getActivity(MessageDetailActivity.class.getSimpleName()) != null) {
                        ActivityManager.Companion.getInstance().getActivity(MessageDetailActivity.class.getSimpleName()).finish();
                    }
                    MsgForwardActivity.APIs.INSTANCE.actionStart(MusicActivity.this, msgBean, stcBean);
                }
                // Runs for every menu item, not only share, so any menu tap closes this page.
                finish();
                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress is in milliseconds because the poller sets max to the duration. If
                // playback is paused, play() is called to resume it.
                musicManager.sekTo(seekBar.getProgress());
                if (!musicManager.isPlaying())
                    play();
            }
        });

        musicManager.setMusicStateInterface(new MusicStateInterface() {
            @Override
            public void onPreparing() {
                // A new track is loading, so the button is swapped for the spinner and the title
                // and covers are refreshed for the new cp.
                setPlayImageView(PLAY_STATE_LOADING);
                refreshMusicInfoView();
            }

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Marks the track as loaded so later taps on play resume it instead of reloading
                // it.
                firstPlay = false;
                tvDuration.setText(millisecond2minute(musicManager.getDuration()));
            }

            @Override
            public void onstart() {
                isError = false;
                setDiskRotate(true);
                setPlayImageView(PLAY_STATE_PLAYING);
            }

            @Override
            public void onPause() {
                setPlayImageView(PLAY_STATE_PAUSE);
                setDiskRotate(false);
            }

            @Override
            public void onStop() {
                setPlayImageView(PLAY_STATE_PAUSE);
                setDiskRotate(false);
            }

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (!isError) {//只有播放成功，才去自动播放下一首
                    firstPlay = true;
                    setPlayImageView(PLAY_STATE_PAUSE);
                    setDiskRotate(false);
                    //自动获取下一条数据进行播放
                    next();
                }
            }

            @Override
            public void onError(MediaPlayer mp, int what, int extra) {
                // firstPlay is set true so the next tap on play loads the URL again rather than
                // resuming a failed player.
                isError = true;
                firstPlay = true;
                showToast("出错啦~");
                setPlayImageView(PLAY_STATE_PAUSE);
                setDiskRotate(false);
            }
        });
    }

    /**
     * 更新音乐数据
     */
    private void refreshMusicInfoView() {
        tvTitle.setText(listMusic.get(cp).getMusicName());
        GlideUtils.INSTANCE.musicDisk(this, listMusic.get(cp).getMusicCover(), ivMusicImg);
        GlideUtils.INSTANCE.musicDisk(this, R.mipmap.icon_music_disk, ivDisk);
        GlideUtils.INSTANCE.blur(this, listMusic.get(cp).getMusicCover(), ivBg);
        // A favorite state of "0" means not collected; any other value, null included, shows the
        // collected icon.
        setIvCollection(!"0".equals(listMusic.get(cp).getFavoriteState()));
    }

    /**
     * 控制栏监听
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_collection:
                // Toggling the favorite needs a logged-in user; otherwise the login dialog is
                // shown. The server call used depends on the current state.
                if (isLogin())
                    if ("0".equals(listMusic.get(cp).getFavoriteState())) {
                        postFavorite();
                    } else {
                        postCancelFavorite();
                    }
                else
                    showLoginDialog();
                break;
            case R.id.iv_last:
                last();
                break;
            case R.id.iv_play:
                play();
                break;
            case R.id.iv_next:
                next();
                break;
            case R.id.iv_music_timer:
                showToast("music timer");
                showNumberpick();
                break;
        }
    }

    private DialogNumberPicker dialogNumberPicker = null;
    /**
     * The default of one day in milliseconds is replaced by the picker's choice before any timer
     * is set.
     */
    private Long countdown = 1000L * 60 * 60 * 24;//定时关闭时间
    private CountDownTimer timer = null;//计时器

    private void showNumberpick() {
        // The dialog and its listener are built once and reused on later opens.
        if (dialogNumberPicker == null) {
            dialogNumberPicker = new DialogNumberPicker.Builder().title("选择定时时长").build(this);
            dialogNumberPicker.setOnDialognumberpickerListener(new DialogNumberPicker.OnNumberpickerListener() {
                @Override
                public void onLeftClick() {
                    dialogNumberPicker.dismiss();
                }

                @Override
                public void onRightClick() {
                    // Converts the picked minutes to milliseconds, for example 15 becomes 900,000.
                    // A pick of 0 sets no timer, though the toast is still shown.
                    countdown = dialogNumberPicker.returnNumber() * 60 * 1000L;

                    if (countdown > 0)
                        setTimingClosure(countdown);

                    dialogNumberPicker.dismiss();
                    showToast("音乐将在" + dialogNumberPicker.returnNumber() + "分钟后关闭");
                }
            });
        }
        dialogNumberPicker.show();
    }

    /**
     * @param countdown 毫秒
     */
    private void setTimingClosure(Long countdown) {
        // Cancels any earlier timer so that only one sleep timer runs at a time.
        if (timer != null)
            timer.cancel();
        timer = new CountDownTimer(countdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // play() pauses when the music is playing, so the sleep timer pauses playback
                // instead of stopping the service.
                if (musicManager.isPlaying()) {
                    play();
                }
            }
        };
        timer.start();
    }

    /**
     * Toggles playback: pause if playing, otherwise load the track if it has never been prepared,
     * else resume it.
     */
    private void play() {
        if (musicManager.isPlaying()) {
            musicManager.pause();
        } else {
            if (firstPlay) {
                musicManager.firstStart(listMusic.get(cp).getMusicUrl());
            } else {
                musicManager.start();
            }
        }
    }

    private void last() {
        // A list of 0 or 1 tracks has nothing to move to, so only a toast is shown.
        if (listMusic.size() < 2) {
            showToast("没有啦~");
        } else {
            cp--;
            // Wraps backwards, for example with 5 tracks cp goes from 0 to -1 and then to 4.
            if (cp < 0)
                cp += listMusic.size();
            // Stops the current playback before the previous track is loaded.
            if (musicManager.isPlaying())//如果在播放先停止
                musicManager.stop();
            //指向上一首播放地址
            musicManager.firstStart(listMusic.get(cp).getMusicUrl());
        }
    }

    private void next() {
        if (listMusic.size() < 2) {
            showToast("没有啦~");
        } else {
            cp++;
            // Wraps forwards, for example with 5 tracks cp goes from 4 to 5 and then to 0.
            if (cp >= listMusic.size())
                cp = cp % listMusic.size();
            if (musicManager.isPlaying())//如果在播放先停止
                musicManager.stop();
            //指向下一首播放地址
            musicManager.firstStart(listMusic.get(cp).getMusicUrl());
        }
    }

    /**
     * 更具状态设置播放按钮
     */
    private void setPlayImageView(int state) {
        // Loading hides the play button and shows the spinner; both other states hide the spinner
        // and show the matching icon.
        switch (state) {
            case PLAY_STATE_PLAYING:
                aivLoading.hide();
                GlideUtils.INSTANCE.normal(this, R.mipmap.icon_music_pause, ivPlay);
                ivPlay.setVisibility(View.VISIBLE);
                break;
            case PLAY_STATE_PAUSE:
                aivLoading.hide();
                GlideUtils.INSTANCE.normal(this, R.mipmap.icon_music_play, ivPlay);
                ivPlay.setVisibility(View.VISIBLE);
                break;
            case PLAY_STATE_LOADING:
                aivLoading.setVisibility(View.VISIBLE);
                aivLoading.show();
                ivPlay.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 时间格式转化
     *
     * @param milliSecond 毫秒的时间戳
     */
    private String millisecond2minute(int milliSecond) {
        // Minutes and seconds are computed directly from the value, so durations of one hour or
        // more keep counting minutes, for example 3,725,000 ms shows as 62:05.
        return String.format(Locale.US, "%02d:%02d", milliSecond / 60000, (milliSecond / 1000) % 60);
    }

    /**
     * 开启或停止动画
     */
    private void setDiskRotate(boolean isplay) {
        // The cover and the disk rotate together, so both always start or stop at the same time.
        ivMusicImg.setRotate(isplay);
        ivDisk.setRotate(isplay);
    }

    private void setIvCollection(boolean isCollected) {
        GlideUtils.INSTANCE.normal(this, isCollected ? R.mipmap.icon_collection_selectsd : R.mipmap.icon_collection_unselected, ivCollection);
    }

    /**
     * 收藏
     */
    private void postFavorite() {
        // Fails fast without a network. Only a response Code of 0 marks the local track as "1" and
        // updates the icon; otherwise the server's Message is shown.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error));
            return;
        }
        showLoadingDialog("收藏中...");
        TestApiManager.builder().postFavorite(new CommonDisposableObserver<PostFavoriteResponseBean>() {
            @Override
            public void onNext(PostFavoriteResponseBean datas) {
                dismissLoadingDialog();
                if (datas.Code == 0) {
                    listMusic.get(cp).setFavoriteState("1");
                    setIvCollection(true);
                } else
                    showToast(datas.Message);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                showToast("收藏失败");
            }
        }, this, listMusic.get(cp).getId());
    }

    /**
     * 取消收藏
     */
    private void postCancelFavorite() {
        // Mirrors postFavorite. A Code of 0 resets the local state to "0" so the next tap
        // favorites the track again.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error));
            return;
        }
        showLoadingDialog("取消收藏中...");
        TestApiManager.builder().postCancelFavorite(new CommonDisposableObserver<PostCancelFavoriteResponseBean>() {
            @Override
            public void onNext(PostCancelFavoriteResponseBean datas) {
                dismissLoadingDialog();
                if (datas.Code == 0) {
                    listMusic.get(cp).setFavoriteState("0");
                    setIvCollection(false);
                } else
                    showToast(datas.Message);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                showToast("取消收藏失败");
            }
        }, this, listMusic.get(cp).getId());
    }

    /**
     * Ticks every second for 100,000,000 ms (about 27.8 hours). It updates only while playing, so
     * a paused position stays on screen. The seek bar max is reset to the duration on each tick,
     * so it follows track changes.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(100000000, 1000) {

        public void onTick(long millisUntilFinished) {
            if (musicManager.isPlaying()) {
                seekBar.setMax(musicManager.getDuration());
                seekBar.setProgress(musicManager.getCurrentPosition());
                tvCurrent.setText(millisecond2minute(musicManager.getCurrentPosition()));
            }
        }

        public void onFinish() {
        }
    };

    /**
     * 播放量自增
     */
    private void postHits() {
        // Sends the hit only when online, and ignores both success and failure.
        if (NetUtil.isNetworkConnected()) {
            Log.e("wan", "size:" + listMusic.size() + "\n" + "cp:" + cp);
            SelfApiManager.builder().postHits(listMusic.get(cp).getId(), new CommonDisposableObserver<BaseBean>() {
                @Override
                public void onNext(BaseBean datas) {
                }

                @Override
                public void onError(Throwable e) {
                }
            }, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both timers. The sleep-timer toast appears only if a sleep timer was ever set.
        countDownTimer.cancel();
        if (timer != null) {
            timer.cancel();
            showToast("定时关闭结束");
        }

        // Any exception from unbinding is swallowed so the rest of the cleanup still runs.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {

        }
        // Stopping the service ends playback when this page is destroyed. The listener is removed
        // so MusicManager no longer calls into this finished page.
        stopService(new Intent(this, MusicService.class));
        musicManager.removeMusicStateInterface();
        listMusic = null;
        cp = 0;
        musicBeans = null;
    }

    @Override
    public void onBackPressed() {
        // Saves the list like the toolbar's navigation button does, so the back key and the up
        // arrow leave the same cache.
        aCache.put("music_list", new MusicAcacheBean((ArrayList<MusicBean>) listMusic), 60 * 60 * 24 * 30);
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * @param activity activity跳转
     */
    public static void actionStart(Activity activity, BaseFragment baseFragment) {

        // Opens the page only when both the cached list and the cached position exist, using
        // request code 2. The fragment, when given, receives the result.
        MusicAcacheBean acacheBean = (MusicAcacheBean) aCache.getAsObject("music_list");
        if (acacheBean == null || aCache.getAsString("music_target_position") == null) {
            ToastUtil.showToast("缓存失败，暂不能播放");
            return;
        }
        Intent intent = new Intent(activity, MusicActivity.class);
        if (baseFragment != null)
            baseFragment.startActivityForResult(intent, 2);
        else
            activity.startActivityForResult(intent, 2);
    }

    /**
     * @param activity activity跳转
     */
    public static void actionStarts(Activity activity, MusicBean bean) {

        // Puts the track in the static field that initListMusic reads instead of the cache, then
        // opens the page with request code 2.
        if (bean == null) {
            ToastUtil.showToast("缓存失败，暂不能播放");
            return;
        }
        musicBeans = bean;
        Intent intent = new Intent(activity, MusicActivity.class);
        activity.startActivityForResult(intent, 2);
    }
}
