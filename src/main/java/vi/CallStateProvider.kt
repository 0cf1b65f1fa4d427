package vi

import android.content.Context
import android.media.AudioManager
import android.os.UserManager

/** Whether the microphone is free for a voice note: no phone or VoIP call holds it and no policy forbids it. */
object CallStateProvider {

    fun isInCallOrVoip(context: Context): Boolean {
        val mode = context.getSystemService(AudioManager::class.java)?.mode ?: return false
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
    }

    /** A device or profile owner's restriction that keeps the microphone muted. */
    fun isMicrophoneDisabledByEnterprise(context: Context): Boolean =
        context.getSystemService(UserManager::class.java)
            ?.hasUserRestriction(UserManager.DISALLOW_UNMUTE_MICROPHONE) == true
}
