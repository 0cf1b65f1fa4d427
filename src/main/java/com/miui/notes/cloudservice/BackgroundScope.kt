/*
 * Keeps one process-wide I/O coroutine scope. Its SupervisorJob stops one failing child from
 * cancelling the others.
 */
package com.miui.notes.cloudservice

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object BackgroundScope {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
