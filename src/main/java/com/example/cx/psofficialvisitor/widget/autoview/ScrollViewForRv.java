/*
 * A nested scroll view that takes over a touch gesture from its children once the finger has moved
 * vertically past the system touch slop. It also forwards every scroll position change to one
 * optional listener. The down position is stored on ACTION_DOWN and compared on each ACTION_MOVE,
 * so interception relies on seeing the down event first.
 */
package com.example.cx.psofficialvisitor.widget.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ScrollViewForRv extends AutoNestedScrollView {

    /**
     * Null until setScrollViewListener is called; while null, scroll changes are not reported.
     */
    private ScrollViewListener scrollViewListener = null;

    private int downX;
    private int downY;
    /**
     * Minimum finger travel in pixels, scaled for screen density, before a move counts as a
     * scroll. Each constructor reads it once.
     */
    private int mTouchSlop;

    public ScrollViewForRv(Context context) {
        super(context);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollViewForRv(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollViewForRv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 竖向滑动距离超过 touchSlop 时拦截事件，由本控件处理滑动
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so a child that scrolls or moves does not shift
                // the reference point.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // Only vertical travel is compared. With a slop of 24 px, a move from y=100 to
                // y=130 gives 30 > 24 and is intercepted; a move to y=120 gives 20 and is passed
                // on.
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true;
                }
        }
        // Events that are not intercepted here still go through NestedScrollView's own intercept
        // logic.
        return super.onInterceptTouchEvent(ev);
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollViewForRv scrollView, int l, int t, int oldl, int oldt);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Calls super first, so the listener sees a position the scroll view has already applied.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
