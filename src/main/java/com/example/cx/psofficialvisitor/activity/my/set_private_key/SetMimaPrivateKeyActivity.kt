/*
 * Screen opened for the switchMima choice, which only sets its layout; APIs.actionStartForResult
 * launches it so the caller gets the outcome in onActivityResult under the given request code.
 */
package com.example.cx.psofficialvisitor.activity.my.set_private_key

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity

class SetMimaPrivateKeyActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_set_mima_private_key

    override fun afterCreate(savedInstanceState: Bundle?) {
    }

    object APIs {
        fun actionStartForResult(activity: Activity,requestCode: Int) {
            activity.startActivityForResult(Intent(activity,SetMimaPrivateKeyActivity::class.java),requestCode)
        }
    }
}
