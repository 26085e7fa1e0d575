/*
 * Builds a full-screen confirmation popup from the pop_common layout with a title, a message, and
 * either one centered button or a left/right button pair. Both constructors pass their arguments
 * to initPop, which inflates the view, looks up the child views through initPopView, hides empty
 * text fields, shows exactly one of the two button groups and lets the backdrop views close the
 * window through bgDismiss. Each button click dismisses the window first and then calls the
 * matching listener. Nothing appears until the caller calls show(), which places the window over
 * mParent's window.
 */
package com.example.cx.psofficialvisitor.widget.popwindow.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;

public class CommonPop {

    /**
     * Root of the inflated pop_common layout; every child view lookup in initPopView goes through
     * it.
     */
    private View contentView;

    /**
     * Created MATCH_PARENT in both directions, so the popup covers the whole window and taps on
     * mTop/mBottom are what close it from outside the dialog.
     */
    private PopupWindow mPopupWindow;

    private TextView mTitle, mMessage;

    //一个选择控件
    private TextView mCenter;

    /**
     * Used only in show() as the anchor for showAtLocation; it must be attached to a window by
     * then.
     */
    private View mParent;
    private OnOneClickListener onOneClickListener;
    private OnTwoClickListener onTwoClickListener;

    //两个选择的控件
    private LinearLayout mTypeTow;
    private TextView mLeft, mRight;

    /**
     * May stay null; it is consulted only from the dismiss listener that addOnDismissListener
     * registers.
     */
    private OnPopDismissListener onPopDismissListener;

    /**
     * Backdrop views; bgDismiss makes a tap on either one dismiss the popup.
     */
    private View mTop, mBottom;//消失

    /**
     * pop 只有一个按钮
     * @param parent
     * @param context
     * @param title
     * @param message
     * @param oneName
     * @param onOneClickListener
     */
    public CommonPop(View parent, Context context, String title, String message, String oneName, OnOneClickListener onOneClickListener) {
        mParent = parent;
        // Passing null as leftName is what makes initPop take the single-button branch.
        initPop(context, title, message,oneName, null,null, onOneClickListener, null);
    }

    public CommonPop(View parent, Context context, String title, String message, String leftName, String rightName, OnTwoClickListener onTwoClickListener) {
        mParent = parent;
        // initPop picks the layout from leftName alone: a null leftName here shows the single
        // center button, which then has no click listener.
        initPop(context, title, message,null, leftName,rightName, null, onTwoClickListener);
        // Registers dismiss forwarding to onPopDismissListener; the one-button constructor does
        // not make this call.
        addOnDismissListener();
    }

    private void initPop(Context context, String title, String message,String oneName, String leftName, String rightName, final OnOneClickListener onOneClickListener, final OnTwoClickListener onTwoClickListener) {
        // Inflated with a null root, so the window size comes from the PopupWindow constructor
        // below rather than from the layout's root params.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_common, null);
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setAnimationStyle(R.style.pop_pay);
        //实例化控件，设置数据
        initPopView();
        // The view fields are only non-null after initPopView above; a null or empty title sets
        // the view to GONE instead of leaving a blank row.
        if (title != null && !title.isEmpty()) {
            mTitle.setText(title);
        }else {
            mTitle.setVisibility(View.GONE);
        }
        if (message != null&&!message.isEmpty()) {
            mMessage.setText(message);
        }else {
            mMessage.setVisibility(View.GONE);
        }
        // Example: title "Tip", leftName null, oneName "OK" gives the center button labelled OK;
        // rightName is ignored in this branch.
        if(leftName==null){
            mTypeTow.setVisibility(View.GONE);
            // A null or empty oneName leaves the label defined in the layout.
            if (oneName != null&&!oneName.isEmpty()) {
                mCenter.setText(oneName);
            }
            // Without a listener the center button gets no click handler, so only the backdrop can
            // close the popup.
            if (onOneClickListener != null) {
                mCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        onOneClickListener.onCenterClick(v);
                    }
                });
            }
        }else {
            // Two-button mode; an empty leftName or rightName keeps that button's text from the
            // layout.
            mCenter.setVisibility(View.GONE);
            if (leftName != null&&!leftName.isEmpty()) {
                mLeft.setText(leftName);
            }
            if (rightName != null&&!rightName.isEmpty()) {
                mRight.setText(rightName);
            }
            // Both buttons share this guard: with no listener, neither button has a handler and
            // neither one dismisses the popup.
            if (onTwoClickListener != null) {
                mLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        onTwoClickListener.onLeftClick(v);
                    }
                });
                mRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        onTwoClickListener.onRightClick(v);
                    }
                });
            }
        }

        // Runs for both branches, so a backdrop tap always dismisses the popup.
        bgDismiss();
    }

    /**
     * The casts require the ids in pop_common to be a TextView and a LinearLayout as written;
     * another view type throws ClassCastException here.
     */
    private void initPopView() {
        mTitle = (TextView) contentView.findViewById(R.id.tv_pop_title);
        mMessage = (TextView) contentView.findViewById(R.id.tv_pop_message);
        mCenter = (TextView) contentView.findViewById(R.id.tv_type_one);
        mTypeTow = (LinearLayout) contentView.findViewById(R.id.ll_type_two);
        mLeft = (TextView) contentView.findViewById(R.id.tv_left);
        mRight = (TextView) contentView.findViewById(R.id.tv_right);
        mTop= contentView.findViewById(R.id.v_top);
        mBottom= contentView.findViewById(R.id.v_bottom);
    }

    //背景的点击，消失布局
    private void bgDismiss(){
        mTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 隐藏的监听
     */
    private void addOnDismissListener() {

        // Replaces any earlier PopupWindow dismiss listener; the target is read when the popup
        // closes, so a later setOnPopDismissListener call still takes effect.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(onPopDismissListener!=null){
                    onPopDismissListener.onPopDismiss();
                }
            }
        });
    }

    public void setOnOneClickListener(OnOneClickListener onOneClickListener) {
        this.onOneClickListener = onOneClickListener;
    }

    public void setOnTwoClickListener(OnTwoClickListener onTwoClickListener) {
        this.onTwoClickListener = onTwoClickListener;
    }

    public void setOnPopDismissListener(OnPopDismissListener onPopDismissListener) {
        this.onPopDismissListener = onPopDismissListener;
    }

    /**
     * A null message is ignored; the view's visibility is not changed.
     */
    public void setMessage(String message){
        if(message!=null)
            mMessage.setText(message);
    }

    public void show() {
        // NO_GRAVITY with offset 0,0 puts the full-window popup at the top-left, so it covers the
        // window that mParent belongs to.
        mPopupWindow.showAtLocation(mParent,Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 点击选择按钮
     */
    public interface OnOneClickListener {
        /**
         * Called after the popup has been dismissed, with the clicked center view.
         */
        void onCenterClick(View view);
    }

    /**
     * Callback for the two-button mode; each method gets the clicked view after the popup has been
     * dismissed.
     */
    public interface OnTwoClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }

    public interface OnPopDismissListener{
        /**
         * Fired from the PopupWindow dismiss listener, whatever caused the dismissal.
         */
        void onPopDismiss();
    }
}
