/*
 * Replaces every hyphen in the string with the given character, defaulting to underscore.
 */
package com.example.cx.psofficialvisitor.extension

/**
 * Description:String扩展方法
 */
fun String.insteadOf(char: Char = '_'): String {
    return this.replace('-', char)
}
