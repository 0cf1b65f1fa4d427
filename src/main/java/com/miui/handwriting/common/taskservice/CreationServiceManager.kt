/*
 * Binds to CreationTaskService and sends numbered tasks through its binder interface on background
 * coroutines. The export and save tasks record their bundle and callback before the remote call.
 * When the service drops, the object marks the disconnect as abnormal, clears the bridge and binds
 * again. The next onServiceConnected then replays the recorded task through restartServiceTask.
 * Callers must bind first, because dispatchTask returns false while there is no bridge or the
 * binder is dead.
 */
package com.miui.handwriting.common.taskservice

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.DeadSystemException
import android.os.IBinder
import android.util.Log

import com.miui.creation.taskservice.ICreationTaskInterface
import com.miui.creation.taskservice.ISearchCallback
import com.miui.creation.taskservice.ITaskServiceCallback
import com.miui.handwriting.common.HandWritingViewApplication

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CreationServiceManager {

    const val TAG = "CreationServiceManager"

    /**
     * These codes pick a branch in the when of the private dispatchTask.
     */
    const val AUTO_SAVE_THUMBNAIL = 1

    const val EXPORT_PREVIEW_IMAGE = 2

    const val EXPORT_PAGE_TO_AI = 3

    const val EXPORT_PAGE_TO_PC = 4

    const val EXPORT_FILE = 5

    const val SAVE_THUMBNAIL_AND_RECOGNITION = 6

    const val SELECT_RECOGNITION = 7

    const val SET_SEARCH_CALLBACK = 8

    const val REMOVE_SEARCH_CALLBACK = 9

    const val SELECT_CLASSIFICATION_FOR_AI = 10

    const val SAVE_RECOGNITION_ONLY = 11

    /**
     * This is null until onServiceConnected sets it, and null again after a disconnect.
     */
    var taskServiceBridge: ICreationTaskInterface? = null

    private var lastCallBack: ITaskServiceCallback? = null

    private var lastBundle: Bundle? = null

    /**
     * A value of -1 means no task is recorded, so restartServiceTask sends nothing.
     */
    private var taskType = -1

    /**
     * Goes up by one each time restartServiceTask resends a recorded task.
     */
    var restartNum = 0

    /**
     * No code in this object sets it back to false, so every reconnection after the first drop
     * tries a replay.
     */
    var isAbnormalDisconnection = false

    const val RESTART_THRESHOLD = 3

    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            taskServiceBridge = ICreationTaskInterface.Stub.asInterface(service)
            // After an unexpected disconnect, resend the last recorded task
            if (isAbnormalDisconnection) {
                restartServiceTask()
            }
        }

        // The bridge is cleared first, so the rebind below is not skipped by the null check.
        override fun onServiceDisconnected(className: ComponentName) {
            isAbnormalDisconnection = true
            taskServiceBridge = null
            bindCreationTaskService(HandWritingViewApplication.getApplication())
        }
    }

    fun bindCreationTaskService(context: Context) {
        // While a bind is still pending the bridge is null, so calling this again issues another
        // bindService.
        if (taskServiceBridge == null) {
            try {
                val buoyIntent = Intent(context, CreationTaskService::class.java)
                context.bindService(buoyIntent, mConnection, Context.BIND_AUTO_CREATE)
            } catch (e: DeadSystemException) {
                Log.d(TAG, "$e")
            }
        }
    }

    /**
     * Clearing the record means a later reconnection has nothing to replay.
     */
    @Synchronized
    fun clearLastMessage() {
        taskType = -1
        lastBundle = null
        lastCallBack = null
    }

    // Remembers the task so it can be replayed when the service reconnects
    @Synchronized
    private fun setLastData(taskCode: Int, bundle: Bundle?, callBack: ITaskServiceCallback?) {
        taskType = taskCode
        lastBundle = bundle
        lastCallBack = callBack
    }

    /**
     * Exceptions thrown in a launched task, such as a null bundle hitting !! or a failed remote
     * call, are only logged here.
     */
    private val exceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                Log.e(TAG, "$context exception $exception")
            }
        }

    @Synchronized
    fun restartServiceTask() {
        // A replay needs all three values. It runs through dispatchTask, which records the task
        // again, and returns nothing if the bridge is missing or dead.
        if (taskType != -1 && lastBundle != null && lastCallBack != null) {
            restartNum++
            dispatchTask(taskType, lastBundle!!, lastCallBack!!)
        }
    }

    fun dispatchTask(taskCode: Int, searchCallback: ISearchCallback?): Boolean {
        return dispatchTask(taskCode, null, null, searchCallback)

    }

    fun dispatchTask(taskCode: Int, bundle: Bundle?, callBack: ITaskServiceCallback?): Boolean {
        return dispatchTask(taskCode, bundle, callBack, null)
    }

    /**
     * For dispatchTask(EXPORT_FILE, b, cb) with a live bridge, true comes back at once. Recording
     * and exportFile run later in the coroutine, so true means launched, not finished.
     */
    private fun dispatchTask(
        taskCode: Int,
        bundle: Bundle?,
        callBack: ITaskServiceCallback?,
        searchCallback: ISearchCallback?
    ): Boolean {
        val bridge = taskServiceBridge
        if (bridge != null) {
            // A dead binder returns false before anything is recorded.
            if (!bridge.asBinder().isBinderAlive) {
                Log.e(TAG, "dispatchTask: binder dead")
                return false
            }
            // Each call makes its own scope on the Default pool, so tasks from separate calls can
            // run at the same time and in any order.
            CoroutineScope(Dispatchers.Default).launch(exceptionHandler) {
                when (taskCode) {
                    EXPORT_PREVIEW_IMAGE -> {
                        // The record is written before the remote call, so a drop during the call
                        // can still replay it.
                        setLastData(EXPORT_PREVIEW_IMAGE, bundle!!, callBack!!)
                        bridge.exportPreviewImage(bundle, callBack)
                    }
                    SAVE_RECOGNITION_ONLY -> {
                        setLastData(SAVE_RECOGNITION_ONLY, bundle!!, callBack!!)
                        bridge.saveRecognition(bundle, callBack)
                    }

                    SAVE_THUMBNAIL_AND_RECOGNITION -> {
                        setLastData(SAVE_THUMBNAIL_AND_RECOGNITION, bundle!!, callBack!!)
                        bridge.saveThumbnailAndRecognition(bundle, callBack)
                    }

                    // This branch and the recognition, classification and search-callback branches
                    // do not record, so they are never replayed.
                    EXPORT_PAGE_TO_AI -> {
                        bridge.exportToAi(bundle, callBack)
                    }

                    EXPORT_FILE -> {
                        setLastData(EXPORT_FILE, bundle!!, callBack!!)
                        bridge.exportFile(bundle, callBack)
                    }

                    SELECT_RECOGNITION -> {
                        bridge.selectRecognition(bundle, callBack!!)
                    }

                    SET_SEARCH_CALLBACK -> {
                        bridge.setSearchCallback(searchCallback)
                    }

                    REMOVE_SEARCH_CALLBACK -> {
                        bridge.removeSearchCallback()
                    }

                    SELECT_CLASSIFICATION_FOR_AI -> {
                        bridge.selectClassificationForAi(bundle, callBack!!)
                    }
                }
            }
        }
        // Without a bridge nothing is launched or recorded, so the task is reported as not sent.
        return bridge != null
    }

}
