/*
 * Lets the user set a gesture key by drawing a lock pattern twice. The first completed pattern of
 * at least four cells is kept in mChosenPattern, and a second pattern equal to it is hashed with
 * LockPatternUtil and cached; the stored style is then set to 2 and the screen finishes with
 * RESULT_OK. Every outcome passes through updateStatus, which shows the message and colour tied to
 * each Status and drives the pattern view. resetBtn clears the first pattern so the user can start
 * over.
 */
package com.example.cx.psofficialvisitor.activity.my.set_private_key

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.FastDoubleClickUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.widget.lock.LockPatternUtil
import com.example.cx.psofficialvisitor.widget.lock.LockPatternView
import kotlinx.android.synthetic.main.activity_set_shoushi_private_key.*

class SetShouShiPrivateKeyActivity : BaseActivity() {

    // Null until a first valid pattern is drawn; whether it is null decides if a new pattern
    // counts as a first draw or as a confirmation.
    private var mChosenPattern: List<LockPatternView.Cell>? = null

    // Milliseconds before a mismatched confirmation pattern is cleared from the view.
    private val DELAYTIME = 600L

    override fun afterCreate(savedInstanceState: Bundle?) {
        tvTitle.text = "手势解锁"

        setListener()
    }

    private fun setListener() {
        rlBack.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener

            finish()
        }
        lockPatternView.setOnPatternListener(patternListener)
        resetBtn.setOnClickListener {
            mChosenPattern = null
            lockPatterIndicator.setDefaultIndicator()
            updateStatus(Status.DEFAULT, null)
            lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT)
        }
    }

    private val patternListener = object : LockPatternView.OnPatternListener {
        override fun onPatternStart() {
            // Cancels any pending clear left from an earlier mismatch, so it can't wipe the
            // pattern now being drawn.
            lockPatternView.removePostClearPatternRunnable()
            lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT)
        }

        override fun onPatternComplete(pattern: List<LockPatternView.Cell>) {
            if (mChosenPattern == null && pattern.size >= 4) {
                // Kept as a separate ArrayList copy, so later changes to the list the view passed
                // in don't reach it.
                mChosenPattern = ArrayList(pattern)
                updateStatus(Status.CORRECT, pattern)
            } else if (mChosenPattern == null && pattern.size < 4) {
                updateStatus(Status.LESSERROR, pattern)
            } else if (mChosenPattern != null) {
                // The two lists are compared element by element in order, so the same cells drawn
                // in a different order fail to match.
                if (mChosenPattern == pattern) {
                    updateStatus(Status.CONFIRMCORRECT, pattern)
                } else {
                    updateStatus(Status.CONFIRMERROR, pattern)
                }
            }
        }
    }

    private fun updateStatus(status: Status, pattern: List<LockPatternView.Cell>?) {
        messageTv.setTextColor(resources.getColor(status.colorId))
        messageTv.setText(status.strId)
        when (status) {
            Status.DEFAULT -> {
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT)
            }
            Status.CORRECT -> {
                updateLockPatternIndicator()
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT)
            }
            Status.LESSERROR -> {
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT)
            }
            Status.CONFIRMERROR -> {
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR)
                // Shows the mismatch in ERROR mode and clears it after DELAYTIME; mChosenPattern
                // stays set, so the next pattern is checked against it again.
                lockPatternView.postClearPatternRunnable(DELAYTIME)
            }
            Status.CONFIRMCORRECT -> {
                // pattern is non-null here because onPatternComplete passes the drawn pattern
                // whenever it reports CONFIRMCORRECT.
                saveChosenPattern(pattern!!)

                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT)
                // Stores 2 so that initSwitchStatus in SelectPrivateKeyStyle shows switchShoushi
                // as on when that screen restarts.
                SharedPreferUtil.saveSharedValue("private_key",2)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun updateLockPatternIndicator() {
        if (mChosenPattern == null) return

        lockPatterIndicator.setIndicator(mChosenPattern)
    }

    private fun saveChosenPattern(cells: List<LockPatternView.Cell>) {
        val bs = LockPatternUtil.patternToHash(cells)
        // one year, in seconds
        aCache.put("privateKeyPassword", bs, 31536000)
    }

    // Each status pairs a message string with a text colour; only LESSERROR and CONFIRMERROR use
    // the red colour.
    enum class Status private constructor(internal val strId: Int, internal val colorId: Int) {
        DEFAULT(R.string.create_gesture_default, R.color.grey_a5a5a5),
        CORRECT(R.string.create_gesture_correct, R.color.grey_a5a5a5),
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f4333c),
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_f4333c),
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.grey_a5a5a5)
    }

    override fun getLayoutId(): Int = R.layout.activity_set_shoushi_private_key

    object APIs {
        val ISCHECKED = "isChecked"
        /**
         * Puts isChecked on the intent as a Boolean extra under ISCHECKED, then launches for a
         * result so the caller sees RESULT_OK after a confirmed pattern.
         */
        fun actionStartForResult(activity: Activity,isChecked: Boolean,requestCode: Int) {
            val intent = Intent(activity,SetShouShiPrivateKeyActivity::class.java)
            intent.putExtra(ISCHECKED,isChecked)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
