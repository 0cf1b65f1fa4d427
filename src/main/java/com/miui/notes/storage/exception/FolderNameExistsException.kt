package com.miui.notes.storage.exception

/** 文件夹同名冲突异常 */
class FolderNameExistsException(val folderName: String) :
    RuntimeException("Folder \"$folderName\" already exists")
