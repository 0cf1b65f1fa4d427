/*
 * Runs module initialization from a ContentProvider's onCreate, which Android calls during
 * application startup, so a module can set itself up without the Application class calling it.
 * onCreate hands the application to the subclass's onAppInit and logs the elapsed milliseconds
 * under the module name. The provider data methods all return empty, null or zero results.
 */
package com.miui.notes.base.app

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import com.miui.notes.base.utils.Logger

abstract class BaseApplicationInitiator(private val moduleName:String) : ContentProvider(), IInitiator {
    override fun onCreate(): Boolean {
        val start = System.currentTimeMillis()
        // The cast throws ClassCastException if the provider's context is not an Application.
        onAppInit(this.context as Application)
        Logger.d(moduleName, "onAppInitFinished:" + (System.currentTimeMillis() - start)+" ms")
        return true
    }

    override fun getType(uri: Uri): String {
        return ""
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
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
}
