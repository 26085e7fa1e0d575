/*
 * Loads one counselor's profile by the ID in the launching intent, renders it, and routes taps to
 * booking, chat, collecting and the full comment list. afterCreate sets the labels, hides the
 * unused sections, builds the tabs and both list adapters, and only then calls postDetail. On
 * success postDetail hands the first record to showDetail, which stores it in detail, fills the
 * header, and refills the comments and notices lists the adapters were built over. Until detail is
 * set, the head-photo click and onClick do nothing. A collect or uncollect reloads the whole
 * profile instead of patching the views.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.my.MessageDetailActivity;
import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.bean.order.PostCounselorDetailsResponse;
import com.example.cx.psofficialvisitor.api.bean.order.PostMoreCommentResponse;
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager;
import com.example.cx.psofficialvisitor.api.manager.TestApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.bean.MessageListBean;
import com.example.cx.psofficialvisitor.bean.OrderShowBean;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.extension.ExStringKt;
import com.example.cx.psofficialvisitor.widget.autoview.ScrollViewForRv;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 心理咨询师详情: the counselor's profile (Consultation/PostCounselorDetailForBC), good-at, notice
 * and latest comments; the tabs scroll to those sections. tv_order starts the booking
 * (CounselorTimeActivity), ll_attention collects or uncollects the counselor, ll_chat opens the
 * chat with them and the head photo opens full size.
 */
public class CounselorDetailsActivity extends BaseActivity {
    /**
     * Intent extra key: actionStart writes the counselor ID under it and afterCreate reads it
     * back, so both must use this constant.
     */
    private static final String EXTRA_ID = "counselorID";

    ScrollViewForRv scrollView;
    LinearLayout llChild;
    LinearLayout llParent;
    TabLayout tabLayout;
    ImageView ivHeadPhoto;
    ImageView ivCollection;
    TextView tvSex;
    TextView tvAge;
    TextView tvAddress;
    TextView tvGrade;
    TextView tvYears;
    TextView tvCounts;
    TextView tvPoint;
    TextView tvCollection;
    TextView tvGoodAt;
    TextView tvGradeTwo;
    TextView tvRemark;
    TextView tvSeeDetails;
    RecyclerView recyclerViewAppraise;
    TextView tvAppraise;
    LinearLayout ll_appraise;
    RecyclerView recyclerViewNotice;
    LinearLayout llArticle;
    RecyclerView recyclerViewArticle;
    RecyclerView recyclerViewCounselor;
    TextView tvNoticeAction;
    TextView tvGoodAtAction;
    TextView tvCounselorAction;
    TextView tvOrder;
    Toolbar toolbar;

    /**
     * Label texts read in afterCreate, initTabs and showDetail. They must hold their values before
     * afterCreate runs, because the tabs and section titles are set from them once and never
     * refreshed.
     */
    String jieshao, pingjia, xuzhi, wenzhang, xszxs, zxsxq;

    private String counselorID;
    private PostCounselorDetailsResponse.DataBean detail;
    /**
     * Handed to appraiseAdapter in setAdapters. showDetail clears and refills this same instance
     * and then notifies the adapter, so the list is never reassigned; notices works the same way
     * for noticeAdapter.
     */
    private final List<PostMoreCommentResponse.DataBean> comments = new ArrayList<>();
    private final List<String> notices = new ArrayList<>();
    private CommonAdapter<PostMoreCommentResponse.DataBean> appraiseAdapter;
    private CommonAdapter<String> noticeAdapter;
    /** Whether the full remark is shown (tv_see_details). */
    private boolean remarkOpen;

    public static void actionStart(Context context, String counselorID) {
        Intent intent = new Intent(context, CounselorDetailsActivity.class);
        intent.putExtra(EXTRA_ID, counselorID);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_counselor_details;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // getStringExtra yields null when the activity was started without the extra, and that
        // null is then sent to every request that takes counselorID.
        counselorID = getIntent().getStringExtra(EXTRA_ID);
        // Placeholder title, replaced by the counselor's real name in showDetail.
        toolbar.setTitle(zxsxq);
        toolbar.setNavigationOnClickListener(v -> finish());
        tvGoodAtAction.setText(jieshao);
        tvNoticeAction.setText(xuzhi);
        tvCounselorAction.setText(xszxs);
        // No endpoint serves a counselor's articles or similar counselors, so those parts stay hidden.
        llArticle.setVisibility(View.GONE);
        tvCounselorAction.setVisibility(View.GONE);
        recyclerViewCounselor.setVisibility(View.GONE);
        // Tabs and adapters are set up before postDetail because showDetail calls
        // notifyDataSetChanged on both adapters; with the order swapped, a reply could reach
        // adapters that are still null.
        initTabs();
        setAdapters();
        ivHeadPhoto.setOnClickListener(v -> {
            // Taps before the profile loads are ignored, since the photo URL and sex come from
            // detail.
            if (detail != null) {
                ZoomImageActivity.APIs.INSTANCE.actionStart(this, detail.getHeadPhotoURL(), detail.getSex(), null);
            }
        });
        postDetail();
    }

