/*
 * Loads the fragment's doodle document either from a file or from a document that
 * DoodleCacheManager already preloaded, then schedules the UI update on the main thread. The
 * preloaded result is used only when its path matches imagePath and its job still exists. After it
 * is used, the preload job and cache are cleared.
 */
package com.miui.notes.doodle.feature

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.miui.doodle.utils.DoodleCacheManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun DoodleFragment.loadDoodleDocumentInBackground(
    scope: CoroutineScope,
    isSnapshot: Ref.BooleanRef,
    restoreEditImageId: Ref.ObjectRef<String>,
    act: FragmentActivity
) {
    // An empty path is still handed to the loader, with the snapshot flag forced to false.
    if (TextUtils.isEmpty(imagePath)) {
        myDoodleDocument = loadDoodleDocFromFile(imagePath, false)
    } else if (imagePath != DoodleCacheManager.preLoadImagePath || DoodleCacheManager.preLoadJob == null) {
        myDoodleDocument = loadDoodleDocFromFile(imagePath, isSnapshot.element)
        // The saved edit image id is reapplied only when restoring a snapshot that saved one.
        if (isSnapshot.element && restoreEditImageId.element != null) {
            myDoodleDocument?.setEditImageId(restoreEditImageId.element)
        }
    } else {
        // The document for this path was already preloaded; wait for it and release the cache
        myDoodleDocument = DoodleCacheManager.preLoadJob!!.await()
        // Missing document info counts as false, so clipping on save is turned on.
        val editImage: Boolean = myDoodleDocument?.documentInfo?.editImage ?: false
        doodle.setClipImageOnSave(!editImage)
        doodleView?.setTempDoodleFilePath(myDoodleDocument?.snapShotPath)
        if (doodleParams.savePath != null) {
            myDoodleDocument?.setEditImageId(doodleParams.savePath)
        }
        // Nulling the job makes later loads take the direct file branch.
        DoodleCacheManager.preLoadJob = null
        DoodleCacheManager.clearPreloadCache()
    }
    // View work must run on Main, whatever thread did the loading.
    scope.launch(Dispatchers.Main) {
        updateDoodleAfterLoad(this@loadDoodleDocumentInBackground, act)
    }
}
