/*
 * Order page that reuses BaseMyOrderFragment unchanged, apart from overriding the type value with
 * -1.
 */
package com.example.cx.psofficialvisitor.fragment.mine.myorder

import android.os.Bundle

class AllOrderFragment : BaseMyOrderFragment() {

    override var type: Int = -1

    companion object {
        fun newInstance(): AllOrderFragment {
            // The arguments Bundle stays empty.
            val args = Bundle()
            val fragment = AllOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
