package settingsactivityinjection

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import com.miui.notes.notesui.feature.note.presentation.settings.Hilt_SettingsActivity

/**
 * Injects SettingsActivity once its context is available, at the start of onCreate. The activity
 * has no @Inject members of its own, so injecting it comes down to building its activity component,
 * which its fragments then take theirs from.
 */
class SettingsContextListener(
    private val activity: Hilt_SettingsActivity,
    private val kind: Int
) : OnContextAvailableListener {

    override fun onContextAvailable(context: Context) {
        if (!activity.injected) {
            activity.injected = true
            activity.generatedComponent()
        }
    }
}
