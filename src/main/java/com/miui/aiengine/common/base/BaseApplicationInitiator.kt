/*
 * Runs a module's startup code from a ContentProvider: when the system creates the provider,
 * onCreate passes the provider's context, cast to Application, to the subclass's onAppInit and
 * logs how many milliseconds that took. Subclasses supply onAppInit and the module name.
 */
package com.miui.aiengine.common.base

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import com.miui.aiengine.common.utils.LogUtils

/**
 * Application初始化基类
 * 推荐使用这个类实现模块的onCreate接口
 */
abstract class BaseApplicationInitiator(private val moduleName: String) : ContentProvider(), IInitiator {

    override fun onCreate(): Boolean {
        val start = System.currentTimeMillis()
        // Android creates providers on the main thread before Application.onCreate, so this setup
        // runs early in the process; the cast throws ClassCastException if the context is not an
        // Application.
        onAppInit(context as Application)
        LogUtils.logDebug("libAiCommon", "BaseApplicationInitiator", "onAppInitFinished:${System.currentTimeMillis() - start} ms")
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        TODO("Not yet implemented")
    }

    override fun getType(uri: Uri): String? {
        TODO("Not yet implemented")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        TODO("Not yet implemented")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        TODO("Not yet implemented")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        TODO("Not yet implemented")
    }
}
