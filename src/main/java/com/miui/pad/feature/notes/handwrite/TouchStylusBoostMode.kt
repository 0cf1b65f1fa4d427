/*
 * Switches the device's stylus touch boost mode on a background coroutine by reaching the
 * ITouchFeature class through reflection, using one lazily created shared instance.
 */
package com.miui.pad.feature.notes.handwrite

import android.util.Log
import java.lang.reflect.Method
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TouchStylusBoostMode {
    var job: Job? = null

    companion object {
        val sInstance: TouchStylusBoostMode by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TouchStylusBoostMode()
        }
    }
    fun setMode(mode: Int) {
        // An earlier request that has not begun running is cancelled, so it never runs and cannot
        // overtake this newer mode; one already inside the reflective calls finishes anyway, since
        // they do not suspend.
        job?.cancel()
        job = GlobalScope.launch {
            try {
                val iTouchFeature: Class<*> =
                    Class.forName("miui.util.ITouchFeature")
                val getInstance: Method = iTouchFeature.getMethod("getInstance")
                // getInt(null) reads a static field, and its value is passed as the second
                // argument of setTouchMode below.
                val TOUCH_STYLUS_BOOST_MODE: Int = iTouchFeature.getField("TOUCH_STYLUS_BOOST_MODE").getInt(null)
                val setTouchMode: Method = iTouchFeature.getMethod(
                    "setTouchMode",
                    Int::class.java,
                    Int::class.java,
                    Int::class.java
                )
                // static
                val instance: Any? = getInstance.invoke(null)
                Log.d(
                    "TouchStylusBoostMode",
                    "invoke instance:$instance touchMode:$TOUCH_STYLUS_BOOST_MODE mode:$mode"
                )
                setTouchMode.invoke(
                    instance, 0, TOUCH_STYLUS_BOOST_MODE,
                    mode
                )
            } catch (e: Exception) {
                // Any failure, such as the class or a member being absent on this device, is only
                // logged, so the coroutine never fails.
                Log.d("TouchStylusBoostMode", e.toString())
                e.printStackTrace()
            }
        }
    }
}
