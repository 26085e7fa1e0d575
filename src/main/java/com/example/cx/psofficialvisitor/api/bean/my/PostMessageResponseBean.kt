package com.example.cx.psofficialvisitor.api.bean.my

import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Message/PostMessage: one page of the user's system messages.
 */
class PostMessageResponseBean(@SerializedName("Data") val data: List<DataBean>) : BaseBean() {

    /**
     * Serializable because a message is passed to its detail screen as an Intent extra.
     */
    data class DataBean(
        @SerializedName("MessageID") val messageID: String,
        @SerializedName("MessageType") val messageType: String,
        @SerializedName("MessageNM") val messageNM: String,
        @SerializedName("Remark") val remark: String,
        @SerializedName("KeyID") val keyID: String,
        @SerializedName("ForeignKey") val foreignKey: String,
        @SerializedName("CreatedDate") val createdDate: String,
        /** "0" unread, "1" read */
        @SerializedName("Status") var status: String
    ) : Serializable
}
