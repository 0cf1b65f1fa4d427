/*
 * Declares only internal response data classes, with no methods or state.
 */
package com.miui.notes.ai.intl

/**
 * 响应格式适配：参考openai官方包装响应的error，code格式定义的OpenAiErrorEnvelope，
 * 以及自定义的ResultEnvelope(code, message, traceId, data)。
 */
class IntlNetworkProviderImpl {

    internal data class ResultEnvelope(
        val code: Int,
        val message: String?,
        val traceId: String?,
        val data: String?
    )

    /**
     * code is a nullable String here, unlike the Int code in ResultEnvelope.
     */
    internal data class OpenAiError(
        val message: String?,
        val type: String?,
        val code: String?
    )

    internal data class OpenAiErrorEnvelope(
        val error: OpenAiError?
    )
}
