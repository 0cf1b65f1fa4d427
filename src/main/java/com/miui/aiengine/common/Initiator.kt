/*
 * Passes the Application to RequestManager.init when the framework creates this provider, and logs
 * how long that call took.
 */
package com.miui.aiengine.common

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import com.miui.aiengine.common.utils.LogUtils

import kotlin.system.measureTimeMillis

/**
 * Declared as a content provider so onCreate hands the application to RequestManager during app start, before
 * the application's own onCreate runs.
 */
class Initiator : ContentProvider() {

    override fun onCreate(): Boolean {
        // measureTimeMillis returns the elapsed time of the block, so count is a duration in
        // milliseconds rather than a tally.
        val count = measureTimeMillis {
            // The provider's context is cast to Application; any other Context type would throw
            // ClassCastException and abort onCreate.
            val app = context as Application
            RequestManager.init(app)
        }
        LogUtils.logDebug("libAiCommon", TAG, "onAppInitFinished:$count ms")
        // Returning true tells the framework that the provider loaded successfully.
        return true
    }

    companion object {
        private const val TAG = "BaseApplicationInitiator"
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = TODO("Not yet implemented")

    override fun getType(uri: Uri): String? = TODO("Not yet implemented")

    override fun insert(uri: Uri, values: ContentValues?): Uri? = TODO("Not yet implemented")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        TODO("Not yet implemented")

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = TODO("Not yet implemented")
}
