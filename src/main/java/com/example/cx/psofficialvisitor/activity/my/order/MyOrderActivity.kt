/*
 * Shows five order-list fragments in a ViewPager with matching tabs and refreshes selected lists
 * when EventBus events arrive. afterCreate registers on the default bus and loads the tab titles.
 * It then builds the pager adapter before wiring the tabs, because tab labels can only be set
 * after setupWithViewPager has made tabs from that adapter. Two subscribers route events into
 * refrsh: a BaseResp with errCode 0 is handled as CancelOpEnum.PS, and a CancelOpEnum is passed
 * straight through.
 */
package com.example.cx.psofficialvisitor.activity.my.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.adapter.MainPageAdapter
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.fragment.mine.myorder.AllOrderFragment
import com.example.cx.psofficialvisitor.fragment.mine.myorder.CancelOpEnum
import com.example.cx.psofficialvisitor.fragment.mine.myorder.ClosedOrderFragment
import com.example.cx.psofficialvisitor.fragment.mine.myorder.FinishedOrderFragment
import com.example.cx.psofficialvisitor.fragment.mine.myorder.OrderedFragment
import com.example.cx.psofficialvisitor.fragment.mine.myorder.OrderingFragment
import com.tencent.mm.opensdk.modelbase.BaseResp

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyOrderActivity : BaseActivity() {

    /**
     * Assigned in afterCreate before initTablayout reads it; the array needs at least five
     * entries, one per fragment, or the title loop goes out of bounds.
     */
    private lateinit var mTitles: Array<String>
    private var mFragments: MutableList<Fragment> = mutableListOf()
    /**
     * Each list fragment is created once and held in a field, so refrsh calls refreshList on the
     * same instances that are placed in mFragments.
     */
    private val allOrderFragment: AllOrderFragment = AllOrderFragment.newInstance()
    private val orderingFragment: OrderingFragment = OrderingFragment.newInstance()
    private val orderedFragment: OrderedFragment = OrderedFragment.newInstance()
    private val finishedOrderFragment: FinishedOrderFragment = FinishedOrderFragment.newInstance()
    private val closedOrderFragment: ClosedOrderFragment = ClosedOrderFragment.newInstance()


    override fun getLayoutId(): Int
        = R.layout.activity_my_order

    override fun afterCreate(savedInstanceState: Bundle?) {
        // Registration lasts until onDestroy, so events posted from other screens, such as the CF
        // sent by CommentActivity, reach this activity while it is covered.
        EventBus.getDefault().register(this)
        mTitles = resources.getStringArray(R.array.mine_myorder_tab)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.wodeyuyue)
        setAdapter()
        initTablayout()
        setListener()
    }

    private fun setListener() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
    }

    private fun initTablayout() {
        // Tabs are generated from the pager's adapter, so setAdapter must run first; with no
        // adapter getTabAt returns null and the !! throws.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        for(i in mFragments.indices) {
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)!!.text = mTitles[i]
        }
    }

    private fun setAdapter() {
        // Checking for an empty list keeps a second call from adding the five fragments again.
        if (mFragments.isEmpty()) {
            mFragments.add(allOrderFragment)
            mFragments.add(orderingFragment)
            mFragments.add(orderedFragment)
            mFragments.add(finishedOrderFragment)
            mFragments.add(closedOrderFragment)
        }
        // A limit of 4 with five pages keeps every page retained, whichever tab is shown.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 4
        findViewById<ViewPager>(R.id.viewPager).adapter = MainPageAdapter(supportFragmentManager, mFragments)
    }


    object APIs {

        fun actionStart(context: Context) = context.startActivity(Intent(context, MyOrderActivity::class.java))

    }

    /**
     * The all-orders list refreshes for every value, and the other lists depend on the value. For
     * example, DA also refreshes the ordering and closed lists, while PC, CE, PAC and CF refresh
     * only the all-orders list.
     */
    fun refrsh(cancelOpEnum: CancelOpEnum) {
        allOrderFragment.refreshList(true)
        when (cancelOpEnum) {
            CancelOpEnum.DA -> {
                orderingFragment.refreshList(true)
                closedOrderFragment.refreshList(true)
            }
            CancelOpEnum.PS -> {
                orderingFragment.refreshList(true)
            }
            CancelOpEnum.PC -> {
            }
            CancelOpEnum.DC -> {
                finishedOrderFragment.refreshList(true)
                orderedFragment.refreshList(true)
            }
            CancelOpEnum.CE -> {
            }
            CancelOpEnum.CT -> {
                orderedFragment.refreshList(true)
            }
            CancelOpEnum.PAC -> {
            }
            CancelOpEnum.DAPCA -> {
                finishedOrderFragment.refreshList(true)
            }
            CancelOpEnum.FD -> {
                finishedOrderFragment.refreshList(true)
            }
            CancelOpEnum.CD -> {
                closedOrderFragment.refreshList(true)
            }
            CancelOpEnum.CF -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun actionEvent(baseResp: BaseResp) {
        // Only errCode 0 triggers a refresh, handled like PS, which refreshes the all-orders and
        // ordering lists.
        if (baseResp.errCode == 0) {
            refrsh(CancelOpEnum.PS)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun actionEvent(cancelOpEnum: CancelOpEnum) {
        refrsh(cancelOpEnum)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering pairs with the register call in afterCreate, so the bus stops delivering
        // to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }


}
