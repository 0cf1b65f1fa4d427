package com.miui.notes.backup

import android.util.Log
import com.miui.notes.doodle.feature.CreateDoodleFragment

/** Runs when the doodle's page can't be opened: the progress dialog goes away and the editor closes. */
class SyncOrphanDaoFactory(private val fragment: CreateDoodleFragment, private val code: Int) : Runnable {
    override fun run() {
        Log.e("CreateDoodleFragment", "page failed to open: ${fragment.entFilePath}")
        fragment.progressDialog?.dismiss()
        fragment.progressDialog = null
        fragment.activity?.finish()
    }
}
