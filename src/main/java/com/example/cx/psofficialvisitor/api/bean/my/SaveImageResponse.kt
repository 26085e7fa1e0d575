package com.example.cx.psofficialvisitor.api.bean.my

import com.example.cx.psofficialvisitor.api.bean.BaseBean

/**
 * User/PostSaveImage: where the uploaded head photo is now.
 */
class SaveImageResponse(val Data: List<DataBean>) : BaseBean() {

    data class DataBean(val HeadPhotoURL: String)
}
