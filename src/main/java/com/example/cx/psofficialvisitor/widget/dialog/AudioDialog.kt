/*
 * Shows a recording dialog with a message under either the ring volume widget or a static image.
 * setContent stores the type, message and image, then either refreshes a dialog that is already
 * showing or calls show(). When the dialog shows, onStart runs updateContent, so the fields are
 * always set before the views read them.
 */
package com.example.cx.psofficialvisitor.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.widget.CircleRingVolume

/**
 * @description 用于显示当前正在录音时的动画
 */

class AudioDialog(context: Context) : Dialog(context,R.style.MyDialog){

    companion object {
        const val TYPE_RECORD = 1
        const val TYPE_CANCEL = 2
        const val TYPE_SHORT = 3
    }

    private var mType = 0
    private var mMessage = ""
    private var mDrawable = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_audio)

        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        window.attributes.dimAmount = 0f
        window.setGravity(Gravity.CENTER)
    }

    override fun onStart() {
        super.onStart()
        updateContent()
    }


    fun getType(): Int {
        return mType
    }

    /**
     * img defaults to 0 and is applied only for non-record types.
     */
    fun setContent(message: String, type: Int,img : Int = 0){
        mType = type
        mMessage = message
        mDrawable = img
        if(isShowing){
            updateContent()
        }else{
            show()
        }
    }

    private fun updateContent(){
        // TYPE_CANCEL, TYPE_SHORT and any other value fall into the else branch.
        if(mType == TYPE_RECORD) {
            findViewById<ImageView>(R.id.drawable).visibility = View.GONE
            findViewById<CircleRingVolume>(R.id.circleRingVolume).visibility = View.VISIBLE
        }
        else{
            findViewById<ImageView>(R.id.drawable).visibility = View.VISIBLE
            // INVISIBLE, unlike GONE, keeps the ring widget's space in the layout while the image
            // is shown.
            findViewById<CircleRingVolume>(R.id.circleRingVolume).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.drawable).setImageResource(mDrawable)
        }

        findViewById<TextView>(R.id.remindText).text = mMessage

    }


}
