/*
 * Shows a list of strings in a popup window placed next to an anchor view. Callers set the anchor,
 * the items and the options through the setters, then call show(). show() builds a fresh ListView
 * and PopupWindow, sizes them by measuring the list, and picks a side of the anchor based on which
 * half of the screen the anchor is in. The screen size is read once at construction and reused for
 * every placement. hide() dismisses the current window, and each dismissal runs restoreState(),
 * which subclasses may override.
 */
package com.example.cx.psofficialvisitor.widget.popwindow

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow

/**
 * 自定义弹出列表框
 */

open class ChatMsgPopupList(private val mContext: Context?) {
    /**
     * Replaced by a new window on each show(), and null until the first show().
     */
    private var mPopupWindow: PopupWindow? = null
    private var mAnchorView: View? = null

    /**
     * 设置锚点View，PopupWindow根据该View来设置显示位置
     *
     * @param anchor
     */
    fun setAnchorView(anchor: View) {
        mAnchorView = anchor
    }

    private var mItemClickListener: AdapterView.OnItemClickListener? = null
    /**
     * Passed to isFocusable in show(), so it decides whether the popup takes focus.
     */
    private var mModal: Boolean = false

    /**
     * 设置是否模式对话框
     *
     * @param modal
     */
    fun setModal(modal: Boolean) {
        mModal = modal
    }

    private var mPopView: ListView? = null
    private var mPopAnimStyle: Int = 0

    /**
     * 设置弹出窗动画效果
     *
     * @param popAnimStyle
     */
    fun setPopAnimStyle(popAnimStyle: Int) {
        mPopAnimStyle = popAnimStyle
    }

    /**
     * show() overwrites this with the measured list width, so a value set earlier only lasts until
     * the next show().
     */
    private var mPopupWindowWidth: Int = 0

    /**
     * 设置弹窗宽度
     *
     * @param popupWindowWidth
     */
    fun setPopupWindowWidth(popupWindowWidth: Int) {
        mPopupWindowWidth = popupWindowWidth
    }

    /**
     * Also recomputed by show() from the measured list and then capped at half the screen height.
     */
    private var mPopupWindowHeight: Int = 0

    /**
     * 设置弹窗高度
     *
     * @param popupWindowHeight
     */
    fun setPopupWindowHeight(popupWindowHeight: Int) {
        mPopupWindowHeight = popupWindowHeight
    }

    private var mItemData: List<String>? = null

    /**
     * 获取弹框选项内容
     */
    fun getItemData(): List<String>? = mItemData

    /**
     * 设置弹框选项内容
     * @param itemData
     */
    fun setItemData(itemData: List<String>) {
        mItemData = itemData
    }

    /**
     * Screen size in pixels, filled by setHeightWidth(). Each stays 0 if the display reports 0.
     */
    private var mDeviceHeight: Int = 0
    private var mDeviceWidth: Int = 0
    var msgPosition: Int = 0/*弹出窗通知消息的列表索引*/

    /**
     * False before the first show(), when no window exists yet.
     */
    private val isShowing: Boolean
        get() = if (mPopupWindow != null) {
            mPopupWindow!!.isShowing
        } else false

    private var mWidthPart: Int = 0

    /**
     * 设置宽度比例
     *
     * @param part
     */
    fun setWidthPart(part: Int) {
        mWidthPart = part
    }

