/*
 * Lets the user search counselors by real name and shows the matches in a list. Each edit to the
 * search field cancels any pending search and, if text remains, schedules one 500 ms later on a
 * shared Handler. When it runs, loadData checks connectivity, shows the loading state in
 * emptyLayout, posts the request from getRequest, and on success replaces the adapter's data.
 * Tapping a row opens the counselor detail screen for that row's user. A touch outside the focused
 * EditText hides the soft keyboard. The four view fields are filled in by
 * SearchCounselorActivity_ViewBinding, and setAdapter and setListener dereference them.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.order.PostCounselorForBCRequest;
import com.example.cx.psofficialvisitor.api.bean.order.PostCounselorForBCResponse;
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.core.Utils;
import com.example.cx.psofficialvisitor.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：搜索咨询师
 */
public class SearchCounselorActivity extends BaseActivity {

    /**
     * Package-visible so the binding class can assign them; unbind sets them back to null.
     */
    EditText etSearch;
    Toolbar toolbar;
    RecyclerView recyclerView;
    EmptyLayout emptyLayout;

    private CommonAdapter<PostCounselorForBCResponse.DataBean> adapter;
    /**
     * The list the item-click handler indexes; it is reassigned to the response list whenever
     * results arrive, so row positions match what the adapter shows.
     */
    private List<PostCounselorForBCResponse.DataBean> listData;

    /**
     * A no-argument Handler uses the looper of the thread that creates the activity, so the
     * delayed search runs on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * A single reusable instance, so removeCallbacks can cancel exactly the search that is still
     * pending.
     */
    private SearchTask mSearchTask = new SearchTask();

    public static class APIs {
        public static void actionStart(Context context) {
            Intent intent = new Intent(context, SearchCounselorActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The adapter must exist before setListener, which registers the item-click listener on
        // it.
        setAdapter();
        setListener();
    }

    private void setAdapter() {
        listData = new ArrayList<>();
        adapter = new CommonAdapter<PostCounselorForBCResponse.DataBean>(R.layout.item_counselor_fragment, listData) {
            @Override
            protected void mConvert(BaseViewHolder holder, PostCounselorForBCResponse.DataBean user, int position) {
                // Counts are concatenated as-is; for example, consultNum 12 renders as 12 followed
                // by the fixed suffix.
                holder.setText(R.id.tv_counselorName, user.getRealName())
                        .setText(R.id.tv_workLevel, user.getWorkLevel())
                        .setText(R.id.tv_money, Utils.getPriceStr(user.getPriceStandard()))
                        .setText(R.id.tv_majorClass, user.getProfession())
                        .setText(R.id.tv_num, user.getConsultNum() + "人咨询过")
                        .setText(R.id.tv_grade, "评分" + user.getCommentScore());

                ImageView photo = holder.getView(R.id.iv_head_photo);
                GlideUtils.INSTANCE.headPhoto(SearchCounselorActivity.this, user.getHeadPhotoURL(), user.getSex(), photo);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Reads from listData rather than the adapter, relying on both holding the same
                // list.
                CounselorDetailsActivity.actionStart(SearchCounselorActivity.this, listData.get(position).getUserID());
            }
        });
        emptyLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the search with whatever is in the box now, trimmed, including an
                // empty string.
                loadData(etSearch.getText().toString().trim());
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is the debounce step. Typing a at t and b at t+200 ms cancels the first
                // post, so one search runs at t+700 ms. Clearing the field cancels the pending
                // search and schedules none, leaving the last results on screen.
                mHandler.removeCallbacks(mSearchTask);
                if(s.length() > 0) {
                    mHandler.postDelayed(mSearchTask,500);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private class SearchTask implements Runnable {
        @Override
        public void run() {
            // Reads the field when the task runs, not when the key was typed, so the latest text
            // is searched.
            loadData(etSearch.getText().toString().trim());
        }
    }


    /**
     * Bound to the delete icon; the resulting empty text cancels any pending search through
     * onTextChanged.
     */
    public void onViewClicked() {
        etSearch.setText("");
    }

    private void loadData(String search) {
        // When offline, the request is never sent: the network-error state and a toast are shown
        // instead.
        if (!NetUtil.isNetworkConnected()) {
            emptyLayout.showNetError();
            showToast(getString(R.string.network_error));
            return;
        }
        emptyLayout.showLoading();
        OrderApiManager.builder().postCounselorForBC(getRequest(search), new CommonDisposableObserver<PostCounselorForBCResponse>() {

            @Override
            public void onNext(PostCounselorForBCResponse value) {
                // Code 0 is treated as success; any other code shows the server's Message in the
                // error state.
                if (value.Code == 0) {
                    // An empty data list shows the empty state with a fixed message instead of
                    // content.
                    if(value.getData().size() == 0){
                        emptyLayout.showEmpty("搜索的结果为空");
                    }else{
                        emptyLayout.showContent();
                        // Reassigning listData before setNewData keeps the click handler aligned
                        // with the adapter.
                        listData = value.getData();
                        adapter.setNewData(listData);
                    }

                } else {
                    emptyLayout.showError(value.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport or parsing failures show a generic error; the retry button reissues
                // the search.
                emptyLayout.showError(getString(R.string.post_error));
            }
        }, this);
    }

    private PostCounselorForBCRequest getRequest(String search) {
        PostCounselorForBCRequest request = new PostCounselorForBCRequest();
        // Only the first page is requested: 20 rows from index 0, sorted ascending by
        // OwnerShow_Order.
        request.setPageCount("20");
        request.setPageIndex("0");
        request.setOrderParam("OwnerShow_Order");
        request.setOrder("Asc");
        List<PostCounselorForBCRequest.QueryBean> queryBeanList = new ArrayList<>();

        // A single filter on RealName whose only value is the search text.
        PostCounselorForBCRequest.QueryBean queryBean = new PostCounselorForBCRequest.QueryBean();
        queryBean.setQueryKey("RealName");
        List<PostCounselorForBCRequest.QueryBean.QueryValueBean> queryValueBeanList = new ArrayList<>();
        PostCounselorForBCRequest.QueryBean.QueryValueBean queryValueBean = new PostCounselorForBCRequest.QueryBean.QueryValueBean();
        queryValueBean.setDicKey(search);
        queryValueBeanList.add(queryValueBean);
        queryBean.setQueryValue(queryValueBeanList);
        queryBeanList.add(queryBean);
        request.setQuery(queryBeanList);
        return request;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_counselor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and super is always called afterwards, so the touch still
        // reaches its target after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                // hideKeyboard repeats the null-token check, so the keyboard is hidden only when a
                // focused view with a window token exists.
                if (getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // True when the raw touch lies outside the view's on-screen rectangle, with all edges
            // exclusive. For an EditText with left 100 and width 300, rawX 100 counts as outside,
            // while rawX 250 (with y inside) does not.
            return !(event.getRawX() > left) || !(event.getRawX() < right)
                    || !(event.getRawY() > top) || !(event.getRawY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
    /**
     * 多种隐藏软件盘方法的其中一种
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
