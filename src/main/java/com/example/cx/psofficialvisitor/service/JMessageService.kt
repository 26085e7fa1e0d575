/*
 * Subclasses the JPush common service without adding any behaviour of its own.
 */
package com.example.cx.psofficialvisitor.service

import cn.jpush.android.service.JCommonService

class JMessageService : JCommonService()
