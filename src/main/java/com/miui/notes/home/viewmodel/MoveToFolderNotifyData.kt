/*
 * Carries the target folder's id and name with the ids being moved.
 */
package com.miui.notes.home.viewmodel

data class MoveToFolderNotifyData(
    val folderId: Long,
    val folderName: String,
    val ids: LongArray
)
