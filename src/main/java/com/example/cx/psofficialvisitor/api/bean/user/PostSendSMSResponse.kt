package com.example.cx.psofficialvisitor.api.bean.user

import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

/**
 * User/PostSendSMSForPrint: the verification code that was sent to the mobile.
 */
class PostSendSMSResponse(@SerializedName("Data") val data: List<DataBean>) : BaseBean() {

    /**
     * The code is kept as a string, so leading zeros survive.
     */
    data class DataBean(@SerializedName("Code") val code: String)
}
