/*
 * Declares a fragment that inflates the shared test-list layout and, once created, calls adapter
 * setup, listener setup and the network fetch in that order. Each of those three methods has an
 * empty body.
 */
package com.example.cx.psofficialvisitor.fragment.mine.mytest

import android.os.Bundle

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseFragment

class UnpaidFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_system_test
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        setAdapter()
        setListener()
        getDataFromNet()
    }

    private fun getDataFromNet() {

    }

    private fun setListener() {

    }

    private fun setAdapter() {

    }

    companion object {

        fun newInstance(): UnpaidFragment {

            val args = Bundle()

            val fragment = UnpaidFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
