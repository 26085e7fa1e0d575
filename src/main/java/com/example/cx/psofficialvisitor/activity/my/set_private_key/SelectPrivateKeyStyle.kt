/*
 * Lets the user pick one of three private-key styles with mutually exclusive switches, keeping the
 * choice as an integer under the "private_key" shared-preference key: 1 for switchZhiwei, 2 for
 * switchShoushi, 3 for switchMima and 0 for none. On creation and on every restart,
 * initSwitchStatus reads the stored value and sets the switches to match, and changeSwitch turns
 * the other two off. Turning switchZhiwei on saves 1 directly. Turning switchShoushi or switchMima
 * on opens SetShouShiPrivateKeyActivity or SetMimaPrivateKeyActivity for a result, and
 * onActivityResult re-applies the exclusivity when they return RESULT_OK.
 */
package com.example.cx.psofficialvisitor.activity.my.set_private_key

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.FastDoubleClickUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.widget.SwitchButton
import kotlinx.android.synthetic.main.activity_select_private_key_style.*

class SelectPrivateKeyStyle : BaseActivity(), SwitchButton.OnCheckedChangeListener {

    // Request codes that onActivityResult uses to tell which setup screen returned, so the two
    // values must differ.
    private val SHOUSHI_RESQUEST_CODE = 10001
    private val MIMA_REQUEST_CODE = 10002

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initSwitchStatus()
        setListener()
    }

    // Re-reads the stored style on coming back into view, so a 2 saved by the gesture screen
    // before it finished shows on the switches.
    override fun onRestart() {
        super.onRestart()
        initSwitchStatus()
    }

    private fun setListener() {
        switchZhiwei.setOnCheckedChangeListener(this)
        switchShoushi.setOnCheckedChangeListener(this)
        switchMima.setOnCheckedChangeListener(this)

        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
        // A toggle that FastDoubleClickUtil reports as too soon after the previous one returns
        // here and leaves the stored value unchanged.
        if (FastDoubleClickUtil.isFastDoubleClick()) return

        if (isChecked) {
            when {
                view == switchZhiwei -> { //模拟指纹
                    changeSwitch(1)
                    SharedPreferUtil.saveSharedValue("private_key",1)
                }
                view == switchShoushi -> { //手势
                    changeSwitch(2)
                    // Nothing is saved on this branch, because the gesture screen stores 2 itself
                    // only after the pattern is confirmed.
                    SetShouShiPrivateKeyActivity.APIs.actionStartForResult(this,isChecked,SHOUSHI_RESQUEST_CODE)
                }
                view == switchMima -> { //密码
                    SetMimaPrivateKeyActivity.APIs.actionStartForResult(this,MIMA_REQUEST_CODE)
                }
            }
        } else {
            // Turning off any one of the three switches resets the stored style to 0, whichever
            // switch it was.
            SharedPreferUtil.saveSharedValue("private_key",0)
        }
    }

    /**
     * 初始化逻辑
     */
    private fun initSwitchStatus() {
        // The default 0, or any value outside 1 to 3, falls to else and leaves all three switches
        // off; each numbered branch writes back the value it just read, so the stored key stays
        // the same.
        when (SharedPreferUtil.getSharedValue("private_key", 0)) {
            1 -> {
                switchZhiwei.isChecked = true
                changeSwitch(1)
                SharedPreferUtil.saveSharedValue("private_key",1)
            }

            2 -> {
                switchShoushi.isChecked = true
                changeSwitch(2)
                SharedPreferUtil.saveSharedValue("private_key",2)
            }

            3 -> {
                switchMima.isChecked = true
                changeSwitch(3)
                SharedPreferUtil.saveSharedValue("private_key",3)
            }

            else -> {
                switchZhiwei.isChecked = false
                switchShoushi.isChecked = false
                switchMima.isChecked = false
            }
        }
    }


    // Turns off the two switches other than the one for code; for example, code 2 clears
    // switchZhiwei and switchMima. It never turns a switch on, and any other code does nothing.
    private fun changeSwitch(code: Int) {
        when {
            code == 1 -> {
                switchShoushi.isChecked = false
                switchMima.isChecked = false
            }
            code == 2 -> {
                switchZhiwei.isChecked = false
                switchMima.isChecked = false
            }
            code == 3 -> {
                switchZhiwei.isChecked = false
                switchShoushi.isChecked = false
            }

        }
    }

    private fun initView() {
        tv_tool_title.text = getString(R.string.jiamifangshi)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled here; any other result leaves the switches as they are until
        // onRestart re-reads the stored value.
        when(resultCode) {
            Activity.RESULT_OK -> {
                when(requestCode) {
                    SHOUSHI_RESQUEST_CODE -> {
                        changeSwitch(2)
                    }

                    MIMA_REQUEST_CODE -> {
                        changeSwitch(3)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_select_private_key_style

    object APIs {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, SelectPrivateKeyStyle::class.java))
        }
    }
}
