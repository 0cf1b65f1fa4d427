/*
 * Callbacks from a doodle for processing progress, saving, readiness and exit without changes.
 */
package com.miui.doodle.base

import com.miui.doodle.base.core.IDoodle

import java.io.File

interface IDoodleListener {
    fun onProcessing(isFinished:Boolean)
    fun onSaved(doodle: IDoodle, doodleFile: File?, callback: Runnable?)
    fun onReady(doodle: IDoodle)
    fun onNoChangeAndExit(doodle: IDoodle, callback: Runnable?)
}
