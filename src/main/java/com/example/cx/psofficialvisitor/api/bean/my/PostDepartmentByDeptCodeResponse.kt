package com.example.cx.psofficialvisitor.api.bean.my

import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * User/PostDepartmentByDeptCode: the departments of the organization with that code, as a tree.
 */
class PostDepartmentByDeptCodeResponse(@SerializedName("Data") val data: List<DataBean>) : BaseBean() {

    /**
     * Serializable because a level of the tree is passed to the next screen as an Intent extra.
     */
    data class DataBean(
        @SerializedName("DeptID") val deptID: String,
        @SerializedName("DeptName") val deptName: String,
        @SerializedName("Children") val children: List<DataBean>
    ) : Serializable
}
