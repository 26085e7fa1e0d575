/*
 * Wires a TestActivity to its layout: the constructor looks up each view by id, stores it in the
 * activity's matching field, and hooks clicks on four views to the activity's onViewClicked(View).
 * Those four clicked views are also kept here so that unbind can detach their listeners. unbind
 * then clears every field it set. It may run only once per binding.
 */
package com.example.cx.psofficialvisitor.activity.test;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.widget.FSeekBar;
import com.luck.picture.lib.R;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  private View view2131296350;

  private View view2131296349;

  private View view2131296539;

  private View view2131297246;

  /**
   * Uses the window's decor view as the root, so ids anywhere in the activity's content resolve.
   */
  public TestActivity_ViewBinding(TestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws at bind time if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolTitle = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_tool_title, "field 'tvToolTitle'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tvType, "field 'tvType'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.skProgress = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.skProgress, "field 'skProgress'", FSeekBar.class);
    target.tvFatherQuestion = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tvFatherQuestion, "field 'tvFatherQuestion'", TextView.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tvQuestion, "field 'tvQuestion'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Looked up once as a plain View, so the same instance serves as both the field value and the
    // click source; the description names both in case the lookup fails.
    view = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.btnPrew, "field 'btnPrew' and method 'onViewClicked'");
    target.btnPrew = Utils.castView(view, com.example.cx.psofficialvisitor.R.id.btnPrew, "field 'btnPrew'", TextView.class);
    // Kept so unbind can remove this listener later.
    view2131296350 = view;
    // The debouncing listener suppresses rapid repeat taps before they reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same handler and pass the clicked view along.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, com.example.cx.psofficialvisitor.R.id.btnNext, "field 'btnNext'", TextView.class);
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.ivQuestionImg, "field 'ivQuestionImg' and method 'onViewClicked'");
    target.ivQuestionImg = Utils.castView(view, com.example.cx.psofficialvisitor.R.id.ivQuestionImg, "field 'ivQuestionImg'", ImageView.class);
    view2131296539 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view gets only a click listener and no field on the activity.
    view = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.ll_go_back, "method 'onViewClicked'");
    view2131297246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TestActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding views after unbinding.
    target.toolbar = null;
    target.tvToolTitle = null;
    target.tvType = null;
    target.tvProgress = null;
    target.skProgress = null;
    target.tvFatherQuestion = null;
    target.tvQuestion = null;
    target.recyclerView = null;
    target.btnPrew = null;
    target.btnNext = null;
    target.ivQuestionImg = null;

    // The anonymous listeners capture target, so they are removed to stop the views referring back
    // to the activity.
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296539.setOnClickListener(null);
    view2131296539 = null;
    view2131297246.setOnClickListener(null);
    view2131297246 = null;
  }
}
