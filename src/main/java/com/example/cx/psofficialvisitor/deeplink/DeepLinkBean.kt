/*
 * Pairs a deep-link type with its id, or with a full URL for articles. It is Serializable so it
 * can travel in a Bundle.
 */
package com.example.cx.psofficialvisitor.deeplink

import java.io.Serializable

data class DeepLinkBean(var type: String, var id: String) : Serializable
