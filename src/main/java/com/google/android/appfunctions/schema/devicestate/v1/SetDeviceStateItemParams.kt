package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable

/** Parameters for enabling one or more values of a given a state, toggle or resource. */
@AppFunctionSerializable(isDescribedByKDoc = true)
data class SetDeviceStateItemParams(
    /**
     * The label or name of the item, setting, or accessory that is the target of this operation.
     * Use this parameter to specify a human-friendly name, such as "Pixel Buds", or "High
     * Contrast".
     */
    val label: String?,
    /**
     * Value for this setting to be interpreted using the key. For simple toggles it can directly
     * map resulting values, or it can be an array to represent one or many slots consisting of
     * value pairs using ranges specified with a '-' hyphen char. For any slot with a single value,
     * the slot is filled with the value. For slots with a sub range, the slot is filled in
     * ascending order of sub value. Examples: * `['first', 'second'] sets slot1 to 'first' and
     * slot2 to 'second'. * `['1-2', '3']` sets slot2 to the value 3, and slot1 to the lowest value
     * of the mapped range minus 1.
     */
    val values: List<String>?,
    /**
     * Identifier of the item, setting, or accessory that is the target of this operation. Use this
     * parameter for specifying exact keys when available. Ex: "com.android.accessibility.X".
     */
    val key: String?,
    /**
     * Parameter shared with canonical schemas. Indicates whether the item, setting, or accessory
     * should be enabled or disabled.
     */
    val enabled: Boolean?,
)
