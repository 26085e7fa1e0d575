/*
 * Copies each required view from the layout into the activity's fields, routes the three clickable
 * views to its onClick and fills its string fields from resources, all inside the constructor. The
 * constructor runs once, after the layout's views exist. unbind may run at most once after that:
 * it nulls the view fields and detaches the click listeners, and a second call throws. unbind
 * leaves the string fields in place, and clickViews is kept only so unbind can reach the listened
 * views.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.R;

/**
 * Binds OrderInformationActivity's views, strings and clicks (iv_back, rl_select_urgency_relation,
 * tv_next → onClick) to activity_orderinformation; ButterKnife.bind looks this class up by name.
 */
public class OrderInformationActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here is how a second unbind is detected.
   */
  private OrderInformationActivity target;

  private View[] clickViews;

  public OrderInformationActivity_ViewBinding(OrderInformationActivity target) {
    // Uses the window's decor view as the search root, so every view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public OrderInformationActivity_ViewBinding(final OrderInformationActivity target, View source) {
    this.target = target;
    // The Required lookups throw, with the field named in the message, when the id is absent or
    // the view is not of the given class, so a missing view fails the bind instead of leaving a
    // field null.
    target.ivHeadPhoto = Utils.findRequiredViewAsType(source, R.id.iv_headPhoto, "field 'ivHeadPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    target.tvInputName = Utils.findRequiredViewAsType(source, R.id.tv_input_name, "field 'tvInputName'", TextView.class);
    target.tvSelectSex = Utils.findRequiredViewAsType(source, R.id.tv_select_sex, "field 'tvSelectSex'", TextView.class);
    target.tvSelectMarriage = Utils.findRequiredViewAsType(source, R.id.tv_select_marriage, "field 'tvSelectMarriage'", TextView.class);
    target.tvInputTel = Utils.findRequiredViewAsType(source, R.id.tv_input_tel, "field 'tvInputTel'", TextView.class);
    target.tvSelectBirthday = Utils.findRequiredViewAsType(source, R.id.tv_select_birthday, "field 'tvSelectBirthday'", TextView.class);
    target.recyclerViewZheme = Utils.findRequiredViewAsType(source, R.id.recyclerView_zheme, "field 'recyclerViewZheme'", RecyclerView.class);
    target.etIssue = Utils.findRequiredViewAsType(source, R.id.et_issue, "field 'etIssue'", EditText.class);
    target.rgConsultHistory = Utils.findRequiredViewAsType(source, R.id.rg_consult_history, "field 'rgConsultHistory'", RadioGroup.class);
    target.etConHistory = Utils.findRequiredViewAsType(source, R.id.et_con_history, "field 'etConHistory'", EditText.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    // tvUrgencyName and tvUrgencyTel are looked up as EditText, so those fields must be declared
    // with a type an EditText can be assigned to.
    target.tvUrgencyName = Utils.findRequiredViewAsType(source, R.id.tv_urgency_name, "field 'tvUrgencyName'", EditText.class);
    target.tvUrgencyRelation = Utils.findRequiredViewAsType(source, R.id.tv_urgency_relation, "field 'tvUrgencyRelation'", TextView.class);
    target.tvUrgencyTel = Utils.findRequiredViewAsType(source, R.id.tv_urgency_tel, "field 'tvUrgencyTel'", EditText.class);
    // All three ids get the same kind of listener, and target.onClick tells them apart by the view
    // it receives.
    int[] ids = {R.id.iv_back, R.id.rl_select_urgency_relation, R.id.tv_next};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      // ButterKnife's debouncing listener ignores further clicks until its re-enable is posted
      // back to the main thread, so a fast double tap on tv_next calls onClick once.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    // Strings come from the source view's context, so they follow the same configuration as the
    // inflated views.
    Resources res = source.getContext().getResources();
    target.nan = res.getString(R.string.nan);
    target.nv = res.getString(R.string.nv);
    target.xingbie = res.getString(R.string.xingbie);
    target.yihun = res.getString(R.string.yihun);
    target.weihun = res.getString(R.string.weihun);
    target.hyzk = res.getString(R.string.hyzk);
    target.liyi = res.getString(R.string.liyi);
    target.qita = res.getString(R.string.qita);
    target.fdjhr = res.getString(R.string.fdjhr);
    target.fyr = res.getString(R.string.fyr);
    target.ybrgx = res.getString(R.string.ybrgx);
    target.peiou = res.getString(R.string.peiou);
    target.shanyangren = res.getString(R.string.shanyangren);
    target.qinyou = res.getString(R.string.qinyou);
    target.haoyou = res.getString(R.string.haoyou);
  }

  @Override
  public void unbind() {
    OrderInformationActivity target = this.target;
    // A second call fails fast instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeadPhoto = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvAge = null;
    target.tvAddress = null;
    target.tvGrade = null;
    target.tvInputName = null;
    target.tvSelectSex = null;
    target.tvSelectMarriage = null;
    target.tvInputTel = null;
    target.tvSelectBirthday = null;
    target.recyclerViewZheme = null;
    target.etIssue = null;
    target.rgConsultHistory = null;
    target.etConHistory = null;
    target.tvAgreement = null;
    target.tvUrgencyName = null;
    target.tvUrgencyRelation = null;
    target.tvUrgencyTel = null;

    // Runs before clickViews is dropped, because this array is the only handle on the three
    // listened views.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