    private void initTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(jieshao));
        tabLayout.addTab(tabLayout.newTab().setText(pingjia));
        tabLayout.addTab(tabLayout.newTab().setText(xuzhi));
        // Selecting and reselecting a tab both scroll, so tapping the tab that is already selected
        // jumps back to its section after the user has scrolled away.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                scrollTo(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                scrollTo(tab.getPosition());
            }
        });
    }

    /** Tab 0 intro, 1 comments, 2 notice. */
    private void scrollTo(int position) {
        // Maps 0 to the good-at title, 1 to the comment block and any other position to the notice
        // title, e.g. position 2 scrolls to tvNoticeAction.
        View section = position == 0 ? tvGoodAtAction : position == 1 ? ll_appraise : tvNoticeAction;
        // getTop is measured from the section's own parent, so the scroll lands on the section
        // only while that parent is the content the scroll view moves; x stays 0.
        scrollView.smoothScrollTo(0, section.getTop());
    }

    private void setAdapters() {
        appraiseAdapter = new CommonAdapter<PostMoreCommentResponse.DataBean>(R.layout.item_counselor_details_appraise, comments) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostMoreCommentResponse.DataBean item, int position) {
                helper.setText(R.id.tv_name, item.getVirtualName())
                        .setText(R.id.tv_consultingType, item.getConsultingType())
                        .setText(R.id.tv_comment, item.getCommentContent())
                        .setText(R.id.tv_date, item.getCreatedDate());
                SimpleRatingBar bar = helper.getView(R.id.simpleRatingBar);
                try {
                    // The score string is halved for the bar, e.g. "8" gives 4.0 stars and "9"
                    // gives 4.5.
                    bar.setRating(Float.valueOf(item.getCommentScore()) / 2);
                } catch (Exception e) {
                    // A null or non-numeric score makes Float.valueOf throw, and the row then
                    // shows 3 stars instead of failing to bind.
                    bar.setRating(3);
                }
            }
        };
        // The list sits inside scrollView; nested scrolling is switched off so it does not take
        // part in nested scrolling with that parent. The notice list gets the same setting.
        recyclerViewAppraise.setNestedScrollingEnabled(false);
        recyclerViewAppraise.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewAppraise.setAdapter(appraiseAdapter);

        noticeAdapter = new CommonAdapter<String>(R.layout.item_pop_one, notices) {
            @Override
            protected void mConvert(BaseViewHolder helper, String item, int position) {
                helper.setText(R.id.textView, item);
            }
        };
        recyclerViewNotice.setNestedScrollingEnabled(false);
        recyclerViewNotice.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewNotice.setAdapter(noticeAdapter);
    }

    private void postDetail() {
        // With no network nothing is requested and detail keeps its previous value. On the first
        // load that value is null, so every tap stays ignored until a later load succeeds.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error));
            return;
        }
        // Both onNext and onError dismiss this dialog.
        showLoadingDialog();
        OrderApiManager.builder().postCounselorDetailForBC(counselorID, new CommonDisposableObserver<PostCounselorDetailsResponse>() {
            @Override
            public void onNext(PostCounselorDetailsResponse value) {
                dismissLoadingDialog();
                // Only the first element of Data is shown. A non-zero Code, a null list or an
                // empty list all end in a toast of the server's Message and leave the page as it
                // was.
                if (value.Code == 0 && value.getData() != null && !value.getData().isEmpty()) {
                    showDetail(value.getData().get(0));
                } else {
                    showToast(value.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                showToast(getString(R.string.post_error));
            }
        }, this);
    }

    private void showDetail(PostCounselorDetailsResponse.DataBean data) {
        // Stored first so the click handlers see the profile; it remains the source for booking,
        // chat and the collect toggle until the next successful load replaces it.
        detail = data;
        toolbar.setTitle(data.getRealName());
        GlideUtils.INSTANCE.headPhoto(this, data.getHeadPhotoURL(), data.getSex(), ivHeadPhoto);
        tvSex.setText(data.getSex());
        tvAge.setText(data.getAge());
        tvAddress.setText(data.getResidenceAddress());
        tvGrade.setText(data.getPsyVocaQualification());
        tvGradeTwo.setText(data.getWorkLevel());
        tvYears.setText(data.getWorkYears());
        tvCounts.setText(data.getConsultNum());
        tvPoint.setText(data.getCommentScore());
        tvGoodAt.setText(data.getSkill());
        tvRemark.setText(data.getRemark());
        // "1" marks the counselor as collected. Any other value, null included, shows the
        // uncollected state, and putting the constant first in equals keeps a null from throwing.
        showCollection("1".equals(data.getFavoriteStatus()));
        // Puts the comment count beside the label, e.g. a count of 12 gives the pingjia text
        // followed by "(12)".
        tvAppraise.setText(pingjia + "(" + data.getCommentCount() + ")");
        // Cleared before refilling because showDetail runs again after each collect or uncollect;
        // appending alone would repeat every comment.
        comments.clear();
        if (data.getComment() != null) {
            comments.addAll(data.getComment());
        }
        appraiseAdapter.notifyDataSetChanged();
        notices.clear();
        if (data.getNotice() != null && !data.getNotice().isEmpty()) {
            // Splits the notice on full-width or ASCII semicolons and keeps the trimmed, non-blank
            // pieces, e.g. "a；b; ;c" becomes the three rows a, b and c.
            for (String line : data.getNotice().split("[；;]")) {
                if (!line.trim().isEmpty()) {
                    notices.add(line.trim());
                }
            }
        }
        noticeAdapter.notifyDataSetChanged();
    }

    private void showCollection(boolean collected) {
        ivCollection.setImageResource(collected ? R.mipmap.icon_collection_selectsd : R.mipmap.icon_collection_unselected);
        tvCollection.setText(collected ? R.string.order_yiguanzhu : R.string.order_guanzhu);
    }

    public void onClick(View view) {
        // Every action below, even expanding the remark, waits for a loaded profile; until then
        // all taps are dropped.
        if (detail == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_see_details:
                remarkOpen = !remarkOpen;
                // Collapsed shows 3 lines, expanded lifts the cap with Integer.MAX_VALUE, and the
                // link text flips between its two strings to match.
                tvRemark.setMaxLines(remarkOpen ? Integer.MAX_VALUE : 3);
                tvSeeDetails.setText(remarkOpen ? R.string.order_shouqi : R.string.order_ckxq);
                break;
            case R.id.tv_order:
                // The booking screen gets the counselor summary in this bean, while the ID goes
                // separately as counselorID.
                OrderShowBean bean = new OrderShowBean();
                bean.setCounselor_headPhoto(detail.getHeadPhotoURL());
                bean.setCounselor_sex(detail.getSex());
                bean.setCounselor_realName(detail.getRealName());
                bean.setCounselor_age(detail.getAge());
                bean.setCounselor_residenceAddress(detail.getResidenceAddress());
                bean.setCounselor_psyVocaQualification(detail.getPsyVocaQualification());
                CounselorTimeActivity.actionStart(this, counselorID, bean);
                break;
            case R.id.ll_attention:
                toggleCollection();
                break;
            case R.id.ll_chat:
                MessageDetailActivity.APIs.INSTANCE.actionStart(this, new MessageListBean(ExStringKt.insteadOf(detail.getUserID(), '_'), detail.getRealName(), "", detail.getHeadPhotoURL(), "", 0));
                break;
            case R.id.tv_appraise_more:
                CounselorMoreCommentActivity.APIs.actionStart(this, counselorID);
                break;
        }
    }

    private void toggleCollection() {
        // Chooses cancel or add from the last loaded detail, not from the icon. That status
        // changes only after collectionObserver's reload succeeds.
        if ("1".equals(detail.getFavoriteStatus())) {
            TestApiManager.builder().postCancelFavorite(collectionObserver(), this, counselorID);
        } else {
            TestApiManager.builder().postFavorite(collectionObserver(), this, counselorID);
        }
    }

    /** After a collect or uncollect the profile is loaded again, which shows the new state. */
    private <T extends BaseBean> CommonDisposableObserver<T> collectionObserver() {
        return new CommonDisposableObserver<T>() {
            @Override
            public void onNext(T value) {
                // Code 0 triggers a full reload through postDetail, which also brings a new
                // FavoriteStatus. Any other code leaves the icon unchanged and toasts the message.
                if (value.Code == 0) {
                    postDetail();
                } else {
                    showToast(value.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Collect calls show no loading dialog, so the error path only toasts.
                showToast(getString(R.string.post_error));
            }
        };
    }
}
