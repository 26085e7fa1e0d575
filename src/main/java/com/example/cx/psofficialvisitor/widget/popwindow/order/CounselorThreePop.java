/*
 * Shows a four-column grid of dictionary entries that can be picked singly or in any combination,
 * with all, reset and finish controls, and reports the selected entries to a listener. Selection
 * state sits in each DataBean's selected flag in listData. listData_onFinish holds detached copies
 * of those flags as of construction, setNewData or the last finish that found a change. On finish,
 * checkListChanged compares the two lists index by index to decide the hadChanged flag, and
 * getSelecter then gathers the selected beans. The listener must be set before finish is tapped or
 * the popup is dismissed.
 */
package com.example.cx.psofficialvisitor.widget.popwindow.order;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.order.PostDictionaryClassResponse;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.widget.popwindow.CommonPopupWindow;

import java.util.ArrayList;

public class CounselorThreePop implements View.OnClickListener {
    private CounselorThreePopListener counselorThreePopListener;

    public interface CounselorThreePopListener {
        void onFinish(boolean hadChanged, ArrayList<PostDictionaryClassResponse.DataBean> dataList);
        void onDismiss();
    }
    private View mView;
    private CommonPopupWindow commonPopupWindow;
    private RecyclerView recyclerView;
    private Button btnReset;
    private TextView tvAll;
    private Button btnFinish;

    private CommonAdapter<PostDictionaryClassResponse.DataBean> adapter;
    private ArrayList<PostDictionaryClassResponse.DataBean> listData = new ArrayList<>();
    /**
     * Snapshot of the entries as last committed, aligned by index with listData.
     */
    private ArrayList<PostDictionaryClassResponse.DataBean> listData_onFinish = new ArrayList<>();
    /**
     * Reused result buffer for getSelecter; each call clears and refills this same instance.
     */
    private ArrayList<PostDictionaryClassResponse.DataBean> listData_isSelected;
    /**
     * When true, tapping an entry clears all the others, so at most one entry stays selected.
     */
    private boolean single;

    public CounselorThreePop(Context context, ArrayList<PostDictionaryClassResponse.DataBean> listData,boolean single) {
        this.listData = listData;
        // The snapshot is taken from the incoming flags, so entries the caller preselected count
        // as unchanged at the first finish.
        setFinishData(listData);
        listData_isSelected = new ArrayList<>();
        this.single = single;
        initPop(context);
    }
    private void initPop(Context context){

        mView = LayoutInflater.from(context).inflate(R.layout.pop_allclass,null);
        commonPopupWindow = new CommonPopupWindow.Builder(context)
                .setView(mView)
                .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create();
        tvAll = mView.findViewById(R.id.tv_all);
        recyclerView = mView.findViewById(R.id.recyclerView);
        btnReset = mView.findViewById(R.id.btn_reset);
        btnFinish = mView.findViewById(R.id.btn_finish);
        setAdapter(context);
        setListener();
    }

    private void setAdapter(Context context) {
        adapter = new CommonAdapter<PostDictionaryClassResponse.DataBean>(R.layout.item_pop_tv,listData) {
            @Override
            protected void mConvert(BaseViewHolder holder, PostDictionaryClassResponse.DataBean data, int position) {
                TextView textView = (TextView) holder.getView(R.id.tv_item);
                textView.setText(data.getDicValue());
                textView.setSelected(data.isSelected());
            }
        };
        // Four entries per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context,4));
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {
        tvAll.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In single mode every other entry is cleared and then the tapped one toggles, so
                // tapping the only selected entry leaves none selected; the whole grid is
                // refreshed because any cell may have changed.
                if (single){
                    for (int i=0; i<listData.size(); i++){
                        if (i!=position){
                            listData.get(i).setSelected(false);
                        }
                    }
                    listData.get(position).setSelected(!listData.get(position).isSelected());
                    adapter.notifyDataSetChanged();
                }else {
                    // In multi mode only the tapped entry flips, so only that cell needs
                    // rebinding.
                    listData.get(position).setSelected(!listData.get(position).isSelected());
                    adapter.notifyItemChanged(position);
                }
                // Any manual pick removes the all highlight.
                if (tvAll.isSelected()){
                    tvAll.setSelected(false);
                }
            }
        });
        commonPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                counselorThreePopListener.onDismiss();
            }
        });
    }

    /**
     * Copies each bean field by field into new DataBeans, so later toggles on listData do not
     * change the snapshot; for example, if entry 1 was selected when copied and is later cleared,
     * checkListChanged sees true against false at index 1.
     */
    private void setFinishData(ArrayList<PostDictionaryClassResponse.DataBean> listData) {
        if (listData_onFinish.size()>0){
            listData_onFinish.clear();
        }
        for (int i=0; i<listData.size(); i++){
            PostDictionaryClassResponse.DataBean dataBean = listData.get(i);
            listData_onFinish.add(new PostDictionaryClassResponse.DataBean(dataBean.getDicTypCode(),dataBean.getDicKey(),dataBean.getDicValue(),dataBean.isSelected()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both all and reset highlight tvAll and clear every entry's flag, so no entry is left
            // selected.
            case R.id.tv_all:
                tvAll.setSelected(true);
                for (int i=0; i<listData.size(); i++){
                    listData.get(i).setSelected(false);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_reset:
                tvAll.setSelected(true);
                for (int i=0; i<listData.size(); i++){
                    listData.get(i).setSelected(false);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_finish:
                // When the flags differ from the snapshot, the snapshot is refreshed first, so the
                // next finish compares against this committed state; in both branches the listener
                // gets the currently selected beans.
                if (checkListChanged()){
                    setFinishData(listData);//重新set原始数据
                    counselorThreePopListener.onFinish(true,getSelecter());
                }else {
                    counselorThreePopListener.onFinish(false,getSelecter());
                }
                commonPopupWindow.dismiss();
                break;
        }
    }

    /**
     * Returns true at the first index whose flag differs from the snapshot, and false for an empty
     * list; it relies on the snapshot having at least as many entries as listData, as
     * setFinishData builds both from the same list.
     */
    private boolean checkListChanged() {
        for (int i=0; i<listData.size(); i++){
            if (listData.get(i).isSelected()!=listData_onFinish.get(i).isSelected()){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live beans from listData in list order, not copies; the returned list is the
     * shared buffer, so the next call overwrites it.
     */
    private  ArrayList<PostDictionaryClassResponse.DataBean> getSelecter() {
        if (listData_isSelected.size()>0){
            listData_isSelected.clear();
        }
        for (int i=0; i<listData.size(); i++){
            if (listData.get(i).isSelected()){
                listData_isSelected.add(listData.get(i));
            }
        }
        return listData_isSelected;
    }

    public void setCounselorThreePopListener(CounselorThreePopListener counselorThreePopListener) {
        this.counselorThreePopListener = counselorThreePopListener;
    }

    public void showAsDropDown(View view){
        commonPopupWindow.showAsDropDown(view);
    }

    /**
     * Swaps in a new list, takes its flags as the new committed baseline and rebinds the adapter;
     * tvAll's highlight stays as it was.
     */
    public void setNewData(ArrayList<PostDictionaryClassResponse.DataBean> listData) {
        this.listData = listData;
        setFinishData(listData);
        adapter.setNewData(this.listData);
    }
}
