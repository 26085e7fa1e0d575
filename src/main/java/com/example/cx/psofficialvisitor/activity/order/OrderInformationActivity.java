/*
 * Shows a confirmation form before a consultation is booked. It displays the chosen counselor from
 * the incoming OrderShowBean, prefills the user's details and emergency contact from shared
 * preferences, and lets the user pick up to three consultation themes loaded from the server. On
 * creation it first checks that the user's profile is complete and leaves for the profile screen
 * if it is not. When the next button passes validation, the form values are written into the
 * SubmitConsultRequest from the intent, and both objects are handed to OrderFormActivity. It also
 * links agreement text to pages loaded from the server and hides the keyboard when a touch lands
 * outside the focused EditText.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.activity.WebEnum;
import com.example.cx.psofficialvisitor.activity.WebIntentBean;
import com.example.cx.psofficialvisitor.activity.my.PerInfoActivity;
import com.example.cx.psofficialvisitor.api.bean.order.PostDictionaryClassResponse;
import com.example.cx.psofficialvisitor.api.bean.order.SubmitConsultRequest;
import com.example.cx.psofficialvisitor.api.bean.order.postCheckInfoFull;
import com.example.cx.psofficialvisitor.api.bean.user.PostAgreementManagementResponse;
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager;
import com.example.cx.psofficialvisitor.api.manager.UserApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.bean.OrderShowBean;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.widget.popwindow.bean.ListPopBean;
import com.example.cx.psofficialvisitor.widget.popwindow.common.ListPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认信息
 */
public class OrderInformationActivity extends BaseActivity {

    /**
     * Request received through the intent; onClick fills in the contact, issue, theme and history
     * fields and forwards it to OrderFormActivity.
     */
    private SubmitConsultRequest submitConsultRequest;
    /**
     * Counselor data shown in the header; onClick also stores the entered phone number on it
     * before forwarding.
     */
    private OrderShowBean orderShowBean;

    /**
     * Text for the sex popup: the first two are its items and xingbie is its title.
     */
    String nan, nv, xingbie;
    /**
     * Text for the marriage popup: hyzk is its title and the other four are its items.
     */
    String yihun, weihun, hyzk, liyi, qita;
    /**
     * Text for the emergency-contact relation popup: ybrgx is its title and the remaining six are
     * its items.
     */
    String fdjhr, fyr, ybrgx, peiou, shanyangren, qinyou, haoyou;

    private ListPop listPopSex, listPopMarriage, listPopUrgencyRelation;
    /**
     * Grid adapter over listTheme; selected items render with the selected state of their
     * TextView.
     */
    private CommonAdapter<PostDictionaryClassResponse.DataBean> adapterTheme;//主题
    private List<PostDictionaryClassResponse.DataBean> listTheme = new ArrayList<>();//主题
    /**
     * Kept in step with the selected flags in listTheme by the item click listener, which never
     * lets it exceed 3; checkContent rejects the form while it is 0.
     */
    private int mCurrThemeNum = 0;//当前主题选择的数量

    /**
     * Separately inflated copy of the layout, passed to each ListPop as its parent view.
     */
    private View parent;

    ImageView ivHeadPhoto;
    TextView tvName;
    TextView tvSex;
    TextView tvAge;
    TextView tvAddress;
    TextView tvGrade;
    TextView tvInputName;
    TextView tvSelectSex;
    TextView tvSelectMarriage;
    TextView tvInputTel;
    TextView tvSelectBirthday;
    RecyclerView recyclerViewZheme;
    EditText etIssue;
    RadioGroup rgConsultHistory;
    EditText etConHistory;

    TextView tvAgreement;
    EditText tvUrgencyName;
    TextView tvUrgencyRelation;
    EditText tvUrgencyTel;

    /**
     * The two network requests start before the views and adapter are set up, so their callbacks
     * rely on setAdapter having run before a response is delivered. initListPop must also run
     * before setListener, which attaches listeners to the popups it creates.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        handleIntent();
        postCheckInfoFull();
        postGetTheme();
        initView();
        initListPop();
        setAdapter();
        setListener();
    }

    /**
     * The soft input mode is set before the layout is attached, so the window pans instead of
     * resizing when the keyboard covers a field.
     */
    @Override
    public void setContentView(int layoutResID) {
        //设置为adjustPan，软键盘弹出时平移界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.setContentView(layoutResID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderinformation;
    }

