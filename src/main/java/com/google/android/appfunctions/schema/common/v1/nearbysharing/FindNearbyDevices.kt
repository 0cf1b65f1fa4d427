/*
 * Declares a suspending call that takes FindNearbyDevicesParams with the AppFunctionContext and
 * returns a list of NearbyDevice values.
 */
package com.google.android.appfunctions.schema.common.v1.nearbysharing

import com.google.android.appfunctions.AppFunctionContext

public interface FindNearbyDevices {
    public suspend fun findNearbyDevices(
            appFunctionContext: AppFunctionContext,
            findNearbyDevicesParams: FindNearbyDevicesParams,
    ): List<NearbyDevice>
}
