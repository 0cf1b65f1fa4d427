/*
 * Code, nullable message and trace id; a plain class, so equality is by identity.
 */
package com.miui.notes.ai.network.request

class ResponseErrorDetail(
    val code: Int,
    val message: String?,
    val traceId: String
)
