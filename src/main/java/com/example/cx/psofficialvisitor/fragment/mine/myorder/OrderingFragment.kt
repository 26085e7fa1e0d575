/*
 * Order page built on BaseMyOrderFragment that sets only the type value, here 0.
 */
package com.example.cx.psofficialvisitor.fragment.mine.myorder

import android.os.Bundle

class OrderingFragment : BaseMyOrderFragment() {

    override var type: Int = 0

    companion object {
        fun newInstance(): OrderingFragment {
            val args = Bundle()
            // The arguments Bundle stays empty.
            val fragment = OrderingFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
