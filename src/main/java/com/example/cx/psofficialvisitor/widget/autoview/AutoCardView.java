/*
 * A CardView subclass whose three constructors only forward to the matching CardView constructors,
 * so it lays out and draws exactly like a plain CardView.
 */
package com.example.cx.psofficialvisitor.widget.autoview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class AutoCardView extends CardView{
    public AutoCardView(Context context) {
        super(context);
    }

    public AutoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
