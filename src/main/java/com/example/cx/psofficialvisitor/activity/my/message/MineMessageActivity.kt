/*
 * Shows two message pages, chat and system, in a ViewPager linked to a TabLayout. The fragment
 * list and titleList are matched by index, so the first fragment gets the first title. afterCreate
 * sets the toolbar title, builds the pages and tabs, and then makes the navigation button close
 * the screen.
 */
package com.example.cx.psofficialvisitor.activity.my.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.adapter.MainPageAdapter
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.fragment.mine.MessageListFragment
import com.example.cx.psofficialvisitor.fragment.mine.SystemMessageFragmet
import kotlinx.android.synthetic.main.activity_mine_message.*

class MineMessageActivity : BaseActivity() {

    // Filled in setAdapter, in the same order as titleList.
    private var fragmets = mutableListOf<Fragment>()
    // Each title belongs to the fragment at the same index in fragmets.
    private val titleList = mutableListOf<String>("聊天", "系统")

    object APIs {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, MineMessageActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_message

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setAdapter()
        setListener()
    }

    private fun initView() {
        tv_tool_title.text = getString(R.string.wdxx)
    }

    private fun setAdapter() {
        fragmets.add(MessageListFragment.newInstance())
        fragmets.add(SystemMessageFragmet.newInstance())
        viewPager.adapter = MainPageAdapter(supportFragmentManager, fragmets)
        // With two fragments this is 1, so the page not on screen stays in memory when switching
        // tabs.
        viewPager.offscreenPageLimit = fragmets.size - 1
        // Linking the tabs here builds them from the adapter, so the titles must be set afterwards
        // or they would be replaced.
        tabLayout.setupWithViewPager(viewPager)
        for (i in 0 until fragmets.size)
            // The !! expects one tab for each fragment after setupWithViewPager.
            tabLayout.getTabAt(i)!!.text = titleList[i]
    }

    fun setListener() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }
}