    /**
     * 获取咨询主题
     */
    private void postGetTheme() {
        // Requests the dictionary class "VisitingIssues"; on Code 0 with a non-empty list, the
        // items are appended to listTheme and the adapter is refreshed, and any other code shows
        // the server message.
        OrderApiManager.builder().postDictionaryClass("VisitingIssues", new CommonDisposableObserver<PostDictionaryClassResponse>() {
            @Override
            public void onNext(PostDictionaryClassResponse postDictionaryClassResponse) {
                if (postDictionaryClassResponse.Code == 0) {
                    if (!postDictionaryClassResponse.getData().isEmpty()) {
                        listTheme.addAll(postDictionaryClassResponse.getData());
                        adapterTheme.setNewData(listTheme);
                    }
                } else {
                    showToast(postDictionaryClassResponse.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast("网络错误，获取主题失败");
            }
        }, this);


    }

    /**
     * 判断当前登录用户是否已经完善咨询资料
     */
    private void postCheckInfoFull() {
        // The loading dialog stays up until this check answers, and each callback path dismisses
        // it first.
        showLoadingDialog();
        UserApiManager.builder().postCheckInfoFull(new CommonDisposableObserver<postCheckInfoFull>() {
            @Override
            public void onNext(postCheckInfoFull postCheckInfoFull) {
                dismissLoadingDialog();
                if (postCheckInfoFull.Code == 0) {
                    // An IsFull value of "0" opens the profile screen and closes this one, so the
                    // form is only used by users with complete data.
                    if (postCheckInfoFull.getData().get(0).getIsFull().equals("0")) {
                        PerInfoActivity.APIs.INSTANCE.actionStart(OrderInformationActivity.this);
                        showToast("请先完善咨询资料");
                        finish();
                    }
                } else {
                    // A non-zero code or a request error also closes the screen, so the form is
                    // never left open without a completed check.
                    showToast("网络错误");
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                showToast("网络错误");
                finish();
            }
        }, this);
    }

    /**
     * Reads the two extras under the same keys that actionStart writes; an absent extra leaves the
     * field null.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        this.submitConsultRequest = (SubmitConsultRequest) intent.getSerializableExtra("SubmitConsultRequest");
        this.orderShowBean = (OrderShowBean) intent.getSerializableExtra("OrderShowBean");
    }

    private void initView() {
        // The counselor header is filled only when an OrderShowBean arrived.
        if (orderShowBean != null) {
            GlideUtils.INSTANCE.headPhoto(this, orderShowBean.getCounselor_headPhoto(), orderShowBean.getCounselor_sex(), ivHeadPhoto);
            tvName.setText(orderShowBean.getCounselor_realName());
            tvSex.setText(orderShowBean.getCounselor_sex());
            tvAge.setText(orderShowBean.getCounselor_age());
            tvAddress.setText(orderShowBean.getCounselor_residenceAddress());
            tvGrade.setText(orderShowBean.getCounselor_psyVocaQualification());
        }
        tvInputName.setText(SharedPreferUtil.getSharedValue("RealName", ""));
        tvSelectSex.setText(SharedPreferUtil.getSharedValue("Sex", ""));
        tvSelectMarriage.setText(SharedPreferUtil.getSharedValue("MarriageStateValue", ""));
        tvInputTel.setText(SharedPreferUtil.getSharedValue("Mobile", ""));
        tvSelectBirthday.setText(SharedPreferUtil.getSharedValue("Birthday", ""));
        // Emergency-contact keys are prefixed with the stored UserID, so user "42" reads
        // "42RealName"; with no stored id the prefix is "-1".
        tvUrgencyName.setText(SharedPreferUtil.getSharedValue(SharedPreferUtil.getSharedValue("UserID", "-1") + "RealName", ""));
        tvUrgencyRelation.setText(SharedPreferUtil.getSharedValue(SharedPreferUtil.getSharedValue("UserID", "-1") + "Relationship", ""));
        tvUrgencyTel.setText(SharedPreferUtil.getSharedValue(SharedPreferUtil.getSharedValue("UserID", "-1") + "Mobile", ""));
        setAgreementText();
    }

    /**
     * Turns two parts of the agreement string into blue, underline-free links: characters 10 to 13
     * open the "MyDoctor" agreement and character 15 to the end opens "MyDoctorPrivate". The
     * string resource must be at least 15 characters long, or setSpan throws.
     */
    private void setAgreementText() {
        String agreement = getString(R.string.yy_agreement_privicy);
        SpannableStringBuilder builder = new SpannableStringBuilder(agreement);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.tab_tv_selected));
        ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.tab_tv_selected));
        // The span end is exclusive, so 10 to 14 colors four characters, and character 14 stays
        // plain between the two links.
        builder.setSpan(blueSpan, 10, 14,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blueSpan1, 15, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                loadAgreement("MyDoctor");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops the default link styling, so the color
                // comes only from the ForegroundColorSpan above.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                loadAgreement("MyDoctorPrivate");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpan, 10, 14,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan1, 15, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps on the TextView to the ClickableSpans; without it
        // the links do not respond.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(builder);
    }

