/*
 * Hosts FolderListFragment with the action bar hidden, finishing when the fragment's callback
 * fires and letting the fragment handle a back press first. The Launcher companion starts the
 * activity with a folder id extra and classifies folder ids: -99, 0 and -100 are aggregate
 * folders, and any aggregate or negative id is a system folder, so isSystemFolder is true for
 * every id of 0 or below, e.g. -5.
 */
package com.miui.notes.notesui.feature.folder.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle

import base.BaseActivity

import com.miui.notes.R

import applog.AppLogger

/**
 * 文件夹列表 Activity
 */
class FolderListActivity : BaseActivity(11) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.log("NotesUI.Folder", "FolderListActivity onCreate, savedInstanceState=${savedInstanceState != null}")
        setContentView(R.layout.activity_folder_list)
        getAppCompatActionBar()?.hide()
        // Added only on a fresh start; after recreation the restored fragment is kept and only its
        // callback is set again.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, FolderListFragment.newInstance().apply {
                    callback = { finish() }
                }, null)
                .commit()
            AppLogger.log("NotesUI.Folder", "FolderListActivity FolderListFragment 已添加")
        } else {
            (supportFragmentManager.findFragmentById(R.id.fragment_container) as? FolderListFragment)
                ?.callback = { finish() }
        }
    }

    override fun onBackPressed() {
        // Fragment 已消费返回键时不再继续处理
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // Any other fragment, or a FolderListFragment that does not consume the press, falls
        // through to the default back handling.
        if (fragment is FolderListFragment && fragment.consumesBackPress()) {
            return
        }
        super.onBackPressed()
    }

    companion object Launcher {

        private const val DEFAULT_FOLDER_ID = -99L

        /**
         * DEFAULT_FOLDER_ID(-99) / 0 / -100 视为"聚合文件夹"
         */
        fun isAggregateFolder(folderId: Long): Boolean =
            folderId == DEFAULT_FOLDER_ID || folderId == 0L || folderId == -100L

        /**
         * 系统文件夹：聚合文件夹或 id 为负数的文件夹
         */
        fun isSystemFolder(folderId: Long): Boolean =
            isAggregateFolder(folderId) || folderId < 0L

        /**
         * When no id is given the extra carries -99, which isAggregateFolder reports as aggregate.
         */
        fun start(context: Context, currentFolderId: Long = DEFAULT_FOLDER_ID) {
            context.startActivity(Intent(context, FolderListActivity::class.java).putExtra(
                "current_folder_id",
                currentFolderId
            ))
        }
    }
}
