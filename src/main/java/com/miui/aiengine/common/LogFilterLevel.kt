/*
 * Levels used to filter network logging: NONE, BASIC, DETAIL and BODY.
 */
package com.miui.aiengine.common

enum class LogFilterLevel {
    NONE, BASIC, DETAIL, BODY
}
