package com.example.cx.psofficialvisitor.core

/**
 * An EventBus event: [code] tells subscribers what [data] carries.
 */
class MessageEventBus(val code: Int, val data: Any?)
