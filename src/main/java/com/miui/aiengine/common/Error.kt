package com.miui.aiengine.common

/**
 * A request that ended in failure, or the end marker a caller puts on its own result stream.
 */
data class Error(val exception: Exception) : Result()