    /**
     * Builds three popups that share one parent view, each starting with every item unselected.
     */
    private void initListPop() {
        parent = LayoutInflater.from(this).inflate(R.layout.activity_orderinformation, null);

        listPopSex = new ListPop(this, parent);
        List<ListPopBean> listPopBeansSex = new ArrayList<>();
        listPopBeansSex.add(new ListPopBean(nan, false));
        listPopBeansSex.add(new ListPopBean(nv, false));
        listPopSex.setTitle(xingbie);
        listPopSex.setNewData(listPopBeansSex);

        listPopMarriage = new ListPop(this, parent);
        List<ListPopBean> listPopBeansMarriage = new ArrayList<>();
        listPopBeansMarriage.add(new ListPopBean(yihun, false));
        listPopBeansMarriage.add(new ListPopBean(weihun, false));
        listPopBeansMarriage.add(new ListPopBean(liyi, false));
        listPopBeansMarriage.add(new ListPopBean(qita, false));
        listPopMarriage.setTitle(hyzk);
        listPopMarriage.setNewData(listPopBeansMarriage);

        listPopUrgencyRelation = new ListPop(this, parent);
        List<ListPopBean> listPopBeansUrgencyRelation = new ArrayList<>();
        listPopBeansUrgencyRelation.add(new ListPopBean(fdjhr, false));
        listPopBeansUrgencyRelation.add(new ListPopBean(fyr, false));
        listPopBeansUrgencyRelation.add(new ListPopBean(peiou, false));
        listPopBeansUrgencyRelation.add(new ListPopBean(shanyangren, false));
        listPopBeansUrgencyRelation.add(new ListPopBean(qinyou, false));
        listPopBeansUrgencyRelation.add(new ListPopBean(haoyou, false));
        listPopUrgencyRelation.setTitle(ybrgx);
        listPopUrgencyRelation.setNewData(listPopBeansUrgencyRelation);
    }

