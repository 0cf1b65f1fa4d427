/*
 * Prepares the view on Main, rebuilds the clip content when the manager asks for it, then pastes
 * on Main. The rebuild starts one async job per text element and one per image element that has a
 * localUri. It awaits the jobs in list order and joins the non-null results.
 */
package com.miui.richeditor.util

import android.content.Context
import com.miui.richeditor.RichEditTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.buildSpanStringAndPaste(
    textView: RichEditTextView,
    context: Context
) {
    withContext(Dispatchers.Main) {
        textView.prepareTextView(textView)
    }

    if (NoteClipManager.isNeedRebuild()) {
        val builder = SafeSpannableStringBuilder("")
        val jobs = mutableListOf<Deferred<SafeSpannableStringBuilder?>>()

        // 各片段并发构建，按原顺序拼接
        NoteClipManager.mClipDataList.forEach { element ->
            if (element is NoteClipManager.TextElement) {
                // Text jobs run on the receiver scope's dispatcher, and image jobs run on IO.
                jobs.add(async { buildTextElementSpan(element) })
            }
            if (element is NoteClipManager.ImageElement) {
                // Image elements without a local uri add no job, so they are left out of the
                // result.
                element.localUri?.let { localUri ->
                    jobs.add(async(Dispatchers.IO) {
                        downloadImageSpan(localUri, textView, context)
                    })
                }
            }
        }

        // Awaiting in creation order keeps the list order even if the jobs finish out of order.
        jobs.forEach { job ->
            job.await()?.let { builder.append(it) }
        }

        NoteClipManager.mClipContent = builder
    }

    withContext(Dispatchers.Main) {
        pasteClipContent(textView, context)
    }
}
