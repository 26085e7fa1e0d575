/*
 * Connects CounselorDetailsActivity's view fields to views found under a root view. It sends
 * clicks from six views through debouncing listeners to the activity's single onClick. It also
 * copies six string resources into the activity's jieshao, pingjia, xuzhi, wenzhang, xszxs and
 * zxsxq fields. The constructor must run before the activity uses any of these fields. unbind
 * nulls the view fields and detaches the six listeners, but leaves the string fields set. A second
 * unbind call throws.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.widget.autoview.ScrollViewForRv;

/**
 * 功    能:心理咨询师详情界面
 */
public class CounselorDetailsActivity_ViewBinding implements Unbinder {
    private CounselorDetailsActivity target;

    @UiThread
    public CounselorDetailsActivity_ViewBinding(CounselorDetailsActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // window.
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public CounselorDetailsActivity_ViewBinding(CounselorDetailsActivity target, View source) {
        this.target = target;

        // Each required lookup throws if its id is missing from the layout or the view has a
        // different class. The message string names the field being bound.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView,"field 'scrollView'", ScrollViewForRv.class);
        target.llChild = Utils.findRequiredViewAsType(source, R.id.ll_child,"field 'llChild'", LinearLayout.class);
        target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent,"field 'llParent'", LinearLayout.class);



        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'",TabLayout.class);
        target.ivHeadPhoto = Utils.findRequiredViewAsType(source, R.id.ivHeadPhoto, "field 'ivHeadPhoto'", ImageView.class);
        target.ivCollection = Utils.findRequiredViewAsType(source, R.id.ivCollection, "field 'ivCollection'", ImageView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tvSex, "field 'tvSex'", TextView.class);
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
        target.tvYears = Utils.findRequiredViewAsType(source, R.id.tv_years, "field 'tvYears'", TextView.class);
        target.tvCounts = Utils.findRequiredViewAsType(source, R.id.tv_counts, "field 'tvCounts'", TextView.class);
        target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
        target.tvCollection = Utils.findRequiredViewAsType(source, R.id.tv_collection, "field 'tvCollection'", TextView.class);
        target.tvGoodAt = Utils.findRequiredViewAsType(source, R.id.tv_good_at, "field 'tvGoodAt'", TextView.class);
        target.tvGradeTwo = Utils.findRequiredViewAsType(source, R.id.tv_grade_two, "field 'tvGradeTwo'", TextView.class);
        target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tvRemark, "field 'tvRemark'", TextView.class);
        // This view is both stored in tvSeeDetails and made clickable. One lookup serves both, and
        // the description names the field and the method.
        View view1 = Utils.findRequiredView(source, R.id.tv_see_details, "field 'tvSeeDetails' and method 'onClick'");
        target.tvSeeDetails = Utils.castView(view1, R.id.tv_see_details, "field 'tvSeeDetails'", TextView.class);
        // Each clickable view is saved in its own field so unbind can remove the listener without
        // relying on the activity's fields.
        seeDetailsClickView = view1;
        // Every listener here calls the same target.onClick. That method has to tell the six views
        // apart by their ids.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.recyclerViewAppraise = Utils.findRequiredViewAsType(source, R.id.recyclerView_appraise, "field 'recyclerViewAppraise'", RecyclerView.class);
        target.tvAppraise = Utils.findRequiredViewAsType(source, R.id.tv_appraise, "field 'tvAppraise'", TextView.class);
        target.ll_appraise = Utils.findRequiredViewAsType(source, R.id.ll_appraise, "field 'll_appraise'", LinearLayout.class);
        target.recyclerViewNotice = Utils.findRequiredViewAsType(source, R.id.recyclerView_notice, "field 'recyclerViewNotice'", RecyclerView.class);

        target.llArticle = Utils.findRequiredViewAsType(source, R.id.ll_article, "field 'llArticle'", LinearLayout.class);
        target.recyclerViewArticle = Utils.findRequiredViewAsType(source, R.id.recyclerView_article, "field 'recyclerViewArticle'", RecyclerView.class);

        target.recyclerViewCounselor = Utils.findRequiredViewAsType(source, R.id.recyclerView_counselor, "field 'recyclerViewCounselor'", RecyclerView.class);

