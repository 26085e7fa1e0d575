/*
 * Runs a scored self-assessment questionnaire one question at a time, then submits it. The paper
 * arrives in the start Intent, and each question carries a totalScore pool. Tapping an answer row
 * opens a popup of score choices, and each pick moves points between that pool and the answer. The
 * rows shown are the same objects held in the paper, so popup picks change the data that
 * getSubmitRequestData later serializes. Next stays disabled until the current question's pool
 * reaches zero; on the last question it becomes submit, which posts the result and shows a success
 * dialog that closes the screen.
 */
package com.example.cx.psofficialvisitor.activity.test;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperInfoForBCResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostSubmitRequestBean;
import com.example.cx.psofficialvisitor.api.manager.TestApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.bean.PopListBean;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.DividerItemDecoration;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.utils.EventBusUtils;
import com.example.cx.psofficialvisitor.widget.FSeekBar;
import com.example.cx.psofficialvisitor.widget.autoview.FocusTextView;

import io.reactivex.observers.DisposableObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 评定问卷
 */
public class SelfTestActivity extends BaseActivity {

    FocusTextView tvToolTitle;
    Toolbar toolbar;
    TextView tvType;
    TextView tvProgress;
    FSeekBar skProgress;
    TextView tvQuestion;
    RecyclerView recyclerView;
    Button btnPrew;
    Button btnNext;
    TextView tvToolRight;
    ScrollView scrollView;
    /**
     * Adapter for the current question's answer rows; it is bound to mAnswerList, so that list
     * must be changed in place and followed by a notify call.
     */
    private CommonAdapter<PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean> mAdapter;
    /**
     * Holds references to the current question's AnswerListBean objects, not copies, so editing an
     * item here edits data as well.
     */
    private List<PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean> mAnswerList = new ArrayList<>();
    /**
     * Score choices for the popup, rebuilt by refreshPopList each time an answer row is tapped.
     */
    private List<PopListBean> mPopList = new ArrayList<>();
    private PostPaperInfoForBCResponseBean.DataBean data;
    /**
     * Count of questions the user has moved past, shown as progress/size; it only grows, even when
     * the user goes back.
     */
    private int progress = 0;
    private CommonAdapter<PopListBean> mPopAdapter;
    private Dialog answerDialog;
    /**
     * Index in mAnswerList of the row whose score the popup is editing.
     */
    private int showPostion;
    /**
     * 1-based index of the shown question; every question lookup uses currentItem - 1.
     */
    private int currentItem = 1;
    private SimpleDateFormat formatter;
    /**
     * Score the tapped answer held before the popup pick; it is added back to the pool when a new
     * score is chosen.
     */
    private int showScore;
    private Dialog dialog;

    /**
     * Helpers to start this screen with a paper and to read that paper back from the Intent.
     */
    public static class APIs {
        private static final String DATA = "Data";

        public static void actionStart(Context context, PostPaperInfoForBCResponseBean.DataBean data) {
            Intent intent = new Intent(context, SelfTestActivity.class);
            intent.putExtra(DATA, data);
            context.startActivity(intent);
        }


        /**
         * Returns null when there is no Intent; handleIntent dereferences the result at once, so
         * the screen must be opened through actionStart with a paper.
         */
        static PostPaperInfoForBCResponseBean.DataBean getData(Intent intent) {
            if (intent == null) {
                return null;
            }
            return (PostPaperInfoForBCResponseBean.DataBean) intent.getSerializableExtra(DATA);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        recyclerView.setFocusable(false);
        setAdapter();
        handleIntent();
        setListener();
    }

