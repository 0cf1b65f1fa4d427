/*
 * Holds the LLM endpoint, model name, sampling temperature and token limit.
 */
package com.miui.notes.storage

data class AppConfig(
    val llmEndpoint: String = "",
    val llmModel: String = "gemini-1.5-flash",
    val temperature: Float = 0.7f,
    val maxTokens: Int = 1024
)
