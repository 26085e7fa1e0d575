/*
 * Data arrives as one encrypted string rather than parsed JSON. Turning it into a DataBean takes
 * two steps outside this class: decrypting it, then parsing the text as a list. Every field of the
 * user record is a string, flags and numbers included.
 */
package com.example.cx.psofficialvisitor.api.bean.my

import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

/**
 * The reply of login, registration, binding a mobile and changing the profile. Data is the user
 * record encrypted with core.AESCrypt; decrypted it is the JSON list of DataBean (one entry).
 */
class PostLoginForBCDoctorResponseBean(@SerializedName("Data") val data: String) : BaseBean() {

    /**
     * EMail and JPTags have no SerializedName, so their JSON keys are the property names exactly
     * as written. Gson fills the properties reflectively, so a key missing from the JSON leaves
     * its property null despite the non-null Kotlin type.
     */
    data class DataBean(
        @SerializedName("UserID") val userID: String,
        @SerializedName("Account") val account: String,
        @SerializedName("UserType") val userType: String,
        @SerializedName("State") val state: String,
        @SerializedName("Version") val version: String,
        @SerializedName("RealName") val realName: String,
        @SerializedName("VirtualName") val virtualName: String,
        @SerializedName("Sex") val sex: String,
        @SerializedName("BirthDate") val birthDate: String,
        @SerializedName("BodyHeight") val bodyHeight: String,
        @SerializedName("BodyWeight") val bodyWeight: String,
        @SerializedName("MarriageState") val marriageState: String,
        @SerializedName("MarriageStateValue") val marriageStateValue: String,
        @SerializedName("Mobile") val mobile: String,
        val EMail: String,
        @SerializedName("HeadPhotoURL") val headPhotoURL: String,
        @SerializedName("DeptID") val deptID: String,
        @SerializedName("DeptName") val deptName: String,
        @SerializedName("Org") val org: String,
        @SerializedName("OrgCode") val orgCode: String,
        @SerializedName("OrgName") val orgName: String,
        @SerializedName("OrgLogo") val orgLogo: String,
        /** JPush tags, comma-separated */
        val JPTags: String,
        @SerializedName("HasPublish") val hasPublish: String
    )
}
