package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable

/** The response structure for all device state category operations. */
@AppFunctionSerializable(isDescribedByKDoc = true)
data class SetDeviceStateItemResponse(
    /** Indicates whether the requested operation was completed successfully. */
    val success: Boolean,
    /**
     * The current state of the device feature after the operation. The interpretation of this value
     * depends on the type of device property. Examples include: On, Off, 80% battery charged, 50
     * degrees, etc.
     */
    val state: String?,
    /**
     * An optional, human-readable explanation of the state of the device feature, particularly
     * useful if the operation failed
     * [SetDeviceStateItemResponse.success] == `False` and the reason should be displayed to the
     * user. For a Success state, the reason should be empty or an affirmation message. In a failure
     * state, it should be displayed to the user as indicating the reason the operation failed. For
     * example: "Set to high level; Already max level; Unable to find device; Unable to set
     * requested brightness.".
     */
    val reason: String?,
)
