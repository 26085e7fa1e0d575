/*
 * Connects RecordDetaildActivity's fields to views found under a root view, and routes clicks on
 * the check-report and invite views to onViewClicked through debouncing listeners. unbind reverses
 * this: it clears the fields and listeners, and a second call throws.
 */
package com.example.cx.psofficialvisitor.activity.my.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.widget.autoview.FocusTextView;
import com.luck.picture.lib.R;

/**
 * 功    能:详情
 */
public class RecordDetaildActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Null marks the bindings as cleared.
     */
    private RecordDetaildActivity target;

    @UiThread
    public RecordDetaildActivity_ViewBinding(RecordDetaildActivity target) {
        // Uses the window's decor view as the root, so every id is looked up across the whole
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RecordDetaildActivity_ViewBinding(RecordDetaildActivity target, View source) {
        this.target = target;

        // A required lookup fails with an exception if the id is absent or the view has a
        // different type, so a layout change breaks binding immediately.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvToolTitle = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_tool_title, "field 'tvToolTitle'", FocusTextView.class);
        target.tvToolRight = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_tool_right, "field 'tvToolRight'", TextView.class);
        target.ivState = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.iv_state, "field 'ivState'", ImageView.class);
        target.tvState = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_state, "field 'tvState'", TextView.class);
        // One lookup serves both the field and the listener. The error description names both
        // uses.
        View view1 = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.tv_check_report, "field 'tvCheckReport' and method 'onViewClicked'");
        target.tvCheckReport = Utils.castView(view1, com.example.cx.psofficialvisitor.R.id.tv_check_report, "field 'tvCheckReport'", TextView.class);
        // The raw view is kept separately so unbind can still remove its listener after the
        // activity's field is nulled.
        viewCheckReport = view1;
        // Both listeners call the same onViewClicked, which tells the two views apart by id.
        view1.setOnClickListener(new DebouncingOnClickListener() {  //控件点击添加防抖动
            @Override
            public void doClick(View v) {  //v为点击的视图
                target.onViewClicked(v);
            }
        });
        View view2 = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.tv_invite_friend, "field 'tvInviteFriend' and method 'onViewClicked'");
        target.tvInviteFriend = Utils.castView(view2, com.example.cx.psofficialvisitor.R.id.tv_invite_friend, "field 'tvInviteFriend'", TextView.class);
        viewInviteFriend = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {  //控件点击添加防抖动
            @Override
            public void doClick(View v) {  //v为点击的视图
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordDetaildActivity target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        //解绑视图
        this.target = null;

        //解绑控件
        target.toolbar = null;
        target.tvToolTitle = null;
        target.tvToolRight = null;
        target.ivState = null;
        target.tvState = null;
        target.tvCheckReport = null;
        target.tvInviteFriend = null;

        //解除所有的防抖动点击事件
        viewCheckReport.setOnClickListener(null);
        viewCheckReport = null;
        viewInviteFriend.setOnClickListener(null);
        viewInviteFriend = null;
    }
    /**
     * Set only in the constructor; used only by unbind to detach the listener.
     */
    private View viewCheckReport;
    private View viewInviteFriend;
}
