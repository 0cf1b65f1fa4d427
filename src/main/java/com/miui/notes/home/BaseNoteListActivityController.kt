/*
 * Sets up a note-list controller around an activity-scoped HomeViewModel and restores the last
 * opened folder from preferences when the controller is built. Its lifecycle callbacks only log,
 * while window focus changes are passed on to the view model. Subclasses inherit logDebug, which
 * tags messages with their own class name.
 */
package com.miui.notes.home

import android.content.res.Configuration
import androidx.lifecycle.ViewModelProvider
import com.miui.common.tool.Logger
import com.miui.notes.basefeature.IActivityController
import com.miui.notes.constant.NoteConfig
import com.miui.notes.home.viewmodel.HomeViewModel
import com.miui.notes.tool.PreferenceUtils
import com.miui.notes.ui.NotesListActivity

abstract class BaseNoteListActivityController(
    val activity: NotesListActivity
) : IActivityController {
    /**
     * The view model outlives the controller, but folderId is overwritten from the saved
     * preference each time a controller is constructed. The first log shows the value before that
     * overwrite.
     */
    val homeViewModel: HomeViewModel =
        ViewModelProvider(activity).get(HomeViewModel::class.java).apply {
            logDebug("init id = ${folderId} ,init viewModel:$this")
            folderId = PreferenceUtils.getLongPreference(
                activity,
                "pref_last_folder_id",
                NoteConfig.getDefaultFolderId()
            )
            logDebug("set folder id by config")
        }

    override fun onResume() {
        logDebug("onResume")
    }

    override fun onDestroy() {
        logDebug("onDestroy")
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        logDebug("onConfigurationChanged")
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        logDebug("onMultiWindowModeChanged")
    }

    override fun handleBackPress(): Boolean {
        // Always returns false, so this controller never consumes the back press.
        logDebug("handleBackPressed-false")
        return false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        logDebug("onWindowFocusChanged:$hasFocus")
        homeViewModel.changeWindowsFocus(hasFocus)
    }

    protected fun logDebug(msg: String) {
        Logger.d(javaClass.simpleName, msg)
    }
}
