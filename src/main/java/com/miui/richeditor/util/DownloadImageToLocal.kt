/*
 * Downloads an image clip's online address to a local file and, when that file exists, records its
 * content URI as the clip's local value.
 */
package com.miui.richeditor.util

import android.content.Context
import com.miui.common.tool.ImageUtils
import com.miui.notes.tool.AttachmentUtils
import java.io.File

/**
 * 将网络资源下载到本地
 */
internal suspend fun downloadImageToLocal(
    context: Context,
    clipData: NoteClipManager.IClipData,
): Nothing? {
    // The cast fails for any clip that isn't an ImageElement.
    val attachmentPath = AttachmentUtils.getAttachmentPath(
        context,
        AttachmentUtils.downloadImageToTemp((clipData as NoteClipManager.ImageElement).onlineUri)
    )
    val file = File(attachmentPath)
    if (!file.exists()) {
        return null
    }
    val imageUri = ImageUtils.getImageContentUri(context, file)
    clipData.setLocalValue(imageUri)
    return null
}
