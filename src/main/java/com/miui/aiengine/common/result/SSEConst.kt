/*
 * String constants for the SSE data field, message separator and field separator.
 */
package com.miui.aiengine.common.result

object SSEConst {
    const val DATA_FIELD: String = "data"
    const val MSG_SPLIT: String = "\n\n"
    const val COMMA = ":"
}
