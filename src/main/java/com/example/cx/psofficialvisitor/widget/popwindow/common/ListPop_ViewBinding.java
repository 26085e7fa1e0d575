/*
 * Fills ListPop's @BindColor field: the constructor reads the line_color resource through
 * ContextCompat and stores it on the target, and unbind has nothing to release.
 */
package com.example.cx.psofficialvisitor.widget.popwindow.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.example.cx.psofficialvisitor.R;

public class ListPop_ViewBinding implements Unbinder {
    @Deprecated
    public ListPop_ViewBinding(ListPop target, View source) {
        // Gets the Context from the source view and delegates.
        this(target, source.getContext());
    }

    public ListPop_ViewBinding(ListPop target, Context context) {
        //source资源转换成color类型
        target.line_color = ContextCompat.getColor(context, R.color.line_color);
    }

    @Override
    public void unbind() {

    }
}