        target.tvNoticeAction = Utils.findRequiredViewAsType(source, R.id.tv_notice_action, "field 'tvNoticeAction'", TextView.class);
        target.tvGoodAtAction = Utils.findRequiredViewAsType(source, R.id.tv_good_at_action, "field 'tvGoodAtAction'", TextView.class);
        target.tvCounselorAction = Utils.findRequiredViewAsType(source, R.id.tv_counselor_action, "field 'tvCounselorAction'", TextView.class);
        // tv_order is the second view that is both stored in a field and made clickable.
        View view2 = Utils.findRequiredView(source, R.id.tv_order, "field 'tvOrder' and method 'onClick'");
        target.tvOrder = Utils.castView(view2, R.id.tv_order, "field 'tvOrder'", TextView.class);
        orderClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The toolbar is bound after the click wiring. The order does not matter, because every
        // lookup is independent of the others.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);



        // From here on, ll_attention, ll_chat, tv_article_more and tv_appraise_more get only a
        // click listener. No activity field refers to them; only the saved views below do.
        View view3 = Utils.findRequiredView(source, R.id.ll_attention, "method 'onClick'");
        attentionClickView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.ll_chat, "method 'onClick'");
        chatClickView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.tv_article_more, "method 'onClick'");
        articleMoreClickView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.tv_appraise_more, "method 'onClick'");
        appraiseMoreClickView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The strings are read from the root view's context, so they follow that context's current
        // configuration, such as its locale.
        Context context = source.getContext();
        Resources res = context.getResources();
        // These plain string fields are not touched by unbind, so they keep their values after the
        // views are cleared.
        target.jieshao = res.getString(R.string.jieshao);
        target.pingjia = res.getString(R.string.pingjia);
        target.xuzhi = res.getString(R.string.xuzhi);
        target.wenzhang = res.getString(R.string.wenzhang);
        target.xszxs = res.getString(R.string.xszxs);
        target.zxsxq = res.getString(R.string.zxsxq);
    }

    @Override
    @CallSuper
    public void unbind() {
        CounselorDetailsActivity target = this.target;
        // A second unbind throws, because target was set to null on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the view fields drops the activity's references to views of the old window.
        target.scrollView = null;
        target.llChild = null;
        target.llParent = null;
        target.tabLayout = null;
        target.ivHeadPhoto = null;
        target.ivCollection = null;
        target.tvSex = null;
        target.tvAge = null;
        target.tvAddress = null;
        target.tvGrade = null;
        target.tvYears = null;
        target.tvCounts = null;
        target.tvPoint = null;
        target.tvCollection = null;
        target.tvGoodAt = null;
        target.tvGradeTwo = null;
        target.tvRemark = null;
        target.tvSeeDetails = null;
        target.recyclerViewAppraise = null;
        target.tvAppraise = null;
        target.ll_appraise = null;
        target.recyclerViewNotice = null;
        target.llArticle = null;
        target.recyclerViewArticle = null;
        target.recyclerViewCounselor = null;
        target.tvNoticeAction = null;
        target.tvGoodAtAction = null;
        target.tvCounselorAction = null;
        target.tvOrder = null;
        target.toolbar = null;

        // Each saved view loses its listener and is then forgotten. Without this, the views would
        // keep calling onClick on the unbound activity.
        seeDetailsClickView.setOnClickListener(null);
        seeDetailsClickView = null;
        orderClickView.setOnClickListener(null);
        orderClickView = null;
        attentionClickView.setOnClickListener(null);
        attentionClickView = null;
        chatClickView.setOnClickListener(null);
        chatClickView = null;
        articleMoreClickView.setOnClickListener(null);
        articleMoreClickView = null;
        appraiseMoreClickView.setOnClickListener(null);
        appraiseMoreClickView = null;
    }
    /**
     * The six views wired to onClick, kept only so unbind can detach their listeners.
     */
    private View seeDetailsClickView;
    private View orderClickView;
    private View attentionClickView;
    private View chatClickView;
    private View articleMoreClickView;
    private View appraiseMoreClickView;
}
