package com.miui.pad.feature.notes.multihandwrite

import android.view.View
import com.miui.notes.notesui.feature.audio.playback.TranscriptPageFragment

/**
 * A retry button's click: [kind] 6 is the transcript page's button, which asks its view model to transcribe again.
 */
class RetryClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (kind == 6) {
            (target as TranscriptPageFragment).viewModel?.retryTranscription()
        }
    }
}
