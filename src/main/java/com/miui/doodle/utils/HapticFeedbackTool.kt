/*
 * Plays a light haptic tick for a view on a background coroutine, choosing the effect by device
 * support: the gear effect when haptic version 2.0 is supported, otherwise the tap effect if a
 * linear motor is present, else the platform clock tick.
 */
package com.miui.doodle.utils

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import miuix.util.HapticFeedbackCompat
import miuix.view.HapticCompat
import miuix.view.HapticFeedbackConstants

object HapticFeedbackTool {

    /**
     * Built lazily from the application context on the first call that lacks version 2.0 support,
     * then reused by later calls.
     */
    private var mNewHapticFeedbackUtil: HapticFeedbackCompat? = null

    fun performHapticFeedback(view: View) {
        GlobalScope.launch(Dispatchers.IO) {
            if (HapticCompat.doesSupportHaptic("2.0")) {
                HapticCompat.performHapticFeedback(
                    view,
                    HapticFeedbackConstants.MIUI_GEAR_LIGHT
                )
            } else {
                if (mNewHapticFeedbackUtil == null) {
                    mNewHapticFeedbackUtil = HapticFeedbackCompat(view.context.applicationContext)
                }

                // 触发震动
                if (mNewHapticFeedbackUtil!!.supportLinearMotor()) {
                    HapticCompat.performHapticFeedback(view, HapticFeedbackConstants.MIUI_TAP_LIGHT)
                } else {
                    view.performHapticFeedback(android.view.HapticFeedbackConstants.CLOCK_TICK)
                }
            }

        }
    }
}
