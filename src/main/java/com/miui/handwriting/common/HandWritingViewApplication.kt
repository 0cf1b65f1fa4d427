/*
 * Keeps the process Application in a singleton, starts the creation page SDK with a lite-mode
 * flag, and stores two external-files directories in FilePathConstant. init must run before
 * getApplication, which throws otherwise. stopAlgorithmEngine does nothing until both this object
 * and the SDK hold an application.
 */
package com.miui.handwriting.common

import android.app.Application
import android.util.Log

import com.miui.handwriting.common.tools.FilePathConstant
import com.miui.handwriting.common.tools.LiteUtils

import xc.engine.api.CreationPageSDK

object HandWritingViewApplication {

    private const val TAG = "HandWritingViewApplication"

    private var mApplication: Application? = null

    fun init(application: Application) {
        mApplication = application
        CreationPageSDK.init(application, LiteUtils.isSuperLite())
        FilePathConstant.entFilePath = application.getExternalFilesDir("ents")!!.path
        FilePathConstant.exportFilePath = application.getExternalFilesDir("export")!!.path
    }

    fun getApplication(): Application {
        Log.d(TAG, "getApplication: ${mApplication != null}")
        return mApplication ?: throw IllegalStateException(
            "you mast init HandWritingViewApplication in process application"
        )
    }

    fun stopAlgorithmEngine() {
        // Checking both references keeps the SDK from being asked to stop when init never ran here
        // or the SDK has no application yet.
        if (mApplication != null && CreationPageSDK.sApplication != null) {
            CreationPageSDK.stopAlgorithmEngine()
        }
    }
}
