/*
 * Binds an OrganizationFragment to its inflated layout. The constructor finds the empty layout,
 * the refresh layout and the list by id and stores them in the fragment's fields, and unbind
 * clears those same three fields once.
 */
package com.example.cx.psofficialvisitor.fragment.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.widget.EmptyLayout;
import com.luck.picture.lib.R;

public class OrganizationFragment_ViewBinding implements Unbinder {
  private OrganizationFragment target;

  public OrganizationFragment_ViewBinding(OrganizationFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws here, naming the field.
    target.emptyLayout = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OrganizationFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayout = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
