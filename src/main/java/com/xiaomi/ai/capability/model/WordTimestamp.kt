/*
 * Pairs one word with the Long timestamp given for it.
 */
package com.xiaomi.ai.capability.model

data class WordTimestamp(val timestamp: Long, val word: String)
