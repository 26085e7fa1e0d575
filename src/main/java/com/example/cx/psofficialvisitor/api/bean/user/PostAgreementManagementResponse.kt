/*
 * Holds an agreement reply. Data lists DataBean entries that pair a title with its HTML.
 */
package com.example.cx.psofficialvisitor.api.bean.user

import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

/**
 * User/PostAgreementManagement: an agreement (its title and HTML) by AgreeType.
 */
class PostAgreementManagementResponse(@SerializedName("Data") val data: List<DataBean>) : BaseBean() {

    /**
     * Gson builds these reflectively, so the non-null String types are not enforced; a missing key
     * can still leave null.
     */
    data class DataBean(
        @SerializedName("AgreeName") val agreeName: String,
        @SerializedName("AgreeHtml") val agreeHtml: String
    )
}
