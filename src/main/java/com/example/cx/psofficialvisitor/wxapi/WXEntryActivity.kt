package com.example.cx.psofficialvisitor.wxapi

import android.app.Activity
import android.os.Bundle
import com.example.cx.psofficialvisitor.activity.login.LoginActivity
import com.example.cx.psofficialvisitor.utils.Constants
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The screen WeChat opens with its answer to a request of SendToWXActivity. The code of an
 * accepted sign-in (SendAuth) goes on to LoginActivity, which logs in with it as a WeChat login.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen has no content of its own. It only hands the intent to the SDK's handler and
        // then closes.
        WXAPIFactory.createWXAPI(this, Constants.APP_ID_WX, false).handleIntent(intent, this)
        finish()
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // A refused or cancelled sign-in, and every other kind of response, is dropped without any
        // notice to the user.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LoginActivity.APIs.actionStart(this, resp.code, loginType = LoginActivity.APIs.TYPE_LOGIN_OTHER)
        }
    }
}
