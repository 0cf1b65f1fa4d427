package com.miui.aimodel

import android.app.Application
import android.content.Context
import com.miui.common.app.BaseNoteApp

/**
 * The notes Application (NoteApp) builds on this class: it keeps the running Application for the
 * AI model code, which reads resources and accounts through it.
 */
open class AiNoteApplication : BaseNoteApp() {

    companion object {
        @JvmStatic
        lateinit var application: Application
            private set

        @JvmStatic
        val context: Context get() = application
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        application = this
    }
}
