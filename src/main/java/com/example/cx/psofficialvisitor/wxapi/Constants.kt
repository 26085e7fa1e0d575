package com.example.cx.psofficialvisitor.wxapi

import com.example.cx.psofficialvisitor.utils.Constants as AppConstants

/**
 * WeChat ids read by the wxapi screens. The app id is the one kept in utils.Constants.
 */
object Constants {
    /**
     * A const val needs AppConstants.APP_ID_WX to be a compile-time constant. Both names then
     * share one value.
     */
    const val APP_ID_WX = AppConstants.APP_ID_WX
}
