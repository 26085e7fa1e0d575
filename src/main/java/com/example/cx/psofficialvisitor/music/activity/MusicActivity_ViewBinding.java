/*
 * Looks up sixteen views of MusicActivity by id, stores them in the activity's fields, and routes
 * clicks on five views to onViewClicked; unbind reverses both. A view that is missing or of
 * another type makes the constructor throw, with the quoted field or method name in the message.
 * Binding must happen after the layout is set, and unbind may be called only once.
 */
package com.example.cx.psofficialvisitor.music.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.music.RotateImageView;
import com.example.cx.psofficialvisitor.widget.autoview.FocusTextView;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Binds MusicActivity's views (layout activity_music) and sends the control bar's clicks to
 * onViewClicked; clears them again on unbind.
 */
public class MusicActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a second call.
   */
  private MusicActivity target;

  /**
   * Kept so that unbind can remove the listeners it set. iv_music_timer is listed here even though
   * it has no field.
   */
  private View[] clickViews;

  @UiThread
  public MusicActivity_ViewBinding(MusicActivity target) {
    // Binding against the decor view searches the whole window, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicActivity_ViewBinding(final MusicActivity target, View source) {
    this.target = target;
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.ivMusicImg = Utils.findRequiredViewAsType(source, R.id.iv_music_img, "field 'ivMusicImg'", RotateImageView.class);
    target.ivDisk = Utils.findRequiredViewAsType(source, R.id.iv_disk, "field 'ivDisk'", RotateImageView.class);
    target.ivCollection = Utils.findRequiredViewAsType(source, R.id.iv_collection, "field 'ivCollection'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'tvCurrent'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FocusTextView.class);
    target.ivMode = Utils.findRequiredViewAsType(source, R.id.iv_mode, "field 'ivMode'", ImageView.class);
    target.ivLast = Utils.findRequiredViewAsType(source, R.id.iv_last, "field 'ivLast'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
    target.rlContral = Utils.findRequiredViewAsType(source, R.id.rl_contral, "field 'rlContral'", RelativeLayout.class);
    target.rlDisk = Utils.findRequiredViewAsType(source, R.id.rl_disk, "field 'rlDisk'", RelativeLayout.class);
    target.aivLoading = Utils.findRequiredViewAsType(source, R.id.aiv_loading, "field 'aivLoading'", AVLoadingIndicatorView.class);
    // ivMode is bound as a field but gets no click listener here.
    clickViews = new View[] {
        Utils.findRequiredView(source, R.id.iv_collection, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.iv_last, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.iv_play, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.iv_next, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.iv_music_timer, "method 'onViewClicked'"),
    };
    for (View view : clickViews) {
      // DebouncingOnClickListener filters rapid repeat clicks before doClick, so fast repeated
      // taps do not each reach onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind throws instead of running the clean-up again.
    this.target = null;

    // Nulling the fields lets the views be released with the window, even if the activity object
    // is held longer.
    target.ivBg = null;
    target.ivMusicImg = null;
    target.ivDisk = null;
    target.ivCollection = null;
    target.seekBar = null;
    target.tvCurrent = null;
    target.tvDuration = null;
    target.mToolbar = null;
    target.tvTitle = null;
    target.ivMode = null;
    target.ivLast = null;
    target.ivPlay = null;
    target.ivNext = null;
    target.rlContral = null;
    target.rlDisk = null;
    target.aivLoading = null;

    // Each listener holds the activity through target, so the listeners are removed as well.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
