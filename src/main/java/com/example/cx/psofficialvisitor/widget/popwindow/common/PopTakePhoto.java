/*
 * Shows a bottom sheet with three options (take, select, cancel) in a full-width, wrap-height
 * CommonPopupWindow that has its own animation style. All three option views send their clicks to
 * onClick, which dispatches by view id. The caller sets the labels and the listener, then calls
 * show().
 */
package com.example.cx.psofficialvisitor.widget.popwindow.common;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.widget.popwindow.CommonPopupWindow;

public class PopTakePhoto implements View.OnClickListener {

    private CommonPopupWindow mCommonPopupWindow;
    private View mParent;
    private View mView;
    private TextView tvTake, tvSelect, tvCancel;
    private OnPopClickListener onPopClickListener;

    public PopTakePhoto(Context context, View parent) {
        init(context);
        // Set after init because only show() uses it.
        mParent = parent;
    }

    private void init(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.pop_takephoto, null);
        tvTake = mView.findViewById(R.id.tv_take);
        tvSelect = mView.findViewById(R.id.tv_select);
        tvCancel = mView.findViewById(R.id.tv_cancel);

        mCommonPopupWindow = new CommonPopupWindow.Builder(context)
                .setView(mView)
                .setWidthAndHeight(MATCH_PARENT, WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_takephoto_bottombar)
                .create();

        setListener();
    }

    private void setListener() {
        tvTake.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * 设置相机的文字
     * @param text
     */
    public void setTextOne(String text){
        tvTake.setText(text);
    }

    /**
     * 设置相册
     * @param text
     */
    public void setTextTwo(String text){
        tvSelect.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Take and select close the popup only when a listener is set; with no listener, tapping
        // them leaves it open. Cancel always closes it.
        switch (v.getId()) {
            case R.id.tv_take:
                if (onPopClickListener != null) {
                    onPopClickListener.onClikcTake(v);
                    mCommonPopupWindow.dismiss();
                }
                break;
            case R.id.tv_select:
                if (onPopClickListener != null) {
                    onPopClickListener.onClickSelect(v);
                    mCommonPopupWindow.dismiss();
                }
                break;
            case R.id.tv_cancel:
                mCommonPopupWindow.dismiss();
                break;
        }
    }

    public void setOnPopClickListener(OnPopClickListener onPopClickListener) {
        this.onPopClickListener = onPopClickListener;
    }

    public void show() {
        // BOTTOM gravity with a MATCH_PARENT width places the sheet along the bottom edge of
        // mParent's window.
        mCommonPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    public interface OnPopClickListener {
        /**
         * Called with the tapped view just before the popup is dismissed.
         */
        void onClikcTake(View view);

        void onClickSelect(View view);
    }
}
