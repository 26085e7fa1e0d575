/*
 * Attaches debounced click handlers to VideoPlayActivity's back and collection icons and binds no
 * fields. Both views route to the same onViewClicked method and pass the clicked view, so the
 * activity must tell the two apart itself. unbind detaches both listeners and throws if called
 * again.
 */
package com.example.cx.psofficialvisitor.activity.self;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.R;

public final class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  private View view2131296549;

  private View view2131296552;

  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    // Both ids must exist under source, or binding fails before any listener is set.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131296549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_collection, "method 'onViewClicked'");
    view2131296552 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a second call throw above.
    this.target = null;

    view2131296549.setOnClickListener(null);
    view2131296549 = null;
    view2131296552.setOnClickListener(null);
    view2131296552 = null;
  }
}
