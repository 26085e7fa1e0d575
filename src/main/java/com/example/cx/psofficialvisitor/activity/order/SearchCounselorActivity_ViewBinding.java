/*
 * Connects SearchCounselorActivity's four view fields to views found under a root view and wires
 * the delete icon's click to onViewClicked. The one-argument constructor uses the window's decor
 * view as that root. If a required view is missing or of the wrong type, the lookup fails with the
 * quoted field description. unbind nulls the fields and removes the click listener, and it may run
 * only once.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.widget.EmptyLayout;
import com.luck.picture.lib.R;

public class SearchCounselorActivity_ViewBinding implements Unbinder {
  private SearchCounselorActivity target;

  /**
   * Kept so unbind can detach the click listener from this view.
   */
  private View view2131296558;

  public SearchCounselorActivity_ViewBinding(SearchCounselorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchCounselorActivity_ViewBinding(final SearchCounselorActivity target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.et_search, "field 'etSearch'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
    view = Utils.findRequiredView(source, com.yalantis.ucrop.R.id.iv_delete, "method 'onViewClicked'");
    view2131296558 = view;
    // The debouncing listener suppresses rapid repeated taps, so one tap clears the field once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SearchCounselorActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.toolbar = null;
    target.recyclerView = null;
    target.emptyLayout = null;

    // Removing the listener drops the view's reference to the activity through the anonymous
    // class.
    view2131296558.setOnClickListener(null);
    view2131296558 = null;
  }
}
