/*
 * Declares a suspending call that takes ShareFilesToNearbyDeviceParams and returns nothing, so
 * callers see only normal completion or a thrown exception.
 */
package com.google.android.appfunctions.schema.common.v1.nearbysharing

import com.google.android.appfunctions.AppFunctionContext

public interface ShareFilesToNearbyDevice {
    public suspend fun shareFilesToNearbyDevice(
            appFunctionContext: AppFunctionContext,
            shareFilesToNearbyDeviceParams: ShareFilesToNearbyDeviceParams,
    )
}
