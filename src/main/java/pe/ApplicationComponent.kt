package pe

import javax.inject.Provider
import qj.CtaStateManager
import vi.RecordingStateHolder

/** What the app's singleton component hands to the recording command provider. */
interface ApplicationComponent {
    fun recordingStateHolder(): RecordingStateHolder

    fun ctaStateManager(): CtaStateManager

    val cloudFeatureProvider: Provider<CloudFeature>
}

/** The cloud service's settings. No cloud service is rebuilt here: the user is signed out of it. */
class CloudFeature {
    val settings = Settings()

    class Settings {
        fun isCloudAllowed(): Boolean = false
    }
}
