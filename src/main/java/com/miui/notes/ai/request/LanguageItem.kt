/*
 * Describes one language: its code plus name, enName and cnName strings.
 */
package com.miui.notes.ai.request

data class LanguageItem(val code: String, val name: String, val enName: String, val cnName: String)
