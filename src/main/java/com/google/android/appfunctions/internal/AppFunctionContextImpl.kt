package com.google.android.appfunctions.internal

import android.content.Context
import com.google.android.appfunctions.AppFunctionContext

/** Implementation of [AppFunctionContext]. */
internal class AppFunctionContextImpl(
    override val context: Context,
    override val callingPackageName: String
) : AppFunctionContext
