/*
 * Loads one paper's state from the server, using the paper and publish ids it was started with,
 * draws it, and handles taps on the favourite row and the main button. afterCreate reads the ids
 * and calls loadState. loadState keeps the reply's first entry in the shared field state, and
 * showState draws it. Every action reads state, so taps are ignored until it is set. The state is
 * fetched again on onRestart, on RESULT_OK for REQUEST_TEST, and after a favourite call succeeds.
 * Each request's observer is added to disposables from BaseActivity.
 */
package com.example.cx.psofficialvisitor.activity.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostCancelFavoriteResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostFavoriteResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperInfoForBCResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperStateResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.TestOrderResponse;
import com.example.cx.psofficialvisitor.api.manager.TestApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.Utils;
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity;
import com.example.cx.psofficialvisitor.wxapi.WXSendBean;

import io.reactivex.observers.DisposableObserver;

/**
 * A test paper's page: what the paper is, whether it is a favourite, and the button that buys it
 * (WeChat pay), continues a saved test or starts a new one in the screen its kind needs:
 * single choice (TestActivity), mixed question types and timed (TestNewActivity), self-rating
 * (SelfTestActivity, every answer starting at 0 points).
 */
public class TestPaperInfoActivity extends BaseActivity {
    /**
     * Only the mixed and single-choice test screens are started with this code. The self-rating
     * screen is started without a result, so returning from it reloads the state only through
     * onRestart.
     */
    private static final int REQUEST_TEST = 1;

    /**
     * None of these views is assigned in this class, yet afterCreate uses toolbar at once, so they
     * have to be bound before afterCreate runs.
     */
    ImageView ivPhoto;
    TextView tvPaperClass;
    TextView tvPaperName;
    TextView tvPaperPrice;
    TextView tvTestNum;
    TextView tvTestTime;
    TextView tvTestPeopleNum;
    TextView tvTestRemark;
    TextView tvTestGuide;
    LinearLayout llCollection;
    Button btnTestStart;
    ImageView mIvCollection;
    TextView mTvCollection;
    Toolbar toolbar;

