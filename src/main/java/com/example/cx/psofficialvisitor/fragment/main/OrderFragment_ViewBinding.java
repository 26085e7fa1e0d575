/*
 * Connects an OrderFragment to its inflated layout. The constructor looks up the tab strip, the
 * pager and the search icon in the source view, sends search-icon clicks to onViewClicked, and
 * copies two string resources into the fragment. unbind undoes the view wiring and can run only
 * once.
 */
package com.example.cx.psofficialvisitor.fragment.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.R;

public class OrderFragment_ViewBinding implements Unbinder {
  private OrderFragment target;

  /**
   * Kept so that unbind can remove the click listener from the search icon.
   */
  private View view2131296586;

  public OrderFragment_ViewBinding(final OrderFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups fail at once if the id is missing from the layout or the view has a
    // different type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
    view2131296586 = view;
    // The debouncing listener folds rapid repeated taps into one call to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The strings are resolved through the source view's context, so they follow that context's
    // locale and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.zixunshi = res.getString(R.string.zixunshi);
    target.jigou = res.getString(R.string.jigou);
  }

  @Override
  public void unbind() {
    OrderFragment target = this.target;
    // A second unbind throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references and the listener are cleared; the two title strings stay on the
    // fragment.
    target.tabLayout = null;
    target.viewPager = null;

    view2131296586.setOnClickListener(null);
    view2131296586 = null;
  }
}
