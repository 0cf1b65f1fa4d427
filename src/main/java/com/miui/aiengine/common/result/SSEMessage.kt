/*
 * One server-sent event, holding its field name and its text.
 */
package com.miui.aiengine.common.result

data class SSEMessage(val dataField: String, val message: String)
