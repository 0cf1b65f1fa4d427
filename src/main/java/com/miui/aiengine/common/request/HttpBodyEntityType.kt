/*
 * Body content types a request can carry, each mapped to a MIME string.
 */
package com.miui.aiengine.common.request

enum class HttpBodyEntityType {
    JSON,
    FORM,
    FORM_URLENCODED,
    BINARY,
}
