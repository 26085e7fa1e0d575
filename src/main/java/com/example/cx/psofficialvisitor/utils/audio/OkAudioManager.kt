/*
 * Keeps one recording at a time in mRecorder, mFile and mStartTime. startRecorder fills these only
 * after the recorder has started, and stopRecorder clears them. The volume task reposts itself on
 * the main looper every 100 ms and stops once mRecorder is null. Any exception from creating the
 * file, preparing or starting propagates to the caller before any field is set.
 */
package com.example.cx.psofficialvisitor.utils.audio

import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import java.io.File

/**
 * 聊天按住说话的录音：Android 的 MediaRecorder 把 AMR 录到缓存目录的 voice 文件夹。
 * 录音时每 100 ms 把音量（1..7 级）告诉 listener；stopRecorder(type) 结束录音，
 * type 为 2（AudioDialog.TYPE_CANCEL，上滑取消）时删掉文件，否则把文件和秒数交给 listener。
 */
class OkAudioManager(private val context: Context, private val listener: OnRecordListener) {

    interface OnRecordListener {
        fun onRecordStart()

        fun onVolumeChanged(level: Int)

        fun onRecordFinish(file: File, seconds: Int)

        fun onRecordCancel()
    }

    private var mRecorder: MediaRecorder? = null
    private var mFile: File? = null
    private var mStartTime = 0L
    private val mHandler = Handler(Looper.getMainLooper())
    private val mVolumeTask = object : Runnable {
        override fun run() {
            val recorder = mRecorder ?: return
            // maxAmplitude runs from 0 to 32767, so the integer level is 1 for silence, 3 for
            // 16000 (1 + 96000 / 32767) and 7 at full scale.
            listener.onVolumeChanged(1 + recorder.maxAmplitude * 6 / 32767)
            mHandler.postDelayed(this, 100)
        }
    }

    fun startRecorder() {
        val dir = File(context.cacheDir, "voice")
        dir.mkdirs()
        val file = File(dir, "voice_" + System.currentTimeMillis() + ".amr")
        file.createNewFile()
        val recorder = MediaRecorder()
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        recorder.setOutputFile(file.absolutePath)
        recorder.prepare()
        recorder.start()
        mRecorder = recorder
        mFile = file
        mStartTime = SystemClock.elapsedRealtime()
        listener.onRecordStart()
        mHandler.post(mVolumeTask)
    }

    fun stopRecorder(type: Int) {
        // mRecorder is cleared below, so a second stop, or a stop without a start, returns here
        // with no callback.
        val recorder = mRecorder ?: return
        val file = mFile!!
        mHandler.removeCallbacks(mVolumeTask)
        mRecorder = null
        // Truncated to whole seconds: 2.9 s gives 2, and a tap shorter than one second gives 0.
        val seconds = ((SystemClock.elapsedRealtime() - mStartTime) / 1000).toInt()
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            // stop() right after start() throws: nothing was recorded
        }
        recorder.release()
        if (type == 2) {
            file.delete()
            listener.onRecordCancel()
        } else {
            listener.onRecordFinish(file, seconds)
        }
    }
}
