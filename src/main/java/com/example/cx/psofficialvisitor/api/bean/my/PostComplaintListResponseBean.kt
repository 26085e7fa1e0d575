/*
 * Holds a response with a status code, a message and a list of complaint records, each linking a
 * sender to a named receiver.
 */
package com.example.cx.psofficialvisitor.api.bean.my

class PostComplaintListResponseBean(var Code: Int,
                                    var Data: List<DataBean>,
                                    var Message: String) {


    /**
     * Every field, including the row number and creation date, is a String, so callers must parse
     * any numbers or dates themselves.
     */
    data class DataBean(var OwnerShow_rowNum: String,
                        var ComplaintID: String,
                        var SenderID: String,
                        var ReceiverID: String,
                        var ReceiverName: String,
                        var Remark: String,
                        var CreatedDate: String)


}
