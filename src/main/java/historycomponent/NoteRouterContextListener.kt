package historycomponent

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import com.miui.notes.notesui.feature.search.history.Hilt_ChatHistoryActivity

/**
 * Injects ChatHistoryActivity once its context is available, at the start of onCreate. The activity has no
 * @Inject members, so injecting it comes down to building its activity component, which its fragment takes its
 * own from.
 */
class NoteRouterContextListener(
    private val activity: Hilt_ChatHistoryActivity,
    private val kind: Int
) : OnContextAvailableListener {

    override fun onContextAvailable(context: Context) {
        if (!activity.injected) {
            activity.injected = true
            activity.generatedComponent()
        }
    }
}
