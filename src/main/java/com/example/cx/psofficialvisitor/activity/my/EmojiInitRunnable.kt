/*
 * Builds the emoji keyboard pages for MessageDetailActivity. run first lets the activity parse its
 * emoji resources, then queues the view work on App.mainExecutor. There, each group in
 * activity.emojiData becomes one inflated RecyclerView page in a seven-column grid. Each page gets
 * its own CommonAdapter, which sizes rows to fit the emojiContainer height and fills each cell
 * with an emoji character or a delete icon. Clicking a cell edits the activity's contentEdit
 * field, and all the pages are finally handed to emojiBanner.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.App
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.bean.EmojiBean
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.GlideUtils

/**
 * 聊天页面初始化Emoji的子线程
 */
class EmojiInitRunnable(private val activity: MessageDetailActivity) : Runnable {

    override fun run() {
        activity.parseEmojiResourse()
        // emojiData must already be filled by the parse call above, so the view work is queued
        // only after parsing has returned.
        App.mainExecutor.execute {
            val emoji = activity.emojiData
            val list: MutableList<View> = ArrayList()
            // recyclerView
            emoji.forEach {
                val recyclerView = View.inflate(activity, R.layout.layout_recyclerview_emoji, null)
                // adapter
                activity.emojiAdapter = object : CommonAdapter<EmojiBean>(R.layout.item_emoji_recycler, it) {
                    override fun mConvert(holder: BaseViewHolder, data: EmojiBean, position: Int) {
                        val textView = holder.getView<TextView>(R.id.emojiText)
                        val frameLayout = activity.findViewById<FrameLayout>(R.id.emojiContainer)
                        // The space left after four rows of text height plus padding, minus 60.
                        // For example, height 800 with textSize 40 (times 1.327 gives 53) and
                        // paddings 10 and 10 gives 800 − 73·4 − 60 = 448, so margin is 89, spread
                        // over five gaps.
                        val paddingMargin = frameLayout.layoutParams.height - ((textView.textSize * 1.327).toInt() + textView.paddingTop + textView.paddingBottom) * 4 - 60
                        val margin = paddingMargin / 5
                        val margin1 = textView.layoutParams as ConstraintLayout.LayoutParams
                        margin1.topMargin = margin
                        // An entry whose unicode is -1 is drawn as the delete icon instead of a
                        // character.
                        if (data.unicode == -1) {
                            val delete = holder.getView<ImageView>(R.id.emojiDelete)
                            val margin2 = delete.layoutParams as ConstraintLayout.LayoutParams
                            margin2.topMargin = margin
                            GlideUtils.normalWH(mContext, R.mipmap.pic_emoji_delete, holder.getView<View>(R.id.emojiDelete) as ImageView)
                        } else {
                            val unicode = data.unicode
                            // toChars returns a surrogate pair for code points above the Basic
                            // Multilingual Plane, so such emoji become a two-char String.
                            val emojiString = String(Character.toChars(unicode))
                            holder.setText(R.id.emojiText, emojiString)
                            // Clears any delete icon left behind on a recycled holder.
                            holder.getView<ImageView>(R.id.emojiDelete).setImageResource(0)
                        }
                    }
                }

                // layoutManager
                recyclerView.findViewById<RecyclerView>(R.id.emojiRecyclerView).layoutManager = GridLayoutManager(activity, 7, 1, false)
                recyclerView.findViewById<RecyclerView>(R.id.emojiRecyclerView).setHasFixedSize(true)

                recyclerView.findViewById<RecyclerView>(R.id.emojiRecyclerView).adapter = activity.emojiAdapter as CommonAdapter<EmojiBean>
                list.add(recyclerView)

                // item点击事件
                (activity.emojiAdapter as CommonAdapter<EmojiBean>).setOnItemClickListener { _, view, position ->
                    when {
                        // Position 27 acts as backspace on every page, whatever entry sits there:
                        // a DEL key down and up are fed to the EditText. Every other position
                        // inserts the cell's text at the cursor.
                        position == 27 -> {
                            activity.findViewById<EditText>(R.id.contentEdit).onKeyDown(KeyEvent.KEYCODE_DEL, activity.deleteKeyEventDown)
                            activity.findViewById<EditText>(R.id.contentEdit).onKeyUp(KeyEvent.KEYCODE_DEL, activity.deleteKeyEventUp)
                        }
                        else -> activity.findViewById<EditText>(R.id.contentEdit).editableText.insert(activity.findViewById<EditText>(R.id.contentEdit).selectionStart, view.findViewById<TextView>(R.id.emojiText).text)
                    }
                }
            }
            activity.findViewById<BGABanner>(R.id.emojiBanner).setData(list)
        }
    }
}
