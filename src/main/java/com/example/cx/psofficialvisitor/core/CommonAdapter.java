package com.example.cx.psofficialvisitor.core;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Single-layout list adapter of the app: rows are filled by mConvert, which also gets the item's
 * position in the data list (header rows not counted).
 * Parameters carry no nullability annotations, so Kotlin subclasses may declare them nullable or not.
 */
public abstract class CommonAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public CommonAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Subtracting the header rows gives the data index: with 1 header, the first item's row 1
        // becomes 0.
        mConvert(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
    }

    /**
     * position indexes getData(), so it can fetch or change that item directly.
     */
    protected abstract void mConvert(BaseViewHolder helper, T item, int position);
}
