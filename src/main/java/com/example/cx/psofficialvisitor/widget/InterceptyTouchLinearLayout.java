/*
 * LinearLayout that keeps every touch for itself, so its children never respond to touches.
 */
package com.example.cx.psofficialvisitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 拦截所有子View的触摸事件
 */
public class InterceptyTouchLinearLayout extends LinearLayout {

    public InterceptyTouchLinearLayout(Context context) {
        super(context);
    }

    public InterceptyTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptyTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event routes the whole gesture to this layout's onTouchEvent
        // instead of to any child.
        return true;
    }
}
