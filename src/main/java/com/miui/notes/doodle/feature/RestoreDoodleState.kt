/*
 * Restores saved doodle state and then loads the document synchronously. A bundle holding
 * "doodle_snapshot" supplies the path, the create-new flag and an optional edit image id, and
 * marks the doodle as rebuilt.
 */
package com.miui.notes.doodle.feature

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

fun DoodleFragment.restoreDoodleState(
    savedInstanceState: Bundle?,
    restoreEditImageId: Ref.ObjectRef<String>,
    act: FragmentActivity
) {
    val isSnapshot = Ref.BooleanRef()
    if (savedInstanceState != null && savedInstanceState.containsKey("doodle_snapshot")) {
        imagePath = savedInstanceState.getString("doodle_snapshot")
        // If the key is absent, the doodle is treated as newly created.
        doodle.setCreateNewDoodle(savedInstanceState.getBoolean("doodle_is_create_new", true))
        if (savedInstanceState.containsKey("doodle_edit_image_id")) {
            restoreEditImageId.element = savedInstanceState.getString("doodle_edit_image_id")
        }
        doodle.setFromRebuild(true)
        doodleView?.setTempDoodleFilePath(imagePath)
        if (!TextUtils.isEmpty(imagePath)) {
            // Only a non-empty restored path makes the load take the snapshot route.
            isSnapshot.element = true
        }
    } else {
        doodle.setFromRebuild(false)
    }
    // Blocks until the load and its launched Main update finish.
    runBlocking {
        loadDoodleDocumentInBackground(this@runBlocking, isSnapshot, restoreEditImageId, act)
    }
}
