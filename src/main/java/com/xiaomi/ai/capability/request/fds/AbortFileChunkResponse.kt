/*
 * Gson model of an abort reply, holding only a result code.
 */
package com.xiaomi.ai.capability.request.fds

import com.google.gson.annotations.SerializedName

data class AbortFileChunkResponse(@SerializedName("code") val code: Int)
