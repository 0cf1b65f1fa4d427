package com.google.android.appfunctions.internal

import kotlinx.coroutines.CoroutineDispatcher

/** Where app function calls are parsed ([worker]) and where the functions themselves run ([main]). */
internal object Dispatchers {
    val worker: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
    val main: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main
}
