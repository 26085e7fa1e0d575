/*
 * Connects OrderFormActivity's annotated view fields and its click handler to the views under a
 * given root. The constructor looks up each required view by ID, assigns it to the matching field,
 * and attaches debouncing click listeners to back and commit that both forward to target.onClick.
 * unbind undoes all of this, nulling the fields and detaching the listeners; a second call throws.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class OrderFormActivity_ViewBinding implements Unbinder {
  private OrderFormActivity target;

  private View ivBackView2131296549;

  private View tvCommitView2131297085;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be
   * set.
   */
  public OrderFormActivity_ViewBinding(OrderFormActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderFormActivity_ViewBinding(final OrderFormActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the ID is absent or the view has another type; the quoted text names the field in
    // that error.
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_counselor, "field 'recyclerView'", RecyclerView.class);
    target.ivHeadPhoto = Utils.findRequiredViewAsType(source, R.id.iv_headPhoto, "field 'ivHeadPhoto'", CircleImageView.class);
    target.tvPerName = Utils.findRequiredViewAsType(source, R.id.tv_per_name, "field 'tvPerName'", TextView.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'tvTotalMoney'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_hone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // Kept so that unbind can detach the listener later.
    ivBackView2131296549 = view;
    // The debouncing listener collapses rapid repeated taps, so one burst of taps triggers onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onClick'");
    tvCommitView2131297085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrderFormActivity target = this.target;
    // A null target marks bindings already released, which makes a repeated unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderNo = null;
    target.recyclerView = null;
    target.ivHeadPhoto = null;
    target.tvPerName = null;
    target.tvTotalMoney = null;
    target.tvPhone = null;

    ivBackView2131296549.setOnClickListener(null);
    ivBackView2131296549 = null;
    tvCommitView2131297085.setOnClickListener(null);
    tvCommitView2131297085 = null;
  }
}
