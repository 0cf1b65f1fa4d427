/*
 * Runs the reset synchronously, waiting also for the Main update it launches.
 */
package com.miui.notes.doodle.feature

import com.miui.doodle.feature.DoodleFragment
import kotlinx.coroutines.runBlocking

fun DoodleFragment.resetDoodleDocumentBlocking(isFilePathNotEmpty: Boolean) {
    runBlocking {
        resetDoodleDocumentInBackground(this, isFilePathNotEmpty)
    }
}
