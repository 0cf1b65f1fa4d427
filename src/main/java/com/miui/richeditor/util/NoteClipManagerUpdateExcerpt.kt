/*
 * Builds a note's excerpt from the shared clip list in NoteClipManager. It first fetches every
 * image element without a local URI in parallel on the IO dispatcher and waits for all of them. It
 * then walks the same list in order, appending text and images to the builder, and finally hands
 * the builder to ExcerptDataUtils to update the note.
 */
package com.miui.richeditor.util

import android.content.Context
import com.miui.notes.excerpt.ExcerptDataUtils
import com.miui.notes.model.WorkingNote
import com.miui.richeditor.schema.NoteSchema
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.updateExcerptByClipData(
    builder: NoteSchema.SimpleBuilder,
    note: WorkingNote,
    context: Context
) {
    val fetchTasks = arrayListOf<Deferred<*>>()
    fetchTasks.clear()
    // Fetch every image that is not yet available locally, in parallel
    for (data in NoteClipManager.mClipDataList) {
        if (data is NoteClipManager.ImageElement && !data.isLocalUri()) {
            val deferred =
                this.async(Dispatchers.IO) {
                    NoteClipManager.fetchImage(context, data)
                }
            fetchTasks.add(deferred)
        }
    }
    // awaitAll suspends until every fetch finishes and rethrows the first failure, so one failed
    // image fetch skips the whole excerpt update.
    fetchTasks.awaitAll()

    val regex = "\n \n".toRegex()
    for (data in NoteClipManager.mClipDataList) {
        if (data is NoteClipManager.TextElement) {
            // Collapses newline-space-newline to one newline, so "a\n \nb" becomes "a\nb".
            builder.appendText(data.mText.toString().replace(regex, "\n"))
        } else if (data is NoteClipManager.ImageElement) {
            val onlineUri = data.onlineUri
            // An online URI, when present, is preferred over the local one.
            if (onlineUri != null) {
                ExcerptDataUtils.addImage(onlineUri.toString(), builder)
            } else {
                ExcerptDataUtils.addLocalImage(data.localUri, builder)
            }
        }
    }
    builder.appendNewLine()
    ExcerptDataUtils.updateExcerpt(builder, note)
}
