/*
 * Holds the version-check reply. Data lists DataBean entries with the newest version's address and
 * notes.
 */
package com.example.cx.psofficialvisitor.api.bean.user

import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

/**
 * User/PostCheckNewVersion: the newest version's download address and notes.
 */
class PostCheckNewVersionResponse(@SerializedName("Data") val data: List<DataBean>) : BaseBean() {

    /**
     * Gson sets these reflectively, so the non-null types are not enforced; a missing key can
     * still yield null.
     */
    data class DataBean(
        @SerializedName("VersionURLUpdated") val versionURLUpdated: String,
        @SerializedName("Remark") val remark: String
    )
}
