/*
 * Downloads an ImageElement's online image into a temp attachment. If the file exists, the element
 * gets its content Uri as the local value. Any other IClipData type fails the cast with
 * ClassCastException.
 */
package com.miui.richeditor.util

import android.content.Context
import com.miui.common.tool.ImageUtils
import com.miui.notes.tool.AttachmentUtils
import com.miui.richeditor.util.NoteClipManager.IClipData
import com.miui.richeditor.util.NoteClipManager.ImageElement
import java.io.File

fun downloadAndSetLocalImage(context: Context, clipData: IClipData) {
    val fileName =
        AttachmentUtils.downloadImageToTemp((clipData as ImageElement).onlineUri)
    val fPath = AttachmentUtils.getAttachmentPath(context, fileName)
    val file = File(fPath)
    // If the file is missing, the element is left unchanged.
    if (!file.exists()) return
    val uri = ImageUtils.getImageContentUri(context, file)
    val imageclipData = clipData as ImageElement
    imageclipData.setLocalValue(uri)
}
