package com.example.cx.psofficialvisitor.api.bean.my

import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

/**
 * Paper/PostOATesterCount: how many observers a test result has.
 */
class PostOATesterCountResponse(@SerializedName("Data") val data: List<DataBean>) : BaseBean() {

    /**
     * The count arrives as a string, e.g. "3"; parse it before doing any arithmetic with it.
     */
    data class DataBean(@SerializedName("Num") val num: String)
}
