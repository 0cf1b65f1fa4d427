package com.google.android.appfunctions

import android.os.Bundle
import androidx.annotation.IntDef
import com.android.extensions.appfunctions.AppFunctionException as PlatformException
import com.google.android.appfunctions.AppFunctionException.ErrorCategory.Companion.ERROR_CATEGORY_APP
import com.google.android.appfunctions.AppFunctionException.ErrorCategory.Companion.ERROR_CATEGORY_REQUEST_ERROR
import com.google.android.appfunctions.AppFunctionException.ErrorCategory.Companion.ERROR_CATEGORY_SYSTEM
import com.google.android.appfunctions.AppFunctionException.ErrorCategory.Companion.ERROR_CATEGORY_UNKNOWN
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_ACTION_NOT_SUPPORTED
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_ALREADY_EXISTS
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_APP_UNKNOWN_ERROR
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_CANCELLED
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_DENIED
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_DISABLED
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_FUNCTION_NOT_FOUND
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_INVALID_ARGUMENT
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_LIMIT_EXCEEDED
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_NOT_FOUND
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_PERMISSION_REQUIRED
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_SYSTEM_ERROR
import kotlin.annotation.Retention

/**
 * Exception used to indicate an error occurred during app function execution.
 *
 * @property errorCode One of the [ErrorCode] constants describing the type of error.
 * @property errorMessage Human readable string describing the error, if provided.
 * @property extras Additional information about the app function exception can be added here as
 *   key-value pairs.
 */
