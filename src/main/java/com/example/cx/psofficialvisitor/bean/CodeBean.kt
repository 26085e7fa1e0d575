package com.example.cx.psofficialvisitor.bean

import android.widget.TextView

/**
 * One slot of the verification-code row: the digit typed into it ("" while empty) and the
 * TextView that shows it.
 */
class CodeBean(var num: String, val textView: TextView)