    init {
        mWidthPart = 3
        // Checked before setHeightWidth() and show() use mContext!!, so those calls cannot fail on
        // a null context.
        if (mContext == null) {
            throw IllegalArgumentException("context can not be null")
        }
        setHeightWidth()
    }
    /**
     * 显示弹窗，高度不超过屏幕的一半
     */
    fun show() {
        // show() silently does nothing unless both the anchor and the item data have been set.
        val anchor = mAnchorView ?: return
        if (mItemData == null) {
            return
        }

        // A new list is built on every call, which is why the stored click listener is reattached
        // just below.
        mPopView = ListView(mContext!!)
        mPopView!!.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white))
        mPopView!!.isVerticalScrollBarEnabled = false
        mPopView!!.divider = null
        val adapter = ArrayAdapter(mContext!!, android.R.layout.simple_list_item_1, mItemData!!)
        mPopView!!.adapter = adapter

        if (mItemClickListener != null) {
            mPopView!!.onItemClickListener = mItemClickListener
        }

        // 计算弹窗宽度
        mPopView!!.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        /**
         * 计算窗口宽度
         */
        mPopupWindowWidth = mPopView!!.measuredWidth
        /**
         * 计算窗口高度
         */
        mPopupWindowHeight = mPopView!!.measuredHeight * mItemData!!.size
        // Example: a measured height of 120 with 10 items gives 1200. On a screen 1920 px tall,
        // half is 960, so the height is cut to 960, while 5 items (600) stay as they are.
        val half = mDeviceHeight / 2
        if (mPopupWindowHeight > half) {
            mPopupWindowHeight = half
        }

        mPopupWindow = PopupWindow(mPopView, mPopupWindowWidth, mPopupWindowHeight)

        if (mPopAnimStyle != 0) {
            mPopupWindow!!.animationStyle = mPopAnimStyle
        }
        mPopupWindow!!.isOutsideTouchable = true
        mPopupWindow!!.isFocusable = mModal
        mPopupWindow!!.setBackgroundDrawable(ColorDrawable(-0x1))
        // The elevation property exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow!!.elevation = 10f
        }

        val rect = locateView(anchor)
        // If the anchor's screen position cannot be read, the window is created but never shown.
        if (rect != null) {
            // offsetX is the anchor's horizontal centre. Example: on a screen 1080 wide, an anchor
            // with left 700 and width 200 gives 800. Since 800 > 540, the popup shifts left by its
            // own width so its right edge sits at that centre; otherwise its left edge does.
            val offsetX = rect.left + anchor.width / 2
            val offsetY: Int
            val offsetXPart = offsetX - if (offsetX > mDeviceWidth / 2) mPopupWindowWidth else 0
            val offsetHeight = rect.top - mPopupWindowHeight + 10
            val offsetNormal = rect.top + anchor.height - 10
            // Anchors in the lower half of the screen get the popup above them (top minus popup
            // height, overlapping by 10 px). Other anchors get it below, overlapping the anchor's
            // bottom by 10 px.
            offsetY = if (rect.top > mDeviceHeight / 2) offsetHeight else offsetNormal
            mPopupWindow!!.showAtLocation(anchor, Gravity.NO_GRAVITY, offsetXPart, offsetY)
        }

        // Attached after showing, so restoreState() runs whenever this window is dismissed.
        mPopupWindow?.setOnDismissListener { restoreState() }
    }

    /**
     * 获取View在屏幕上的绝对位置
     *
     * @param v
     * @return 位置矩形
     */
    private fun locateView(v: View?): Rect? {
        // Returns null for a null view or when getLocationOnScreen throws NullPointerException.
        // Otherwise it returns the view's bounds in screen pixels.
        var loc_int: Rect? = null
        if (v == null) {
            return null
        }
        val location = IntArray(2)
        try {
            v.getLocationOnScreen(location)
        } catch (npe: NullPointerException) {
            return loc_int
        }

        loc_int = Rect()
        loc_int.left = location[0]
        loc_int.top = location[1]
        loc_int.right = loc_int.left + v.width
        loc_int.bottom = loc_int.top + v.height
        return loc_int
    }

    /**
     * 弹窗关闭时回调，子类可重写
     */
    open fun restoreState() {
    }

    /**
     * 窗口隐藏
     */
    fun hide() {
        // Safe to call before any show(), because isShowing is false while no window exists.
        if (isShowing) {
            mPopupWindow!!.dismiss()
        }
    }

    /**
     * 设置item点击事件
     *
     * @param clickListener
     */
    fun setOnItemClickListener(clickListener: AdapterView.OnItemClickListener) {
        mItemClickListener = clickListener
        // The listener is stored for later show() calls and is also applied at once to a list that
        // is already built.
        if (mPopView != null) {
            mPopView!!.onItemClickListener = mItemClickListener
        }
    }

    private fun setHeightWidth() {
        val wm = mContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        wm.defaultDisplay.getSize(size)
        // Zero sizes are ignored, which leaves the fields at 0.
        if (size.x != 0) {
            mDeviceWidth = size.x
        }
        if (size.y != 0) {
            mDeviceHeight = size.y
        }
    }
}
