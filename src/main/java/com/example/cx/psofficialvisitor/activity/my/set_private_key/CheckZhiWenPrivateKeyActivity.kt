/*
 * Verifies the user by fingerprint through RxFingerPrinter and reports the outcome to the activity
 * that started it for result. afterCreate only builds the printer. Scanning starts once the window
 * is attached: initCheck drops any earlier subscription, subscribes to begin(), and registers the
 * new subscription so onDestroy can release it. The subscriber's onStart opens the popup, and
 * later callbacks write toasts and status text into it. The popup's buttons let the user cancel
 * with result -2 or switch to password login.
 */
package com.example.cx.psofficialvisitor.activity.my.set_private_key

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.login.LoginActivity
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.widget.fingerprinter.FPerException
import com.example.cx.psofficialvisitor.widget.fingerprinter.RxFingerPrinter
import com.example.cx.psofficialvisitor.widget.popwindow.CommonPopupWindow
import rx.Subscriber

class CheckZhiWenPrivateKeyActivity : BaseActivity() {

    object APIs {
        private val STATE_CODE = "zhiWenState"


        val CLEAR_CODE = 1
        val START_CODE = 2

        /**
         * Always started for result; the caller gets RESULT_OK on a match or -2 on cancel, and
         * only when the state code is START_CODE.
         */
        fun actionStart(activity: Activity, stateCode: Int, requestCode: Int) {
            val intent = Intent(activity, CheckZhiWenPrivateKeyActivity::class.java)
            intent.putExtra(STATE_CODE, stateCode)
            activity.startActivityForResult(intent, requestCode)
        }


        /**
         * A missing extra gives 0, which matches neither code.
         */
        fun getStateCode(intent: Intent): Int {
            return intent.getIntExtra(STATE_CODE, 0)
        }
    }

    private lateinit var rxfingerPrinter: RxFingerPrinter

    override fun getLayoutId(): Int {
        return R.layout.activity_check_zhiwen_private_key
    }

    /**
     * Only builds the printer; scanning begins in onAttachedToWindow, after the decor view the
     * popup is shown over is attached.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        rxfingerPrinter = RxFingerPrinter(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initCheck()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the subscription that initCheck registered under this activity.
        rxfingerPrinter.unSubscribe(this@CheckZhiWenPrivateKeyActivity)
    }

    /**
     * Counts failed matches for the life of this activity and is never reset.
     */
    private var fingerErrorNum = 0

    private fun initCheck() {

        // Drops any earlier subscription so a repeated attach does not leave two scans subscribed.
        rxfingerPrinter.unSubscribe(this@CheckZhiWenPrivateKeyActivity)

        var sub = rxfingerPrinter.begin().subscribe(object : Subscriber<Any>() {
            override fun onCompleted() {

            }

            override fun onStart() {
                super.onStart()
                // The null check keeps retries, which call onStart again, from opening a second
                // popup.
                if (mCommonPopupWindow == null) {
                    showPop()
                }
            }

            override fun onError(e: Throwable) {
                if (e is FPerException) {
                    // Errors of other types are ignored; an FPerException shows its message plus a
                    // prompt to verify the login password.
                    showToast(e.displayMessage + "，请验证登录密码")
                    tv_check_state.text = "请验证登录密码"
                }
            }

            override fun onNext(o: Any) {
                // begin() emits Any, so each value is cast to Boolean and handled by the overload
                // below.
                onNext(o as Boolean)
            }

            fun onNext(bool: Boolean) {

                if (bool) {
                    showToast("验证成功")
                    val intent = intent
                    // With CLEAR_CODE a match only shows the toast, and the activity stays open.
                    if (APIs.getStateCode(intent) == APIs.START_CODE) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                } else {
                    fingerErrorNum++
                    if (fingerErrorNum < 4) {
                        tv_check_state.text = "再试一次"
                        showToast("验证失败")
                        this.onStart()
                    } else {
                        tv_check_state.text = "指纹不匹配"
                    }
                }
            }
        })
        // Registered under this activity so the unSubscribe calls in initCheck and onDestroy can
        // find it.
        rxfingerPrinter.addSubscription(this@CheckZhiWenPrivateKeyActivity, sub)
    }


    /**
     * Assigned from the popup layout in getChildView; the subscriber callbacks write to it, so it
     * must be set before any of them runs.
     */
    lateinit var tv_check_state: TextView
    /**
     * Null until showPop runs; once it is set, onStart stops showing the popup again.
     */
    var mCommonPopupWindow: CommonPopupWindow? = null

    private fun showPop() {
        mCommonPopupWindow = CommonPopupWindow.Builder(this)
                .setView(R.layout.pop_check_zhiwen)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.7f)
                .setViewOnclickListener(object : CommonPopupWindow.ViewInterface {
                    override fun getChildView(view: View, layoutResId: Int) {
                        tv_check_state = view.findViewById(R.id.tv_check_state)
                        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { _ ->
                            val intent = intent
                            // Cancel acts only for START_CODE, where it dismisses the popup and
                            // finishes with result -2; otherwise the tap does nothing.
                            if (APIs.getStateCode(intent) == APIs.START_CODE) {
                                mCommonPopupWindow!!.dismiss()
                                setResult(-2)
                                finish()
                            }
                        }
                        view.findViewById<TextView>(R.id.tv_check_pwd).setOnClickListener { _ ->
                            //跳到登录页面
                            LoginActivity.APIs.actionStart(this@CheckZhiWenPrivateKeyActivity)
                            mCommonPopupWindow!!.dismiss()
                            finish()
                        }

                    }
                })
                .setOutsideTouchable(false)
                .create()

        // Shown centred over the activity's decor view.
        mCommonPopupWindow!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }


}
