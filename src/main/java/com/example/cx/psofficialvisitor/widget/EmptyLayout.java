/*
 * Wraps the single child declared in XML and adds a status panel below it, then swaps between the
 * two: each showLoading, showEmpty, showError or showNetError call hides the child and shows the
 * panel with a message and state-specific widgets, while showContent brings the child back.
 * Everything is wired in onFinishInflate, so no show method may be called before inflation ends.
 * The panel's retry click is blocked while the progress bar is not gone.
 */
package com.example.cx.psofficialvisitor.widget;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.core.GlideUtils;

/**
 * 点击重试布局
 */
public class EmptyLayout extends LinearLayout {

    /**
     * Simple class name, used only to prefix the child-count error message.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * The one child from XML, captured before the panel is inflated so that it is the view at
     * index 0.
     */
    private View content;
    private LinearLayout ll_emptylayout;
    private View emptyView;
    private ProgressBar pb_loading;
    private TextView tv_message;
    private ImageView iv_photo;
    private Button btn_click;
    private TextView tv_retry_reminder;

    private final String MSG_ONE_CHILD = TAG + "有且仅有一个child";
    private final String TEXT_EMPTY = "暂无数据，去看看其他的吧~";
    private final String TEXT_LOADING = "数据加载中...";
    private final String TEXT_ERROR = "加载失败，请稍后重试~";
    private final String TEXT_NET_ERROR = "网络连接失败啦~";

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //1. 目前保证有且仅有一个child
        if (1 != getChildCount()) {
            throw new IllegalStateException(MSG_ONE_CHILD);
        }

        // Vertical orientation stacks the panel under the content; after any show call or
        // showContent, one of the two is GONE.
        this.setOrientation(VERTICAL);
        content = getChildAt(0);
        // With attachToRoot true, inflate returns this layout itself, so emptyView is this and the
        // lookups below search the whole layout.
        emptyView = LayoutInflater.from(this.getContext())
                .inflate(R.layout.emptylayout, this, true);
        ll_emptylayout = emptyView.findViewById(R.id.ll_emptylayout);
        tv_message = emptyView.findViewById(R.id.tv_message);
        pb_loading = emptyView.findViewById(R.id.pb_loading);
        btn_click = emptyView.findViewById(R.id.btn_click);
        iv_photo = emptyView.findViewById(R.id.iv_photo);
        tv_retry_reminder = emptyView.findViewById(R.id.tv_retry_reminder);

        setListener();

    }

    private void setListener() {
        btn_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //br.1 跳转到设置界面
                EmptyLayout.this.getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        //br.2 加载中时拦截ll_emptylayout的触摸事件
        ll_emptylayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes the touch while the progress bar is VISIBLE or INVISIBLE, so the retry
                // click listener cannot fire during loading; once it is GONE the event falls
                // through to normal click handling.
                return View.GONE != pb_loading.getVisibility();
            }
        });
    }

    private void setViewVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility)
            view.setVisibility(visibility);
    }

    /**
     * state selects the panel's widgets as listed below; any other value only hides the content
     * and sets the text, leaving the progress bar, image, button and reminder as they were.
     */
    private void showCustom(int state, String buildString) {
        //1. 设置可见性
        setViewVisibility(content, GONE);
        setViewVisibility(ll_emptylayout, VISIBLE);
        //2. 设置文字
        tv_message.setText(buildString);
        //3. 按状态设置加载布局 (1 加载中, 2 无数据, 3 加载失败, 4 无网络)
        switch (state) {
            case 1:
                pb_loading.setVisibility(View.VISIBLE);
                iv_photo.setVisibility(View.GONE);
                btn_click.setVisibility(View.GONE);
                tv_retry_reminder.setVisibility(View.GONE);
                break;
            case 2:
                pb_loading.setVisibility(View.GONE);
                iv_photo.setVisibility(View.VISIBLE);
                btn_click.setVisibility(View.GONE);
                tv_retry_reminder.setVisibility(View.VISIBLE);
                GlideUtils.INSTANCE.normal(getContext(), R.mipmap.img_emptyview_empty
                        , iv_photo);
                break;
            case 3:
                pb_loading.setVisibility(View.GONE);
                iv_photo.setVisibility(View.VISIBLE);
                btn_click.setVisibility(View.GONE);
                tv_retry_reminder.setVisibility(View.VISIBLE);
                GlideUtils.INSTANCE.normal(getContext(), R.mipmap.img_emptyview_error
                        , iv_photo);
                break;
            // Only this state shows the settings button, for example showNetError() passes 4 with
            // the default network message.
            case 4:
                pb_loading.setVisibility(View.GONE);
                iv_photo.setVisibility(View.VISIBLE);
                btn_click.setVisibility(View.VISIBLE);
                tv_retry_reminder.setVisibility(View.VISIBLE);
                GlideUtils.INSTANCE.normal(getContext(), R.mipmap.img_emptyview_network_error
                        , iv_photo);
                break;
            default:
                break;
        }
    }

    public void showLoading() {
        showLoading(TEXT_LOADING);
    }

    public void showLoading(String buildString) {
        showCustom(1, buildString);
    }

    public void showEmpty() {
        showEmpty(TEXT_EMPTY);
    }

    public void showEmpty(String buildString) {
        showCustom(2, buildString);
    }

    public void showError() {
        showError(TEXT_ERROR);
    }

    public void showError(String buildString) {
        showCustom(3, buildString);
    }

    public void showNetError() {
        showNetError(TEXT_NET_ERROR);
    }

    public void showNetError(String buildString) {
        showCustom(4, buildString);
    }

    /**
     * Leaves the panel's inner widgets untouched; the next show call with a state from 1 to 4
     * resets them.
     */
    public void showContent() {
        setViewVisibility(content, VISIBLE);
        setViewVisibility(ll_emptylayout, GONE);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        // Listens on the whole panel, not only the button, and touches on it are swallowed while
        // loading by the touch listener set in setListener.
        ll_emptylayout.setOnClickListener(listener);
    }
}
