/*
 * Each call runs in its own coroutine, in a scope that lives until onDestroy. Each call reaches
 * its callback at most once, with either the response or an error. Lookup and parameter parsing
 * stay on the worker context; only the invoker call moves to the main context. The function's
 * declared return type turns the result back into a document. Every failure, from an unknown
 * function to a cancelled call, reaches the callback as an AppFunctionException.
 */
package com.google.android.appfunctions.service

import android.content.Context
import android.os.OutcomeReceiver
import com.google.android.appfunctions.AppFunctionDataType
import com.google.android.appfunctions.AppFunctionException
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_APP_UNKNOWN_ERROR
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_CANCELLED
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_FUNCTION_NOT_FOUND
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_INVALID_ARGUMENT
import com.google.android.appfunctions.ExecuteAppFunctionRequest
import com.google.android.appfunctions.ExecuteAppFunctionResponse
import com.google.android.appfunctions.appFunctionExceptionOrNull
import com.google.android.appfunctions.internal.AggregateAppFunctionInventory
import com.google.android.appfunctions.internal.AggregateAppFunctionInvoker
import com.google.android.appfunctions.internal.AppFunctionContextImpl
import com.google.android.appfunctions.internal.utils.unsafeBuildListResultDocumentByType
import com.google.android.appfunctions.internal.utils.unsafeBuildResultDocumentByType
import com.google.android.appfunctions.internal.utils.unsafeGetProperty
import com.google.android.appfunctions.internal.utils.unsafeGetPropertyList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs app function calls for [MainAppFunctionService]: reads the parameters that the function's metadata names
 * from the request (on [workerCoroutineContext]), runs the function through the invoker (on
 * [mainCoroutineContext]) and answers with its result document or an [AppFunctionException].
 */
internal class AppFunctionServiceDelegate(
    private val context: Context,
    workerCoroutineContext: CoroutineContext,
    private val mainCoroutineContext: CoroutineContext,
    private val aggregatedInvoker: AggregateAppFunctionInvoker,
    private val aggregatedInventory: AggregateAppFunctionInventory,
) {
    /**
     * SupervisorJob keeps one failing call from cancelling the scope or the calls running beside
     * it.
     */
    private val workerScope = CoroutineScope(workerCoroutineContext + SupervisorJob())

    /**
     * The returned Job lets the caller cancel a single call; that call then reports
     * ERROR_CANCELLED.
     */
    fun onExecuteFunction(
        request: ExecuteAppFunctionRequest,
        callingPackage: String,
        callback: OutcomeReceiver<ExecuteAppFunctionResponse, AppFunctionException>,
    ): Job =
        workerScope.launch {
            // runCatching also catches CancellationException, so a cancelled call still answers
            // its callback.
            val result = runCatching { execute(request, callingPackage) }
            result.onSuccess { callback.onResult(it) }
            // A successful call stops here, so onError is never called after onResult.
            val error = result.exceptionOrNull() ?: return@launch
            // An error that appFunctionExceptionOrNull yields is passed on as it is. Otherwise
            // cancellation becomes ERROR_CANCELLED and anything else becomes
            // ERROR_APP_UNKNOWN_ERROR, with the original message kept.
            callback.onError(
                result.appFunctionExceptionOrNull()
                    ?: when (error) {
                        is CancellationException -> AppFunctionException(ERROR_CANCELLED, error.message)
                        else -> AppFunctionException(ERROR_APP_UNKNOWN_ERROR, error.message)
                    }
            )
            // Rethrowing after the callback lets the coroutine end as cancelled rather than as
            // completed.
            if (error is CancellationException) throw error
        }

    private suspend fun execute(
        request: ExecuteAppFunctionRequest,
        callingPackage: String,
    ): ExecuteAppFunctionResponse {
        val functionId = request.functionIdentifier
        // The function must have metadata in the inventory and must also be supported by the
        // invoker. Missing either one gives ERROR_FUNCTION_NOT_FOUND.
        val metadata =
            aggregatedInventory.functionToMetadataMap.values.firstOrNull { it.id == functionId }
                ?.takeIf { functionId in aggregatedInvoker.supportedFunctionIds }
                ?: throw AppFunctionException(ERROR_FUNCTION_NOT_FOUND, "Function $functionId is not available")
        val parameters =
            try {
                metadata.parameters.associate { parameter ->
                    val type = parameter.parameterType
                    // A class is loaded only for DOCUMENT parameters that name a document type. A
                    // class that cannot be loaded ends in the catch below as
                    // ERROR_INVALID_ARGUMENT.
                    val documentClass =
                        type.documentType?.takeIf { type.dataType == AppFunctionDataType.DOCUMENT }
                            ?.let { Class.forName(it, true, context.classLoader) }
                    val value =
                        if (type.isList) {
                            request.parameters.unsafeGetPropertyList(parameter.name, type.dataType, documentClass)
                        } else {
                            request.parameters.unsafeGetProperty(parameter.name, type.dataType, documentClass)
                        }
                    // A missing value is accepted only for nullable parameters. A non-nullable
                    // "query" that is absent fails with "Parameter query is missing", and the
                    // catch below turns that into ERROR_INVALID_ARGUMENT.
                    require(value != null || type.isNullable) { "Parameter ${parameter.name} is missing" }
                    parameter.name to value
                }
            } catch (e: Exception) {
                throw AppFunctionException(ERROR_INVALID_ARGUMENT, e.message)
            }
        // Only the function itself runs on the main context. Its exceptions are not caught here
        // and reach runCatching in onExecuteFunction.
        val result =
            withContext(mainCoroutineContext) {
                aggregatedInvoker.unsafeInvoke(
                    AppFunctionContextImpl(context, callingPackage),
                    functionId,
                    parameters,
                )
            }
        val returnType = metadata.returnType
        return ExecuteAppFunctionResponse(
            if (returnType.isList) {
                // A null result passes the cast. Any other non-list value throws
                // ClassCastException, which is reported as ERROR_APP_UNKNOWN_ERROR.
                unsafeBuildListResultDocumentByType(returnType.dataType, result as List<*>?)
            } else {
                unsafeBuildResultDocumentByType(returnType.dataType, result)
            }
        )
    }

    fun onDestroy() {
        // Cancels every running call. A call whose body is already running reports ERROR_CANCELLED
        // once the cancellation reaches it, and calls launched afterwards are cancelled at once.
        workerScope.cancel()
    }
}
