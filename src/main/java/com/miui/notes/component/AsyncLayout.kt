/*
 * Computes a PreviewTextView text layout off the main thread and hands the result back to the
 * view. Work runs on the IO dispatcher inside a MainScope coroutine, then resumes on the main
 * thread to call the view's callBack with both the laid-out and the original text. The view is
 * held weakly, so a layoutText call after the view is collected does nothing. The latest coroutine
 * is kept in job so that cancel can stop it.
 */
package com.miui.notes.component

import android.text.TextPaint
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AsyncLayout(_previewTextView: PreviewTextView) :
    CoroutineScope by MainScope() {

    interface LayoutCallBack {
        fun callBack(text: CharSequence?, rawText: CharSequence?)
    }

    /**
     * Each layoutText call overwrites this field, so cancel reaches only the most recently
     * launched layout.
     */
    var job: Job? = null

    private val viewRef: WeakReference<PreviewTextView> = WeakReference(_previewTextView)

    fun layoutText(
        layout: PreviewTextView.AbstractLayout,
        text: CharSequence,
        paint: TextPaint,
        titleStyle: Int,
        bodyStyle: Int,
        stubStyle: Int,
        width: Int
    ) {
        val view = viewRef.get() ?: return
        job = launch {
            val layoutText = withContext(Dispatchers.IO) {
                layout.layoutText(
                    view.context, text, paint, titleStyle, bodyStyle, stubStyle, width
                )
            }
            // Runs on the main thread because launch uses the MainScope dispatcher; text is passed
            // along so the receiver can pair the result with its source.
            view.callBack(layoutText, text)
        }
    }

    fun cancel() {
        job?.cancel()
    }
}
