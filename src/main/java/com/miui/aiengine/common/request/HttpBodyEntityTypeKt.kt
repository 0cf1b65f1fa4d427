/*
 * Maps between body types and content-type header values.
 */
package com.miui.aiengine.common.request

const val CONTENT_TYPE = "content-type"

fun HttpBodyEntityType.toHeaderString() = when (this) {
    HttpBodyEntityType.JSON -> "application/json"
    HttpBodyEntityType.FORM -> "multipart/form-data"
    HttpBodyEntityType.FORM_URLENCODED -> "application/x-www-form-urlencoded"
    HttpBodyEntityType.BINARY -> "application/octet-stream"
}

/**
 * Only exact, case-sensitive matches are recognised, and anything else falls back to FORM. For
 * example, "application/json; charset=utf-8" yields FORM.
 */
fun String.string2ContentType() = when (this) {
    "application/x-www-form-urlencoded" -> HttpBodyEntityType.FORM_URLENCODED
    "multipart/form-data" -> HttpBodyEntityType.FORM
    "application/json" -> HttpBodyEntityType.JSON
    "application/octet-stream" -> HttpBodyEntityType.BINARY
    else -> HttpBodyEntityType.FORM
}
