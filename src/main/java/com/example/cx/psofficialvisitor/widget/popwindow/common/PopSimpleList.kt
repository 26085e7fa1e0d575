/*
 * Shows a list of strings in a popup at the bottom of the parent's window and reports which item
 * was tapped. The constructor inflates the layout, binds listData to the RecyclerView and wires
 * item clicks, then builds the CommonPopupWindow around that view; show() only displays it. Unlike
 * PopCommonBottom, a tap does not close the popup. Instead, the caller receives the tapped view
 * and its string through OnPopClickListener.
 */
package com.example.cx.psofficialvisitor.widget.popwindow.common

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.widget.popwindow.CommonPopupWindow

class PopSimpleList(
        var context: Context,
        var parent: View,
        var listData: List<String>
) {

    /**
     * Always assigned in init and nullable only in its type, which is why show() uses a safe call.
     */
    private var mCommonPopupWindow: CommonPopupWindow? = null


    private lateinit var recyclerView: RecyclerView

    private var onPopClickListener: OnPopClickListener? = null
    private lateinit var adapter: CommonAdapter<String>

    private lateinit var mView: View

    init {
        mView = LayoutInflater.from(context).inflate(R.layout.popup_simple_list, null)
        recyclerView = mView.findViewById(R.id.recyclerView)

        // setAdapter() must run before setListener(), which attaches to the adapter, and both must
        // run after the RecyclerView is found.
        setAdapter()
        setListener()

        //创建PopWindow
        mCommonPopupWindow =
                CommonPopupWindow.Builder(this.context)
                    .setView(mView)
                    .setOutsideTouchable(true)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.pop_takephoto_bottombar)
                    .create()
    }

    private fun setAdapter() {
        // The adapter receives the listData list as it is at construction.
        adapter = object : CommonAdapter<String>(R.layout.item_pop_simple_list, listData) {
            override fun mConvert(holder: BaseViewHolder, data: String, position: Int) {
                holder.setText(R.id.nameText, data)
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }

    private fun setListener() {
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // The string is looked up in listData by index at click time, not taken from the
                // adapter. With no listener set, a click does nothing.
                onPopClickListener?.onClikcDelete(view, listData[i])
            }
        }

    }

    fun setOnPopClickListener(onPopClickListener: OnPopClickListener) {
        this.onPopClickListener = onPopClickListener
    }

    fun show() {
        // Gravity.BOTTOM with zero offsets places the popup at the bottom of the window that holds
        // parent.
        mCommonPopupWindow?.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    interface OnPopClickListener {
        /**
         * Receives the tapped row's view and the string shown in it.
         */
        fun onClikcDelete(view: View, itemData: String)
    }


}
