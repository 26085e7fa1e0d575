/*
 * Drives press-and-hold voice recording on a view of MessageDetailActivity, keeping its state in
 * the activity's mIsRecord, mActionDownDuration and mAudioDialog. A press starts the recorder.
 * Sliding into the upper three quarters of the screen switches the dialog to cancel mode (type 2),
 * and sliding back down restores send mode (type 1). Lifting the finger stops the recorder with
 * whichever type is current. Returning true keeps the view receiving every event of the gesture.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.example.cx.psofficialvisitor.R

internal class VoiceTouchListener(private val activity: MessageDetailActivity) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            // A press is ignored unless more than 1000 ms have passed since the last recording
            // began: a previous down at 5000 ms and a new one at 5800 ms gives 800, so nothing
            // happens.
            MotionEvent.ACTION_DOWN -> if (event.downTime - activity.mActionDownDuration > 1000) {
                if (!activity.mIsRecord) {
                    //开始录音
                    activity.mOkAudioManager!!.startRecorder()
                    view.setBackgroundResource(R.drawable.shape_rect_bfbfbf_r6)
                    val voiceText = activity.findViewById(R.id.contentVoiceText) as TextView
                    voiceText.text = "松开 发送"
                    activity.mIsRecord = true
                    activity.mActionDownDuration = event.downTime
                    val recyclerView = activity.findViewById(R.id.recyclerView) as RecyclerView
                    recyclerView.scrollToPosition(activity.adapter!!.itemCount - 1)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (activity.mIsRecord) {
                    //手指滑到屏幕上部并且不属于上滑状态
                    if (event.rawY < activity.mScreenHeight * 3f / 4f && activity.mAudioDialog.getType() != 2) {
                        activity.mAudioDialog.setContent("松开手指,取消发送", 2, R.mipmap.ic_audio_cancel)
                        val voiceText = activity.findViewById(R.id.contentVoiceText) as TextView
                        voiceText.text = "松开手指 取消发送"
                    } else if (event.rawY >= activity.mScreenHeight * 3f / 4f && activity.mAudioDialog.getType() != 1) {
                        activity.mAudioDialog.setContent("手指上滑,取消发送", 1)
                        val voiceText = activity.findViewById(R.id.contentVoiceText) as TextView
                        voiceText.text = "松开 发送"
                    }
                }
            }
            MotionEvent.ACTION_UP -> //如果还在录音
                if (activity.mIsRecord) {
                    // The 300 ms delay means the dialog type is read when the stop runs, and
                    // stopRecorder receives 2 to cancel or 1 to send.
                    view.postDelayed({ activity.mOkAudioManager!!.stopRecorder(activity.mAudioDialog.getType()) }, 300)
                    view.setBackgroundResource(R.drawable.shape_rect_white_r6)
                    val voiceText = activity.findViewById(R.id.contentVoiceText) as TextView
                    voiceText.text = "按住 说话"
                }
        }
        return true
    }
}
