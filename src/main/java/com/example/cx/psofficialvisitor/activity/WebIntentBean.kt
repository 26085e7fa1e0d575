/*
 * Serializable title and URL, plus optional string fields defaulting to empty, passed to
 * WebActivity.
 */
package com.example.cx.psofficialvisitor.activity

import java.io.Serializable

class WebIntentBean(val title: String, val url: String, val id: String = "", val paperName: String = "", var favoriteState: String = "",
                    var coverURL: String = "")  : Serializable{
}
