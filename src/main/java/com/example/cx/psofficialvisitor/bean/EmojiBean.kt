package com.example.cx.psofficialvisitor.bean

/**
 * 聊天表情：一个 emoji 的 Unicode 码点；-1 表示删除键
 */
class EmojiBean(var unicode: Int)
