/*
 * Order page built on BaseMyOrderFragment that sets only the type value, here 1.
 */
package com.example.cx.psofficialvisitor.fragment.mine.myorder

import android.os.Bundle

class OrderedFragment : BaseMyOrderFragment() {

    override var type: Int = 1

    companion object {
        fun newInstance(): OrderedFragment {
            val args = Bundle()
            // The arguments Bundle stays empty.
            val fragment = OrderedFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
