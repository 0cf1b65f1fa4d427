package com.google.android.appfunctions.schema.clock.alarms.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.TimeOfDay
import java.util.Objects

/**
 * Parameters used to create and schedule an alarm.
 *
 * @param dayPattern When the alarm is set to go off
 * @param time Time for when the alarm is set to go off
 * @param label Custom text label for the alarm
 * @param ringtone Custom chosen ringtone for the alarm at creation time
 * @param description Description for when the alarm should go off.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class CreateAlarmParams(
    val dayPattern: DayPattern,
    val time: TimeOfDay,
    val label: String,
    val ringtone: String,
    val description: String,
) {
    /**
     * Value equality over every field, so two requests with identical content are equal whatever
     * the instance. Null and other types return false.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CreateAlarmParams) return false
        return label == other.label &&
            time == other.time &&
            ringtone == other.ringtone &&
            dayPattern == other.dayPattern &&
            description == other.description
    }

    /**
     * Must list the same fields as equals. Adding a property means updating both.
     */
    override fun hashCode(): Int = Objects.hash(label, time, ringtone, dayPattern, description)
}
