/*
 * Order page built on BaseMyOrderFragment. It differs from its sibling order fragments only in its
 * type value, 2.
 */
package com.example.cx.psofficialvisitor.fragment.mine.myorder

import android.os.Bundle

class FinishedOrderFragment : BaseMyOrderFragment() {

    override var type: Int = 2

    companion object {
        fun newInstance(): FinishedOrderFragment {
            val args = Bundle()
            // No arguments are stored in the Bundle.
            val fragment = FinishedOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
