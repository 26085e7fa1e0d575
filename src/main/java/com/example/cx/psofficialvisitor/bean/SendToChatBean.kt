/*
 * Carries a shared item's name, ID, cover, recommendation, content type, material path and Int
 * send type, all empty or 0 by default.
 */
package com.example.cx.psofficialvisitor.bean

import java.io.Serializable

data class SendToChatBean(
        var Name: String = "",
        var ID: String = "",
        var CoverURL: String = "",
        var PaperRecommend: String = "",
        var ContentType: String = "",
        var MaterialPath: String = "",
        var SendType: Int = 0
) {
    /**
     * Holds the same seven fields in lower-camel names, and is Serializable.
     */
    data class DataBean(
            var name: String = "",
            var ID: String = "",
            var coverURL: String = "",
            var paperRecommend: String = "",
            var contentType: String = "",
            var materialPath: String = "",
            var sendType: Int = 0
    ): Serializable
}
