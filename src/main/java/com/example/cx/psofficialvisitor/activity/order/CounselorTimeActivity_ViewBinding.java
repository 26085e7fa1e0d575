/*
 * Attaches and detaches the two views that CounselorTimeActivity declares with @BindView. The
 * constructor finds each required view by id inside a source view, which is the window's decor
 * view when only the activity is given. unbind sets both fields to null and throws if it is called
 * a second time.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class CounselorTimeActivity_ViewBinding implements Unbinder {
  private CounselorTimeActivity target;

  @UiThread
  public CounselorTimeActivity_ViewBinding(CounselorTimeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CounselorTimeActivity_ViewBinding(CounselorTimeActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws at bind time, naming the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CounselorTimeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
  }
}
