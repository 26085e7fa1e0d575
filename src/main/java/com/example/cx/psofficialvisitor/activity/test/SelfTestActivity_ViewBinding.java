/*
 * Connects SelfTestActivity's view fields to the inflated layout and sends clicks on the previous
 * and next buttons to onViewClicked. Construction looks up each required view by id and fails if
 * one is missing or has another type. unbind clears the fields and both listeners, and it may run
 * only once.
 */
package com.example.cx.psofficialvisitor.activity.test;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.widget.FSeekBar;
import com.example.cx.psofficialvisitor.widget.autoview.FocusTextView;
import com.luck.picture.lib.R;

public class SelfTestActivity_ViewBinding implements Unbinder {
  private SelfTestActivity target;

  private View btnPrewView;
  private View btnNextView;

  @UiThread
  public SelfTestActivity_ViewBinding(SelfTestActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelfTestActivity_ViewBinding(final SelfTestActivity target, View source) {
    this.target = target;

    View view;
    // The toolbar and recyclerView ids come from the imported library R class, while all other ids
    // come from the app's R.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolTitle = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_toolTitle, "field 'tvToolTitle'", FocusTextView.class);
    target.tvToolRight = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_toolRight, "field 'tvToolRight'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.skProgress = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.sk_progress, "field 'skProgress'", FSeekBar.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Each button is looked up once, cast to Button for the field and kept as a plain View so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.btn_prew, "field 'btnPrew' and method 'onViewClicked'");
    target.btnPrew = Utils.castView(view, com.example.cx.psofficialvisitor.R.id.btn_prew, "field 'btnPrew'", Button.class);
    btnPrewView = view;
    // Clicks pass through ButterKnife's debouncing listener before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, com.example.cx.psofficialvisitor.R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Throws on a second call. It nulls every bound field so the activity no longer holds its views,
   * then removes both click listeners.
   */
  @Override
  public void unbind() {
    SelfTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolTitle = null;
    target.tvToolRight = null;
    target.tvType = null;
    target.tvProgress = null;
    target.skProgress = null;
    target.tvQuestion = null;
    target.scrollView = null;
    target.recyclerView = null;
    target.btnPrew = null;
    target.btnNext = null;

    btnPrewView.setOnClickListener(null);
    btnPrewView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
