package com.example.cx.psofficialvisitor.bean

import com.amap.api.services.core.LatLonPoint

/**
 * 位置对象
 *
 *
 */
class LocationBean(var point: LatLonPoint, var mTitle: String, var mSnippet: String, var isSeleted: Boolean = false)
