/*
 * Binds the views of HomeSelectorActivity's layout to its fields and routes back-icon taps to its
 * onClick. The constructor finds each required view by id in the given root, or in the window's
 * decor view when none is passed, then casts it and stores it on the target. unbind nulls those
 * fields and the click listener. unbind may run only once, because a second call finds target
 * already cleared and throws.
 */
package com.example.cx.psofficialvisitor.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.R;

public class HomeSelectorActivity_ViewBinding implements Unbinder {
  private HomeSelectorActivity target;

  private View ivBackView;

  @UiThread
  public HomeSelectorActivity_ViewBinding(HomeSelectorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeSelectorActivity_ViewBinding(final HomeSelectorActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores further taps that arrive right after one was handled, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.etSelector = Utils.findRequiredViewAsType(source, R.id.et_selector, "field 'etSelector'", EditText.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSelectorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etSelector = null;
    target.tabLayout = null;
    target.viewPager = null;

    // The listener is removed through the kept view, not target.ivBack, because that field was
    // just cleared.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
