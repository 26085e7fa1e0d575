/*
 * One row type serves every favourite kind, and the Type asked for decides which fields are
 * filled. DataBean is a plain class rather than a data class, so it has no value-based equals or
 * copy. favoriteStatus is its only var, so it is the only property that can change after parsing.
 */
package com.example.cx.psofficialvisitor.api.bean.my

import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.google.gson.annotations.SerializedName

/**
 * User/PostGetMyFavoriteForBCDoctor: the user's favourites of one Type ("0001" articles, "02"
 * music, "03" videos, "11" tests, "12" counselors); a row fills the fields of its kind.
 */
class PostMyFavoriteForSelfResponse(@SerializedName("Data") val data: List<DataBean>) : BaseBean() {

    /**
     * Counts, prices and scores, such as hitsCount, money, consultNum and commentScore, arrive as
     * strings. Because Gson fills the properties reflectively, fields absent from a row of another
     * kind are null despite their non-null types.
     */
    class DataBean(
        // articles, music, videos
        @SerializedName("InfoID") val infoID: String,
        @SerializedName("InfoTitle") val infoTitle: String,
        @SerializedName("InfoCover") val infoCover: String,
        @SerializedName("InfoOrigin") val infoOrigin: String,
        @SerializedName("ItemName") val itemName: String,
        @SerializedName("HitsCount") val hitsCount: String,
        @SerializedName("Remark") val remark: String,
        @SerializedName("MaterialAllRights") val materialAllRights: String,
        @SerializedName("FavoriteStatus") var favoriteStatus: String,
        // tests
        @SerializedName("PaperID") val paperID: String,
        @SerializedName("PublishID") val publishID: String,
        @SerializedName("PaperName") val paperName: String,
        @SerializedName("PaperRecommend") val paperRecommend: String,
        @SerializedName("PaperCoverURL") val paperCoverURL: String,
        @SerializedName("TestCount") val testCount: String,
        @SerializedName("Money") val money: String,
        // counselors
        @SerializedName("UserID") val userID: String,
        @SerializedName("RealName") val realName: String,
        @SerializedName("Sex") val sex: String,
        @SerializedName("HeadPhotoURL") val headPhotoURL: String,
        @SerializedName("WorkLevel") val workLevel: String,
        @SerializedName("Profession") val profession: String,
        @SerializedName("PriceStandard") val priceStandard: String,
        @SerializedName("ConsultNum") val consultNum: String,
        @SerializedName("CommentScore") val commentScore: String
    )
}
