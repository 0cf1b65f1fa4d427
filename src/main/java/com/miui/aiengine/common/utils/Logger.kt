/*
 * Lets an object log under a fixed module tag, naming its runtime class and the calling method.
 * Each call does nothing while NetConfig.logOn is false and otherwise goes to LogUtils.
 */
package com.miui.aiengine.common.utils

import com.miui.aiengine.common.NetConfig

open class Logger(private val moduleName: String = "libAiCommon") {
    fun logDebug(msg: String) {
        if (!NetConfig.logOn) return
        // Frame 3 skips the stack-walking frames and this method, so it is taken as the caller. A
        // call from HttpUtils.appendUrl shows as "HttpUtils->appendUrl".
        val element = Thread.currentThread().stackTrace[3]
        val logger = LogUtils
        logger.logDebug(
            moduleName,
            this::class.java.simpleName + "->" + element.methodName,
            msg
        )
    }

    fun logVerbose(msg: String) {
        if (!NetConfig.logOn) return
        val element = Thread.currentThread().stackTrace[3]
        val logger = LogUtils
        logger.logVerbose(
            moduleName,
            this::class.java.simpleName + "->" + element.methodName,
            msg
        )
    }

    fun logInfo(msg: String) {
        if (!NetConfig.logOn) return
        val element = Thread.currentThread().stackTrace[3]
        val logger = LogUtils
        logger.logInfo(moduleName, this::class.java.simpleName + "->" + element.methodName, msg)
    }

    fun logError(msg: String) {
        if (!NetConfig.logOn) return
        val element = Thread.currentThread().stackTrace[3]
        val logger = LogUtils
        logger.logError(moduleName, this::class.java.simpleName + "->" + element.methodName, msg)
    }
}
