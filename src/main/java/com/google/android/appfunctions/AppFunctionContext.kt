package com.google.android.appfunctions

import android.content.Context

/** The context an app function runs in: the app's [context] and the package that called it. */
interface AppFunctionContext {
    val context: Context
    val callingPackageName: String
}
