/*
 * Runs platform app function requests through an AppFunctionServiceDelegate built in onCreate,
 * which gets the worker and main dispatchers plus the shared invoker and inventory from
 * Dependencies. Each request is converted to the library's request type and passed with a receiver
 * that converts the response or error back to platform types. The job the delegate returns is tied
 * to the caller's cancellation signal. onCreate must run before onExecuteFunction or onDestroy,
 * because only onCreate sets the delegate.
 */
package com.google.android.appfunctions.service

import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.android.extensions.appfunctions.AppFunctionException
import com.android.extensions.appfunctions.AppFunctionService
import com.android.extensions.appfunctions.ExecuteAppFunctionRequest
import com.android.extensions.appfunctions.ExecuteAppFunctionResponse
import com.google.android.appfunctions.AppFunctionException as GmsAppFunctionException
import com.google.android.appfunctions.ExecuteAppFunctionRequest as GmsExecuteAppFunctionRequest
import com.google.android.appfunctions.ExecuteAppFunctionResponse as GmsExecuteAppFunctionResponse
import com.google.android.appfunctions.internal.Dependencies
import com.google.android.appfunctions.internal.Dispatchers

/** Service that forwards app function execution requests to an [AppFunctionServiceDelegate]. */
class MainAppFunctionService() : AppFunctionService() {
  /**
   * Set only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
   */
  private lateinit var appFunctionServiceDelegate: AppFunctionServiceDelegate

  override fun onCreate() {
    super.onCreate()
    appFunctionServiceDelegate =
      AppFunctionServiceDelegate(
        applicationContext,
        Dispatchers.worker,
        Dispatchers.main,
        Dependencies.getInstance().aggregateAppFunctionInvoker,
        Dependencies.getInstance().aggregateAppFunctionInventory,
      )
  }

  override fun onExecuteFunction(
    executeAppFunctionRequest: ExecuteAppFunctionRequest,
    callingPackage: String,
    cancellationSignal: CancellationSignal,
    callback: OutcomeReceiver<
      ExecuteAppFunctionResponse, com.android.extensions.appfunctions.AppFunctionException
    >,
  ) {
    // The delegate works in library types, so the request is converted on the way in and the
    // receiver below converts results on the way out.
    val appFunctionJob =
      appFunctionServiceDelegate.onExecuteFunction(
        GmsExecuteAppFunctionRequest.fromPlatformClass(executeAppFunctionRequest),
        callingPackage,
        object :
          android.os.OutcomeReceiver<
            GmsExecuteAppFunctionResponse, GmsAppFunctionException
          > {
          // Converts back to the platform response before the caller's callback sees it.
          override fun onResult(result: GmsExecuteAppFunctionResponse) {
            callback.onResult(result.toPlatformClass())
          }

          override fun onError(error: GmsAppFunctionException) {
            callback.onError(error.toPlatformClass())
          }
        },
      )

    // Cancelling the signal cancels the job the delegate returned for this request.
    cancellationSignal.setOnCancelListener { appFunctionJob.cancel() }
  }

  override fun onDestroy() {
    super.onDestroy()
    appFunctionServiceDelegate.onDestroy()
  }
}
