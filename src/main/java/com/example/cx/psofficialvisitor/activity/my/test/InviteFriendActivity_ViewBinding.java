/*
 * Binds InviteFriendActivity's view fields by resource id and forwards add-button clicks to
 * onViewClicked(View). unbind clears those fields and detaches the listener, so the views no
 * longer point back at the activity.
 */
package com.example.cx.psofficialvisitor.activity.my.test;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.widget.EmptyLayout;
import com.example.cx.psofficialvisitor.widget.autoview.FocusTextView;
import com.luck.picture.lib.R;

public class InviteFriendActivity_ViewBinding implements Unbinder {
  private InviteFriendActivity target;

  private View tvAddObserverView;

  public InviteFriendActivity_ViewBinding(InviteFriendActivity target) {
    // With no root given, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public InviteFriendActivity_ViewBinding(final InviteFriendActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolTitle = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_toolTitle, "field 'tvToolTitle'", FocusTextView.class);
    target.tvToolRight = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_toolRight, "field 'tvToolRight'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
    // The add button is looked up once as a plain View. That same instance becomes the field, gets
    // the listener and is kept for unbind.
    View view = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.tv_add_obeserver, "field 'tvAddObserver' and method 'onViewClicked'");
    target.tvAddObserver = Utils.castView(view, com.example.cx.psofficialvisitor.R.id.tv_add_obeserver, "field 'tvAddObserver'", TextView.class);
    tvAddObserverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view so onViewClicked can switch on its id.
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    InviteFriendActivity target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolTitle = null;
    target.tvToolRight = null;
    target.recyclerView = null;
    target.emptyLayout = null;
    target.tvAddObserver = null;

    // Dropping the listener releases the anonymous class that holds target.
    tvAddObserverView.setOnClickListener(null);
    tvAddObserverView = null;
  }
}
