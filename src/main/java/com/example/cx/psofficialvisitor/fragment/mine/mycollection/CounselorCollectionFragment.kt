/*
 * Lists collection entries through BaseCollectionFragment, which is given the row layout and the
 * type code "12". In onCreate the fragment registers itself as the item-click listener, so a
 * tapped row opens CounselorDetailsActivity with that entry's userID.
 */
package com.example.cx.psofficialvisitor.fragment.mine.mycollection

import android.os.Bundle

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.order.CounselorDetailsActivity
import com.example.cx.psofficialvisitor.api.bean.my.PostMyFavoriteForSelfResponse

class CounselorCollectionFragment : BaseCollectionFragment(), BaseCollectionFragment.OnItemClickListener {

    override fun getItemLayout(): Int {
        return R.layout.item_counselor_fragment
    }

    override fun getType(): String {
        return "12"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so every item click from the base class reaches
        // onItemClick below.
        setOnItemClickListener(this)
    }

    override fun onItemClick(listData: MutableList<PostMyFavoriteForSelfResponse.DataBean>?, position: Int) {
        // If listData is null, a null userID is passed on. A position outside the list throws
        // IndexOutOfBoundsException.
        CounselorDetailsActivity.actionStart(activity, listData?.get(position)?.userID)
    }

    /**
     * Left empty, so nothing extra is done with the loaded list.
     */
    override fun getItemData(listData: MutableList<PostMyFavoriteForSelfResponse.DataBean>?) {

    }

    companion object {
        fun newInstance(): CounselorCollectionFragment {
            val args = Bundle()
            val fragment = CounselorCollectionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
