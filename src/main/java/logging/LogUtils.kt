package logging

import android.util.Log

/**
 * Writes one line made of its parts ("[Prefix][" + tag + "] " + message) to Android's log under
 * the given log tag.
 */
object LogUtils {
    @JvmStatic
    fun log(prefix: String, tag: String, separator: String, message: String, logTag: String) {
        Log.i(logTag, prefix + tag + separator + message)
    }
}
