/*
 * Checks a drawn gesture pattern against stored pattern bytes and finishes with RESULT_OK when
 * they match. On creation, init loads the stored bytes, attaches the pattern listener and the
 * forget button, and shows the default status. The listener passes each completed pattern to
 * LockPatternUtil.checkPattern and sends the outcome to updateStatus. updateStatus sets the
 * message text and colour from the Status entry and switches the view's display mode. Callers
 * start this screen through APIs with a state code, and CLEAR_CODE also clears the "private_key"
 * properties on success before finishing.
 */
package com.example.cx.psofficialvisitor.activity.my.set_private_key

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.login.LoginActivity
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.LogUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.widget.lock.LockPatternUtil
import com.example.cx.psofficialvisitor.widget.lock.LockPatternView
import kotlinx.android.synthetic.main.activity_check_shoushi_private_key.*

class CheckShouShiPrivateKeyActivity : BaseActivity() {

    // Loaded once in init and passed as-is to checkPattern; it stays null if nothing is stored
    // under the key.
    private var gesturePassword: ByteArray? = null

    //启动本页面的入口及状态码
    object APIs {
        /**
         * Intent extra key shared by both starters and getStateCode, so all three read and write
         * the same extra.
         */
        private val STATE_CODE = "shouShiState"

        /**
         * Any code other than CLEAR_CODE, including START_CODE, only returns RESULT_OK on success.
         */
        val CLEAR_CODE = 1
        val START_CODE = 2

        fun actionStart(context: Context, stateCode: Int) {
            val intent = Intent(context, CheckShouShiPrivateKeyActivity::class.java)
            intent.putExtra(STATE_CODE, stateCode)
            context.startActivity(intent)
        }

        fun actionStartForResult(activity: Activity, stateCode: Int, requestCode: Int) {
            val intent = Intent(activity, CheckShouShiPrivateKeyActivity::class.java)
            intent.putExtra(STATE_CODE, stateCode)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Returns 0 when the extra is missing, which matches neither code, so success then returns
         * RESULT_OK without clearing anything.
         */
        fun getStateCode(intent: Intent): Int {
            return intent.getIntExtra(STATE_CODE, 0)
        }
    }

    // Milliseconds the error pattern stays on screen before the posted clear runs.
    private val DELAYTIME = 600L

    override fun getLayoutId(): Int {
        return R.layout.activity_check_shoushi_private_key
    }


    override fun afterCreate(savedInstanceState: Bundle?) {
        init()
    }

    // patternListener is a property set when the activity is constructed, so it is ready by the
    // time init attaches it.
    private fun init() {

        //获取之前保存的手势密码
        gesturePassword = aCache.getAsBinary("privateKeyPassword")

        LogUtil.e(gesturePassword.toString())
        //设置手势解锁view的监听器
        lockPatternView.setOnPatternListener(patternListener)
        //忘记手势密码，跳转到登录页面
        forgetGestureBtn.setOnClickListener {
            // Forgetting the gesture falls back to login and closes this screen without setting a
            // result.
            LoginActivity.APIs.actionStart(this)
            finish()
        }

        //更新显示的文本和颜色
        updateStatus(Status.DEFAULT)
    }


    //手势解锁view的监听器
    private val patternListener = object : LockPatternView.OnPatternListener {
        override fun onPatternStart() {
            // Cancels a clear still pending from an earlier error, so it cannot wipe the pattern
            // being drawn now.
            lockPatternView.removePostClearPatternRunnable()
        }

        override fun onPatternComplete(pattern: List<LockPatternView.Cell>?) {
            // A null pattern is ignored and the status stays as it was.
            if (pattern != null) {
                if (LockPatternUtil.checkPattern(pattern, gesturePassword)) {
                    updateStatus(Status.CORRECT)
                } else {
                    updateStatus(Status.ERROR)
                }
            }
        }

    }

    // Text and colour come from the Status entry, and the view's display mode from the when below.
    private fun updateStatus(status: Status) {
        messageTv.setText(status.strId)
        messageTv.setTextColor(resources.getColor(status.colorId))
        when (status) {
            Status.DEFAULT -> lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT)
            Status.ERROR -> {
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR)
                // The error pattern is shown, then cleared after 600 ms unless onPatternStart
                // cancels the clear first.
                lockPatternView.postClearPatternRunnable(DELAYTIME)
            }
            Status.CORRECT -> {
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT)

                val intent = intent
                // Example: started with CLEAR_CODE (1), the properties are cleared and then
                // RESULT_OK is set; started with START_CODE (2) or with no extra (0), only
                // RESULT_OK is set.
                if (APIs.getStateCode(intent) == APIs.CLEAR_CODE) {
                    //摧毁之前保存的手势密码
                    SharedPreferUtil.clearProperties("private_key")
                }

                setResult(Activity.RESULT_OK)
                finish()
            }
            else -> {
            }
        }
    }


    // strId and colorId are resource ids; DEFAULT and CORRECT share the grey colour, and ERROR
    // uses red.
    private enum class Status(internal val strId: Int, internal val colorId: Int) {
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5), ERROR(R.string.gesture_error, R.color.red_f4333c), CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5)
    }
}
