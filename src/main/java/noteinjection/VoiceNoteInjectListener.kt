package noteinjection

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import com.miui.notes.notesui.feature.note.presentation.detail.DeeplinkVoiceNoteActivity
import com.miui.notes.notesui.feature.note.presentation.detail.Hilt_DeeplinkVoiceNoteActivity

/**
 * Injects DeeplinkVoiceNoteActivity once its context is available, at the start of onCreate.
 */
class VoiceNoteInjectListener(
    private val activity: Hilt_DeeplinkVoiceNoteActivity,
    private val kind: Int
) : OnContextAvailableListener {

    override fun onContextAvailable(context: Context) {
        if (!activity.injected) {
            activity.injected = true
            (activity.generatedComponent() as DeeplinkVoiceNoteActivityInjector)
                .injectDeeplinkVoiceNoteActivity(activity as DeeplinkVoiceNoteActivity)
        }
    }
}

/** The activity component's side of DeeplinkVoiceNoteActivity: sets its @Inject members. */
interface DeeplinkVoiceNoteActivityInjector {
    fun injectDeeplinkVoiceNoteActivity(activity: DeeplinkVoiceNoteActivity)
}