    /**
     * Shows themes four per row; nested scrolling is turned off so the grid scrolls with the
     * surrounding page rather than by itself.
     */
    private void setAdapter() {
        adapterTheme = new CommonAdapter<PostDictionaryClassResponse.DataBean>(R.layout.item_pop_tv, listTheme) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostDictionaryClassResponse.DataBean item, int position) {
                TextView textView = helper.getView(R.id.tv_item);
                textView.setText(item.getDicValue());
                textView.setSelected(item.isSelected());
            }
        };
        recyclerViewZheme.setNestedScrollingEnabled(false);
        recyclerViewZheme.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerViewZheme.setAdapter(adapterTheme);
    }

    private void setListener() {
        listPopSex.setOnClickAffirmListener(new ListPop.OnClickAffirmListener() {
            @Override
            public void onClickAffirm(List<ListPopBean> data) {
                // Only the name of the first entry in the list the popup returns is shown.
                tvSelectSex.setText(data.get(0).getName());
            }
        });

        listPopMarriage.setOnClickAffirmListener(new ListPop.OnClickAffirmListener() {
            @Override
            public void onClickAffirm(List<ListPopBean> data) {
                tvSelectMarriage.setText(data.get(0).getName());
            }
        });

        listPopUrgencyRelation.setOnClickAffirmListener(new ListPop.OnClickAffirmListener() {
            @Override
            public void onClickAffirm(List<ListPopBean> data) {
                tvUrgencyRelation.setText(data.get(0).getName());
            }
        });

        // A tap on a selected theme clears it and lowers the count. A tap on an unselected one
        // selects it only while fewer than three are chosen, so with three chosen a fourth tap
        // changes nothing and just redraws the item.
        adapterTheme.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listTheme.get(position).isSelected()) {
                    mCurrThemeNum--;
                    listTheme.get(position).setSelected(false);
                } else {
                    if (mCurrThemeNum < 3) {
                        mCurrThemeNum++;
                        listTheme.get(position).setSelected(true);
                    }
                }
                adapterTheme.notifyItemChanged(position);
            }
        });

        // Choosing "no" hides the history text box and "yes" shows it; any other id leaves it
        // unchanged.
        rgConsultHistory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_no:
                        etConHistory.setVisibility(View.GONE);
                        break;
                    case R.id.rb_yes:
                        etConHistory.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });
    }

    /**
     * Dispatches by view id: back closes the screen, the relation row dims the window to 0.6 and
     * opens its popup, and next validates and forwards the order.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_select_urgency_relation:
                setWindowDark(0.6f);
                listPopUrgencyRelation.show();
                break;
            case R.id.tv_next:
                if (checkContent()) {
                    submitConsultRequest.setUserID(SharedPreferUtil.getSharedValue("UserID", "-1"));
                    submitConsultRequest.setEmergentPerson(tvUrgencyName.getText().toString().trim());//紧急联系人姓名
                    submitConsultRequest.setEmergentPersonMobile(tvUrgencyTel.getText().toString().trim());//紧急联系人联系电话
                    submitConsultRequest.setEmergentPersonRelationship(tvUrgencyRelation.getText().toString().trim());//紧急联系人关系
                    submitConsultRequest.setPsyMobile(tvInputTel.getText().toString().trim());//心理联系电话
                    submitConsultRequest.setIssue(etIssue.getText().toString().trim());//个人问题描述
                    submitConsultRequest.setPurpose(getSelectedTheme());//咨询目的，咨询主题
                    // Only an explicit "no" stores "无". If no button is checked, the id is -1 and
                    // the text box content is sent instead.
                    submitConsultRequest.setConHistory(rgConsultHistory.getCheckedRadioButtonId() == R.id.rb_no ? "无" : etConHistory.getText().toString().trim());//咨询史

                    orderShowBean.setPsyMobile(tvInputTel.getText().toString().trim());

                    // This screen is not finished here, so returning from the order form comes
                    // back to the filled-in form.
                    OrderFormActivity.actionStart(this, submitConsultRequest, orderShowBean);
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is shown as a toast: theme count,
     * issue text, then the emergency contact's name, relation and phone.
     */
    private boolean checkContent() {

        String tvInputName1 = tvInputName.getText().toString().trim();
        String tvSelectSex1 = tvSelectSex.getText().toString().trim();
        String tvSelectMarriage1 = tvSelectMarriage.getText().toString().trim();
        String tvInputTel1 = tvInputTel.getText().toString().trim();
        String etIssue1 = this.etIssue.getText().toString().trim();
        String tvUrgencyName1 = this.tvUrgencyName.getText().toString().trim();
        String tvUrgencyRelation1 = this.tvUrgencyRelation.getText().toString().trim();
        String tvUrgencyTel1 = this.tvUrgencyTel.getText().toString().trim();
        if (mCurrThemeNum == 0) {
            showToast("请选择咨询主题");
            return false;
        }
        if (etIssue1.isEmpty()) {
            showToast("请输入个人问题描述");
            return false;
        }
        if (tvUrgencyName1.isEmpty()) {
            showToast("请输入紧急联系人姓名");
            return false;
        }
        if (tvUrgencyRelation1.isEmpty()) {
            showToast("请选择与紧急联系人关系");
            return false;
        }
        if (tvUrgencyTel1.isEmpty()) {
            showToast("请输入紧急联系人联系电话");
            return false;
        }
        return true;
    }

    /**
     * 获取选中的主题
     */
    private String getSelectedTheme() {
        String ztId = "";
        for (PostDictionaryClassResponse.DataBean bean : listTheme) {
            if (bean.isSelected()) {
                if (ztId.isEmpty()) {
                    ztId = bean.getDicValue();
                } else {
                    ztId = ztId + "," + bean.getDicValue();
                }
            }
        }
        return ztId;
    }

    /**
     * 协议
     */
    private void loadAgreement(String agree) {
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error));
            return;
        }
        showLoadingDialog();
        UserApiManager.builder().postAgreementManagement(agree, new CommonDisposableObserver<PostAgreementManagementResponse>() {
            @Override
            public void onNext(PostAgreementManagementResponse postAgreementManagementResponse) {
                dismissLoadingDialog();
                if (postAgreementManagementResponse.Code == 0) {
                    WebActivity.APIs.INSTANCE.actionStart(OrderInformationActivity.this, WebEnum.XIEYI, new WebIntentBean(postAgreementManagementResponse.getData().get(0).getAgreeName(), postAgreementManagementResponse.getData().get(0).getAgreeHtml(), "", "", "", ""));
                } else {
                    showToast(postAgreementManagementResponse.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error only closes the dialog; no message is shown.
                dismissLoadingDialog();
            }
        }, this);
    }

    /**
     * On each ACTION_DOWN, the keyboard is hidden if the focused view is an EditText and the touch
     * falls outside it. The event is always passed on to super, so normal touch handling still
     * runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the raw screen position of the touch with the view's screen bounds, using strict
     * inequalities. For a view at left 100 with width 200, a touch at x 300 counts as outside and
     * returns true. Views that are not EditText return false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int top = l[1];
            int bottom = top + v.getHeight();
            int left = l[0];
            int right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly forced it open.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Starting point for this screen; the extra keys must match those read in handleIntent.
     */
    public static void actionStart(Context context, SubmitConsultRequest submitConsultRequest, OrderShowBean orderShowBean) {
        Intent intent = new Intent(context, OrderInformationActivity.class);
        intent.putExtra("SubmitConsultRequest", submitConsultRequest);
        intent.putExtra("OrderShowBean", orderShowBean);
        context.startActivity(intent);
    }
}
