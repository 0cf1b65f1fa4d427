package com.miui.common.app

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import com.miui.common.tool.Logger
import com.miui.handwriting.common.HandWritingViewApplication
import com.miui.notes.tool.BitmapCacheManager
import miuix.app.Application
import miuix.autodensity.IDensity
import miuix.core.util.MiuiBlurUtils

open class BaseNoteApp : Application(), IDensity {

    companion object {
        private var sInstance: BaseNoteApp? = null

        @JvmStatic
        @get:JvmName("instance")
        val instance: BaseNoteApp get() = sInstance!!

        fun getInstance(): BaseNoteApp = instance

        @JvmField
        var appAttachTime: Long = 0

        @JvmField
        var isEditInForeground = false

        @JvmField
        var isTodoInForeground = false

        @JvmField
        var isInForeground = false

        var isMultiWindowMode = false

        var isFreeFormScreen = false

        private const val TODO_LIMIT_STEP = 1000
        private const val FLOAT_TODO_LIMIT = 20
        const val NOTE_LIMIT_STEP = 1000
        const val TAG = "NoteApp"

    }

    /**
     * Starts at 999. addTodoNumLimit raises it by 1000 (999 to 1999), and
     * resetTodoNumLimitForFloat lowers it to 20.
     */
    open var todoNumLimit = 999
        protected set
    open var noteNumLimit = NOTE_LIMIT_STEP
        protected set

    override fun shouldAdaptAutoDensity(): Boolean =
        NotesAutoAppInitiator.shouldAdaptAutoDensity()

    /**
     * Built on first access with the application factory rather than through a ViewModelStore, so
     * this app object holds the one instance for the life of the process.
     */
    val globalSharedViewModel: ShareViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(this).create(ShareViewModel::class.java)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        Log.d(TAG, "attachBaseContext")
        // Set before onCreate so that code run during early initialisation can already read
        // `instance`.
        sInstance = this
        appAttachTime = System.currentTimeMillis()
    }

    override fun onTerminate() {
        super.onTerminate()
        Logger.d(TAG, "onTerminate")
        NotesAutoAppInitiator.onTerminate(this);
    }

    override fun onCreate() {
        super.onCreate()


        sInstance = this
        // Handwriting is initialised only in the ":calc" process; every other process skips it.
        if (android.app.Application.getProcessName() == "com.miui.notes:calc") {
            HandWritingViewApplication.init(this)
        }
        NotesAutoAppInitiator.onCreate(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        logDebug("onLowMemory")
        BitmapCacheManager.getInstance().clear()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        logDebug("onTrimMemory")
        // Logs every live thread with the method name of its top stack frame, or "-- " when its
        // stack is empty.
        for (entry in Thread.getAllStackTraces().entries) {
            Logger.d(
                TAG,
                ".stackTrace.. " + entry.key + "-" + if (entry.value.size > 0) entry.value[0].methodName else "-- "
            )
        }
        // Only TRIM_MEMORY_UI_HIDDEN and higher levels clear the bitmap cache; lower levels only
        // log.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            BitmapCacheManager.getInstance().clear()
        }
    }

    open fun addTodoNumLimit() {
        todoNumLimit += TODO_LIMIT_STEP
    }

    fun resetTodoNumLimitForFloat() {
        todoNumLimit = FLOAT_TODO_LIMIT
    }

    open fun addNoteNumLimit() {
        noteNumLimit += NOTE_LIMIT_STEP
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        MiuiBlurUtils.clearEffectEnable()
    }

    private fun logDebug(msg: String) {
        Logger.d(TAG, msg)
    }

}
