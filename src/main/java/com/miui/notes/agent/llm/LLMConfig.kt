package com.miui.notes.agent.llm

/**
 * Configuration for a single LLM inference request.
 */
data class LLMConfig(
    val model: String = "mimo-pro",
    val temperature: Float = 1.0f,
    val maxTokens: Int = 128_000,
    val systemPrompt: String? = null,
    val enableThinking: Boolean = true,
    val forceEnglishOutput: Boolean? = null,
    /** Detected user language code */
    val detectedLanguage: String? = null,
) {
    /**
     * An empty companion object lets extensions be declared on LLMConfig itself.
     */
    companion object
}
