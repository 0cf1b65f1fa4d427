/*
 * Wraps a platform request. fromPlatformClass passes the package name, function id and extras
 * Bundle through as the same objects. Only the parameters are wrapped, in an AppFunctionDocument.
 */
package com.google.android.appfunctions

import android.os.Bundle
import com.android.extensions.appfunctions.ExecuteAppFunctionRequest as PlatformRequest

/** A request to run the function [functionIdentifier] of [targetPackageName] with [parameters]. */
class ExecuteAppFunctionRequest(
    val targetPackageName: String,
    val functionIdentifier: String,
    val extras: Bundle,
    val parameters: AppFunctionDocument,
) {
    companion object {
        fun fromPlatformClass(request: PlatformRequest): ExecuteAppFunctionRequest =
            ExecuteAppFunctionRequest(
                request.targetPackageName,
                request.functionIdentifier,
                request.extras,
                AppFunctionDocument(request.parameters),
            )
    }
}
