/*
 * Shows a fixed list of three string resources in a RecyclerView, with a toolbar back button that
 * closes the screen. afterCreate must keep its order: initList fills listData before setAdapter
 * hands that list to a CommonAdapter, and setListener needs the lateinit adapter already assigned.
 */
package com.example.cx.psofficialvisitor.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonAdapter
import kotlinx.android.synthetic.main.activity_not_receiver.*

class NotReceiverActivity : BaseActivity() {
  // Filled once in initList and never changed afterwards, so the adapter always shows exactly
  // these three rows.
  private val listData = mutableListOf<String>()
  private lateinit var adapter: CommonAdapter<String>

  override fun afterCreate(savedInstanceState: Bundle?) {
    initList()
    setAdapter()
    setListener()
  }

  private fun initList() {
    listData.add(getString(R.string.qqrsjhsfzq))
    listData.add(getString(R.string.qqrsjhsftj))
    listData.add(getString(R.string.qjcsjwlzt))
  }

  private fun setAdapter() {
    adapter =
      object : CommonAdapter<String>(R.layout.item_not_receiver, listData) {
        override fun mConvert(holder: BaseViewHolder?, data: String?, position: Int) {
          // Each row just shows its string in tv_content.
          holder!!.setText(R.id.tv_content, data)
        }
      }
    recyclerView.layoutManager = LinearLayoutManager(this)
    recyclerView.adapter = adapter
  }

  private fun setListener() {
    toolbar.setNavigationOnClickListener {
      finish()
    }
    adapter.setOnItemClickListener { adapter, view, position ->

    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_not_receiver
  }

  object APIs {
    fun actionStart(context: Context) {
      val intent = Intent(context, NotReceiverActivity::class.java)
      context.startActivity(intent)
    }
  }
}
