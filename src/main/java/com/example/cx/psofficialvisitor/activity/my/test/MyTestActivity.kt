/*
 * Shows two test lists in swipeable tabs under a toolbar and closes when the navigation icon is
 * tapped. afterCreate runs the setup in a fixed order: titles are loaded first, then the adapter
 * with its fragments is attached, and only then is the TabLayout bound, so its tabs exist when
 * they are labelled.
 */
package com.example.cx.psofficialvisitor.activity.my.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.adapter.MainPageAdapter
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.fragment.mine.mytest.FinishedTestFragment
import com.example.cx.psofficialvisitor.fragment.mine.mytest.UnfinishedFragment
import kotlinx.android.synthetic.main.activity_my_test.*

class MyTestActivity : BaseActivity() {

    private var mTitles: Array<String>? = null
    // The order of pages here sets the tab order, and the page at position i takes title i from
    // mTitles.
    private var mFragments = ArrayList<Fragment>()
    private val unfinishedFragment = UnfinishedFragment.newInstance()
    private val finishedFragment = FinishedTestFragment.newInstance()

    override fun getLayoutId(): Int {
        return R.layout.activity_my_test
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setAdapter()
        initTablayout()
        setListener()
    }

    private fun initView() {
        mTitles = resources.getStringArray(R.array.mine_mytest_tab)
        tv_tool_title.setText(R.string.wodeceshi)

    }

    private fun setListener() {

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
    }

    private fun initTablayout() {
        tabLayout.setupWithViewPager(viewPager)
        for (i in mFragments.indices) {
            // setupWithViewPager makes one tab per adapter page, so getTabAt is non-null for each
            // index; the title array needs at least as many entries as mFragments.
            tabLayout.getTabAt(i)!!.text = mTitles!![i]
        }
    }

    private fun setAdapter() {
        // This guard stops a repeated call from adding the two fragments a second time.
        if (mFragments.isEmpty()) {
            mFragments.add(finishedFragment)
            mFragments.add(unfinishedFragment)
        }
        viewPager.adapter = MainPageAdapter(supportFragmentManager, mFragments)
        // With two pages this is 1, so neither fragment is destroyed when the user swipes away
        // from it.
        viewPager.offscreenPageLimit = mFragments.size - 1


    }

    object APIs {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, MyTestActivity::class.java))

        }
    }
}
