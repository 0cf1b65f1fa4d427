package qj

import android.content.Context
import android.content.SharedPreferences
import com.miui.notes.cta.CTAManager
import com.miui.notes.tool.PreferenceUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The privacy agreement (CTA) and cloud state that the recording command reads. The agreement is the app's
 * (CTAManager); the cloud service is not rebuilt here, so cloud recording is neither supported nor on.
 */
class CtaStateManager(private val context: Context) {
    /** Set while the agreement dialog is on screen. */
    val ctaShowing = AtomicBoolean(false)

    fun isCtaCompleted(): Boolean = CTAManager.getInstance().isAccepted()

    fun isCloudSupported(): Boolean = false

    fun isCloudEnabled(): Boolean = false

    fun preferences(): SharedPreferences = PreferenceUtils.getDefaultSharedPreferences(context)

    fun clearCtaShowing() {
        ctaShowing.set(false)
    }
}
