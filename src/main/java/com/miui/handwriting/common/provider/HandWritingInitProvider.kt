/*
 * A content provider used only for startup: Android runs its onCreate when the app process starts,
 * before Application.onCreate. That onCreate stores the Application in two holder objects, caches
 * the lite-device flag, creates a main-thread handler and a one-thread background executor,
 * records the external "ents" directory, then binds a creation task service. The query, insert,
 * delete, update and getType methods return only null, zero or an empty string.
 */
package com.miui.handwriting.common.provider

import ab.WindowHelper
import ad.HandWritingConfig
import ah.MiuiLiteCache
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import b3.AppHolder
import miuix.device.DeviceUtils
import ow.BackgroundThreadFactory
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class HandWritingInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        val application = context!!.applicationContext
        // If the application context is not an Application, all setup is skipped and onCreate
        // still returns false.
        if (application is Application) {
            val app = application
            AppHolder.mApplication = app

            // The device check runs only while the cache is empty, so the !! below reads a value
            // set here or earlier.
            if (MiuiLiteCache.isMiuiLiteV2 == null) {
                MiuiLiteCache.isMiuiLiteV2 = DeviceUtils.isMiuiLiteV2()
            }
            val isLiteDevice = MiuiLiteCache.isMiuiLiteV2!!
            ow.AppHolder.application = app
            ow.AppHolder.mainHandler = Handler(Looper.getMainLooper())
            ow.AppHolder.isLiteDevice = isLiteDevice
            // One core thread, one maximum thread and an unbounded queue mean submitted tasks run
            // one at a time, in submission order.
            ow.AppHolder.executor = ThreadPoolExecutor(
                1, 1, 0L,
                TimeUnit.MILLISECONDS, LinkedBlockingQueue(), BackgroundThreadFactory()
            )
            // getExternalFilesDir can return null, and then entDir keeps whatever value it had
            // before.
            AppHolder.mApplication.getExternalFilesDir("ents")?.let { HandWritingConfig.entDir = it.path }
            AppHolder.mApplication.getExternalFilesDir("export")?.path

            WindowHelper.bindCreationTaskService(application)
            Log.d(TAG, "onCreate: bindCreationTaskService")
        }
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return ""
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    companion object {
        private const val TAG = "HandWritingInitProvider"
    }
}
