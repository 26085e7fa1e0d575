/*
 * Lets the user pick a birth date from a year/month/day wheel dialog, saves it to the server, and
 * then moves on to OrgCodeActivity. afterCreate builds the picker, which opens at once, and then
 * wires the buttons. A confirmed pick stores the date in postBirthdat, fills the three date labels
 * and shows the save button. Saving sends that date with the stored UserID, and only a success
 * response also records it locally before going on. The toolbar's right button goes to
 * OrgCodeActivity without saving anything.
 */
package com.example.cx.psofficialvisitor.activity.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.my.PostLoginForBCDoctorResponseBean
import com.example.cx.psofficialvisitor.api.bean.user.SetUserInfoRequest
import com.example.cx.psofficialvisitor.api.manager.UserApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.utils.DateUtils
import kotlinx.android.synthetic.main.activity_birthday_select.*
import java.util.Calendar

class BirthdaySelectActivity : BaseActivity() {

  /**
   * Assigned in setTimePicker, which afterCreate runs before setListener, so no click handler can
   * reach it uninitialised.
   */
  private lateinit var pvTime: TimePickerView

  /**
   * Holds the date postData sends; it starts as the same day the picker preselects and is replaced
   * on each confirmed pick.
   */
  private var postBirthdat: String = "1990-01-01"

  override fun afterCreate(savedInstanceState: Bundle?) {
    setTimePicker()
    setListener()
  }

  private fun setListener() {
    toolbar.setNavigationOnClickListener {
      finish()
    }

    tv_tool_right.setOnClickListener {
      OrgCodeActivity.APIs.actionStart(this@BirthdaySelectActivity)
    }

    // Save stays hidden while the picker is open and reappears only after a confirmed pick;
    // cancelling leaves it hidden.
    v_click.setOnClickListener {
      btn_save.visibility = View.GONE
      pvTime.show()
    }

    btn_save.setOnClickListener {
      postData()
    }
  }

  private fun setTimePicker() {
    //时间选择器
    val startDate = Calendar.getInstance()
    val endDate = Calendar.getInstance()
    val selectedDate = Calendar.getInstance()
    // Calendar months are zero-based, so this is 1 January 1900; endDate keeps the current time,
    // so future dates cannot be picked.
    startDate.set(1900, 0, 1)
    selectedDate.set(1990, 0, 1)
    pvTime = TimePickerBuilder(
      this@BirthdaySelectActivity,
      OnTimeSelectListener { date, _ ->//选中事件回调
        this@BirthdaySelectActivity.postBirthdat = DateUtils.Date2String(date)
        // Indexing below needs at least three dash-separated parts with year first; a shorter
        // result from Date2String would throw.
        val dateList = this@BirthdaySelectActivity.postBirthdat.split("-")
        tv_year.text = dateList[0]
        tv_month.text = dateList[1]
        tv_day.text = dateList[2]
        this@BirthdaySelectActivity.btn_save.visibility = View.VISIBLE
      }).setLayoutRes(R.layout.pickerview_custom_time, CustomListener { v ->
        val tvSubmit = v.findViewById(R.id.tv_pop_title) as TextView
        tvSubmit.setText(R.string.csrq)
        val tvCancel = v.findViewById(R.id.tv_cancel) as TextView
        val tvFinish = v.findViewById(R.id.tv_finish) as TextView
        tvCancel.setOnClickListener { pvTime.dismiss() }
        //完成按钮
        tvFinish.setOnClickListener {
          // returnData hands the wheels' current date to the OnTimeSelectListener above; cancel
          // skips it, so labels and postBirthdat stay unchanged.
          pvTime.returnData()
          pvTime.dismiss()
        }
      })
      .setType(booleanArrayOf(true, true, true, false, false, false))
      .setLabel("年", "月", "日", "", "", "")
      .isCenterLabel(false)
      .setTextColorCenter(Color.BLACK)
      .setDividerColor(resources.getColor(R.color.black_twenty))
      .setLineSpacingMultiplier(2.6f)
      .setContentTextSize(20)
      .setDate(selectedDate)
      .setRangDate(startDate, endDate)
      .isDialog(true)
      .build()
    // Opens the dialog straight away, so the screen starts with the picker showing.
    pvTime.show()
  }

  private fun postData() {
    // Offline input is rejected before any loading dialog appears.
    if (!NetUtil.isNetworkConnected()) {
      showToast(getString(R.string.network_error))
      return
    }
    showLoadingDialog("信息保存中...")
    val setUserInfoRequest = SetUserInfoRequest()
    // If no UserID was ever stored, "-1" is sent as the user ID.
    setUserInfoRequest.userID = SharedPreferUtil.getSharedValue("UserID", "-1")
    setUserInfoRequest.birthDate = postBirthdat
    UserApiManager.builder().setUserInfoForBCDoctor(setUserInfoRequest, object : CommonDisposableObserver<PostLoginForBCDoctorResponseBean>() {
      override fun onNext(response: PostLoginForBCDoctorResponseBean) {
        dismissLoadingDialog()
        // Code 0 is success; only then is the birthday cached locally and the flow advanced,
        // otherwise the server's Message is shown.
        if (response.Code == 0) {
          SharedPreferUtil.saveSharedValue("Birthday", postBirthdat)
          // Started without a type, so OrgCodeActivity opens in its default TYPE_REGISTER mode.
          OrgCodeActivity.APIs.actionStart(this@BirthdaySelectActivity)
        } else {
          showToast(response.Message)
        }
      }

      // On failure the user stays on this screen with the chosen date kept, so save can be pressed
      // again.
      override fun onError(e: Throwable) {
        dismissLoadingDialog()
        showToast("信息保存失败，请稍后重试~")
      }

    }, this)
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_birthday_select
  }

  object APIs {
    fun actionStart(context: Context) {
      val intent = Intent(context, BirthdaySelectActivity::class.java)
      context.startActivity(intent)
    }
  }
}
