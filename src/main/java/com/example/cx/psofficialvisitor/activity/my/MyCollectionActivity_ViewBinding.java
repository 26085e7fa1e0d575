/*
 * Fills MyCollectionActivity's four view fields from a view tree, and its wdsc title from the
 * resources of that tree's context. unbind nulls the four views but leaves wdsc set, and may run
 * only once.
 */
package com.example.cx.psofficialvisitor.activity.my;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class MyCollectionActivity_ViewBinding implements Unbinder {
  private MyCollectionActivity target;

  public MyCollectionActivity_ViewBinding(MyCollectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCollectionActivity_ViewBinding(MyCollectionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolTitle = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_toolTitle, "field 'tvToolTitle'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.viewpager, "field 'viewPager'", ViewPager.class);

    // The string comes from the context of the source view, which for the one-argument constructor
    // is the activity's decor view.
    Context context = source.getContext();
    target.wdsc = context.getResources().getString(com.example.cx.psofficialvisitor.R.string.wdsc);
  }

  @Override
  public void unbind() {
    MyCollectionActivity target = this.target;
    // Repeating unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolTitle = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
