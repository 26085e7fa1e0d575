/*
 * A NestedScrollView whose constructors forward unchanged and whose only change is how children's
 * layout params are built from XML. It returns FrameLayout.LayoutParams read from the view's
 * context and attributes, and ScrollViewForRv inherits this behaviour.
 */
package com.example.cx.psofficialvisitor.widget.autoview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoNestedScrollView extends NestedScrollView {

    public AutoNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public AutoNestedScrollView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoNestedScrollView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the child's XML attributes into FrameLayout params, so attributes such as
     * layout_gravity and margins are parsed from the XML.
     */
    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }
}
