/*
 * Binds a TestPaperInfoActivity's view fields to views found under a root view, and sends clicks
 * on the collection row and the start button to the activity's onViewClicked. The constructor does
 * every lookup at once. unbind clears each field it assigned and detaches both click listeners.
 * unbind may run only once, because a second call throws.
 */
package com.example.cx.psofficialvisitor.activity.test;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.R;

public class TestPaperInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a later unbind call detects that the bindings are already
   * cleared.
   */
  private TestPaperInfoActivity target;

  /**
   * Holds the collection row so that unbind can remove its click listener after the activity's
   * field is cleared.
   */
  private View view2131296629;

  private View view2131296352;

  /**
   * Looks views up under the window's decor view, so the activity's content view must already be
   * set; otherwise the required lookups below fail.
   */
  public TestPaperInfoActivity_ViewBinding(TestPaperInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: ButterKnife's Utils throws if an id is absent or the view has
   * another type, and the error names the quoted field.
   */
  public TestPaperInfoActivity_ViewBinding(final TestPaperInfoActivity target, View source) {
    this.target = target;

    View view;
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'ivPhoto'", ImageView.class);
    target.tvPaperClass = Utils.findRequiredViewAsType(source, R.id.tvPaperClass, "field 'tvPaperClass'", TextView.class);
    target.tvPaperName = Utils.findRequiredViewAsType(source, R.id.tvPaperName, "field 'tvPaperName'", TextView.class);
    target.tvPaperPrice = Utils.findRequiredViewAsType(source, R.id.tvPaperPrice, "field 'tvPaperPrice'", TextView.class);
    target.tvTestNum = Utils.findRequiredViewAsType(source, R.id.tvTestNum, "field 'tvTestNum'", TextView.class);
    target.tvTestTime = Utils.findRequiredViewAsType(source, R.id.tvTestTime, "field 'tvTestTime'", TextView.class);
    target.tvTestPeopleNum = Utils.findRequiredViewAsType(source, R.id.tvTestPeopleNum, "field 'tvTestPeopleNum'", TextView.class);
    target.tvTestRemark = Utils.findRequiredViewAsType(source, R.id.tvTestRemark, "field 'tvTestRemark'", TextView.class);
    // The view is fetched once as a plain View so that the same instance is cast into the field,
    // kept for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.llCollection, "field 'llCollection' and method 'onViewClicked'");
    target.llCollection = Utils.castView(view, R.id.llCollection, "field 'llCollection'", LinearLayout.class);
    view2131296629 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both clickable views share this handler, so onViewClicked must tell them apart by the id
        // of v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTestStart, "field 'btnTestStart' and method 'onViewClicked'");
    target.btnTestStart = Utils.castView(view, R.id.btnTestStart, "field 'btnTestStart'", Button.class);
    view2131296352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTestGuide = Utils.findRequiredViewAsType(source, R.id.tvTestGuide, "field 'tvTestGuide'", TextView.class);
    target.mIvCollection = Utils.findRequiredViewAsType(source, R.id.iv_collection, "field 'mIvCollection'", ImageView.class);
    target.mTvCollection = Utils.findRequiredViewAsType(source, R.id.tv_collection, "field 'mTvCollection'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TestPaperInfoActivity target = this.target;
    // A second unbind fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.tvPaperClass = null;
    target.tvPaperName = null;
    target.tvPaperPrice = null;
    target.tvTestNum = null;
    target.tvTestTime = null;
    target.tvTestPeopleNum = null;
    target.tvTestRemark = null;
    target.llCollection = null;
    target.btnTestStart = null;
    target.tvTestGuide = null;
    target.mIvCollection = null;
    target.mTvCollection = null;
    target.toolbar = null;

    // The anonymous listeners capture target, so detaching them stops these views from keeping the
    // activity reachable.
    view2131296629.setOnClickListener(null);
    view2131296629 = null;
    view2131296352.setOnClickListener(null);
    view2131296352 = null;
  }
}
