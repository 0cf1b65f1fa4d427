/*
 * Screen that shows RecentlyDeletedFragment in its fragment container, and start() launches it.
 * The fragment is added only on first creation. A back press first leaves the fragment's selection
 * mode and closes the screen only when that mode is off.
 */
package com.miui.notes.notesui.feature.note.presentation.recentlydeleted

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.commit
import base.BaseActivity
import com.miui.notes.R
import logging.AppLogger

class RecentlyDeletedActivity : BaseActivity(12) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.log("RecentlyDeletedActivity", "RecentlyDeletedActivity onCreate")
        setContentView(R.layout.activity_recently_deleted)

        getAppCompatActionBar()?.h()

        // After recreation the fragment manager restores the fragment, so replacing it again would
        // make a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(R.id.fragment_container, RecentlyDeletedFragment.newInstance())
            }
        }
    }

    /**
     * Checks the fragment's view model state so that a back press while items are selected ends
     * selection instead of finishing the activity.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment is RecentlyDeletedFragment) {
            val vm = fragment.viewModel
            // Leave selection mode instead of closing the screen
            if (vm.uiState.value.isSelectionMode) {
                vm.exitSelectionMode()
                return
            }
        }
        super.onBackPressed()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RecentlyDeletedActivity::class.java))
        }
    }
}