class AppFunctionException(
    @ErrorCode val errorCode: Int,
    val errorMessage: String? = null,
    val extras: Bundle = Bundle.EMPTY,
) : Exception(errorMessage) {

    /**
     * Derived once, from the thousands range of errorCode. For example, 1501 gives REQUEST_ERROR
     * and 3500 gives APP, while 0 or 4000 gives UNKNOWN. Out-of-range codes are not rejected,
     * because IntDef is only a lint check.
     */
    @ErrorCategory
    val errorCategory =
        when (errorCode) {
            in 1000..1999 -> ERROR_CATEGORY_REQUEST_ERROR
            in 2000..2999 -> ERROR_CATEGORY_SYSTEM
            in 3000..3999 -> ERROR_CATEGORY_APP
            else -> ERROR_CATEGORY_UNKNOWN
        }

    /**
     * Error codes for [AppFunctionException].
     *
     * Errors are grouped in three ranges:
     * 1. 1000-1999: Function call set-up errors. Errors in this range aim to provide the calling
     *    app information about why an app function call did not start running.
     *
     *     | Error code | Error cause |
     *     |----------|----------|
     *     |1000 | Request was denied.|
     *     |1001 | Unable to serialize request or the request is otherwise invalid [ERROR_INVALID_ARGUMENT]|
     *
     * 2. 2000-2999: System execution errors. These errors aim to provide the calling app
     *    information about why a call did not succeed.
     *
     *     | Error code | Error cause |
     *     |----------|----------|
     *     |2000 | System error that doesn’t fall into any other category.|
     *     |2001 | The execution has been cancelled.|
     *
     * 3. 3000-3999: Runtime errors from the app. These errors are when something goes wrong
     *    during the app's function execution.
     *
     *     | Error code | Error cause |
     *     |----------|----------|
     *     |3000 | Unknown runtime error from the app function.|
     */
    @Retention
    @IntDef(
        value =
            [
                ERROR_DENIED,
                ERROR_INVALID_ARGUMENT,
                ERROR_DISABLED,
                ERROR_FUNCTION_NOT_FOUND,
                ERROR_NOT_FOUND,
                ERROR_LIMIT_EXCEEDED,
                ERROR_ALREADY_EXISTS,
                ERROR_SYSTEM_ERROR,
                ERROR_CANCELLED,
                ERROR_APP_UNKNOWN_ERROR,
                ERROR_PERMISSION_REQUIRED,
                ERROR_ACTION_NOT_SUPPORTED
            ]
    )
    /**
     * Each constant must stay inside the range of its intended category, since errorCategory is
     * computed from numeric ranges alone. A code moved from 1500 to 2500 would silently turn from
     * a request error into a system error.
     */
    annotation class ErrorCode {
        companion object {
            /** 1000-1999: Function call set-up errors */

            /** Request was denied. */
            const val ERROR_DENIED = 1000

            /** Requested method or operation is invalid. */
            const val ERROR_INVALID_ARGUMENT = 1001

            /** Requested operation is disabled. */
            const val ERROR_DISABLED = 1002

            /** The caller attempted to call a function that was not found. */
            const val ERROR_FUNCTION_NOT_FOUND = 1003

            /** An expected resource was not found. */
            const val ERROR_NOT_FOUND = 1500

            /**
             * A system or app limit was exceeded. For example, inserted documents reached the
             * storage limit, function calls blocked by rate limiting.
             */
            const val ERROR_LIMIT_EXCEEDED = 1501

            /**
             * An operation was rejected because the resource already exists. For example, inserted
             * documents already exist within the AppSearch database, or schema definitions already
             * exist.
             */
            const val ERROR_ALREADY_EXISTS = 1502

            /** 2000-2999: System execution errors */

            /** Some unexpected error happened on the system side. */
            const val ERROR_SYSTEM_ERROR = 2000

            /** Operation was cancelled by the caller. */
            const val ERROR_CANCELLED = 2001

            /** 3000-3999: Runtime errors from the app. */

            /** An unexpected error in the app function occurred. */
            const val ERROR_APP_UNKNOWN_ERROR = 3000

            /**
             * 3500-3999: Runtime errors from the AppFunctionService executing the app function.
             */

            /**
             * The client does not have the necessary permission to execute the requested
             * operation. For example, a client attempting to perform a system-level file
             * operation.
             */
            const val ERROR_PERMISSION_REQUIRED = 3500

            /**
             * Requested operation failed because the app, while supporting the action, doesn't
             * hold the implementation to perform the requested operation.
             */
            const val ERROR_ACTION_NOT_SUPPORTED = 3501
        }
    }

    /**
     * Constants for [AppFunctionException.errorCategory], giving hints about which part of the
     * overall system the error originated from, making it easier for the client to handle
     * accordingly.
     */
    @Retention
    @IntDef(
        value =
            [
                ERROR_CATEGORY_UNKNOWN,
                ERROR_CATEGORY_REQUEST_ERROR,
                ERROR_CATEGORY_SYSTEM,
                ERROR_CATEGORY_APP
            ]
    )
    /**
     * These are the only values errorCategory can take. ERROR_CATEGORY_UNKNOWN covers every code
     * outside 1000-3999.
     */
    annotation class ErrorCategory {
        companion object {
            /** Unknown error category */
            const val ERROR_CATEGORY_UNKNOWN = 0
            /**
             * Errors coming from incorrect use of the App Functions API, whether through the caller
             * framework or by the client directly.
             */
            const val ERROR_CATEGORY_REQUEST_ERROR = 1
            /** Errors coming from system limits or problems. */
            const val ERROR_CATEGORY_SYSTEM = 2
            /**
             * Errors coming from the target app. They may be related to user input or the function
             * implementation.
             */
            const val ERROR_CATEGORY_APP = 3
        }
    }

    /**
     * Only the code, message and extras are carried across. errorCategory is not stored state, and
     * it is derived again from errorCode.
     */
    fun toPlatformClass(): PlatformException {
        return PlatformException(errorCode, errorMessage, extras)
    }

    companion object {
        /**
         * The inverse of toPlatformClass. The category is recomputed here from this class's
         * ranges, so a platform code outside 1000-3999 comes back as ERROR_CATEGORY_UNKNOWN.
         */
        fun fromPlatformClass(exception: PlatformException): AppFunctionException {
            return AppFunctionException(
                errorCode = exception.errorCode,
                errorMessage = exception.errorMessage,
                extras = exception.extras
            )
        }
    }
}
