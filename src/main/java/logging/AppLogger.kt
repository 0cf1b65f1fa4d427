package logging

import android.util.Log

/**
 * The app's log calls: short (d/i/w/e) and long (debug/info/warn/error) names for each level,
 * each handed to android.util.Log under the caller's tag.
 */
object AppLogger {
    @JvmStatic @JvmOverloads
    fun d(tag: String, msg: String, t: Throwable? = null) { Log.d(tag, msg, t) }

    @JvmStatic @JvmOverloads
    fun i(tag: String, msg: String, t: Throwable? = null) { Log.i(tag, msg, t) }

    @JvmStatic @JvmOverloads
    fun w(tag: String, msg: String, t: Throwable? = null) { Log.w(tag, msg, t) }

    @JvmStatic @JvmOverloads
    fun e(tag: String, msg: String, t: Throwable? = null) { Log.e(tag, msg, t) }

    @JvmStatic @JvmOverloads
    fun verbose(tag: String, msg: String, t: Throwable? = null) { Log.v(tag, msg, t) }

    @JvmStatic @JvmOverloads
    fun debug(tag: String, msg: String, t: Throwable? = null) = d(tag, msg, t)

    @JvmStatic @JvmOverloads
    fun info(tag: String, msg: String, t: Throwable? = null) = i(tag, msg, t)

    @JvmStatic @JvmOverloads
    fun warn(tag: String, msg: String, t: Throwable? = null) = w(tag, msg, t)

    @JvmStatic @JvmOverloads
    fun error(tag: String, msg: String, t: Throwable? = null) = e(tag, msg, t)

    @JvmStatic
    fun log(tag: String, msg: String) = i(tag, msg)

    @JvmStatic
    fun logError(tag: String, msg: String, t: Throwable?) = e(tag, msg, t)

    /** Logs the message with the stack of [t], which marks where the call came from. */
    @JvmStatic
    fun trace(tag: String, msg: String, t: Throwable) = d(tag, msg, t)
}
