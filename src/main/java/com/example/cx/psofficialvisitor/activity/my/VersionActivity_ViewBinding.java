/*
 * Binds VersionActivity's five view fields from a view tree and sends clicks on the check-new view
 * to onViewClicked. unbind nulls those fields and removes the click listener, and may run only
 * once.
 */
package com.example.cx.psofficialvisitor.activity.my;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class VersionActivity_ViewBinding implements Unbinder {
  private VersionActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View tvCheckNew;

  public VersionActivity_ViewBinding(VersionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VersionActivity_ViewBinding(final VersionActivity target, View source) {
    this.target = target;

    target.tvToolTitle = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_toolTitle, "field 'tvToolTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_current_version, "field 'tvCurrentVersion'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_loading, "field 'tvLoading'", TextView.class);
    // Throws if the view is absent; the quoted method name appears in that error.
    View view = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.tv_check_new, "method 'onViewClicked'");
    tvCheckNew = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VersionActivity target = this.target;
    // Repeating unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolTitle = null;
    target.toolbar = null;
    target.tvCurrentVersion = null;
    target.progressBar = null;
    target.tvLoading = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    tvCheckNew.setOnClickListener(null);
    tvCheckNew = null;
  }
}
