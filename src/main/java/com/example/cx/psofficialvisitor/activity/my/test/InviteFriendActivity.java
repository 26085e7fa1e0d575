/*
 * Lists the observers already attached to a questionnaire result. The user can share a test link
 * with any observer who has not finished, or add a new observer. afterCreate reads the result id,
 * shows an empty placeholder, sets up the adapter with a header, wires the listeners and fetches
 * the list. Each fetch replaces listData together with the adapter's data, and the share handler
 * reads listData by position. Adding goes through AddObserverActivity for a result, and RESULT_OK
 * under REQUEST_CODE_ADD triggers a fresh load.
 */
package com.example.cx.psofficialvisitor.activity.my.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.manager.TestApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.bean.PostOATesterResponse;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.widget.EmptyLayout;
import com.example.cx.psofficialvisitor.widget.autoview.FocusTextView;
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity;
import com.example.cx.psofficialvisitor.wxapi.WXSendBean;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendActivity extends BaseActivity {

    Toolbar toolbar;
    FocusTextView tvToolTitle;
    TextView tvToolRight;
    RecyclerView recyclerView;
    EmptyLayout emptyLayout;
    TextView tvAddObserver;

    //添加观察者
    private final int REQUEST_CODE_ADD = 256;
    /**
     * This is the list the adapter displays. setData swaps both together, so positions from click
     * events index into the same data that is on screen.
     */
    private List<PostOATesterResponse.DataBean> listData;
    private CommonAdapter<PostOATesterResponse.DataBean> adapter;

    //问卷结果表Id
    private String PaperResultID;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // setAdapter must run before setListener, which registers on adapter, and before loadData,
        // whose setData calls adapter.setNewData.
        handleIntent();
        init();
        setAdapter();
        setListener();
        loadData(true);
    }

    private void handleIntent() {
        PaperResultID = getIntent().getStringExtra("data");
    }

    private void init() {
        // The placeholder stays until loadData switches the layout to loading, error or content.
        emptyLayout.showEmpty("您还未添加观察者，赶紧去添加吧~");
    }

    private void setAdapter() {
        listData = new ArrayList<>();
        adapter = new CommonAdapter<PostOATesterResponse.DataBean>(R.layout.item_invite, listData) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostOATesterResponse.DataBean item, int position) {
                // position + 1 gives a 1-based rank written in Chinese numerals. For example,
                // position 1 becomes "2", then "二", so the row reads 第二观察者.
                helper.setText(R.id.tv_rank, "第" + toChinese(String.valueOf(position + 1)) + "观察者")
                        .setText(R.id.tv_name, item.getRealName())
                        .setText(R.id.tv_relation, item.getRelation());
                TextView tvShare = (TextView) helper.getView(R.id.tv_share);
                TextView tvTestState = (TextView) helper.getView(R.id.tv_test_btn);
                // State "0" means not tested, so the share button shows and the badge is
                // unselected. Any other value counts as completed, and that includes null, since
                // the constant is on the left.
                if ("0".equals(item.getState())) {
                    tvShare.setVisibility(View.VISIBLE);
                    tvTestState.setText("未测试");
                    tvTestState.setSelected(false);
                } else {
                    tvShare.setVisibility(View.GONE);
                    tvTestState.setText("已完成");
                    tvTestState.setSelected(true);
                }
                // Registers tv_share so its taps reach the OnItemChildClickListener in
                // setListener.
                helper.addOnClickListener(R.id.tv_share);
            }
        };

        View headerView = LayoutInflater.from(this).inflate(R.layout.header_invite, null);
        adapter.addHeaderView(headerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {
        //返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //分享
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Builds a web-page share from the row's URL and the share title. The description
                // is two string resources around the stored RealName, which falls back to "" when
                // absent.
                if (view.getId() == R.id.tv_share) {
                    //分享
                    SendToWXActivity.APIs.INSTANCE.sendWebPage(InviteFriendActivity.this,
                            new WXSendBean.SendWebPageBean(listData.get(position).getURL(),
                                    getString(R.string.share_title),
                                    getString(R.string.share_info_before) + SharedPreferUtil.getSharedValue("RealName", "") + getString(R.string.share_info),
                                    null), false);
                }
            }
        });
    }

    //加载数据
    private void loadData(boolean showLoading) {
        // These checks run before any request. No network shows the network-error state, an empty
        // id shows the error state, and in either case no call starts.
        if (!NetUtil.isNetworkConnected()) {
            emptyLayout.showNetError();
            return;
        }
        if (PaperResultID.isEmpty()) {
            emptyLayout.showError();
            return;
        }
        // With showLoading false, the current layout stays visible while the reload runs.
        if (showLoading) {
            emptyLayout.showLoading();
        }
        disposables.add(TestApiManager.builder().postOATesterInfo(PaperResultID, new CommonDisposableObserver<PostOATesterResponse>() {
            @Override
            public void onNext(PostOATesterResponse response) {
                // A success code with an empty list goes back to the empty placeholder. A non-zero
                // code shows the server's Message plus the error state.
                if (response.Code == 0) {
                    if (response.getData().size() == 0) {
                        emptyLayout.showEmpty("您还未添加观察者，赶紧去添加吧~");
                    } else {
                        emptyLayout.showContent();
                        setData(response.getData());
                    }
                } else {
                    showToast(response.Message);
                    emptyLayout.showError();
                }
            }

            @Override
            public void onError(Throwable e) {
                emptyLayout.showError();
            }
        }, this));
    }

    private void setData(List<PostOATesterResponse.DataBean> list) {
        // Replacing the reference keeps listData pointing at what the adapter shows, which the
        // share handler relies on.
        listData = list;
        adapter.setNewData(listData);
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Starts the add screen for a result, so onActivityResult can reload after a
            // successful add.
            case R.id.tv_add_obeserver:
                AddObserverActivity.actionStart(this, REQUEST_CODE_ADD, PaperResultID);
                break;
        }
    }

    private String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private String[] units = {"十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};

    /**
     * Writes each decimal digit as a numeral followed by a place unit, indexing units by the count
     * of digits after it minus one. Example: "23" has n = 2, so digit 2 takes units[0] "十" and
     * gives "二十", and the last digit 3 takes no unit, giving "二十三". Zero digits and the last digit
     * get no unit. units covers numbers of up to twelve digits.
     */
    private String toChinese(String string) {
        String result = "";
        int n = string.length();
        for (int i = 0; i < n; i++) {
            int num = string.charAt(i) - '0';
            if (i != n - 1 && num != 0) {
                result += digits[num] + units[n - 2 - i];
            } else {
                result += digits[num];
            }
        }
        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add from this screen's own request reloads the list, with the loading
        // state shown.
        if (requestCode == REQUEST_CODE_ADD && resultCode == Activity.RESULT_OK) {
            loadData(true);
        }
    }

    /**
     * Uses startActivity, so no result comes back to the caller. The id goes in the "data" extra
     * that handleIntent reads.
     */
    public static void actionStart(Context activity, String PaperResultID) {
        Intent intent = new Intent(activity, InviteFriendActivity.class);
        intent.putExtra("data", PaperResultID);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitefriend;
    }
}
