/*
 * Order page built on BaseMyOrderFragment. It differs from its sibling order fragments only in its
 * type value, 3.
 */
package com.example.cx.psofficialvisitor.fragment.mine.myorder

import android.os.Bundle

class ClosedOrderFragment : BaseMyOrderFragment() {

    override var type: Int = 3

    companion object {
        fun newInstance(): ClosedOrderFragment {
            val args = Bundle()
            // No arguments are stored in the Bundle.
            val fragment = ClosedOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