    /**
     * pop弹窗
     */
    private void showPop() {
        // Does nothing while the popup is already visible. The dialog is built once, wired to
        // mPopAdapter and reused, so later calls only show it again with mPopList already rebuilt.
        if (answerDialog == null || !answerDialog.isShowing()) {
            if (answerDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_FS);
                //加载对话框布局
                LayoutInflater factory = LayoutInflater.from(this);
                View dialog_view = factory.inflate(R.layout.dialog_self_test_answer, null);
                RecyclerView rvDialog = dialog_view.findViewById(R.id.rv_dialog);
                rvDialog.setLayoutManager(new LinearLayoutManager(this));
                rvDialog.setHasFixedSize(true);
                rvDialog.addItemDecoration(new DividerItemDecoration(this
                        , 0, 1, 0xffDBDADA));
                rvDialog.setItemAnimator(new DefaultItemAnimator());
                rvDialog.setAdapter(mPopAdapter);

                builder.setView(dialog_view);
                answerDialog = builder.create();
                answerDialog.setCancelable(true);
            }
            answerDialog.show();
            // Width is set after show(); integer division runs first, so on a display 1080 pixels
            // wide the width is 1080 / 16 = 67, times 11 = 737.
            final WindowManager.LayoutParams params = answerDialog.getWindow().getAttributes();
            params.width = getWindowManager().getDefaultDisplay().getWidth() /
                    16 * 11;
            params.gravity = Gravity.CENTER;
            answerDialog.getWindow().setAttributes(params);
        }
    }

    private void handleIntent() {
        data = APIs.getData(getIntent());
        // Resumes from the saved progress: 0 starts at question 1, a value equal to the question
        // count reopens the last question, and any other value opens the next one, e.g. 5 of 20
        // opens question 6. The progress field itself still starts at 0.
        if (data.getPaperTestProgress() == 0) {
            currentItem = 1;
        } else {
            currentItem = data.getPaperTestProgress() == data.getQuestionList().size() ?
                    data.getQuestionList().size() : data.getPaperTestProgress() + 1;
        }
        initView();
    }

    private void initView() {
        tvToolTitle.setText(data.getPaperName());
        tvType.setText(data.getPaperName() + "(自评问卷)");
        // The paper's start time is stamped each time the screen opens, and it is sent later as
        // the request's start time.
        data.setStartDateTime(formatter.format(new Date(System.currentTimeMillis())));
        tvProgress.setText(progress + "/" + data.getQuestionList().size());
        skProgress.setMax(data.getQuestionList().size());
        skProgress.setProgress(progress);
        refreshAnswerList();
    }

    /**
     * Loads question currentItem into the screen: refills mAnswerList with that question's answer
     * objects, shows its remaining pool in the toolbar and re-evaluates the buttons. It runs on
     * open and on every move between questions.
     */
    private void refreshAnswerList() {
        if (mAnswerList != null) {
            mAnswerList.clear();
        }
        // Start and end times are both reset to now each time the question is shown, so the
        // submitted record carries two equal times.
        data.getQuestionList().get(currentItem - 1).setStartDateTime(formatter.format(new Date(System.currentTimeMillis())));
        data.getQuestionList().get(currentItem - 1).setEndDateTime(formatter.format(new Date(System.currentTimeMillis())));
        tvToolRight.setText(String.valueOf(data.getQuestionList().get(currentItem - 1).getTotalScore()));//回显当前题的分数
        mAnswerList.addAll(data.getQuestionList().get(currentItem - 1).getAnswerList());
        mAdapter.notifyDataSetChanged();
        tvQuestion.setText(currentItem + ". " + data.getQuestionList().get(currentItem - 1).getQuestionName());
        judgeBtnEnable();
    }

    /**
     * The submit label appears only on the last question, and Previous needs currentItem > 1. Next
     * is enabled exactly when the current pool is zero; a pool of 3 keeps it disabled until 3 more
     * points are given to answers.
     */
    private void judgeBtnEnable() {
        btnNext.setText(currentItem == data.getQuestionList().size() ? R.string.tijiao : R.string.xiayiti);//最后一题显示提交按钮
        btnPrew.setEnabled(currentItem > 1);
        if (data.getQuestionList().get(currentItem - 1).getTotalScore() != 0) {
            btnNext.setEnabled(false);
        } else {
            btnNext.setEnabled(progress == data.getQuestionList().size() || data.getQuestionList().get(currentItem - 1).getTotalScore() == 0);
        }
    }

