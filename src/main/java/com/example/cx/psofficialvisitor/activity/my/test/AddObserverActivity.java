/*
 * Collects an observer's name and a relation picked from a three-item popup list, then posts both
 * with the questionnaire result id received from the caller. afterCreate reads the id, builds the
 * popup and wires the listeners. Tapping the relation view opens the popup through onViewClicked,
 * and the name of the picked item is written into that view. The toolbar's right text submits only
 * after checkContent passes, and a successful post returns RESULT_OK to the starting screen before
 * finishing. Touch dispatch also hides the soft keyboard when a press lands outside the focused
 * EditText.
 */
package com.example.cx.psofficialvisitor.activity.my.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.manager.TestApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.bean.PopListBean;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.widget.autoview.FocusTextView;
import com.example.cx.psofficialvisitor.widget.popwindow.common.PopListSingle;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加观察者
 */
public class AddObserverActivity extends BaseActivity {

    Toolbar toolbar;
    FocusTextView tvToolTitle;
    TextView tvToolRight;

    EditText etName;
    TextView tvRelation;


    private PopListSingle popRelative;

    //问卷结果表Id
    private String PaperResultID;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Order matters here: setListener registers on popRelative, so initPop must create it
        // first.
        handleIntent();
        initPop();
        setListener();
    }

    private void handleIntent() {
        PaperResultID = getIntent().getStringExtra("data");
    }

    private void initPop() {
        // The popup is given a freshly inflated copy of this screen's layout, not the views
        // already on screen.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_addobserver, null);
        List<PopListBean> listPop = new ArrayList<>();
        listPop.add(new PopListBean("上级", 0, false));
        listPop.add(new PopListBean("同级", 0, false));
        listPop.add(new PopListBean("下级", 0, false));
        popRelative = new PopListSingle(this, view, listPop);
        popRelative.setTitle("选择关系");
    }

    private void setListener() {
        popRelative.setOnPopItemClickListener(new PopListSingle.OnPopItemClickListener() {
            @Override
            public void onPopItemClick(View view, PopListBean bean) {
                // The chosen relation is kept only as this TextView's text, and checkContent and
                // the submit handler read it back from here.
                tvRelation.setText(bean.getName());
            }
        });

        //返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //提交
        tvToolRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before the check and before the post, so whitespace-only
                // input is rejected and never sent.
                if (checkContent()) {
                    postAdd(etName.getText().toString().trim(),tvRelation.getText().toString().trim());
                }
            }
        });
    }

    //检查输入内容,true通过
    private boolean checkContent() {
        // The name is checked before the relation, so at most one toast appears per tap.
        if (etName.getText().toString().trim().isEmpty()) {
            showToast("请填写观察者姓名");
            return false;
        }
        if (tvRelation.getText().toString().trim().isEmpty()) {
            showToast("请选择与观察者的关系");
            return false;
        }
        return true;
    }

    //添加观察者
    private void postAdd(String name, String Relation) {
        // The network is checked before the loading dialog is shown, so a missing connection never
        // leaves a dialog open.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error));
            return;
        }
        showLoadingDialog(false);
        // The subscription is kept in disposables. Both callbacks dismiss the dialog shown just
        // above.
        disposables.add(TestApiManager.builder().postOATester(PaperResultID, name, Relation, new CommonDisposableObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                dismissLoadingDialog();
                // Code 0 means success. Any other code shows the server's Message and keeps the
                // screen open so the user can retry.
                if (baseBean.Code == 0) {
                    showToast("添加成功");
                    // RESULT_OK is what the invite list checks in onActivityResult before it
                    // reloads its observers.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToast(baseBean.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                showToast("添加失败");
            }
        }, this));
    }

    /**
     * Called from the view binding when tvRelation is clicked.
     */
    public void onViewClicked() {
        popRelative.show();
    }


    /**
     * Uses startActivityForResult so the caller's requestCode comes back with the result. The id
     * travels under the same "data" key that handleIntent reads.
     */
    public static void actionStart(Activity activity, int requestCode, String PaperResultID) {
        Intent intent = new Intent(activity, AddObserverActivity.class);
        intent.putExtra("data", PaperResultID);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only presses are checked. The event always goes on to super afterward, so normal touch
        // handling still runs.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否需要隐藏键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Compares raw screen coordinates with the view's on-screen rectangle. Example: an
        // EditText at left 100 and top 200, 300 wide and 50 high, spans x 100–400 and y 200–250,
        // so a press at x 50 returns true and hides the keyboard. The comparisons are strict, so a
        // press exactly on an edge counts as outside. A focused view that is not an EditText
        // returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED in place.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addobserver;
    }
}
