/*
 * Binds BaseSelfClassActivity to its layout by looking up the toolbar, title, list, refresh layout
 * and empty layout by ID from a root view, and loads the three title strings from resources.
 * unbind clears only the view fields, not the strings, and may run only once.
 */
package com.example.cx.psofficialvisitor.activity.self;

import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.widget.EmptyLayout;
import com.luck.picture.lib.R;

public class BaseSelfClassActivity_ViewBinding implements Unbinder {
  private BaseSelfClassActivity target;

  public BaseSelfClassActivity_ViewBinding(BaseSelfClassActivity target) {
    // Without an explicit root, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BaseSelfClassActivity_ViewBinding(BaseSelfClassActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the ID is missing or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolTitle = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_toolbar_title, "field 'tvToolTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.empty_layout, "field 'emptyLayout'", EmptyLayout.class);
    // The strings are read once at bind time, before initView picks one by type code.
    Resources res = source.getContext().getResources();
    target.xlwz = res.getString(com.example.cx.psofficialvisitor.R.string.xlwz);
    target.xlyy = res.getString(com.example.cx.psofficialvisitor.R.string.xlyy);
    target.xlsp = res.getString(com.example.cx.psofficialvisitor.R.string.xlsp);
  }

  @Override
  public void unbind() {
    BaseSelfClassActivity target = this.target;
    // A second call to unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolTitle = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.emptyLayout = null;
  }
}
