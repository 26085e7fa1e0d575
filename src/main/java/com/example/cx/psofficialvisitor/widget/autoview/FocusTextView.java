/*
 * An AppCompatTextView that always reports itself as focused, whatever its real focus state.
 * TextView's marquee ellipsizing runs while the view counts as focused, so a single-line marquee
 * title keeps moving without taking input focus.
 */
package com.example.cx.psofficialvisitor.widget.autoview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FocusTextView extends AppCompatTextView {
    public FocusTextView(@NonNull Context context) {
        super(context);
    }

    public FocusTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    //返回true的话标题就会是一直能够滚动
    public boolean isFocused() {
        return true;
    }

}
