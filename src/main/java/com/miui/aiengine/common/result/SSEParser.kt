/*
 * init stores an input stream and a message supplier for later use. parse removes the first
 * "data:" occurrence in the given text, wherever it appears, and returns the rest.
 */
package com.miui.aiengine.common.result

import com.miui.aiengine.common.utils.Logger
import java.io.InputStream

/**
 * parse msg
 */
object SSEParser : Logger("libAiCommon") {
    var input: InputStream? = null
    var callback: (() -> SSEMessage)? = null

    fun init(input: InputStream, callback: () -> SSEMessage) {
        this.input = input
        this.callback = callback
    }

    fun parse(input: String): String {
        logDebug("parse($input)")
        return input.replaceFirst(SSEConst.DATA_FIELD + SSEConst.COMMA, "")
    }
}
