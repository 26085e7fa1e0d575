/*
 * Dialog click handler that only dismisses the dialog, whatever button index it receives.
 */
package com.example.cx.psofficialvisitor.activity.test

import android.content.DialogInterface

internal object SubmitDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
