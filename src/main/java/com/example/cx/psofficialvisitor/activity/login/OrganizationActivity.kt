/*
 * Shows a list of departments handed over in the Intent and lets the user either go down a level
 * or pick one. Tapping an item that has children opens another instance of this screen for those
 * children. Tapping an item with no children, or long-pressing any item, calls saveOrg. saveOrg
 * sends the picked department with the stored user ID to the server, decrypts the reply and stores
 * organisation fields in shared preferences. It then sets push alias and tags and goes to a next
 * screen chosen by the orgType extra.
 */
package com.example.cx.psofficialvisitor.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.util.Log

import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.MainActivity
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.my.PerInfoActivity
import com.example.cx.psofficialvisitor.api.bean.my.PostDepartmentByDeptCodeResponse
import com.example.cx.psofficialvisitor.api.bean.my.PostLoginForBCDoctorResponseBean
import com.example.cx.psofficialvisitor.api.bean.user.SetUserInfoRequest
import com.example.cx.psofficialvisitor.api.manager.UserApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.AESCrypt
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.DividerItemDecoration
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.utils.EventBusUtils
import com.example.cx.psofficialvisitor.utils.jpush.JPushUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_organization.*

import java.io.Serializable

//机构列表
class OrganizationActivity : BaseActivity() {
    /**
     * Rows of the list, filled from the Intent by handleIntent; the click listeners use the
     * clicked position as an index into it.
     */
    private val listData = ArrayList<PostDepartmentByDeptCodeResponse.DataBean>()
    /**
     * Assigned in setAdapter, so setAdapter has to run before setListener touches it, or a
     * lateinit access exception is thrown.
     */
    private lateinit var adapter: CommonAdapter<PostDepartmentByDeptCodeResponse.DataBean>

    override fun getLayoutId(): Int = R.layout.activity_organization

