/*
 * Wires each row of the mine page to its screen and redraws the head on every onResume. Rows
 * wrapped by loginFirst check isLogin() when tapped, not when bound, so signing in on another
 * screen takes effect without rebinding. The version and about rows open without that check. The
 * head's name and avatar come from the SharedPreferUtil keys "VirtualName", "HeadPhotoURL" and
 * "Account".
 */
package com.example.cx.psofficialvisitor.fragment.mine

import android.os.Bundle
import android.view.View
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.login.LoginActivity
import com.example.cx.psofficialvisitor.activity.login.ResetPwdActivity
import com.example.cx.psofficialvisitor.activity.my.AboutUsActivity
import com.example.cx.psofficialvisitor.activity.my.FeedBackActivity
import com.example.cx.psofficialvisitor.activity.my.MyCollectionActivity
import com.example.cx.psofficialvisitor.activity.my.message.MineMessageActivity
import com.example.cx.psofficialvisitor.activity.my.order.MyOrderActivity
import com.example.cx.psofficialvisitor.activity.my.PerInfoActivity
import com.example.cx.psofficialvisitor.activity.my.VersionActivity
import com.example.cx.psofficialvisitor.activity.my.set_private_key.SelectPrivateKeyStyle
import com.example.cx.psofficialvisitor.activity.my.test.MyTestActivity
import com.example.cx.psofficialvisitor.base.BaseFragment
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * 我的: the signed-in visitor's head (avatar, nickname) and the rows that open the visitor's own
 * pages. Pages about the visitor's account ask for a sign-in first.
 */
class MineFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): MineFragment = MineFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun afterCreate(savedInstanceState: Bundle?) {
        // A signed-out tap on the head goes straight to LoginActivity instead of the dialog that
        // the other rows show.
        ll_mine_head.setOnClickListener {
            if (isLogin()) PerInfoActivity.APIs.actionStart(activity!!)
            else LoginActivity.APIs.actionStart(activity!!, "", "", 0)
        }
        loginFirst(tv_mine_collection) { MyCollectionActivity.actionStart(activity!!) }
        loginFirst(tv_mine_message) { MineMessageActivity.APIs.actionStart(activity!!) }
        loginFirst(tv_mine_order) { MyOrderActivity.APIs.actionStart(activity!!) }
        loginFirst(tv_mine_test) { MyTestActivity.APIs.actionStart(activity!!) }
        loginFirst(tv_mine_private_key) { SelectPrivateKeyStyle.APIs.actionStart(activity!!) }
        loginFirst(tv_mine_change_pwd) {
            // The account saved under "Account" is handed to the reset screen together with
            // TYPE_CHANGE_PWD.
            ResetPwdActivity.APIs.actionStart(activity!!, SharedPreferUtil.getSharedValue("Account", ""),
                    ResetPwdActivity.APIs.TYPE_CHANGE_PWD)
        }
        loginFirst(tv_mine_feedback) { FeedBackActivity.APIs.actionStart(activity!!) }
        loginFirst(tv_mine_cancellation) { showCancellationDialog() }
        tv_mine_version.setOnClickListener { VersionActivity.APIs.actionStart(activity!!) }
        tv_mine_about.setOnClickListener { AboutUsActivity.APIs.actionStart(activity!!) }
    }

    /** Signing in, editing the profile or cancelling the account all happen on other screens. */
    override fun onResume() {
        super.onResume()
        showHead()
    }

    private fun showHead() {
        if (isLogin()) {
            val name = SharedPreferUtil.getSharedValue("VirtualName", "")
            // An empty nickname falls back to the account; for example, VirtualName "" with
            // Account "abc" shows "abc".
            tv_mine_name.text = if (name.isEmpty()) SharedPreferUtil.getSharedValue("Account", "") else name
            GlideUtils.headPhoto(activity!!, SharedPreferUtil.getSharedValue("HeadPhotoURL", ""), iv_mine_head)
        } else {
            // When signed out, both head views are reset, so no earlier name or avatar stays on
            // screen after signing out or cancelling the account.
            tv_mine_name.setText(R.string.my_login_hint)
            iv_mine_head.setImageResource(R.mipmap.ic_avatar_circular)
        }
    }

    private fun loginFirst(row: View, open: () -> Unit) {
        // open runs only when signed in. Otherwise showLoginDialog runs and the row's screen is
        // not opened.
        row.setOnClickListener { if (isLogin()) open() else showLoginDialog() }
    }
}
