package com.miui.aiengine.common

/**
 * A response body, or one server-sent event, as text. id numbers the events of one SSE call.
 */
data class SUCCESS(val data: String, val id: String? = null) : Result()
