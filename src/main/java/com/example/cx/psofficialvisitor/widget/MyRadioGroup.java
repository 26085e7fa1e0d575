/*
 * Extends single choice to RadioButtons nested one level inside LinearLayout children, which
 * RadioGroup itself does not manage. When such a LinearLayout is added, each of its RadioButtons
 * gets a touch listener that, on release, checks that button, unchecks every other RadioButton
 * among direct children and one level inside LinearLayouts, and then reports to the stored
 * listener.
 */
package com.example.cx.psofficialvisitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 支持嵌套在LinearLayout中的RadioButton单选
 */
public class MyRadioGroup extends RadioGroup {

    /**
     * Held here instead of in RadioGroup, so only the nested-button path reports changes to it.
     */
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // super is not called, so RadioGroup's own checked-change events for direct RadioButton
        // children never reach this listener.
        this.mOnCheckedChangeListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only the LinearLayout's current children are scanned; during XML inflation they are
        // already in place, but RadioButtons added to it later get no listener.
        if(child instanceof LinearLayout) {
               LinearLayout ll = (LinearLayout) child;
                int count = ll.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child2 = ll.getChildAt(i);
                    if (child2 instanceof RadioButton) {
                        final RadioButton button = (RadioButton) child2;
                        button.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Acts only on release, and returns
                                // true, so the button's normal click handling is replaced.
                                if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                                    return true;
                                }
                                button.setChecked(true);
                                checkRadioButton(button);
                                if (mOnCheckedChangeListener != null) {
                                    // Fires once per gesture, even when the button
                                    // was already checked.
                                    mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, button.getId());
                                }
                                return true;
                            }
                        });
                    }
                }
            }
        super.addView(child, index, params);

        }

    /**
     * 取消其他的
     */
    private void checkRadioButton(RadioButton button) {

        // For example, with children [a, LinearLayout[b, c]], releasing on c unchecks a and b;
        // buttons nested deeper than one LinearLayout are not reached.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof RadioButton) {
                if (view != button) {
                    ((RadioButton) view).setChecked(false);
                }
            } else if (view instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) view;
                int count2 = ll.getChildCount();
                for (int j = 0; j < count2; j++) {
                    View child2 = ll.getChildAt(j);
                    if (child2 instanceof RadioButton) {
                        RadioButton button2 = (RadioButton) child2;
                        if (button2 != button) {
                            button2.setChecked(false);
                        }
                    }
                }
            }
        }
    }


}
