package com.example.cx.psofficialvisitor.api.bean.user

import com.example.cx.psofficialvisitor.api.bean.BaseBean
import java.io.Serializable

class PostStartGuideResponse(
    val Data: List<DataBean>
) : BaseBean() {
    /**
     * Serializable lets instances go into a Bundle or Intent; StartPage and GuidePage implement it too,
     * so a DataBean holding their items serializes along with its lists.
     */
    data class DataBean(val StartPage: List<StartPage> = ArrayList(), val GuidePage: List<GuidePage> = ArrayList()) : Serializable

    data class StartPage(
        val OwnerShow_rowNum: String, //: 1,
        val MaterialID: String, // : 1035,
        val MaterialName: String, // : "引导页0001",
        val MaterialType: String, // : "0",
        val SmallPic: String,
        val BigPic: String,
        val Remark: String// : ""
    ) : Serializable

    /**
     * GuidePage is Serializable, so a single banner can be passed on its own.
     */
    data class GuidePage(
        val OwnerShow_rowNum: String,// : 2,
        val BannerID: String,// : 102473,
        val BannerTitle: String,// : "享惠",
        val Http: String,// : "http",
        val BannerImgURL: String,
        val BannerLinkURL: String,// : "www.baidu.com",
        val BannerType: String,// : "1",
        val Remark: String// : ""
    ) : Serializable
}
