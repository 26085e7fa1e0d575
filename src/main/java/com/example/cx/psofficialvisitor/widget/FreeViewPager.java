/*
 * ViewPager whose swipe paging can be switched off at runtime through setScollEnable; it is
 * enabled by default.
 */
package com.example.cx.psofficialvisitor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * viewpager 可以控制是否左右滑动切换
 */
public class FreeViewPager extends ViewPager {

    //添加滑动属性
    private boolean scollEnable=true;

    public FreeViewPager(Context context) {
        super(context);
    }

    public FreeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //设置滑动是否可用(true,可滑动,false不可滑动)
    public void setScollEnable(boolean scollEnable) {
        this.scollEnable = scollEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scollEnable&&super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the pager neither intercepts nor handles touches, and super is skipped by
        // short-circuit, so child pages still get their own touches but no swipe happens.
        return scollEnable&&super.onInterceptTouchEvent(ev);
    }
}
