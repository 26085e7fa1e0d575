/*
 * Shows a centered, wrap-content list popup with a title, a cancel button and a confirm button,
 * built from CommonPopupWindow and a RecyclerView of ListPopBean rows. A row tap changes the
 * selected flag on the bean itself: as a single choice by default, or as a toggle after
 * setSingle(false). On confirm, getSelected collects the selected beans with their indexes and
 * passes them to OnClickAffirmListener, and then the popup is dismissed. Cancel only dismisses.
 * mList and the adapter's data are the same list, and setNewData replaces both.
 */
package com.example.cx.psofficialvisitor.widget.popwindow.common;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.DividerItemDecoration;
import com.example.cx.psofficialvisitor.widget.popwindow.CommonPopupWindow;
import com.example.cx.psofficialvisitor.widget.popwindow.bean.ListPopBean;
import com.luck.picture.lib.R;

import java.util.ArrayList;
import java.util.List;

public class ListPop implements View.OnClickListener {

    private View mView;
    /**
     * Filled by ListPop_ViewBinding from the line_color resource.
     */
    @BindColor(com.example.cx.psofficialvisitor.R.color.line_color)
    int line_color;

    private TextView mTvTitle, mTvCancel, mTvAffirm;
    private RecyclerView mRecyclerView;
    private View mParent;
    /**
     * Selection state is stored on these caller-owned beans, so it stays set across later shows of
     * the popup.
     */
    private List<ListPopBean> mList;
    /**
     * Reused buffer that is rebuilt on each confirm; the listener gets this same list object every
     * time, so its contents change on the next confirm.
     */
    private List<ListPopBean> mListSelected;
    private CommonAdapter<ListPopBean> mAdapter;
    private CommonPopupWindow mCommonPopupWindow;
    private OnClickAffirmListener onClickAffirmListener;
    /**
     * true means that tapping a row clears all other selections first.
     */
    private boolean single = true;

    public ListPop(Context context, View parent, List<ListPopBean> mList) {
        mParent = parent;
        this.mList = mList;
        init(context);
    }

    /**
     * Leaves mList unset; the rows are expected to come from setNewData.
     */
    public ListPop(Context context, View parent) {
        mParent = parent;
        init(context);
    }

    private void init(Context context) {
        // Created before the views so that getSelected always has a list to fill.
        mListSelected = new ArrayList<>();
        mView = LayoutInflater.from(context).inflate(com.example.cx.psofficialvisitor.R.layout.pop_list, null);
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        mTvTitle = mView.findViewById(com.example.cx.psofficialvisitor.R.id.tv_pop_title);
        mTvCancel = mView.findViewById(com.example.cx.psofficialvisitor.R.id.tv_left);
        mTvAffirm = mView.findViewById(com.example.cx.psofficialvisitor.R.id.tv_right);
        mCommonPopupWindow = new CommonPopupWindow.Builder(context)
                .setView(mView)
                .setWidthAndHeight(WRAP_CONTENT, WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create();

        // Must run before setListener, which registers its item click handler on mAdapter.
        setAdapter(context);
        setListener();
    }

    private void setAdapter(Context context) {
        // The adapter gets the same mList reference, so flag changes made in the click handler
        // show up on the next bind; the icon's selected state drives its look.
        mAdapter = new CommonAdapter<ListPopBean>(com.example.cx.psofficialvisitor.R.layout.item_pop_list, mList) {
            @Override
            protected void mConvert(BaseViewHolder helper, ListPopBean item, int position) {
                helper.setText(com.example.cx.psofficialvisitor.R.id.tv_name, item.getName());
                ImageView imageView = helper.getView(com.example.cx.psofficialvisitor.R.id.iv_icon);
                imageView.setSelected(item.isSelected());
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Adds row dividers using the black_ten color.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context,0,com.example.cx.psofficialvisitor.R.color.black_ten));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListener() {
        mTvCancel.setOnClickListener(this);
        mTvAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelected();
                // If nothing is selected, the listener is skipped but the popup still closes.
                if (mListSelected.size() > 0 && onClickAffirmListener != null) {
                    onClickAffirmListener.onClickAffirm(mListSelected);
                }
                mCommonPopupWindow.dismiss();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions index mList directly; this matches the adapter because setNewData
                // keeps the two lists the same.
                ListPopBean item = mList.get(position);
                // Single mode: tapping row 2 while row 0 is selected clears row 0 and then marks
                // row 2, so every row is redrawn.
                if (single) {
                    cleanSelected();
                    item.setSelected(true);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Multi mode flips only the tapped bean, so only that row needs a redraw.
                    item.setSelected(!item.isSelected());
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Clears the flag on every bean in mList; called before marking the new choice in single mode.
     */
    private void cleanSelected() {
        for (ListPopBean bean : mList) {
            bean.setSelected(false);
        }
    }

    /**
     * Example: flags [false, true, true] give mListSelected with beans 1 and 2, whose postion
     * values are set to 1 and 2.
     */
    private void getSelected() {
        if (mListSelected.size() > 0) {
            mListSelected.clear();
        }
        for (int i = 0; i < mList.size(); i++) {
            ListPopBean bean = mList.get(i);
            if (bean.isSelected()) {
                bean.setPostion(i);
                mListSelected.add(bean);
            }
        }
    }

    /**
     * Handles the cancel button only; it closes the popup without calling any listener.
     */
    @Override
    public void onClick(View v) {
        mCommonPopupWindow.dismiss();
    }

    public void setOnClickAffirmListener(OnClickAffirmListener onClickAffirmListener) {
        this.onClickAffirmListener = onClickAffirmListener;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setTitle(String s) {
        mTvTitle.setText(s);
    }

    /**
     * Both references are updated so the click handlers and the adapter keep reading the same
     * list.
     */
    public void setNewData(List<ListPopBean> list) {
        this.mList = list;
        mAdapter.setNewData(list);
    }

    public void show() {
        // Centered on the window of mParent; the size follows the wrap-content content.
        mCommonPopupWindow.showAtLocation(mParent, Gravity.CENTER, 0, 0);
    }

    public interface OnClickAffirmListener {
        /**
         * Receives the shared mListSelected buffer, which always has at least one bean when this
         * is called.
         */
        void onClickAffirm(List<ListPopBean> list);
    }
}
