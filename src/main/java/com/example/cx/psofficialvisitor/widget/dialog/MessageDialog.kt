/*
 * Shows a centred dialog with one text message. show(message) stores the text before calling
 * super.show(), and onStart copies it into tv_message, so the new text appears each time the
 * dialog starts.
 */
package com.example.cx.psofficialvisitor.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import com.example.cx.psofficialvisitor.R

/**
 * @description  显示提示消息的Dialog
 */
class MessageDialog(context: Context) : Dialog(context,R.style.MyDialog) {

    private var mMessage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_message)
        window.setGravity(Gravity.CENTER)
    }

    override fun onStart() {
        super.onStart()
        findViewById<TextView>(R.id.tv_message).text = mMessage
    }

    fun show(message : String){
        mMessage = message
        super.show()
    }
}
