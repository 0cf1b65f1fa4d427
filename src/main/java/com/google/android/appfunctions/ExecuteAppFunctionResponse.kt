package com.google.android.appfunctions

import android.os.Bundle
import com.android.extensions.appfunctions.ExecuteAppFunctionResponse as PlatformResponse

/**
 * The result of an app function: [resultDocument] holds it under "androidAppfunctionsReturnValue". A pending intent,
 * remote views or bitmap result travels in the platform response's extras under the same key.
 */
class ExecuteAppFunctionResponse(val resultDocument: AppFunctionDocument, val extras: Bundle = Bundle.EMPTY) {

    fun toPlatformClass(): PlatformResponse =
        PlatformResponse(resultDocument, Bundle(extras).apply { putAll(resultDocument.parcelables) })
}
