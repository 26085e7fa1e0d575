/*
 * Shows a centered single-choice list popup of PopListBean rows that closes as soon as a row is
 * tapped. init inflates pop_list_single, builds the CommonPopupWindow, and then calls setAdapter
 * and setListener in that order, because the listener is registered on the adapter. A tap clears
 * the selected flag on every bean, marks the tapped bean, stores its position, dismisses the popup
 * and passes the bean to OnPopItemClickListener.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.bean.PopListBean;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.DividerItemDecoration;
import com.example.cx.psofficialvisitor.widget.popwindow.CommonPopupWindow;
import com.luck.picture.lib.R;

import java.util.List;

public class PopListSingle {

    private View mView;

    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private View mParent;
    /**
     * The selected flags live on these caller-owned beans, so when the popup is shown again the
     * earlier choice is still highlighted.
     */
    private List<PopListBean> mList;
    private CommonAdapter<PopListBean> mAdapter;
    private CommonPopupWindow mCommonPopupWindow;

    public PopListSingle(Context context, View parent, List<PopListBean> mList) {
        this.mParent = parent;
        this.mList = mList;
        init(context);
    }

    public PopListSingle(Context context, View parent) {
        this.mParent = parent;
        init(context);
    }

    private void init(Context context) {
        mView = LayoutInflater.from(context).inflate(com.example.cx.psofficialvisitor.R.layout.pop_list_single, null);
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        mTvTitle = mView.findViewById(com.example.cx.psofficialvisitor.R.id.tv_pop_title);

        mCommonPopupWindow = new CommonPopupWindow.Builder(context)
                .setView(mView)
                .setWidthAndHeight(WRAP_CONTENT, WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create();

        setAdapter(context);
        setListener();
    }

    private void setAdapter(Context context) {
        // Binds each row from the bean's name and selected flag.
        mAdapter = new CommonAdapter<PopListBean>(com.example.cx.psofficialvisitor.R.layout.item_pop_list, mList) {
            @Override
            protected void mConvert(BaseViewHolder helper, PopListBean item, int position) {
                TextView textView = helper.getView(com.example.cx.psofficialvisitor.R.id.tv_name);
                textView.setText(item.getName());
                // The text and the icon both get the selected state, so selectors in the layout
                // can style the chosen row.
                textView.setSelected(item.isSelected());
                ImageView imageView = helper.getView(com.example.cx.psofficialvisitor.R.id.iv_icon);
                imageView.setSelected(item.isSelected());
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Adds row dividers using the constructor form without a color argument.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, 0));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setNewData(mList);
    }

    private void setListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: tapping position 3 clears every flag, marks bean 3 and sets its postion
                // to 3 before the listener receives it.
                PopListBean item = mList.get(position);
                cleanSelected();
                item.setSelected(true);
                item.setPostion(position);
                // Full refresh because the previously chosen row may be anywhere in the list.
                mAdapter.notifyDataSetChanged();
                mCommonPopupWindow.dismiss();
                // The listener is optional; the popup has already been dismissed either way.
                if (onPopItemClickListener != null) {
                    onPopItemClickListener.onPopItemClick(view,mList.get(position));
                }
            }
        });
    }

    private void cleanSelected() {
        for (PopListBean bean : mList) {
            bean.setSelected(false);
        }
    }

    /**
     * Receives the chosen bean after each row tap; it may stay null.
     */
    private OnPopItemClickListener onPopItemClickListener;

    public void setOnPopItemClickListener(OnPopItemClickListener onPopItemClickListener) {
        this.onPopItemClickListener = onPopItemClickListener;
    }

    public void setTitle(String s) {
        mTvTitle.setText(s);
    }

    /**
     * mList and the adapter data are replaced together, so click positions keep indexing the list
     * that is shown.
     */
    public void setNewData(List<PopListBean> list) {
        this.mList = list;
        mAdapter.setNewData(list);
    }

    public void show() {
        // Centered on the window that mParent belongs to.
        mCommonPopupWindow.showAtLocation(mParent, Gravity.CENTER, 0, 0);
    }

    public interface OnPopItemClickListener {
        void onPopItemClick(View view, PopListBean bean);
    }
}
