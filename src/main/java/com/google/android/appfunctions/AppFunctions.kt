package com.google.android.appfunctions

import android.content.Context
import android.os.OutcomeReceiver
import com.android.extensions.appfunctions.AppFunctionManager
import com.google.android.appfunctions.internal.AggregateAppFunctionInventory
import com.google.android.appfunctions.internal.Dependencies
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** Utility for reading and changing the enabled state of app functions. */
@Suppress("DEPRECATION")
object AppFunctions {
    /**
     * Resolved lazily, so Dependencies.instance is first read on the first call rather than when
     * this object is initialised. Kotlin's default lazy is synchronized, so concurrent first calls
     * share one inventory.
     */
    private val inventory: AggregateAppFunctionInventory by lazy {
        Dependencies.getInstance().aggregateAppFunctionInventory
    }

    /**
     * Returns whether the given [Function] is enabled.
     *
     * @param context The application context.
     * @param function The function.
     * @return True if the function is enabled, false otherwise.
     */
    suspend fun isAppFunctionEnabled(context: Context, function: Function<*>): Boolean {
        // The lookup is keyed by the Function instance itself. Anything not in the inventory fails
        // with IllegalArgumentException before the platform is contacted.
        val functionId =
            requireNotNull(inventory.functionToMetadataMap[function]?.id) {
                "[$function] is not indexed. Is it annotated with @AppFunction or @AppSchemaImpl?"
            }

        // No cancellation handler is registered, so cancelling the coroutine does not stop the
        // platform request. A callback arriving afterwards is ignored by the already-cancelled
        // continuation.
        return suspendCancellableCoroutine { continuation ->
            AppFunctionManager(context)
                .isAppFunctionEnabled(
                    functionId,
                    context.packageName,
                    { it.run() }, // Run on the calling thread
                    object : OutcomeReceiver<Boolean, Exception> {
                        override fun onResult(result: Boolean?) {
                            // A null result is surfaced as a failure instead of being read as
                            // false, so callers never see a guessed state.
                            if (result == null) {
                                continuation.resumeWithException(
                                    IllegalStateException("Result is null")
                                )
                            } else {
                                continuation.resume(result)
                            }
                        }

                        override fun onError(error: Exception) {
                            continuation.resumeWithException(error)
                        }
                    }
                )
        }
    }

    /**
     * Sets the enabled state of a given [Function].
     *
     * @param context The application context.
     * @param function The function.
     * @param enabledState The new enabled state of the function.
     */
    suspend fun setAppFunctionEnabled(
        context: Context,
        function: Function<*>,
        enabledState: EnabledState,
    ) {
        val functionId =
            requireNotNull(inventory.functionToMetadataMap[function]?.id) {
                "[$function] is not indexed. Is it annotated with @AppFunction or @AppSchemaImpl?"
            }

        return suspendCancellableCoroutine { continuation ->
            AppFunctionManager(context)
                .setAppFunctionEnabled(
                    functionId,
                    enabledState.toPlatformEnabledState(),
                    { it.run() }, // Run on the calling thread
                    object : OutcomeReceiver<Void, Exception> {
                        // Void carries no value and result is ignored. Completion alone means the
                        // change was accepted.
                        override fun onResult(result: Void?) {
                            continuation.resume(Unit)
                        }

                        override fun onError(error: Exception) {
                            continuation.resumeWithException(error)
                        }
                    }
                )
        }
    }

    /**
     * The when is exhaustive with no else branch. Adding an EnabledState value fails compilation
     * until it is mapped to a platform constant here.
     */
    private fun EnabledState.toPlatformEnabledState(): Int {
        return when (this) {
            EnabledState.APP_FUNCTION_STATE_DEFAULT ->
                AppFunctionManager.APP_FUNCTION_STATE_DEFAULT
            EnabledState.APP_FUNCTION_STATE_ENABLED -> AppFunctionManager.APP_FUNCTION_STATE_ENABLED
            EnabledState.APP_FUNCTION_STATE_DISABLED ->
                AppFunctionManager.APP_FUNCTION_STATE_DISABLED
        }
    }
}
