package com.example.cx.psofficialvisitor.wxapi

import android.app.Activity
import android.os.Bundle
import com.example.cx.psofficialvisitor.utils.Constants
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * The screen WeChat opens with the result of a payment asked for by SendToWXActivity. The result
 * goes on the EventBus to the screens that wait for it (errCode 0: paid).
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, Constants.APP_ID_WX, false).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    /**
     * Every response is posted, failures and cancellations included, so subscribers must check
     * errCode themselves.
     */
    override fun onResp(resp: BaseResp) {
        // Not sticky: only subscribers registered at the moment of posting receive it.
        EventBus.getDefault().post(resp)
    }
}
