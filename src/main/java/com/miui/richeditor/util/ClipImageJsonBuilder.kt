/*
 * Saves the clipped image with AttachmentUtils.saveImageFile and returns an entry with type "img"
 * and the saved file name as content. It returns null when saving fails, in which case the paste
 * step shows a toast.
 */
package com.miui.richeditor.util

import android.content.Context
import android.net.Uri

import com.miui.notes.tool.AttachmentUtils

import org.json.JSONObject

internal suspend fun buildImageJson(ctx: Context, uri: Uri): JSONObject? {
    val json = JSONObject()
    val resAbsoluteName =
        AttachmentUtils.saveImageFile(ctx, uri, true)
    if (resAbsoluteName == null) {
        // the image could not be saved, so its source is treated as deleted
        NoteClipManager.isItemDeleted = true
        return null
    }
    // For example, "/x/y/c.jpg" gives "c.jpg"; a path ending in "/" gives an empty name, which
    // returns null.
    val resRelativeName = resAbsoluteName.substringAfterLast("/")
    if (resRelativeName == "") {
        return null
    }
    json.put("type", "img")
    json.put("content",resRelativeName)
    return json
}
