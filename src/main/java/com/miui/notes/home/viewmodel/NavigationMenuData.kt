/*
 * Groups the stick, normal and other folder sections of navigation.
 */
package com.miui.notes.home.viewmodel

data class NavigationMenuData(
    val stickFolderMenu: NavigationFolderMenu,
    val normalFolderMenu: NavigationFolderMenu,
    val otherFolderMenu: NavigationFolderMenu
)