    private String paperId;
    private String publishId;
    /**
     * Null until the first successful loadState; each later success replaces it with the new first
     * entry of Data.
     */
    private PostPaperStateResponseBean.DataBean state;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_paper_info;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // A missing extra gives null, which is sent to the server unchanged.
        paperId = getIntent().getStringExtra(APIs.PAPER_ID);
        publishId = getIntent().getStringExtra(APIs.PUBLISH_ID);
        toolbar.setNavigationOnClickListener(v -> finish());
        loadState();
    }

    /** Comes back from WeChat pay or a test: the paper's state may have changed. */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled test leaves the current state on screen until the next reload.
        if (requestCode == REQUEST_TEST && resultCode == RESULT_OK) {
            loadState();
        }
    }

    private void loadState() {
        // Offline, no request is made; on first open state stays null, so onViewClicked ignores
        // every tap.
        if (!isConncetedNet()) {
            showToast(getString(R.string.network_error));
            return;
        }
        disposables.add(TestApiManager.builder().postPaperState(new DisposableObserver<PostPaperStateResponseBean>() {
            @Override
            public void onNext(PostPaperStateResponseBean response) {
                if (response.Code == 0) {
                    // Only the first entry of Data is used, and showState then redraws every view
                    // from it.
                    state = response.getData().get(0);
                    showState();
                } else {
                    showToast(response.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(getString(R.string.post_error));
            }

            @Override
            public void onComplete() {
            }
        }, this, paperId, publishId));
    }

    private void showState() {
        GlideUtils.INSTANCE.normal(this, state.getPaperCoverURL(), ivPhoto);
        tvPaperName.setText(state.getPaperName());
        tvPaperClass.setText(getString(R.string.test_paper_class, state.getClassName()));
        tvPaperPrice.setText(Utils.getPriceStr(state.getMoney()));
        tvTestNum.setText(getString(R.string.test_paper_questions, state.getQuestionCount()));
        // A positive TimeLimit is divided by 60 before formatting, so 1800 is shown as 30; 0 or
        // less shows the no-limit text.
        tvTestTime.setText(state.getTimeLimit() > 0
                ? getString(R.string.test_paper_time_limit, state.getTimeLimit() / 60) : getString(R.string.test_paper_no_time_limit));
        tvTestPeopleNum.setText(getString(R.string.test_paper_people, state.getTestCount()));
        tvTestRemark.setText(state.getRemark());
        tvTestGuide.setText(state.getPaperRecommend());
        // Only the string "1" counts as collected; any other value, null included, shows the
        // uncollected icon and text.
        showFavorite("1".equals(state.getFavoriteStatus()));
        // The checks run in order. A paper that can't be tested is disabled with the done text,
        // whatever it costs. Otherwise one that needs pay shows the buy text with its price.
        // Otherwise the button offers continue when IsTemp is "1" and start in every other case.
        // For example, IsCanTest "1", IsNeedPay "0" and IsTemp "1" give an enabled continue
        // button.
        if (!"1".equals(state.getIsCanTest())) {
            btnTestStart.setEnabled(false);
            btnTestStart.setText(R.string.test_paper_done);
        } else if ("1".equals(state.getIsNeedPay())) {
            btnTestStart.setEnabled(true);
            btnTestStart.setText(getString(R.string.test_paper_buy, Utils.getPriceStr(state.getMoney())));
        } else {
            btnTestStart.setEnabled(true);
            btnTestStart.setText("1".equals(state.getIsTemp()) ? R.string.test_paper_continue : R.string.test_paper_start);
        }
    }

    private void showFavorite(boolean favorite) {
        mIvCollection.setImageResource(favorite ? R.mipmap.icon_collection_selectsd : R.mipmap.icon_collection_unselected);
        mTvCollection.setText(favorite ? R.string.test_paper_collected : R.string.test_paper_collect);
    }

    public void onViewClicked(View view) {
        // Taps before the first successful load do nothing, since every action below reads state.
        if (state == null) {
            return;
        }
        // Both actions need a login; the login dialog replaces the action and the tap is not
        // repeated afterwards.
        if (!isLogin()) {
            showLoginDialog();
            return;
        }
        switch (view.getId()) {
            case R.id.llCollection:
                changeFavorite();
                break;
            case R.id.btnTestStart:
                // IsNeedPay is checked again here, so the action matches the label that showState
                // set from the same state.
                if ("1".equals(state.getIsNeedPay())) {
                    buy();
                } else {
                    startTest();
                }
                break;
        }
    }

    private void changeFavorite() {
        // The request is chosen from the status in the last loaded state; the icon changes only
        // when a success reloads the state through FavoriteObserver.
        if ("1".equals(state.getFavoriteStatus())) {
            disposables.add(TestApiManager.builder().postCancelFavorite(new FavoriteObserver<>(), this, paperId));
        } else {
            disposables.add(TestApiManager.builder().postFavorite(new FavoriteObserver<>(), this, paperId));
        }
    }

    /** Either answer of the favourite calls: on success the page reloads the paper's state. */
    private class FavoriteObserver<T extends BaseBean> extends DisposableObserver<T> {
        @Override
        public void onNext(T response) {
            // The server's Message is shown on success as well as on failure.
            showToast(response.Message);
            if (response.Code == 0) {
                loadState();
            }
        }

        @Override
        public void onError(Throwable e) {
            showToast(getString(R.string.post_error));
        }

        @Override
        public void onComplete() {
        }
    }

    /** Orders the paper and hands its prepay data to WeChat; the page reloads on return. */
    private void buy() {
        // The dialog is dismissed in both onNext and onError, because onComplete does nothing.
        showLoadingDialog();
        disposables.add(TestApiManager.builder().postUnitOrder(new DisposableObserver<TestOrderResponse>() {
            @Override
            public void onNext(TestOrderResponse response) {
                dismissLoadingDialog();
                if (response.Code == 0) {
                    // The first order entry's merchant id, nonce, sign, prepay id and timestamp go
                    // to SendToWXActivity. Nothing changes here; the reload comes from onRestart
                    // on return.
                    TestOrderResponse.DataBean order = response.getData().get(0);
                    SendToWXActivity.APIs.INSTANCE.sendPay(TestPaperInfoActivity.this, new WXSendBean.SendPayBean("WX_APP_ID_PLACEHOLDER",
                            order.getMch_id(), order.getNonce_str(), order.getSign(), order.getPrepay_id(), order.getTimestamp()));
                } else {
                    showToast(response.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                showToast(getString(R.string.post_error));
            }

            @Override
            public void onComplete() {
            }
        }, this, paperId, state.getPaperName()));
    }

    /** Fetches the questions (with the saved answers when a test is waiting) and opens the test. */
    private void startTest() {
        showLoadingDialog();
        disposables.add(TestApiManager.builder().postPaperInfoForBC(new DisposableObserver<PostPaperInfoForBCResponseBean>() {
            @Override
            public void onNext(PostPaperInfoForBCResponseBean response) {
                dismissLoadingDialog();
                // A non-zero Code only shows the Message, and no test screen opens.
                if (response.Code != 0) {
                    showToast(response.Message);
                    return;
                }
                PostPaperInfoForBCResponseBean.DataBean data = response.getData().get(0);
                // PaperKind picks the screen: "self" opens SelfTestActivity, "mixed" opens
                // TestNewActivity, and anything else, null included, opens TestActivity.
                if ("self".equals(state.getPaperKind())) {
                    // Every answer of every question is set to SelfTestAnswerEnum.ZERO before the
                    // screen opens, overwriting whatever the reply held.
                    for (PostPaperInfoForBCResponseBean.DataBean.QuestionListBean question : data.getQuestionList()) {
                        for (PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean answer : question.getAnswerList()) {
                            answer.setAnswerEnum(SelfTestAnswerEnum.ZERO);
                        }
                    }
                    // Started without a result, unlike the two branches below.
                    SelfTestActivity.APIs.actionStart(TestPaperInfoActivity.this, data);
                } else if ("mixed".equals(state.getPaperKind())) {
                    // Both result-started screens get the questions together with the reply's
                    // out_trade_no.
                    TestNewActivity.APIs.INSTANCE.actionStartForResult(TestPaperInfoActivity.this, REQUEST_TEST, data, data.getOut_trade_no());
                } else {
                    TestActivity.APIs.actionStartForResult(TestPaperInfoActivity.this, REQUEST_TEST, data, data.getOut_trade_no());
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                showToast(getString(R.string.post_error));
            }

            @Override
            public void onComplete() {
            }
        }, paperId, this, state.getIsTemp(), publishId));
    }

    /**
     * Holds the extra keys that afterCreate reads and the way to open this screen with them.
     */
    public static class APIs {
        static final String PAPER_ID = "paperId";
        static final String PUBLISH_ID = "publishId";

        /**
         * Each id is stored under the key that afterCreate reads back.
         */
        public static void actionStart(Context context, String paperId, String publishId) {
            Intent intent = new Intent(context, TestPaperInfoActivity.class);
            intent.putExtra(PAPER_ID, paperId);
            intent.putExtra(PUBLISH_ID, publishId);
            context.startActivity(intent);
        }
    }
}
