// Stand-in for the platform's app-functions extension library (com.android.extensions.appfunctions), which the
// device provides and no registry serves. The system binds this service to run an app's functions; that binding
// is the device's and is not rebuilt here, so nothing binds (onBind gives null) and calls arrive only through
// onExecuteFunction.
package com.android.extensions.appfunctions

import android.app.Service
import android.content.Intent
import android.os.CancellationSignal
import android.os.IBinder
import android.os.OutcomeReceiver

abstract class AppFunctionService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    abstract fun onExecuteFunction(
        request: ExecuteAppFunctionRequest,
        callingPackage: String,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<ExecuteAppFunctionResponse, AppFunctionException>,
    )
}
