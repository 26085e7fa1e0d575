package com.example.cx.psofficialvisitor.bean

import java.io.Serializable

/**
 * A home-screen shortcut channel, kept in ACache ("channel01"); only [selected] ones are shown.
 */
class ChannelType(@JvmField var name: String, @JvmField var selected: Boolean) : Serializable
