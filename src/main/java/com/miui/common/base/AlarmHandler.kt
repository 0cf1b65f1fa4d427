/*
 * Schedules repeated alarm muting for BaseAlarmAlertActivity and holds it only through a weak
 * reference. Each message 2 stops the sound and may clear the screen-on window flags. It then
 * advances a counter and re-registers the alarm after the next entry in MUTE_DURATIONS. Once the
 * counter reaches the array size, no further alarm is registered. resetCounter restarts the
 * sequence.
 */
package com.miui.common.base

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.WindowManager
import com.miui.common.app.BaseNoteApp
import com.miui.common.tool.Logger
import com.miui.notes.tool.PreferenceUtils
import java.lang.ref.WeakReference

internal class AlarmHandler(
    val activityRef: WeakReference<BaseAlarmAlertActivity>,
    looper: Looper,
) : Handler(looper) {
    private var iCounter = 0

    fun resetCounter() {
        iCounter = 0
    }

    override fun handleMessage(msg: Message) {
        val activity = activityRef.get()
        if (activity == null) {
            Logger.i(BaseAlarmAlertActivity.TAG, "handleMessage: activity is null, remove all message")
            // After the activity is gone, pending mute messages are dropped so the cycle ends.
            removeMessages(2)
            return
        }
        Logger.i(BaseAlarmAlertActivity.TAG, "handleMessage: what=${msg.what}")
        // message 2: mute the alarm and re-schedule it after the next mute duration
        if (msg.what == 2) {
            activity.stopAlarmSound()
            // The lock and screen flags are cleared only when getRemindType returns false.
            if (!PreferenceUtils.getRemindType(BaseNoteApp.instance)) {
                activity.window.clearFlags(
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                )
            }
            // The counter is incremented before indexing, so MUTE_DURATIONS[0] is never used here.
            // With three entries, indices 1 and 2 are scheduled, and the next mute registers
            // nothing.
            iCounter++
            if (iCounter < BaseAlarmAlertActivity.MUTE_DURATIONS.size) {
                activity.registerAlarmLater(
                    System.currentTimeMillis() +
                            BaseAlarmAlertActivity.MUTE_DURATIONS[iCounter]
                )
            }
        }
    }
}
