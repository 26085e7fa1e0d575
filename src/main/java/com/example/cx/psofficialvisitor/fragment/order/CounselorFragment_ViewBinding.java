/*
 * Binds a CounselorFragment to its inflated layout: the constructor looks up thirteen views by id
 * and stores them in the fragment's fields, then reads six string resources through the source
 * view's Context. unbind clears the view fields and drops the target, so it runs once, after the
 * constructor. The string fields stay set after unbind.
 */
package com.example.cx.psofficialvisitor.fragment.order;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.widget.EmptyLayout;

public class CounselorFragment_ViewBinding implements Unbinder {
  private CounselorFragment target;

  public CounselorFragment_ViewBinding(CounselorFragment target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the id is missing from source
    // or the view has another type, so a layout change shows up at bind time rather than as a
    // later null.
    target.llZero = Utils.findRequiredViewAsType(source, R.id.ll_zero, "field 'llZero'", LinearLayout.class);
    target.llOne = Utils.findRequiredViewAsType(source, R.id.ll_one, "field 'llOne'", LinearLayout.class);
    target.llTwo = Utils.findRequiredViewAsType(source, R.id.ll_two, "field 'llTwo'", LinearLayout.class);
    target.llThree = Utils.findRequiredViewAsType(source, R.id.ll_three, "field 'llThree'", LinearLayout.class);
    target.llFour = Utils.findRequiredViewAsType(source, R.id.ll_four, "field 'llFour'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
    // viewShow keeps the plain View type, so no cast check is made for it.
    target.viewShow = Utils.findRequiredView(source, R.id.view_show, "field 'viewShow'");
    target.tvProfession = Utils.findRequiredViewAsType(source, R.id.tvProfession, "field 'tvProfession'", TextView.class);
    target.tvResidenceAddress = Utils.findRequiredViewAsType(source, R.id.tvResidenceAddress, "field 'tvResidenceAddress'", TextView.class);
    target.tvPriceStandard = Utils.findRequiredViewAsType(source, R.id.tvPriceStandard, "field 'tvPriceStandard'", TextView.class);
    target.tvZongHe = Utils.findRequiredViewAsType(source, R.id.tvZongHe, "field 'tvZongHe'", TextView.class);

    // The strings come from the resources of the context the layout was inflated in, so they
    // follow that context's locale and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.zhpx = res.getString(R.string.zhpx);
    target.zixunshu = res.getString(R.string.zixunshu);
    target.pingfen = res.getString(R.string.pingfen);
    target.qbfl = res.getString(R.string.qbfl);
    target.diqu = res.getString(R.string.diqu);
    target.jiage = res.getString(R.string.jiage);
  }

  @Override
  public void unbind() {
    // Reading and clearing target first makes a second unbind throw instead of running again.
    CounselorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the strings set in the constructor remain on the fragment.
    target.llZero = null;
    target.llOne = null;
    target.llTwo = null;
    target.llThree = null;
    target.llFour = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.emptyLayout = null;
    target.viewShow = null;
    target.tvProfession = null;
    target.tvResidenceAddress = null;
    target.tvPriceStandard = null;
    target.tvZongHe = null;
  }
}
