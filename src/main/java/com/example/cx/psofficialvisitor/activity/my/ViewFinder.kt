package com.example.cx.psofficialvisitor.activity.my

import android.app.Activity
import android.view.View

/**
 * 按 id 找到本页面的控件
 */
fun <T : View> Activity.sv(id: Int): T = findViewById(id)
