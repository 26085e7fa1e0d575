/*
 * Takes an organisation code, looks it up through postDepartmentByDeptCode and, on a non-empty
 * result, opens OrganizationActivity with the returned list. The mode comes from an intent extra:
 * TYPE_REGISTER, the default, or TYPE_CHANGE. Change mode hides the skip button and the bottom
 * text, and the mode is passed on to OrganizationActivity. In register mode the skip button goes
 * straight to MainActivity.
 */
package com.example.cx.psofficialvisitor.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.cx.psofficialvisitor.MainActivity
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.my.PostDepartmentByDeptCodeResponse
import com.example.cx.psofficialvisitor.api.manager.UserApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import kotlinx.android.synthetic.main.activity_org_code.*

class OrgCodeActivity : BaseActivity() {

  private val REQUEST_CODE = 0x1112
  override fun afterCreate(savedInstanceState: Bundle?) {

    initIntent()
    setListener()
  }

  private fun initIntent() {
    // Change mode removes the skip-to-main shortcut and the bottom text.
    if (APIs.getOrgType(intent) == APIs.TYPE_CHANGE) {
      tv_tool_right.visibility = View.GONE
      tv_bottom.visibility = View.GONE
    }
  }

  private fun setListener() {
    toolbar.setNavigationOnClickListener {
      finish()
    }

    tv_tool_right.setOnClickListener {
      MainActivity.actionStart(this@OrgCodeActivity)
    }

    btn_next.setOnClickListener {
      // The code is trimmed first, so input of only spaces counts as empty and never reaches the
      // server.
      if (et_org_code.text.toString().trim().isEmpty()) {
        showToast("机构码不能为空")
      } else {
        getOrgInfo(et_org_code.text.toString().trim())
      }
    }
  }

  private fun getOrgInfo(orgCode: String) {
    showLoadingDialog()
    UserApiManager.builder()
      .postDepartmentByDeptCode(object : CommonDisposableObserver<PostDepartmentByDeptCodeResponse>() {
        override fun onNext(t: PostDepartmentByDeptCodeResponse) {
          dismissLoadingDialog()
          if (t.Code == 0) {
            // A success code with an empty list means the code matched no department.
            if (t.data.isEmpty()) {
              showToast("机构码错误")
            } else {
              // The current mode is forwarded so OrganizationActivity knows whether this is
              // registration or a change.
              OrganizationActivity.APIS.actionStart(this@OrgCodeActivity, t.data, resources.getString(R.string.xzssbm),APIs.getOrgType(intent))
            }
          } else {
            showToast(t.Message)
          }
        }

        // On a network error the dialog closes and no message is shown.
        override fun onError(e: Throwable) {
          dismissLoadingDialog()
        }

      }, orgCode, this)
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_org_code
  }

  object APIs {
    /**
     * Callers that pass no type, such as BirthdaySelectActivity, get TYPE_REGISTER.
     */
    fun actionStart(context: Context, type:Int = TYPE_REGISTER) {
      val intent = Intent(context, OrgCodeActivity::class.java)
      intent.putExtra(ORG_TYPE,type)
      context.startActivity(intent)
    }

    private val ORG_TYPE = "orgType"

    const val TYPE_REGISTER = 0x1001

    const val TYPE_CHANGE = 0x1002

    /**
     * A missing extra falls back to TYPE_REGISTER, so an intent built without actionStart opens in
     * register mode.
     */
    fun getOrgType(intent: Intent) = intent.getIntExtra(ORG_TYPE,TYPE_REGISTER)
  }
}
