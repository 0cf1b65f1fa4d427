package island

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * The extras that put a recording notification on the system's focus island. Stock Android has no focus island;
 * its notification shade shows the plain notification, so there are no extras to add.
 */
object FocusIslandExtras {
    @Suppress("UNUSED_PARAMETER")
    fun buildExtras(context: Context, durationMs: Long, intent: Intent): Bundle? = null
}
