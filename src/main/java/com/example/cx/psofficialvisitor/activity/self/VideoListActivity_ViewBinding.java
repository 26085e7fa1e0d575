/*
 * Wires VideoListActivity to its layout: looks up the list, header text, header image and
 * collapsing toolbar, attaches a debounced back-click handler, and reads the two row-type labels
 * from string resources. Either constructor does every lookup up front, so any missing or mistyped
 * view stops binding with an exception. unbind can run only once; it nulls the view fields and
 * detaches the back listener but leaves the label strings in place.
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

public class VideoListActivity_ViewBinding implements Unbinder {
  private VideoListActivity target;

  /**
   * Retained only so unbind can clear this view's click listener.
   */
  private View view2131296549;

  public VideoListActivity_ViewBinding(VideoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoListActivity_ViewBinding(final VideoListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    view = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.iv_back, "method 'onViewClicked'");
    view2131296549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Both labels are filled at bind time, so they are ready before setAdapter's mConvert uses
    // them for rows.
    target.shipin = res.getString(com.example.cx.psofficialvisitor.R.string.shipin);
    target.yinpin = res.getString(com.example.cx.psofficialvisitor.R.string.yinpin);
  }

  @Override
  public void unbind() {
    VideoListActivity target = this.target;
    // Clearing target first turns any repeat call into this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvContent = null;
    target.ivPhoto = null;
    target.collapsingToolbarLayout = null;

    // Removing the listener breaks the back view's reference to the activity.
    view2131296549.setOnClickListener(null);
    view2131296549 = null;
  }
}
