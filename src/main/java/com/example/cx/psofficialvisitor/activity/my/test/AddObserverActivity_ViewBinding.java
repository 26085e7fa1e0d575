/*
 * Binds AddObserverActivity's view fields by resource id and routes clicks on the relation view to
 * its onViewClicked. unbind undoes all of it. The single-argument constructor looks the views up
 * under the activity window's decor view.
 */
package com.example.cx.psofficialvisitor.activity.my.test;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.widget.autoview.FocusTextView;
import com.luck.picture.lib.R;

public class AddObserverActivity_ViewBinding implements Unbinder {
  private AddObserverActivity target;

  private View tvRelationView;

  public AddObserverActivity_ViewBinding(AddObserverActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddObserverActivity_ViewBinding(final AddObserverActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolTitle = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_toolTitle, "field 'tvToolTitle'", FocusTextView.class);
    target.tvToolRight = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.tv_toolRight, "field 'tvToolRight'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, com.example.cx.psofficialvisitor.R.id.et_name, "field 'etName'", EditText.class);
    // The relation view is looked up once as a plain View. That same instance is cast into the
    // field, given the click listener and kept for unbind.
    View view = Utils.findRequiredView(source, com.example.cx.psofficialvisitor.R.id.tv_relation, "field 'tvRelation' and method 'onViewClicked'");
    target.tvRelation = Utils.castView(view, com.example.cx.psofficialvisitor.R.id.tv_relation, "field 'tvRelation'", TextView.class);
    tvRelationView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens the popup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddObserverActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolTitle = null;
    target.tvToolRight = null;
    target.etName = null;
    target.tvRelation = null;

    // Removing the listener releases the anonymous class, which holds a reference to the activity.
    tvRelationView.setOnClickListener(null);
    tvRelationView = null;
  }
}
