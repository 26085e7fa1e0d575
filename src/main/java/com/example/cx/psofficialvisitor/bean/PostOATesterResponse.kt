package com.example.cx.psofficialvisitor.bean

import com.example.cx.psofficialvisitor.api.bean.BaseBean

/**
 * Paper/PostOATesterInfo: the observers invited to rate a test result, with their state.
 */
class PostOATesterResponse(val Data: List<DataBean>) : BaseBean() {

    data class DataBean(
        val RealName: String,
        val Relation: String,
        /** "0" while the observer has not taken the test */
        val State: String,
        val URL: String
    )
}
