package com.example.cx.psofficialvisitor.api.bean.my

import com.google.gson.annotations.SerializedName

/**
 * One entry of the JSON list that CMS/PostFavorite and CMS/PostCancelFavorite take: the object
 * (a paper, article, music or video) and the user.
 */
class PostFavoriteRequest(
    @SerializedName("ObjectID") val objectID: String,
    @SerializedName("UserID") val userID: String
)
