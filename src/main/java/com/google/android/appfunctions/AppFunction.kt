package com.google.android.appfunctions

/**
 * Declare a function as an AppFunction.
 *
 * @property displayNameStringRes The string resource ID for the display name of the AppFunction.
 * @property description The description of the AppFunction.
 * @property enabledByDefault Whether the AppFunction is enabled by default.
 * @property restrictCallersWithExecuteAppFunctions Whether callers of this AppFunction need to hold
 *   the `android.permission.EXECUTE_APP_FUNCTIONS` permission.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class AppFunction(
    val description: String,
    val displayNameStringRes: Int = 0,
    val enabledByDefault: Boolean = true,
    val restrictCallersWithExecuteAppFunctions: Boolean = false,
)
