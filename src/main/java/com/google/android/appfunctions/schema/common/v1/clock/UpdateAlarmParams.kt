/*
 * Carries the alarmId to update plus optional wrappers for label, time, status and day pattern. A
 * null wrapper and a wrapper holding null are distinct states.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayField
import java.util.Objects

class UpdateAlarmParams(
    val namespace: String = "",
    val id: String = "",
    val alarmId: String,
    val label: SetStringNullableField? = null,
    val time: SetTimeOfDayField? = null,
    val alarmStatus: SetStringNullableField? = null,
    val dayPattern: SetDayPatternNullableField? = null,
) {
    /**
     * Equality skips namespace and id, and relies on each wrapper's own equals.
     */
    override fun equals(other: Any?): Boolean {
        return other is UpdateAlarmParams &&
            alarmId == other.alarmId &&
            label == other.label &&
            time == other.time &&
            alarmStatus == other.alarmStatus &&
            dayPattern == other.dayPattern
    }

    /**
     * Hashes the same five fields that equals compares.
     */
    override fun hashCode(): Int = Objects.hash(alarmId, label, time, alarmStatus, dayPattern)
}
