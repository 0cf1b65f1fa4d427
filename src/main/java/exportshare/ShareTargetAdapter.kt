package exportshare

import android.content.Context
import android.content.Intent
import com.miui.pad.feature.notes.share.ShareAppsAdapter

/**
 * The export screen's share targets: the app's [ShareAppsAdapter] for the send intent that the screen
 * sets, with "save to local" first.
 */
class ShareTargetAdapter(shareType: Int, context: Context, isMulti: Boolean) :
    ShareAppsAdapter(context, null, true, shareType, isMulti) {

    var targetIntent: Intent? = null

    var onTargetClickListener: ShareAppsAdapter.OnIntentSelectedListener? = null
        set(value) {
            field = value
            setOnIntentSelectedListener(value)
        }

    fun loadTargets() {
        requery(targetIntent)
    }
}
