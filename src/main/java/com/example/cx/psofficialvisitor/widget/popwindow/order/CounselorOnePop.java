/*
 * Shows a full-width drop-down list of named options and reports one chosen option to a listener.
 * The constructor inflates the layout, builds the popup, binds the adapter to the caller's list
 * and wires the click handlers, so showAsDropDown can be called right after construction.
 * Selection state lives in each OrderPopBean's isSelected flag plus lastPosition, which remembers
 * the last picked row across showings. setCounselorOnePopListener must be called before any row is
 * tapped or the popup is dismissed, because both handlers call the listener without a null check.
 */
package com.example.cx.psofficialvisitor.widget.popwindow.order;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.bean.OrderPopBean;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.widget.popwindow.CommonPopupWindow;

import java.util.List;

public class CounselorOnePop {
    private CounselorOnePopListener counselorOnePopListener;

    public interface CounselorOnePopListener {
        void onFinish(boolean hasChanged, String text);
        void onDismiss();
    }
    private View view;

    /**
     * Index of the row chosen by the last click, or -1 before any click; it is used to clear the
     * old row's highlight and to detect a re-pick of the same row.
     */
    private int lastPosition =-1;
    private CommonPopupWindow commonPopupWindow;
    private RecyclerView recyclerView;

    private CommonAdapter<OrderPopBean> adapter;
    private List<OrderPopBean> listData;

    /**
     * The list is kept by reference, so isSelected changes made here show up in the caller's beans
     * too.
     */
    public CounselorOnePop(Context context, List<OrderPopBean>listData) {
        this.listData = listData;
        initPop(context);
    }
    private void initPop(Context context){

        view = LayoutInflater.from(context).inflate(R.layout.pop_recyclerview,null);
        commonPopupWindow = new CommonPopupWindow.Builder(context)
                .setView(view)
                .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create();
        recyclerView = view.findViewById(R.id.recyclerView);
        setAdapter(context);
        setListener();
    }

    private void setAdapter(Context context) {
        adapter = new CommonAdapter<OrderPopBean>(R.layout.item_pop_one,listData) {
            @Override
            protected void mConvert(BaseViewHolder holder, OrderPopBean data, int position) {
                // The view's selected state mirrors the bean flag, so the item layout can
                // highlight the chosen row.
                TextView textView = (TextView) holder.getView(R.id.textView);
                textView.setText(data.name);
                textView.setSelected(data.isSelected);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Re-tapping the current row reports hasChanged=false and leaves all flags as they
                // are; for example, with lastPosition 2, tapping row 2 only calls onFinish(false,
                // name) and closes the popup.
                if (position==lastPosition){
                    counselorOnePopListener.onFinish(false, listData.get(position).name);
                }else {
                    // Example: with row 0 selected, tapping row 3 marks row 3 and refreshes it,
                    // clears and refreshes row 0, sets lastPosition to 3 and reports
                    // onFinish(true, row 3's name).
                    listData.get(position).isSelected = true;
                    //只刷新变化的条目以更新选中状态
                    adapter.notifyItemChanged(position);
                    if (lastPosition!=-1){
                        listData.get(lastPosition).isSelected = false;
                        adapter.notifyItemChanged(lastPosition);
                    }
                    lastPosition = position;
                    counselorOnePopListener.onFinish(true,listData.get(position).name);
                }
                // The popup closes after every tap, whether or not the choice changed.
                commonPopupWindow.dismiss();
            }
        });
        commonPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                counselorOnePopListener.onDismiss();
            }
        });
    }

    public void setCounselorOnePopListener(CounselorOnePopListener counselorOnePopListener) {
        this.counselorOnePopListener = counselorOnePopListener;
    }

    public void showAsDropDown(View view){
        commonPopupWindow.showAsDropDown(view);
    }
}
