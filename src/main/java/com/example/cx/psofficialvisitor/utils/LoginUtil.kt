/*
 * Persists a logged-in user's profile, then connects that user to JPush targeting and the JMessage
 * IM service. saveData writes the profile to shared preferences and registers the user ID as the
 * push alias and JPTags as the tags. It optionally starts the IM login and finally posts event
 * 10003. loginJiGuang first tries an IM login with the transformed user ID as both username and
 * password. It then falls back according to the error text: 'user not exist' registers and logs in
 * again, while 'invalid password' retries with the stored PWD and then updates the password. Every
 * successful IM login stores IsJiGuangLogin='1' and reinitialises the video chat engine.
 */
package com.example.cx.psofficialvisitor.utils

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo
import cn.jpush.im.api.BasicCallback
import com.example.cx.psofficialvisitor.api.bean.my.PostLoginForBCDoctorResponseBean
import com.example.cx.psofficialvisitor.core.LogUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.extension.insteadOf
import com.example.cx.psofficialvisitor.utils.audio.OkVideoChatManager
import com.example.cx.psofficialvisitor.utils.jpush.JPushUtils

object LoginUtil {
    private const val TAG = "LoginUtil"
    val TYPE_LOGIN_PWD = "0"
    val TYPE_LOGIN_PHONE = "1"
    val TYPE_LOGIN_WECHAT = "2"
    val TYPE_LOGIN_QQ = "3"

    /*登录成功后,调用此方法保存用户数据(传参data: 源自登录回调的response中data对象)*/
    fun saveData(data: PostLoginForBCDoctorResponseBean.DataBean, isLoginJiGuang: Boolean = true) {
        //保存用户数据
        SharedPreferUtil.saveSharedValue(
            mapOf(
                "UserID" to data.userID,
                "Sex" to data.sex,
                "Account" to data.account,
                "Birthday" to data.birthDate,
                "BodyHeight" to data.bodyHeight,
                "BodyWeight" to data.bodyWeight,
                "DeptID" to data.deptID,
                "DeptName" to data.deptName,
                "HeadPhotoURL" to data.headPhotoURL,
                "MarriageState" to data.marriageState,
                "MarriageStateValue" to data.marriageStateValue,
                "Mobile" to data.mobile,
                "Org" to data.org,
                "OrgCode" to data.orgCode,
                "OrgLogo" to data.orgLogo,
                "OrgName" to data.orgName,
                "RealName" to data.realName,
                "State" to data.state,
                "UserType" to data.userType,
                "Email" to data.EMail,
                "Version" to data.version,
                "VirtualName" to data.virtualName,
                "JPTags" to data.JPTags,
                "has_publish" to data.hasPublish
            )
        )

        //设置JPush别名和tag，其中的"-"替换为"_"
        val alias = data.userID.replace("-", "_")
        // Example alias: user ID 'ab-cd' becomes 'ab_cd'. The same second argument is passed for
        // the tags call below.
        JPushUtils.setAlias(alias, 2)
        // Every '-' in the JPTags string is replaced as well, so the tag string passed on contains
        // no hyphens.
        JPushUtils.setTags(data.JPTags.replace("-", "_"), 2)

        if (isLoginJiGuang) {
            //登录极光IM
            loginJiGuang(data)
        }
        // Posted right after the IM login is started, without waiting for its callback.
        EventBusUtils.postActionEvent(10003)
    }

    /*登录极光IM，用户不存在时先注册再登录*/
    fun loginJiGuang(data: PostLoginForBCDoctorResponseBean.DataBean) {
        // Username and password are both the user ID run through insteadOf. The registration below
        // uses the same pair, so a newly registered account matches this first attempt.
        JMessageClient.login(
            data.userID.insteadOf(),
            data.userID.insteadOf(),
            object : BasicCallback() {
                // p0 is the result code, with 0 meaning success. p1 is the message text, and it is
                // compared literally to choose the recovery path.
                override fun gotResult(p0: Int, p1: String?) {
                    LogUtil.d("JKunggka", "loginJiGuang login p0= $p0  p1= $p1")
                    if (p0 == 0) {
                        SharedPreferUtil.saveSharedValue("IsJiGuangLogin", "1")
                        OkVideoChatManager.reInitEngine()
                    } else if (p1.equals("user not exist", false)) {
                        val optionalUnfo = RegisterOptionalUserInfo()
                        optionalUnfo.nickname = data.realName
                        // The nickname falls back from real name to virtual name to '用户' plus the
                        // first five characters of the user ID. For example, ID 'a1b2c3d4' gives
                        // '用户a1b2c'.
                        if (optionalUnfo.nickname == "") {
                            optionalUnfo.nickname = data.virtualName
                        }
                        if (optionalUnfo.nickname == "") {
                            optionalUnfo.nickname = "用户${data.userID.substring(0, 5)}"
                        }
                        JMessageClient.register(
                            data.userID.insteadOf(),
                            data.userID.insteadOf(), optionalUnfo,
                            object : BasicCallback() {
                                override fun gotResult(p0: Int, p1: String?) {
                                    LogUtil.d("JKunggka", "loginJiGuang register p0= $p0  p1= $p1")
                                    // Only a successful registration triggers the second login. A
                                    // failed registration is just logged.
                                    if (p0 == 0) {
                                        //注册成功，重新登录一次
                                        JMessageClient.login(
                                            data.userID.insteadOf(),
                                            data.userID.insteadOf(),
                                            object : BasicCallback() {
                                                override fun gotResult(p0: Int, p1: String?) {
                                                    LogUtil.d(
                                                        "JKunggka",
                                                        "loginJiGuang second login p0= $p0  p1= $p1"
                                                    )
                                                    // Same success bookkeeping as the first login, so
                                                    // the stored state is identical whichever path
                                                    // succeeded.
                                                    if (p0 == 0) {
                                                        SharedPreferUtil.saveSharedValue(
                                                            "IsJiGuangLogin",
                                                            "1"
                                                        )
                                                        OkVideoChatManager.reInitEngine()
                                                    }
                                                }
                                            })
                                    }
                                }
                            })
                    } else if (p1 == "invalid password") {
                        //密码错误时，通过updateUserPassword重新设置密码
                        JMessageClient.login(
                            data.userID.insteadOf(),
                            SharedPreferUtil.getSharedValue("PWD", ""),
                            object : BasicCallback() {
                                override fun gotResult(p0: Int, p1: String?) {
                                    LogUtil.d("JKunggka", "loginJiGuang old password login p0= $p0  p1= $p1")
                                    if (p0 == 0) {
                                        SharedPreferUtil.saveSharedValue("IsJiGuangLogin", "1")
                                        OkVideoChatManager.reInitEngine()
                                        // The old password is the stored PWD and the new one is
                                        // the insteadOf user ID, matching the pair the first login
                                        // attempt uses.
                                        JMessageClient.updateUserPassword(
                                            SharedPreferUtil.getSharedValue("PWD", ""),
                                            data.userID.insteadOf(),
                                            object : BasicCallback() {
                                                override fun gotResult(p0: Int, p1: String?) {
                                                    // The result is only logged, and nothing else in
                                                    // this code depends on it.
                                                    LogUtil.d("JKunggka", "loginJiGuang updateUserPassword p0= $p0  p1= $p1")
                                                }
                                            })
                                    }
                                }
                            })
                    }
                }
            })
    }
}