    /**
     * Builds choices from 0 to pool + showScore, the most the tapped answer can take. For example,
     * a pool of 6 with the answer holding 4 gives choices 0..10, eleven entries.
     */
    private void refreshPopList() {
        if (mPopList == null) {
            return;
        }
        if (mPopList.size() > 0) {
            mPopList.clear();
        }
        for (int i = 0; i <= data.getQuestionList().get(currentItem - 1).getTotalScore() + showScore; i++) {
            mPopList.add(new PopListBean(i + "分", i, false));
        }
        mPopAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Remembers the row and its current score before the popup choices are rebuilt,
                // since both feed the pool arithmetic in the popup listener.
                showPostion = position;
                showScore = mAnswerList.get(position).getAnswerEnum().getScoreValue();
                refreshPopList();
                showPop();
            }
        });
        mPopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // New pool = pool - chosen + the row's previous score. For example, pool 6 with
                // the row holding 4 and choice 7 gives 6 - 7 + 4 = 3.
                data.getQuestionList().get(currentItem - 1).setTotalScore(data.getQuestionList().get(
                        currentItem - 1).getTotalScore() - mPopList.get(position).getScore() + showScore);
                tvToolRight.setText(String.valueOf(data.getQuestionList().get(currentItem - 1).getTotalScore()));
                judgeBtnEnable();
                // Stores the pick on the row. fromTypeName maps only 0..10 and returns null
                // otherwise, and both the row icon and the submitted score are read from this
                // enum.
                mAnswerList.get(showPostion).setAnswerEnum(SelfTestAnswerEnum.fromTypeName(
                        mPopList.get(position).getScore()));
                mAnswerList.get(showPostion).setAnswerResult(String.valueOf(mPopList.get(
                        position).getScore()));
                mAdapter.notifyItemChanged(showPostion);
                answerDialog.dismiss();
            }
        });
    }

    /**
     * Answer rows show the answer name and the icon of the enum for the chosen score.
     */
    private void setAdapter() {
        mAdapter = new CommonAdapter<PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean>(R.layout.item_self_test
                , mAnswerList) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean item, int position) {
                helper.setText(R.id.tv_answer, item.getAnswerName())
                        .setImageResource(R.id.iv_answer, item.getAnswerEnum().getIconValue());
            }
        };
        // Vertical scrolling is switched off so the rows lay out fully inside scrollView, which
        // does the scrolling.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Popup rows show only the score label built in refreshPopList.
        mPopAdapter = new CommonAdapter<PopListBean>(R.layout.item_self_test_pop
                , mPopList) {
            @Override
            protected void mConvert(BaseViewHolder helper, PopListBean item, int position) {
                helper.setText(R.id.tv_pop_score, item.getName());
            }
        };
    }

    /**
     * Both buttons reach this method through the binding class. Next branches on its current
     * label, and the submit label means the last question is shown.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_prew:
                prewTest();
                break;
            case R.id.btn_next:
                if (btnNext.getText().toString().equals(getResources().getString(R.string.tijiao))) {
                    // Counts the last question as done before posting, so progress reaches the
                    // question count.
                    if (progress < currentItem) {
                        progress = currentItem;
                        tvProgress.setText(progress + "/" + data.getQuestionList().size());
                        skProgress.setProgress(progress);
                    }
                    postSubmitForBC();
                } else {
                    // Scrolls to the top only when moving on to a question not reached before.
                    if (currentItem > progress) {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                    nextTest();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading dialog, posts the request built by getSubmitRequestData(true) and keeps the
     * observer in disposables. On Code 0 the success dialog appears, and action event 10002 is
     * posted when publishId is neither empty nor "0"; any other code shows the server Message as a
     * toast.
     */
    private void postSubmitForBC() {
        showLoadingDialog(false);
        disposables.add(TestApiManager.builder().postSubmitForBC(new DisposableObserver<BaseBean>() {

            @Override
            public void onNext(BaseBean o) {
                dismissLoadingDialog();
                if (o.Code == 0) {
                    showSuccessDialog();
                    if (!data.getPublishId().isEmpty() && !data.getPublishId().equals("0")) {
                        EventBusUtils.postActionEvent(10002);
                    }
                } else {
                    showToast(o.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On an error a fixed toast is shown and the screen stays on the last question, so
                // submit can be tapped again.
                showToast("提交失败");
                dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        }, this, getSubmitRequestData(true)));
    }

    /**
     * The dialog is built once and reused. It is not cancelable, so the only way out is its
     * confirm view, which closes it and finishes the activity. Its width is 17/20 of the display,
     * e.g. 1080 / 20 = 54, times 17 = 918.
     */
    private void showSuccessDialog() {
        if (dialog == null || !dialog.isShowing()) {
            if (dialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_FS);
                //加载对话框布局
                LayoutInflater factory = LayoutInflater.from(this);
                View dialog_view = factory.inflate(R.layout.dialog_success, null);
                View tvSure = dialog_view.findViewById(R.id.tv_sure);
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setView(dialog_view);
                dialog = builder.create();
                dialog.setCancelable(false);
            }
            dialog.show();
            //调整大小必须放到show后面
            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = getWindowManager().getDefaultDisplay().getWidth() /
                    20 * 17;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * With flag true the progress argument is 0; otherwise it is the current progress. An empty
     * publishId is sent as "0", and the tester id falls back to "1" when none is stored.
     */
    private PostSubmitRequestBean getSubmitRequestData(boolean flag) {
        PostSubmitRequestBean requestData = new PostSubmitRequestBean(data.getPaperId(), data.getPaperResultId(), TextUtils.equals(data.getPublishId(), "") ?
                "0" : data.getPublishId(), flag ? 0 : progress, data.getTreatmentId(), SharedPreferUtil.getSharedValue("UserID", "1"), data.getStartDateTime(),
                formatter.format(new Date(System.currentTimeMillis())), data.getModuleId(), data.getComTypCode(), "1", "0", data.getOut_trade_no());
        // Every answer of every question adds one record, questionId|answerId|start|end|score|0,
        // each preceded by ';'. For example, two answers scored 4 and 2 give
        // ";12|3|s|e|4|0;12|5|s|e|2|0".
        StringBuilder resultStr = new StringBuilder();
        for (PostPaperInfoForBCResponseBean.DataBean.QuestionListBean questionListBean : data.getQuestionList()) {
            for (PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean answerListBean : questionListBean.getAnswerList()) {
                resultStr.append(";").append(questionListBean.getQuestionId())//问题ID
                        .append("|").append(answerListBean.getAnswerId())//答案ID
                        .append("|").append(questionListBean.getStartDateTime())//问题开始时间
                        .append("|").append(questionListBean.getEndDateTime())//问题结束时间
                        .append("|").append(answerListBean.getAnswerEnum().getScoreValue())//选中分数
                        .append("|").append(0);
            }
        }
        requestData.setTmpResult(resultStr.toString());
        return requestData;
    }

    /**
     * Writes the tester id, the end time and a "0" publishId into data itself and returns that
     * same object.
     */
    private PostPaperInfoForBCResponseBean.DataBean getSubmitData() {
        data.setTesterId(SharedPreferUtil.getSharedValue("UserID", "1"));
        data.setEndDateTime(formatter.format(new Date(System.currentTimeMillis())));
        if (TextUtils.equals(data.getPublishId(), "")) {
            data.setPublishId("0");
        }
        return data;
    }

    /**
     * Going back leaves progress and the pool values unchanged.
     */
    private void prewTest() {
        if (currentItem == 1) {
            showToast("已经是第一题了");
        } else {
            currentItem--;
            refreshAnswerList();
        }
    }

    /**
     * On the last question this only re-evaluates the buttons. Otherwise it advances and raises
     * progress by one when the question just left was not yet counted, e.g. moving from 1 to 2
     * with progress 0 sets progress to 1.
     */
    private void nextTest() {
        if (currentItem == data.getQuestionList().size()) {
            judgeBtnEnable();
            if (progress == currentItem) {
                data.getQuestionList().size();
            }
        } else {
            currentItem++;
            if (progress < currentItem - 1) {
                progress++;
                tvProgress.setText(progress + "/" + data.getQuestionList().size());
                skProgress.setProgress(progress);
            }
            refreshAnswerList();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_self_test;
    }
}
