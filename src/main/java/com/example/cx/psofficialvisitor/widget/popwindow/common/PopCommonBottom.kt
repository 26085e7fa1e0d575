/*
 * Shows a popup at the bottom of the parent's window, listing the given strings above a cancel
 * text. Construction inflates the layout, builds the CommonPopupWindow at full width and content
 * height, then wires the adapter and the click handlers; show() only displays it. Tapping an item
 * reports its position and view to the OnPopClickListener, if one is set, and closes the popup.
 * Tapping cancel just closes it.
 */
package com.example.cx.psofficialvisitor.widget.popwindow.common

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.widget.popwindow.CommonPopupWindow
import kotlinx.android.synthetic.main.pop_common_bottom.view.*

class PopCommonBottom(var context: Context, private val mParent: View, vararg array: String) : View.OnClickListener {


    private var onPopClickListener: OnPopClickListener? = null

    private lateinit var mCommonPopupWindow: CommonPopupWindow

    private lateinit var adapter: CommonAdapter<String>

    // Holds a copy of the vararg strings in the order they were passed, and the adapter shows this
    // list.
    private var listData: MutableList<String> = ArrayList()
    private lateinit var mView: View

    private var tvCancel: TextView? = null

    init {
        this.listData = array.toMutableList()
        // Runs after listData is filled, because the adapter built inside reads it.
        init()
    }


    private fun init() {

        mView = LayoutInflater.from(context).inflate(R.layout.pop_common_bottom, null)
        tvCancel = mView.findViewById(R.id.tv_cancel)

        //创建PopWindow
        mCommonPopupWindow =
                CommonPopupWindow.Builder(context)
                    .setView(mView)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOutsideTouchable(true)
                    .setAnimationStyle(R.style.pop_takephoto_bottombar)
                    .create()


        // setAdapter() must come before setListener(), which attaches to the adapter, and both
        // need mView inflated above.
        setAdapter()
        setListener()

    }

    private fun setAdapter() {
        adapter = object : CommonAdapter<String>(R.layout.item_pop_common_bottom, listData) {
            override fun mConvert(holder: BaseViewHolder, data: String, position: Int) {
                holder.setText(R.id.tv_item_itemName, data)
            }
        }

        mView.recyclerView.setHasFixedSize(true)
        mView.recyclerView.layoutManager = LinearLayoutManager(context)
        mView.recyclerView.adapter = adapter
    }

    private fun setListener() {
        tvCancel?.setOnClickListener(this)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // The listener is read at click time, so it may be set after construction. Without
                // one, a click only closes the popup.
                onPopClickListener?.onItemClick(i, view)
                mCommonPopupWindow.dismiss()
            }
        })
    }

    override fun onClick(v: View) {
        // Only the cancel text registers this handler, so any other id does nothing.
        when (v.id) {
            R.id.tv_cancel -> mCommonPopupWindow.dismiss()
            else -> {
            }
        }
    }

    fun setOnPopClickListener(onPopClickListener: OnPopClickListener) {
        this.onPopClickListener = onPopClickListener
    }


    fun show() {
        // Gravity.BOTTOM with zero offsets places the popup at the bottom of the window that holds
        // mParent.
        mCommonPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0)
    }


    // Its position argument is the index of the tapped row in the vararg order.
    interface OnPopClickListener {
        /**
         * 将事件监听传到外部调用
         */
        fun onItemClick(positon: Int, view: View)
    }
}
