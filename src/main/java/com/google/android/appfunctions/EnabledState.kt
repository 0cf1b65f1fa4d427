package com.google.android.appfunctions

/** Enabled state of a appfunction */
enum class EnabledState {
    /** Default state of the function. It uses the default enabled state set by the developer. */
    APP_FUNCTION_STATE_DEFAULT,
    /** Function is enabled and can be executed */
    APP_FUNCTION_STATE_ENABLED,
    /** Function is disabled and cannot be executed */
    APP_FUNCTION_STATE_DISABLED,
}
