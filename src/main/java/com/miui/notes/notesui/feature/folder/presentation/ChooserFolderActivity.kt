/*
 * Shows FolderChooserFragment as a folder picker with the action bar hidden, and finishes once the
 * fragment invokes its callback.
 */
package com.miui.notes.notesui.feature.folder.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle

import base.BaseActivity

import com.miui.notes.R

import applog.AppLogger

class ChooserFolderActivity : BaseActivity(10) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.log("NotesUI.Folder", "ChooserFolderActivity onCreate")
        setContentView(R.layout.activity_folder_list)
        getAppCompatActionBar()?.hide()
        // The fragment manager restores the fragment itself after recreation, so adding it only on
        // a fresh start avoids a duplicate; the callback lambda is not restored, so the else
        // branch re-attaches it.
        if (savedInstanceState == null) {
            // start puts no extra on its intent, so launches through it read -1 here.
            val currentFolderId = intent.getLongExtra("current_folder_id", -1L)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, FolderChooserFragment.newInstance(currentFolderId).apply {
                    callback = { finish() }
                }, null)
                .commit()
        } else {
            (supportFragmentManager.findFragmentById(R.id.fragment_container) as? FolderChooserFragment)?.callback = { finish() }
        }
    }

    companion object Launcher {

        const val DEFAULT_FOLDER_ID = 0

        fun start(context: Context) {
            val intent = Intent(context, ChooserFolderActivity::class.java)
            context.startActivity(intent)
        }
    }
}
