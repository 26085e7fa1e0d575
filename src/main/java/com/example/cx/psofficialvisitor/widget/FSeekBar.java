/*
 * Display-only progress bar: touches are refused, so the user cannot drag it and progress changes
 * come only from code.
 */
package com.example.cx.psofficialvisitor.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不响应触摸事件的进度条
 */
public class FSeekBar extends AppCompatSeekBar {

    public FSeekBar(Context context) {
        super(context);
    }

    public FSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines every touch, so no drag or tap is handled.
        return false;
    }
}
