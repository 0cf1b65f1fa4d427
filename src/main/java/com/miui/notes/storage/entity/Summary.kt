/*
 * Mutable holder whose fields all have defaults, so it can be built empty.
 */
package com.miui.notes.storage.entity

data class Summary(var id: Long = 0, var sha1: String? = null, var state: Int = 0, var summaryResult: String? = null,
                   var summaryFlag: Int = 0)