    /**
     * Order matters: setListener registers listeners on the adapter that setAdapter creates.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        setAdapter()
        setListener()
        handleIntent()
    }

    private fun handleIntent() {
        listData.addAll(APIS.getData(intent))
        // getTitleName asserts non-null, so this screen needs the titleName extra that actionStart
        // always puts.
        tv_title.text = APIS.getTitleName(intent)
    }

    private fun setListener() {
        toolbar.setNavigationOnClickListener { finish() }

        adapter.setOnItemClickListener { _, _, i ->
            if (listData[i].children.size > 0) {
                // The child screen gets the department name as its title and keeps the same
                // orgType, so the choice made at any depth leads to the same next screen.
                APIS.actionStart(this@OrganizationActivity, listData[i].children,
                        listData[i].deptName, APIS.getOrgType(intent))
            } else {
                saveOrg(listData[i])
            }
        }

        // A long press saves even a department that has children, and returning true consumes the
        // event.
        adapter.setOnItemLongClickListener { _, _, i ->
            saveOrg(listData[i])
            true
        }
    }

    private fun saveOrg(bean: PostDepartmentByDeptCodeResponse.DataBean) {
        // Without a connection it only shows a toast and returns before the loading dialog
        // appears.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error))
            return
        }
        showLoadingDialog("信息保存中...")
        val request = SetUserInfoRequest()
        // Falls back to "-1" when no UserID has been stored.
        request.userID = SharedPreferUtil.getSharedValue("UserID", "-1")
        request.deptID = bean.deptID
        UserApiManager.builder()
                .setUserInfoForBCDoctor(request,
                        object : CommonDisposableObserver<PostLoginForBCDoctorResponseBean>() {
                            override fun onNext(response: PostLoginForBCDoctorResponseBean) {
                                dismissLoadingDialog()
                                // Code 0 means success; for any other code the server's Message is
                                // shown and nothing is stored.
                                if (response.Code == 0) {
                                    try {
                                        // The data field arrives encrypted; it is decrypted, then
                                        // Gson parses it as a list, with an anonymous TypeToken
                                        // subclass keeping the generic element type.
                                        val data = AESCrypt.decrypt(response.data.toString())
                                        val result: List<PostLoginForBCDoctorResponseBean.DataBean> =
                                                Gson().fromJson(data, object :
                                                TypeToken<List<PostLoginForBCDoctorResponseBean.DataBean>>() {

                                                }.type)
                                        Log.e("修改完后返回信息：", result.toString())
                                        // Department ID and name come from the tapped item, the
                                        // organisation fields from the first element of the reply,
                                        // and Version is reset to "0".
                                        SharedPreferUtil.saveSharedValue("Version", "0")
                                        SharedPreferUtil.saveSharedValue("DeptID", bean.deptID)
                                        SharedPreferUtil.saveSharedValue("DeptName", bean.deptName)
                                        SharedPreferUtil.saveSharedValue("Org", result[0].org)
                                        SharedPreferUtil.saveSharedValue("OrgCode", result[0].orgCode)
                                        SharedPreferUtil.saveSharedValue("OrgLogo", result[0].orgLogo)
                                        SharedPreferUtil.saveSharedValue("OrgName", result[0].orgName)
                                        // Hyphens become underscores before the values are passed
                                        // on, e.g. "ab-12" becomes "ab_12".
                                        JPushUtils.setAlias(result[0].userID.replace("-", "_"), 2)
                                        JPushUtils.setTags(result[0].JPTags.replace("-", "_"), 2)
                                        // TYPE_REGISTER opens MainActivity and TYPE_CHANGE opens
                                        // PerInfoActivity; any other value opens nothing, though
                                        // the event below is still posted.
                                        when (APIS.getOrgType(intent)) {
                                            APIS.TYPE_REGISTER -> {
                                                MainActivity.actionStart(this@OrganizationActivity)
                                            }
                                            APIS.TYPE_CHANGE -> {
                                                PerInfoActivity.APIs.actionStart(this@OrganizationActivity)
                                            }
                                        }
                                        EventBusUtils.postActionEvent(10005)
                                    } catch (e: Exception) {
                                        Log.e("解析错误", e.message!!)
                                    }
                                } else {
                                    showToast(response.Message)
                                }
                            }

                            override fun onError(e: Throwable) {
                                // Network or server failures dismiss the dialog and show a retry
                                // message.
                                dismissLoadingDialog()
                                showToast("信息保存失败，请稍后重试~")
                            }

                        }, this)
    }

    private fun setAdapter() {
        adapter = object : CommonAdapter<PostDepartmentByDeptCodeResponse.DataBean>(
                R.layout.item_organization, listData) {
            override fun mConvert(holder: BaseViewHolder, bean: PostDepartmentByDeptCodeResponse.DataBean, position: Int) {
                holder.setText(R.id.tv_dept_name, bean.deptName)
            }

        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(DividerItemDecoration(this, 0))
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
    }

    /**
     * Extra keys and helpers: actionStart writes the extras that getData, getOrgType and
     * getTitleName read back.
     */
    object APIS {
        private const val ORG_TYPE = "orgType"
        private const val DATA = "data"
        private const val TITLE_NAME = "titleName"
        const val TYPE_REGISTER = 4097
        const val TYPE_CHANGE = 4098

        fun actionStart(context: Context, beanList: List<PostDepartmentByDeptCodeResponse.DataBean>,
                        titleName: String, orgType: Int = TYPE_REGISTER) {
            context.startActivity(Intent(context, OrganizationActivity::class.java).apply {
                putExtra(ORG_TYPE, orgType)
                // The cast throws ClassCastException if the passed List implementation is not
                // Serializable.
                putExtra(DATA, beanList as Serializable)
                putExtra(TITLE_NAME, titleName)
            })
        }

        fun getData(intent: Intent): List<PostDepartmentByDeptCodeResponse.DataBean> {
            return intent.getSerializableExtra(DATA) as List<PostDepartmentByDeptCodeResponse.DataBean>
        }

        fun getOrgType(intent: Intent): Int {
            // A missing extra reads as TYPE_REGISTER, matching actionStart's default.
            return intent.getIntExtra(ORG_TYPE, TYPE_REGISTER)
        }

        fun getTitleName(intent: Intent): String {
            return intent.getStringExtra(TITLE_NAME)!!
        }
    }
}
