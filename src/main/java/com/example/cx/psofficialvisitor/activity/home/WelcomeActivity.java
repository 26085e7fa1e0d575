/*
 * Runs the launch screen. It lets the window draw behind the system bars, fetches a start-page
 * image in the background, and then opens a stored lock check, shows the consent dialog, or goes
 * straight to the countdown. The countdown, the skip button and a successful lock check all end
 * the same way. The timer swaps the window background to the fetched image and fades the window
 * alpha. When it finishes, handleonFinish opens the guide on first launch or the main screen
 * otherwise, then closes this screen. Consent is kept in shared preferences under
 * is_welcome_agreement, and declining it clears all activities.
 */
package com.example.cx.psofficialvisitor.activity.home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.cx.psofficialvisitor.MainActivity;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.activity.WebEnum;
import com.example.cx.psofficialvisitor.activity.WebIntentBean;
import com.example.cx.psofficialvisitor.activity.my.set_private_key.CheckShouShiPrivateKeyActivity;
import com.example.cx.psofficialvisitor.activity.my.set_private_key.CheckZhiWenPrivateKeyActivity;
import com.example.cx.psofficialvisitor.api.bean.user.PostAgreementManagementResponse;
import com.example.cx.psofficialvisitor.api.bean.user.PostStartGuideResponse;
import com.example.cx.psofficialvisitor.api.manager.UserApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.bean.ChannelType;
import com.example.cx.psofficialvisitor.core.ActivityManager;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.FastDoubleClickUtil;
import com.example.cx.psofficialvisitor.core.LogUtil;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.core.Utils;
import com.example.cx.psofficialvisitor.widget.GotoPermission;
import com.example.cx.psofficialvisitor.widget.dialog.MyPermissionDialog;
import com.example.cx.psofficialvisitor.widget.dialog.ReminderDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.Bugly;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    @BindView(R.id.btn_skip)
    Button btnSkip;

    private int SHOUSHI_REQUEST_CODE = 1001; // 手势密码验证请求码
    private int ZHIWEN_REQUEST_CODE = 1002;
    private RxPermissions rxPermissions;
    /**
     * URL picked from the start-page response. It stays null when there is no network or the
     * response has no start page.
     */
    private String mStartPageUrl;
    private PostStartGuideResponse.DataBean mDataBean;

    /**
     * Drives the timed part of the launch screen. It is started from three places (stored consent,
     * accepted consent, passed lock check) and stopped by cancelThings.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1800 , 600) {
        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.d("kunggka" , "ontick millisUntilFinished= "+millisUntilFinished);
            // The timer runs 1800 ms with ticks about 600 ms apart, so ticks land near 1800, 1200
            // and 600 ms remaining. Only the tick near 1200 falls inside 1000..1400, so the
            // background swap and fade-back happen once per run.
            if (millisUntilFinished >= 1000 && millisUntilFinished <= 1400){
                // Uses the same disk-cache options as the preload in postStartAndGuidePage, so a
                // finished preload can be served from cache. On failure the launch icon is drawn
                // instead.
                Glide.with(WelcomeActivity.this)
                        .load(mStartPageUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.mipmap.icon_launch))
                        .into(new ViewTarget<View, Drawable>(getWindow().getDecorView()) {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                getWindow().getDecorView().setBackground(resource);
                            }
                        });
                // Fades the window back from 0.8 to full alpha as the new background appears.
                changeAlpha(false);
            }

        }

        @Override
        public void onFinish() {
            handleonFinish();
        }
    };
    /**
     * The single alpha animator on the decor view. changeAlpha replaces it and cancelThings stops
     * it.
     */
    private ObjectAnimator objectAnimator;
    private SpannableStringBuilder spannable;
    /**
     * Built on first use in showPermissionDialog and reused on later calls.
     */
    private MyPermissionDialog myPermissionDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        hide();
        // The start-page request goes out before the timer can start, so its response has a chance
        // to set mStartPageUrl before the tick reads it.
        postStartAndGuidePage();
        setListener();
        initCheckPrivateKey();
    }

    private void initCheckPrivateKey() {
        // Stored lock setting, 0 when unset. 1 opens the fingerprint check and 2 the gesture
        // check, each with its own request code. 3 takes no action here, and any other value goes
        // to the consent check.
        int privateKey = SharedPreferUtil.getSharedValue("private_key", 0);
        switch (privateKey) {
            case 1:
                CheckZhiWenPrivateKeyActivity.APIs.INSTANCE.actionStart(this,
                        CheckZhiWenPrivateKeyActivity.APIs.INSTANCE.getSTART_CODE(),
                        ZHIWEN_REQUEST_CODE);
                break;
            case 2:
                CheckShouShiPrivateKeyActivity.APIs.INSTANCE.actionStartForResult(this,
                        CheckShouShiPrivateKeyActivity.APIs.INSTANCE.getSTART_CODE(),
                        SHOUSHI_REQUEST_CODE);
                break;
            case 3:
                break;
            default:
                // Consent was given on an earlier launch, so the timer, fade and skip button start
                // at once. Otherwise the consent dialog must be accepted first.
                if (SharedPreferUtil.getSharedValue("is_welcome_agreement", 0) == 1) {
                    countDownTimer.start();
                    changeAlpha(true);
                    btnSkip.setVisibility(View.VISIBLE);
                } else {
                    initDialog();
                }
                break;
        }
    }

    /**
     * Colors and links three ranges of the agreement text. The offsets are fixed character
     * positions and must match the text in R.string.agreement_dialog_content. If that text is
     * shorter than 77 characters, setSpan throws IndexOutOfBoundsException.
     */
    private void initSpannableStringBuilder() {
        spannable = new SpannableStringBuilder(getString(R.string.agreement_dialog_content));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.tab_tv_selected));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.tab_tv_selected));
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.tab_tv_selected));
        // Ranges are half-open: 44..50 covers characters 44 to 49, six characters in all.
        spannable.setSpan(foregroundColorSpan, 44, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(foregroundColorSpan2, 64, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(foregroundColorSpan3, 71, 77, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The first and third ranges both open the agreement named MyDoctorPrivate, and the second
        // opens MyDoctor.
        ClickableSpan yinsitiaokuanClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                loadAgreement("MyDoctorPrivate");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the underline is turned off here. The color comes from the
                // ForegroundColorSpan on the same range.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan user_xieyi = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                loadAgreement("MyDoctor");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan basic_info_use = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                loadAgreement("MyDoctorPrivate");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Each clickable span covers exactly the range of its color span, so the colored text is
        // what responds to taps.
        spannable.setSpan(yinsitiaokuanClick, 44, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(user_xieyi, 64, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(basic_info_use, 71, 77, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    private void initDialog() {
        initSpannableStringBuilder();

        // A new dialog is built on every call. Tapping outside does not close it, so the user has
        // to pick one of the two buttons.
        ReminderDialog dialog = new ReminderDialog.Builder()
                .title(getString(R.string.agreement_dialog_title))
                .reminder(spannable)
                .isContentClick(true)
                .isFirstEmpty2(false)
                .left(getString(R.string.jujue))
                .right(getString(R.string.tongyi))
                .bottomNum(2)
                .build(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnReminderClickListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onLeftClick() {
                // Declining clears every activity tracked by ActivityManager.
                ActivityManager.Companion.getInstance().clearAllActivitys();
            }

            @Override
            public void onCenterClick() {
            }

            @Override
            public void onRightClick() {
                // Saving 1 makes later launches skip this dialog and start the countdown directly
                // from initCheckPrivateKey.
                SharedPreferUtil.saveSharedValue("is_welcome_agreement", 1);
                // bugly init 要拿到用户的同意后才能集成
                Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
                JPushInterface.init(getBaseContext()); // 初始化极光推送
                JMessageClient.init(getBaseContext(), true); // 初始化极光IM
                // Same start sequence as the stored-consent path and a passed lock check.
                countDownTimer.start();
                changeAlpha(true);
                btnSkip.setVisibility(View.VISIBLE);
            }
        });
        dialog.show();
    }

    //显示弹框
    private void showPermissionDialog() {
        // Built once and reused, so the listener below always refers to this single instance.
        if (myPermissionDialog == null) {
            myPermissionDialog = new MyPermissionDialog.Builder()
                    .setDialogContent("\t\t\t\t为了确保您能够正常使用应用，我们需要获取以下权限：")
                    .setDialogButtonNumber(2)
                    .setDialogLeft("以后再说")
                    .setDialogRight("允许")
                    .setDialogItemNumber(1)
                    .setDialogItemOne(R.mipmap.icon_permissions_cunchu, "存储权限", "APP正常运行的必要权限，用于本地缓存数据，保存聊天记录等。")
                    .builder(this);
            //设置点击外部不消失dialog
            myPermissionDialog.setCanceledOnTouchOutside(false);
            myPermissionDialog.setMyalertDialogClickListener(new MyPermissionDialog.MyAlertDailogClickListener() {
                @Override
                public void onClickListener() {
                }

                @Override
                public void onLeftOnclicck() {
                    myPermissionDialog.dismiss();
                    // The left button leads back to the consent dialog. So does every permission
                    // outcome below except the one that opens the settings dialog.
                    initDialog();
                }

                @Override
                public void onRightOnclick() {
                    myPermissionDialog.dismiss();
                    rxPermissions = new RxPermissions(WelcomeActivity.this);
                    // requestEach emits one Permission per requested name, here only storage.
                    // Three cases follow: granted; denied while the rationale flag is still set;
                    // and denied with that flag false, which goes to the settings dialog.
                    rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        initDialog();
                                        Log.e("wan", "showPermissionDialog,onRightOnclick");
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                        showToast("暂无存储权限~");
                                        initDialog();
                                    } else {
                                        // 请到系统设置界面手动打开
                                        showDotoSettingDialog("您已拒绝授予存储权限并设置不再提示，请先去设置中心开启权限后重新打开使用APP。");
                                    }
                                }
                            });
                }
            });
        }
        myPermissionDialog.show();
    }

    /**
     * Returns true when the permission is currently denied and false when it is granted.
     */
    public Boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * Shown when storage is denied and the rationale flag is false. The left button returns to the
     * consent dialog, and the right one hands off to GotoPermission with the base context.
     */
    private void showDotoSettingDialog(String content) {
        ReminderDialog dialog = new ReminderDialog.Builder()
                .title("提示")
                .reminder(content)
                .bottomNum(2)
                .left("以后再说")
                .right("去设置")
                .build(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnReminderClickListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onLeftClick() {
                initDialog();
            }

            @Override
            public void onRightClick() {
                // 请到系统设置界面手动打开
                new GotoPermission(getBaseContext());
            }

            @Override
            public void onCenterClick() {
            }
        });
        dialog.show();

    }

    private void setListener() {
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Stops the timer and fade first, so the timer's onFinish cannot call
                // handleonFinish a second time after this one.
                cancelThings();

                handleonFinish();
            }
        });
    }

    private void handleonFinish() {
        // Defaults to true when never saved, so the first run opens the guide and writes false for
        // later runs.
        boolean IsFirstLogin = SharedPreferUtil.getSharedValue("IsFirstLogin", true);
        if (IsFirstLogin) {
            SharedPreferUtil.saveSharedValue("IsFirstLogin", false);
            // 引导页
            GuideActivity.APIs.INSTANCE.actionStart(WelcomeActivity.this);
        } else {
            MainActivity.actionStart(WelcomeActivity.this);
        }
        // Both branches close this screen after starting the next one.
        finish();
    }


    private void postStartAndGuidePage() {
        // With no network nothing is requested, and mStartPageUrl stays null.
        if (!NetUtil.isNetworkConnected()) {
            return;
        }
        // Errors are ignored, and the launch flow goes on without a start-page image.
        UserApiManager.builder().postStartAndGuidePage(new CommonDisposableObserver<PostStartGuideResponse>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(PostStartGuideResponse postStartAndGuideResponse) {
                // Only the first data entry and its first start page are used.
                mDataBean = postStartAndGuideResponse.getData().get(0);
                if (mDataBean == null) {
                    return;
                }

                List<PostStartGuideResponse.StartPage> list = mDataBean.getStartPage();
                mDataBean.getGuidePage();

                if (list.isEmpty()) {
                    return;
                }
                // 屏幕比例更接近16:9且有小图时使用小图，否则使用大图
                if (Math.abs(Utils.getScreenRadio() - 1.7786666666666666) < Math.abs(Utils.getScreenRadio() - 2.1653333333333333)
                        && !list.get(0).getSmallPic().isEmpty()) {
                    mStartPageUrl = list.get(0).getSmallPic();
                } else {
                    mStartPageUrl = list.get(0).getBigPic();
                }
                // Only downloads into the cache with RESOURCE caching. The timer tick later draws
                // the image with the same options.
                Glide.with(WelcomeActivity.this)
                        .load(mStartPageUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.mipmap.icon_launch))
                        .preload();

            }
        }, this);
    }

    private void changeAlpha(boolean b) {
        // A running animator is canceled before being replaced, so two animations never drive the
        // decor view's alpha at the same time.
        if (objectAnimator != null && objectAnimator.isRunning()) {
            LogUtil.d("kunggka" , "ontick  objectAnimator.cancel()");
            objectAnimator.cancel();
        }
        if (b) {
            // true dims the whole window from full to 0.8 alpha over 600 ms, the same length as
            // the timer's tick interval.
            objectAnimator = ObjectAnimator.ofFloat(getWindow().getDecorView(), "alpha", 1f, 0.8f);
            objectAnimator.setDuration(600);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(getWindow().getDecorView(), "alpha", 0.8f, 1f);
            objectAnimator.setDuration(600);
        }
        objectAnimator.start();
    }

    /**
     * Fetches the agreement named by divice and opens its HTML in WebActivity. The loading dialog
     * is dismissed on both success and error, and a non-zero Code shows the server's Message as a
     * toast.
     */
    private void loadAgreement(String divice) {
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error));
            return;
        }
        showLoadingDialog();
        UserApiManager.builder().postAgreementManagement(divice, new CommonDisposableObserver<PostAgreementManagementResponse>() {
            @Override
            public void onNext(PostAgreementManagementResponse postAgreementManagementResponse) {
                dismissLoadingDialog();
                if (postAgreementManagementResponse.Code == 0) {
                    Log.e("wan", postAgreementManagementResponse.getData().get(0).getAgreeHtml());
                    // The name and HTML of the first returned agreement fill the WebIntentBean,
                    // and its other four fields are empty strings.
                    WebActivity.APIs.INSTANCE.actionStart(WelcomeActivity.this, WebEnum.XIEYI , new WebIntentBean(
                            postAgreementManagementResponse.getData().get(0).getAgreeName(),
                            postAgreementManagementResponse.getData().get(0).getAgreeHtml() , "" , "" , "" , ""
                    ));
                } else {
                    showToast(postAgreementManagementResponse.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
            }
        } , this);

    }

    private void cancelThings(){
        countDownTimer.cancel();
        if (objectAnimator != null){
            objectAnimator.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before the activity is destroyed, so onFinish cannot start another
        // screen afterwards.
        cancelThings();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 这里监听背景锁解除的
        if (resultCode == Activity.RESULT_OK) {
            countDownTimer.start();
            changeAlpha(true);
            btnSkip.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    private void initChannel() {
        // Seeds the shortcut list only when the cache has nothing under channel01. It stores
        // thirteen entries, the first seven marked true and the last six false, with the given
        // save time.
        if (aCache.getAsObject("channel01") == null) {
            List<ChannelType> channelTypes = new ArrayList<>();
            channelTypes.add(new ChannelType("快捷键1", true));
            channelTypes.add(new ChannelType("快捷键2", true));
            channelTypes.add(new ChannelType("快捷键3", true));
            channelTypes.add(new ChannelType("快捷键4", true));
            channelTypes.add(new ChannelType("快捷键5", true));
            channelTypes.add(new ChannelType("快捷键6", true));
            channelTypes.add(new ChannelType("快捷键7", true));
            channelTypes.add(new ChannelType("快捷键8", false));
            channelTypes.add(new ChannelType("快捷键9", false));
            channelTypes.add(new ChannelType("快捷键10", false));
            channelTypes.add(new ChannelType("快捷键11", false));
            channelTypes.add(new ChannelType("快捷键12", false));
            channelTypes.add(new ChannelType("快捷键13", false));
            aCache.put("channel01", (Serializable) channelTypes, 31536000);
        }
    }

    private void hide() {
        // From KitKat on, the translucent bar flags are cleared and the layout flags let content
        // extend under the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }
}
