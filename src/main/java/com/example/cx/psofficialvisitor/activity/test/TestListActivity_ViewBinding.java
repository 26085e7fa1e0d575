/*
 * Binds TestListActivity's views: it fills four fields by id and routes taps on the back icon to
 * onViewClicked(), which takes no arguments. unbind nulls those fields, detaches the listener, and
 * throws if called a second time.
 */
package com.example.cx.psofficialvisitor.activity.test;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class TestListActivity_ViewBinding implements Unbinder {
  private TestListActivity target;

  private View view2131296549;

  /**
   * Resolves ids against the window's decor view, so the whole activity layout is searched.
   */
  public TestListActivity_ViewBinding(TestListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestListActivity_ViewBinding(final TestListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    // The back icon gets only a listener, with no field on the activity.
    view = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.iv_back, "method 'onViewClicked'");
    view2131296549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped here because this handler takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TestListActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.collapsingToolbarLayout = null;
    target.tvContent = null;
    target.ivPhoto = null;

    // Removing the listener drops its captured reference to the activity.
    view2131296549.setOnClickListener(null);
    view2131296549 = null;
  }
}
