/*
 * Lists the states a StepData step reports through its status property.
 */
package com.miui.notes.storage.entity

enum class StepStatus {
    COMPLETED,
    RUNNING,
    ERROR,
    STOPPED,
}
