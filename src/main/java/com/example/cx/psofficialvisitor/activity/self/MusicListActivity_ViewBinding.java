/*
 * Binds MusicListActivity's view fields, back-button click and one string resource to the views
 * found under a root view. The one-argument constructor uses the activity window's decor view as
 * that root, and the two-argument constructor does the lookups, wiring and string read. unbind
 * reverses the view and listener work once: it clears the target's view fields and detaches the
 * click listener, and a second call throws.
 */
package com.example.cx.psofficialvisitor.activity.self;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class MusicListActivity_ViewBinding implements Unbinder {
  private MusicListActivity target;

  /**
   * Keeps the back view so unbind can remove the listener that calls into the target.
   */
  private View view2131296549;

  public MusicListActivity_ViewBinding(MusicListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup ends binding with an exception if the id is absent under source or the
   * view has another type, so the target is never left with a null field here.
   */
  public MusicListActivity_ViewBinding(final MusicListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    view = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.iv_back, "method 'onViewClicked'");
    view2131296549 = view;
    // The debouncing listener drops a repeated click that comes before the earlier one has
    // finished, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });

    // The string is read once at bind time from the source view's resources, so a later resource
    // change is not picked up.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.yinyue = res.getString(com.example.cx.psofficialvisitor.R.string.yinyue);
  }

  @Override
  public void unbind() {
    MusicListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvContent = null;
    target.ivPhoto = null;
    target.collapsingToolbarLayout = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    view2131296549.setOnClickListener(null);
    view2131296549 = null;
  }
}
