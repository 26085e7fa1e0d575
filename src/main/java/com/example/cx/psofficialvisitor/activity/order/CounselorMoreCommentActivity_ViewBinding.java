/*
 * Attaches and detaches the four views that CounselorMoreCommentActivity declares with @BindView,
 * following ButterKnife's Unbinder contract. The constructor finds each view by id inside a source
 * view and stores it in the activity's field. unbind clears those fields and may be called only
 * once.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.widget.EmptyLayout;
import com.luck.picture.lib.R;

public class CounselorMoreCommentActivity_ViewBinding implements Unbinder {
  private CounselorMoreCommentActivity target;

  @UiThread
  public CounselorMoreCommentActivity_ViewBinding(CounselorMoreCommentActivity target) {
    // Searches from the window's decor view, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CounselorMoreCommentActivity_ViewBinding(CounselorMoreCommentActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field from the description string, if the id is
    // missing or the view has another type, so a layout without one of these ids fails at bind
    // time.
    target.toolBar = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.toolBar, "field 'toolBar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CounselorMoreCommentActivity target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the views; any later use of these fields in the activity
    // will find null.
    target.toolBar = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.emptyLayout = null;
  }
}
