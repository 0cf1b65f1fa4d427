/*
 * Answers ContentProvider.call with a Bundle whose "is_accept" flag holds
 * PreferenceUtils.isCTAAccepted for the provider's context, whatever method name, argument or
 * extras are passed. The table operations and getType all throw UnsupportedOperationException, so
 * call is the only usable entry point.
 */
package com.miui.notes.cta

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.miui.notes.ai.utils.PreferenceUtils
import logging.AppLog

class CTAProvider : ContentProvider() {

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        val result = Bundle()
        result.putBoolean("is_accept", PreferenceUtils.isCTAAccepted(this.context))
        return result
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String?>?,
    ): Int {
        throw UnsupportedOperationException()
    }

    override fun getType(uri: Uri): String? {
        throw UnsupportedOperationException()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    /**
     * onCreate only logs and returns false; call reads the preference fresh each time and depends
     * on nothing set up here.
     */
    override fun onCreate(): Boolean {
        AppLog.log("CTAProvider", "onCreate")
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?,
    ): Cursor? {
        throw UnsupportedOperationException()
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String?>?,
    ): Int {
        throw UnsupportedOperationException()
    }
}
