/*
 * Pairs a section title with the folders listed under it.
 */
package com.miui.notes.home.viewmodel

import com.miui.notes.model.FolderModel

data class NavigationFolderMenu(
    val title: String,
    val folderList: List<FolderModel>
)
