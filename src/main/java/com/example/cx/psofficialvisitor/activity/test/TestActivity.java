/*
 * Runs a single-choice questionnaire one question at a time, where an answer may jump ahead to a
 * later question or straight to the end of the paper. handleIntent reads the paper bean from the
 * Intent and works out where to resume from its saved progress. initView and refreshAnswerList
 * then render the question at the 1-based currentItem. Tapping an option records times and the
 * choice on the question bean and clears questions that a changed jump no longer reaches; after a
 * 100 ms timer, nextTest advances and progress is updated. Each question's preQuestionNumber lets
 * prewTest retrace jumps, and saveTest and submitTest post the checked answers, encoded by
 * getSubmitRequestData, through TestApiManager.
 */
package com.example.cx.psofficialvisitor.activity.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperInfoForBCResponseBean;
import com.example.cx.psofficialvisitor.api.bean.test.PostSubmitRequestBean;
import com.example.cx.psofficialvisitor.api.manager.TestApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.FastDoubleClickUtil;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.utils.EventBusUtils;
import com.example.cx.psofficialvisitor.widget.FSeekBar;
import com.google.gson.Gson;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 题库测试
 */
public class TestActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvToolTitle)
    TextView tvToolTitle;
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.skProgress)
    FSeekBar skProgress;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.tvFatherQuestion)
    TextView tvFatherQuestion;
    @BindView(R.id.tvQuestion)
    TextView tvQuestion;
    @BindView(R.id.ivQuestionImg)
    ImageView ivQuestionImg;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btnPrew)
    TextView btnPrew;
    @BindView(R.id.btnNext)
    TextView btnNext;

    /**
     * Number of questions counted as done. It drives the seek bar, the "n/total" label and the
     * exit-dialog threshold (more than 2), and it sets how many checked questions a save sends.
     */
    private int progress = 0;
    /**
     * 1-based position in the question list, so every lookup uses currentItem - 1.
     */
    private int currentItem = 1;
    /**
     * Cleared when an option is tapped and set again only after the 100 ms timer fires, so further
     * taps and Previous are ignored during that window.
     */
    private boolean isClick = true;

    /**
     * Shared by every timestamp written here, in "yyyy-MM-dd HH:mm:ss" form.
     */
    private SimpleDateFormat formatter;
    /**
     * StartTime is stamped when a question is rendered and EndTime when an option is tapped; both
     * are copied onto the question bean.
     */
    private String StartTime, EndTime;
    //答案图片资源
    private final int[] imgs = new int[]{
            R.mipmap.icon_a,
            R.mipmap.icon_b,
            R.mipmap.icon_c,
            R.mipmap.icon_d,
            R.mipmap.icon_e,
            R.mipmap.icon_f,
            R.mipmap.icon_g,
            R.mipmap.icon_h,
            R.mipmap.icon_i
    };
    /**
     * Parallel to imgs: the index of an answer's option letter here picks the icon at the same
     * index, so "C" maps to index 2 and icon_c.
     */
    private final String[] optins = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I"};

    /**
     * The adapter's backing list, refilled in place with the current question's answers; it must
     * stay the same object the adapter was built with.
     */
    private List<PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean> AnswerList;
    private CommonAdapter<PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean> adapter;

    /**
     * Paper read from the Intent. It is mutated in place (checked flags, times, preQuestionNumber)
     * and later serialised for save and submit.
     */
    private PostPaperInfoForBCResponseBean.DataBean data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The order matters: setAdapter must run before handleIntent, because initView fills
        // AnswerList and notifies the adapter, and setListener needs the adapter to exist.
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        setAdapter();
        handleIntent();
        setListener();
    }

    private void handleIntent() {
        //处理传递过来的数据
        data = APIs.getData(getIntent());
        if (data != null) {
            // No saved progress, so start at question 1.
            if (data.getPaperTestProgress() == 0) {//第一次做
                currentItem = 1;
            } else if (data.getPaperTestProgress() != data.getQuestionList().size()) {//做的过程中
                //累计进度
                for (int i = data.getPaperTestProgress(); i > 0; i--) {
                    //判断该题目是否曾经被做过
                    if (data.getQuestionList().get(i - 1).isChecked()) {
                        //判断是否跳题
                        for (PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean bean : data.getQuestionList().get(i - 1).getAnswerList()) {
                            if (bean.isAnswerChecked()) {
                                if (TextUtils.equals(bean.getSkipToQuestionId(), "-1")) { //跳题到结束
                                    currentItem = i;
                                } else {
                                    if (bean.getSkipToQuestionNumber() > 0) {//跳题
                                        currentItem = bean.getSkipToQuestionNumber();
                                        data.getQuestionList().get(currentItem - 1).setPreQuestionNumber(i);//记录前一个题目的题号，当需要返回上一题的时候，根据记录回到对应的上一题。如果此前都是顺序作答，则会依次往前退；用于跳题的时候处理
                                    } else {
                                        currentItem = i + 1;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            } else {//做完了要提交
                // Every question was answered, so the last one is shown; judgeBtnEnable will then
                // label Next as submit because progress equals the list size.
                currentItem = data.getQuestionList().size();
            }
            // In every branch, progress is restored from the saved paper value.
            progress = data.getPaperTestProgress();
        }
        initView();
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: with more than two questions done, leaving offers to
                // save first.
                if (progress > 2) {
                    showExitDialog();
                } else {
                    TestActivity.this.finish();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!isClick) {
                    return;
                }
                isClick = false;
                EndTime = formatter.format(new Date(System.currentTimeMillis()));//该题目做题结束时间
                // Times and the checked flag go onto the question being answered before the option
                // loop changes anything.
                data.getQuestionList().get(currentItem - 1).setStartDateTime(StartTime);
                data.getQuestionList().get(currentItem - 1).setEndDateTime(EndTime);
                data.getQuestionList().get(currentItem - 1).setChecked(true);
                for (int i = 0; i < AnswerList.size(); i++) {
                    //该选项跳题
                    if (AnswerList.get(i).getSkipToQuestionNumber() > 0
                            || TextUtils.equals(AnswerList.get(i).getSkipToQuestionId(), "-1")) {
                        // This option jumps to a numbered question but was not chosen. Its
                        // target's preQuestionNumber is cleared so that going back from that
                        // target no longer returns here, and a Submit label set by an earlier end
                        // jump reverts to Next.
                        if (i != position && !TextUtils.equals(AnswerList.get(i).getSkipToQuestionId(), "-1")) {//如果选择的是非跳题项，则将该跳题项的PreQuestionNumber重置，以免影响预操作跳题题目设置上一题的题号
                            data.getQuestionList().get(AnswerList.get(i).getSkipToQuestionNumber() - 1).setPreQuestionNumber(0);
                            //原先这道题是“提交”，修改为“继续”
                            if (isSubmit) {
                                isSubmit = false;
                                btnNext.setText(R.string.xiayiti);
                            }
                        } else {
                            //重置状态
                            if (currentItem < progress) {//此前该题目和后面的题目已经做过了,则重置后面的题目状态
                                for (int j = currentItem; j < (AnswerList.get(i).getSkipToQuestionNumber() > progress || TextUtils.equals(AnswerList.get(i).getSkipToQuestionId(), "-1") ? progress : AnswerList.get(i).getSkipToQuestionNumber() - 1); j++) {
                                    Log.e("更改状态", "" + j);
                                    data.getQuestionList().get(j).setChecked(false);
                                    for (PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean bean : data.getQuestionList().get(j).getAnswerList()) {
                                        if (bean.isAnswerChecked()) {
                                            bean.setAnswerChecked(false);
                                        }
                                    }
                                }
                            } else if (position != i) {//已经提交，修改选项为非跳题相
                                isSubmit = false;
                                btnNext.setText(R.string.xiayiti);
                            }
                        }
                    }
                    // Single choice: only the tapped option ends up checked.
                    AnswerList.get(i).setAnswerChecked(i == position);
                }
                adapter.notifyDataSetChanged();
                //延迟一会再去下一题或者提交
                disposables.add(Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Long>() {
                            @Override
                            public void onNext(Long aLong) {
                                //跳题处理
                                if (AnswerList.get(position).getSkipToQuestionNumber() > 0) {
                                    data.getQuestionList().get(AnswerList.get(position).getSkipToQuestionNumber() - 1).setPreQuestionNumber(currentItem);
                                    currentItem = AnswerList.get(position).getSkipToQuestionNumber() - 1;
                                    if (progress < AnswerList.get(position).getSkipToQuestionNumber() - 2) {
                                        progress = AnswerList.get(position).getSkipToQuestionNumber() - 2;
                                    }
                                }
                                // For an end jump, progress becomes this question's line number
                                // and the submit dialog opens instead of advancing.
                                if (TextUtils.equals(AnswerList.get(position).getSkipToQuestionId(), "-1")) {//跳题结束
                                    progress = data.getQuestionList().get(currentItem - 1).getQuestionLineNumber();
                                    tvProgress.setText(progress + "/" + data.getQuestionList().size());
                                    skProgress.setProgress(progress);
                                    showSubmitDialog();
                                    isClick = true;
                                    judgeBtnEnable();
                                    return;
                                }
                                // Progress grows only when the answered position is past it, so
                                // re-answering earlier questions does not inflate it.
                                if (progress < currentItem && progress < data.getQuestionList().size()) {//做的时候更新进度
                                    progress++;
                                    tvProgress.setText(progress + "/" + data.getQuestionList().size());
                                    skProgress.setProgress(progress);
                                }
                                nextTest(true);
                                isClick = true;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
            }
        });
    }

    private Dialog dialog;

    //选择是否保存当前进度
    private void showSaveDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = showDialog("保存", "是否保存当前进度?", "保存", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //保存当前进度
                        saveTest();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    //做完了，要提交
    private void showSubmitDialog() {
        // All dialogs share the one dialog field, so an open dialog blocks a new one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = showDialog("提交", "是否立即提交?", "提交", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //提交问卷
                        submitTest();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    //退出测试，选择是否保存当前进度
    private void showExitDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // "Save" posts the progress and stays on the screen; "don't save" closes the activity
        // without a result.
        dialog = showDialog("退出", "当前测试未完成，您是否要进行保存?", "保存", "不保存",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //保存当前进度
                        saveTest();
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TestActivity.this.finish();
                    }
                });
        dialog.show();
    }

    @Override
    public void onBackPressed() {//拦截返回键
        // More than two questions done means there is progress worth offering to save.
        if (progress > 2) {
            showExitDialog();
        } else {
            finish();
        }
    }

    //任意退出，做了至少3道题以上且未完成提交的情况，保存
    private void saveTest() {
        showLoadingDialog(); //弹出加载框
        // Sends getSubmitRequestData(false), which holds the current progress and at most progress
        // checked questions. Code 0 opens the save-success layout (289 equals CODE_SAVE); any
        // other code shows the server message.
        TestApiManager.builder().postSaveForBC(new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean bean) {
                dismissLoadingDialog(); //销毁加载框
                if (bean.Code == 0) {
                    showSuccessDialog(289);
                } else {
                    showToast(bean.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog(); //销毁加载框
                showToast("保存失败");
            }

            @Override
            public void onComplete() {

            }
        }, this, getSubmitRequestData(false));
    }

    //保存成功的Dialog
    private void showSaveSuccessDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = showDialog("", "保存成功", "退出", "继续做题",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TestActivity.this.setResult(RESULT_OK);
                        TestActivity.this.finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    //code显示保存成功还是提交成功的对话框
    private void showSuccessDialog(int code) {
        // Builds a non-cancelable custom dialog whose layout depends on code. Both "sure" buttons
        // finish with RESULT_OK, and the save layout also offers "continue", which just closes the
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View dialogView = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_FS);
        switch (code) {
            case CODE_SUBMIT:
                dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_success, null);
                dialogView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                break;
            case CODE_SAVE:
                dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save_success, null);
                dialogView.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialogView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                break;
        }
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Integer division happens first: a 1080 px wide display gives 1080 / 20 = 54, times 17 =
        // 918 px.
        attributes.width = getWindowManager().getDefaultDisplay().getWidth() / 20 * 17;
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * Codes passed to showSuccessDialog to pick the submit or save layout.
     */
    private final int CODE_SUBMIT = 288, CODE_SAVE = 289;

    //提交
    private void submitTest() {
        showLoadingDialog();
        // Stores the final progress on the paper before it is written to the file.
        data.setPaperTestProgress(progress);
        // The file lives in the app's files directory and is named from the stored user id
        // (default "1") followed by the paper id, for example "12" and "34" give "1234.txt".
        final File file = new File(getFilesDir(), SharedPreferUtil.getSharedValue("UserID", "1") + data.getPaperId() + ".txt");
        saveDataInFile(file);
        // Only after a Code 0 reply is the local copy deleted and event 10002 posted; on failure
        // or error the file remains.
        TestApiManager.builder().postSubmitForBC(new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean bean) {
                dismissLoadingDialog();
                if (bean.Code == 0) {
                    showSuccessDialog(CODE_SUBMIT);
                    if (file.exists() && file.isFile()) {
                        if (file.delete()) {
                            Log.e("删除量表提交数据保存文件成功:", file.getName());
                        } else {
                            Log.e("删除量表提交数据保存文件失败:", file.getName());
                        }
                    }
                    EventBusUtils.postActionEvent(10002);
                } else {
                    showToast(bean.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                showToast("提交失败");
            }

            @Override
            public void onComplete() {

            }
        }, this, getSubmitRequestData(true));
    }

    /**
     * save submit data to a file
     */
    private void saveDataInFile(File file) {
        try {
            // Opened with append false, so each submit overwrites the previous copy. IO errors are
            // only printed, and submission continues anyway.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, false));
            writer.write(new Gson().toJson(data));
            writer.newLine();
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取提交的题目答案数据，当前进度
     */
    private PostSubmitRequestBean getSubmitRequestData(boolean isPost) {
        // Empty publishId is sent as "0"; the progress field is 0 for a final post and the current
        // progress for a save; the user id falls back to "-1".
        PostSubmitRequestBean submitData = new PostSubmitRequestBean(data.getPaperId(), data.getPaperResultId(), TextUtils.equals(data.getPublishId(), "") ? "0" : data.getPublishId(), isPost ? 0 : progress, data.getTreatmentId(), SharedPreferUtil.getSharedValue("UserID", "-1"), data.getStartDateTime(), formatter.format(new Date(System.currentTimeMillis())), data.getModuleId(), data.getComTypCode(), "1", "0",APIs.getOutTradeNo(getIntent()));
        StringBuilder sb = new StringBuilder();
        int index = 0;
        // Each checked question adds ";questionId|answerId|start|end||0|preQuestionNumber". For
        // question 12 answered with 40, that is ";12|40|<start>|<end>||0|0". If no answer is
        // checked, the answerId part is left out.
        for (PostPaperInfoForBCResponseBean.DataBean.QuestionListBean questionData : data.getQuestionList()) {
            if (questionData.isChecked()) {
                sb.append(";").append(questionData.getQuestionId());
                for (PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean answerData : questionData.getAnswerList()) {
                    if (answerData.isAnswerChecked()) {
                        sb.append("|").append(answerData.getAnswerId());
                        break;
                    }
                }
                sb.append("|").append(questionData.getStartDateTime()).append("|")
                        .append(questionData.getEndDateTime()).append("|").append("|")
                        .append(0).append("|").append(questionData.getPreQuestionNumber());
                index++;
                // A save stops after progress checked questions; a submit sends every checked one.
                if (!isPost && index == progress) {//不是提交且已经添加到当前进度的题目，则不再添加后续的题目
                    break;
                }
            }
        }
        submitData.setTmpResult(sb.toString());
        return submitData;
    }

    /**
     * 获取完整的提交数据问卷题目和答案提交
     */
    private PostPaperInfoForBCResponseBean.DataBean getSubmitData(boolean isFinal) {
        data.setPaperTestProgress(isFinal ? 0 : progress);
        data.setTesterId(SharedPreferUtil.getSharedValue("UserID", "1"));
        data.setEndDateTime(formatter.format(new Date(System.currentTimeMillis())));
        if (TextUtils.equals(data.getPublishId(), "")) {
            data.setPublishId("0");
        }
        return data;
    }

    /**
     * True while btnNext is labelled as submit; a click then opens the submit dialog instead of
     * moving on.
     */
    private boolean isSubmit = false;

    /**
     * isAutoNext is true after a tap and whenever the paper allows missed questions; it simply
     * steps forward. Otherwise the checked answer's jump target is followed. With no checked
     * answer, currentItem does not change.
     */
    private void nextTest(boolean isAutoNext) {
        // At the last position nothing advances; only the buttons are refreshed, and the submit
        // dialog opens once progress covers every question.
        if (currentItem == data.getQuestionList().size()) {//是最后一道，不应该跳题
            judgeBtnEnable();
            if (progress == currentItem && progress == data.getQuestionList().size()) {//做完了，提交
                showSubmitDialog();
            }
        } else {//不是最后一道，或者是跳题到最后一道
            //判断是否跳题
            if (isAutoNext) {
                currentItem++;
                // When questions may be missed, stepping past unanswered ones still counts them
                // toward progress.
                if (data.isMissQuestion()) {
                    if (currentItem > progress) {
                        progress = currentItem;
                        tvProgress.setText(progress + "/" + data.getQuestionList().size());
                        skProgress.setProgress(progress);
                    }
                }
            } else {
                for (PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean bean : data.getQuestionList().get(currentItem - 1).getAnswerList()) {
                    if (bean.isAnswerChecked()) {
                        if (bean.getSkipToQuestionNumber() > 0) {//跳题到XX
                            currentItem = bean.getSkipToQuestionNumber();
                        } else {
                            currentItem++;
                        }
                    }
                }
            }
            refreshAnswerList();
        }
    }

    //返回上一题
    private void prewTest() {
        // preQuestionNumber is above zero only when a jump led here, so going back returns to the
        // jumping question rather than to the one numbered just before.
        if (currentItem == 1) {//第一道不能再退了
            showToast("已经是第一题了");
            return;
        }
        //假如当前的题目是通过跳题得到的，则上一题要从preQuestionNumber来获取
        if (data.getQuestionList().get(currentItem - 1).getPreQuestionNumber() > 0) {
            currentItem = data.getQuestionList().get(currentItem - 1).getPreQuestionNumber();
        } else {
            currentItem--;
        }
        refreshAnswerList();
    }

    private void setAdapter() {
        AnswerList = new ArrayList<>();
        // Each row shows the answer text, with icon_select when checked or the letter icon
        // otherwise; a letter not in optins leaves the icon unchanged.
        adapter = new CommonAdapter<PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean>(R.layout.item_test_answer, AnswerList) {
            @Override
            protected void mConvert(BaseViewHolder holder, PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean bean, int position) {
                holder.setText(R.id.tvAnswer, bean.getAnswerName());
                int p = Arrays.asList(optins).indexOf(bean.getAnswerOptions());
                if (p >= 0 && p < optins.length) {
                    holder.setBackgroundRes(R.id.ivAnswer, bean.isAnswerChecked() ? R.mipmap.icon_select : imgs[p]);
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        tvToolTitle.setText(data.getPaperName());
        tvType.setText(data.getPaperName() + "(单选题)");
        // Paper start time is stamped every time the screen is set up, including when resuming.
        data.setStartDateTime(formatter.format(new Date(System.currentTimeMillis())));
        tvProgress.setText(progress + "/" + data.getQuestionList().size());
        // The seek bar range equals the number of questions, so progress maps directly onto it.
        skProgress.setMax(data.getQuestionList().size());
        skProgress.setProgress(progress);
        refreshAnswerList();
    }

    //题目发生改变，刷新答案选项布局
    private void refreshAnswerList() {
        //更改答案
        if (AnswerList != null) {
            // Cleared and refilled rather than replaced, because the adapter holds this same list.
            AnswerList.clear();
        }
        AnswerList.addAll(data.getQuestionList().get(currentItem - 1).getAnswerList());
        adapter.notifyDataSetChanged();
        //更改主要题干
        if (data.getQuestionList().get(currentItem - 1).getPQuestionName().isEmpty()) {
            tvFatherQuestion.setVisibility(View.GONE);
        } else {
            tvFatherQuestion.setVisibility(View.VISIBLE);
            tvFatherQuestion.setText(data.getQuestionList().get(currentItem - 1).getPQuestionName());
        }
        // 设置问题
        tvQuestion.setText(data.getQuestionList().get(currentItem - 1).getQuestionNumber() + ". " + data.getQuestionList().get(currentItem - 1).getQuestionName());
        // 判断是否有问题的图片
        if (!TextUtils.isEmpty(data.getQuestionList().get(currentItem - 1).getQuestionImgPath())) {
            ivQuestionImg.setVisibility(View.VISIBLE);
            GlideUtils.INSTANCE.normal(this, data.getQuestionList().get(currentItem - 1).getQuestionImgPath(), ivQuestionImg);
        } else {
            ivQuestionImg.setVisibility(View.GONE);
        }
        // Restarts the per-question timer every time a question is shown, including on revisits.
        StartTime = formatter.format(new Date(System.currentTimeMillis()));
        judgeBtnEnable();
    }

    //判断上一题、下一题按钮是否可点击
    private void judgeBtnEnable() {
        // Previous is enabled past the first question; Next is enabled once the question is
        // answered, or always when missing questions is allowed.
        btnPrew.setEnabled(currentItem > 1);
        btnNext.setEnabled(data.getQuestionList().get(currentItem - 1).isChecked() || data.isMissQuestion());
        // Before every question is done, the label is submit only if the checked option jumps to
        // the end ("-1"); once progress reaches the list size, it is always submit.
        if (progress != data.getQuestionList().size()) {//判断下一题按钮布局
            isSubmit = false;
            btnNext.setText(R.string.xiayiti);
            for (PostPaperInfoForBCResponseBean.DataBean.QuestionListBean.AnswerListBean bean : AnswerList) {
                if (bean.isAnswerChecked() && TextUtils.equals(bean.getSkipToQuestionId(), "-1")) {//跳题到问卷结尾，从下一题切换成提交
                    btnNext.setText(R.string.tijiao);
                    isSubmit = true;
                    break;
                }
            }
        } else {
            btnNext.setText(R.string.tijiao);
            isSubmit = true;
        }
    }

    @OnClick({R.id.btnPrew, R.id.btnNext, R.id.tvSave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnPrew:
                if (isClick) {
                    prewTest();
                }
                break;
            case R.id.btnNext:
                // During the post-tap window Next is ignored, unless missing questions is allowed.
                if (!isClick && !data.isMissQuestion()) {
                    return;
                }
                if (isSubmit) {//点击了提交
                    showSubmitDialog();
                } else {
                    nextTest(data.isMissQuestion());
                }
                break;
            case R.id.tvSave:
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Saving needs at least three questions done, which matches the exit-dialog
                // threshold.
                if (progress < 3) {
                    showToast("保存的题目不得少于三道");
                    return;
                }
                //保存当前进度
                saveTest();
                break;
        }
    }

    /**
     * Intent keys and helpers for this screen. The caller gets RESULT_OK after a successful save
     * or submit.
     */
    public static class APIs {
        private static final String DATA = "Data";
        private static final String OUT_TRADE_NO = "Out_trade_no";

        public static void actionStartForResult(Activity mContext, int requestCode, PostPaperInfoForBCResponseBean.DataBean data,String outTradeNo) {
            Intent intent = new Intent(mContext, TestActivity.class);
            intent.putExtra(DATA, data);
            intent.putExtra(OUT_TRADE_NO, outTradeNo);
            mContext.startActivityForResult(intent, requestCode);
        }

        public static PostPaperInfoForBCResponseBean.DataBean getData(Intent intent) {
            if (intent == null) {
                return null;
            }
            // The paper travels as a Serializable extra and is read back by the same key.
            return (PostPaperInfoForBCResponseBean.DataBean) intent.getSerializableExtra(DATA);
        }

        public static String getOutTradeNo(Intent intent) {
            if (intent == null) {
                return "";
            }
            // Intent.getStringExtra returns null when the key is absent; only a null Intent gives
            // "".
            return intent.getStringExtra(OUT_TRADE_NO);
        }
    }


}
