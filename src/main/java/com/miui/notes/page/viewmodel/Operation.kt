/*
 * Names the operations whose completion a Result.Complete reports.
 */
package com.miui.notes.page.viewmodel

enum class Operation {
    DELETE,
    HIDE,
    MOVE,
    STICK,
    UN_HIDE,
    AllCheck
}
