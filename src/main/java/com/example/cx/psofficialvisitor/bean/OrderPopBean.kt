package com.example.cx.psofficialvisitor.bean

/**
 * One sort choice of the counsellor list's sort popup (CounselorOnePop): its label and whether it
 * is the current one.
 */
class OrderPopBean(@JvmField var name: String, @JvmField var isSelected: Boolean)
