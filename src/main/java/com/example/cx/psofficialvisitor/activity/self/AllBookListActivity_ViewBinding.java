/*
 * Connects AllBookListActivity's recycler view, content text, photo and collapsing toolbar fields
 * to views found under a root view. It wires the back icon's click to onViewClicked and loads one
 * string resource into wenzhang. The one-argument constructor uses the window's decor view as the
 * root. unbind may run only once: it nulls the four view fields and detaches the listener, but
 * leaves wenzhang, which holds no view.
 */
package com.example.cx.psofficialvisitor.activity.self;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class AllBookListActivity_ViewBinding implements Unbinder {
  private AllBookListActivity target;

  /**
   * Kept so unbind can clear this view's click listener.
   */
  private View view2131296549;

  public AllBookListActivity_ViewBinding(AllBookListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AllBookListActivity_ViewBinding(final AllBookListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    view = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.iv_back, "method 'onViewClicked'");
    view2131296549 = view;
    // The debouncing listener keeps rapid repeated taps on the back icon from calling
    // onViewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Resolved once at bind time from the root view's context, so the value stays fixed for the
    // life of the binding.
    target.wenzhang = source.getContext().getResources().getString(com.example.cx.psofficialvisitor.R.string.wenzhang);
  }

  @Override
  public void unbind() {
    AllBookListActivity target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvContent = null;
    target.ivPhoto = null;
    target.collapsingToolbarLayout = null;

    // Detaching the listener removes the view's reference to the activity captured by the
    // anonymous listener.
    view2131296549.setOnClickListener(null);
    view2131296549 = null;
  }
}
