/*
 * Shows a test record for the paper result id passed in the "data" extra, and sends the user on to
 * the report or to inviting friends. The check-report button first requests the count from
 * postOATesterCount. It then shows popReminder with one of two messages. Its right button calls
 * postPaperReportInfo, which opens the report URL in WebActivity and closes this screen. A
 * BaseResp event with ERR_OK, delivered through EventBus, also calls postPaperReportInfo. The
 * subscription lasts from afterCreate until onDestroy.
 */
package com.example.cx.psofficialvisitor.activity.my.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.activity.WebEnum;
import com.example.cx.psofficialvisitor.activity.WebIntentBean;
import com.example.cx.psofficialvisitor.api.bean.my.PostOATesterCountResponse;
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperReportInfoResponseBean;
import com.example.cx.psofficialvisitor.api.manager.TestApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.LogUtil;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.widget.autoview.FocusTextView;
import com.example.cx.psofficialvisitor.widget.popwindow.common.CommonPop;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 功    能:测试记录详情
 */
public class RecordDetaildActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_tool_title)
    FocusTextView tvToolTitle;
    @BindView(R.id.tv_tool_right)
    TextView tvToolRight;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_state)
    TextView tvState;

    @BindView(R.id.tv_check_report)
    TextView tvCheckReport;
    @BindView(R.id.tv_invite_friend)
    TextView tvInviteFriend;

    //测试结果id
    private String paperResultId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recorddetails;
    }

    /**
     * handleIntent must run before any request, because both requests and the invite button read
     * paperResultId. initPop must run before a click can reach postOATesterCount, which uses
     * popReminder without a null check.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        handleIntent();

        initPop();

        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the register call in afterCreate, so EventBus stops holding and
        // calling this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    //微信回调后将状态码发送给该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionEvent(BaseResp resq) {
        // Only ERR_OK starts the report request; any other error code is ignored without feedback.
        // The MAIN thread mode lets the request show dialogs and toasts directly.
        if (resq.errCode == BaseResp.ErrCode.ERR_OK) {
            postPaperReportInfo();
        }
    }

    /**
     * 处理跳转过来时的intent
     */
    private void handleIntent() {
        Intent intent = getIntent();
        // Reads the key that actionStart writes. The id stays null if the extra is absent, and
        // that null is then passed on unchanged to both requests and to InviteFriendActivity.
        paperResultId = intent.getStringExtra("data");
    }

    //初始化Pop
    private void initPop() {
        //加载布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_recorddetails, null);
        //实例化Pop
        popReminder = new CommonPop(contentView, this, "温馨提示", "message", "再等一等", "继续生成报告", new CommonPop.OnTwoClickListener() {
            // The left button has no action of its own here.
            @Override
            public void onLeftClick(View view) {

            }

            // The right button starts the report request. On success it finishes this activity.
            @Override
            public void onRightClick(View view) {
                postPaperReportInfo();
            }
        });
    }

    /**
     * Created once in initPop. Its placeholder "message" text is replaced by setMessage on every
     * successful count response before show is called.
     */
    private CommonPop popReminder;
    private void setListener() {
        //工具栏返回监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.tv_check_report, R.id.tv_invite_friend})
    public void onViewClicked(View view) {
        // Both ids come from the @OnClick list. The binding delivers both clicks through
        // debouncing listeners.
        switch (view.getId()) {
            case R.id.tv_check_report: {
                postOATesterCount();
                break;
            }
            case R.id.tv_invite_friend: {
                InviteFriendActivity.actionStart(this, paperResultId);
                break;
            }
        }
    }

    //获取他评人数
    private void postOATesterCount() {
        // When offline, only a toast is shown: no request is sent and no loading dialog appears.
        if (!NetUtil.isNetworkConnected()) {//判断网络连接
            showToast(getString(R.string.network_error));
            return;
        }
        showLoadingDialog(true);//显示加载框
        // The subscription is kept in disposables, which is inherited from BaseActivity.
        disposables.add(TestApiManager.builder()
                .postOATesterCount(
                        paperResultId,
                        new CommonDisposableObserver<PostOATesterCountResponse>() {
                            @Override
                            public void onNext(PostOATesterCountResponse response) {
                                dismissLoadingDialog();//取消加载框

                                // A nonzero Code shows the server's Message and returns, so the
                                // popup is not shown.
                                if (response.Code != 0) {
                                    showToast(response.Message);
                                    return;
                                }

                                // Num is taken from the first element of the data list and parsed
                                // as an int.
                                try {
                                    //获取Num（他评人数）
                                    int num = Integer.parseInt(response.getData().get(0).getNum());
                                    // For example, Num "3" selects xysr and Num "4" selects dysr.
                                    if (num < 4)    //他评人数小于4
                                        popReminder.setMessage(getString(R.string.xysr));
                                    else    //他评人数不小于4
                                        popReminder.setMessage(getString(R.string.dysr));
                                } catch (Exception e) {
                                    // Null data, an empty list or a non-numeric Num all land here.
                                    // They fall back to the same message as a count below 4.
                                    LogUtil.e("RecordDetaildActivity", "获取他评人数格式转换错误!!!");
                                    popReminder.setMessage(getString(R.string.xysr));
                                }
                                // The popup is shown on every Code 0 response, whichever message
                                // was chosen.
                                popReminder.show();


                            }

                            @Override
                            public void onError(Throwable e) {
                                // The loading dialog is dismissed on failure as well, so it never
                                // stays on screen.
                                dismissLoadingDialog();
                                showToast(getString(R.string.post_error));
                            }
                        }, this)
        );
    }

    //跳新H5页面
    private void postPaperReportInfo() {
        if (!NetUtil.isNetworkConnected()) {//判断网络连接
            showToast(getString(R.string.network_error));
            return;
        }
        showLoadingDialog(false);//显示加载框
        // Besides the observer, paperResultId and the literal "0" are passed to the request.
        disposables.add(TestApiManager.builder()
                .postPaperReportInfo(
                        new CommonDisposableObserver<PostPaperReportInfoResponseBean>() {
                            @Override
                            public void onNext(PostPaperReportInfoResponseBean response) {
                                dismissLoadingDialog();//取消加载框

                                // A nonzero Code shows the server's Message. The activity stays
                                // open and nothing is launched.
                                if (response.Code != 0) {
                                    showToast(response.Message);
                                    return;
                                }

                                // Only the first data element is read.
                                String url = response.getData().get(0).getPaperReportURL();
                                // A null or empty URL returns silently. The dialog is already
                                // dismissed and the screen stays as it is.
                                if (url == null || url.isEmpty())
                                    return;
                                // Opens the report as WebEnum.TEST_REPORT, titled "测试报告", with the
                                // URL and empty strings for the other four fields.
                                WebActivity.APIs.INSTANCE.actionStart(RecordDetaildActivity.this, WebEnum.TEST_REPORT, new WebIntentBean("测试报告", url, "", "", "", ""));

                                // Finishing here means that going back from the report skips this
                                // screen.
                                RecordDetaildActivity.this.finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissLoadingDialog();
                                showToast(getString(R.string.post_error));
                            }
                        }, this, paperResultId, "0")
        );
    }

    /**
     * Writes the id under "data", the key handleIntent reads.
     */
    public static void actionStart(Context context, String paperResultId) {
        Intent intent = new Intent(context, RecordDetaildActivity.class);
        intent.putExtra("data",paperResultId);
        context.startActivity(intent);
    }
}
