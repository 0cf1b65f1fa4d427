package com.miui.notes.notesui.feature.note.presentation.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle


import logging.AppLogger

import repository.NoteRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DeeplinkVoiceNoteActivity : Hilt_DeeplinkVoiceNoteActivity() {

    lateinit var voiceNoteStore: NoteRepository

    /**
     * Owned by this activity and cancelled in onDestroy, so an import still running when the
     * activity is destroyed is cancelled. Main dispatching keeps the finish() after the import on
     * the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only ACTION_SEND supplies a Uri. EXTRA_STREAM wins, and otherwise the first clipData
        // item is used, but only if there is at least one item.
        val audioUri: Uri? = if (intent.action == Intent.ACTION_SEND) {
            intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                ?: intent.clipData.takeIf { (it?.itemCount ?: 0) > 0 }?.getItemAt(0)?.uri
        } else null

        // The link path is read only when no shared Uri was found, and an empty audioPath counts
        // as absent.
        val audioPath: String? =if (audioUri == null) {
                        intent.data
                            .takeIf { intent.action == Intent.ACTION_VIEW && it?.scheme == "aiagentic" && it?.host == "voicenote" }
                            ?.getQueryParameter("audioPath")
                            ?.takeIf { it.isNotEmpty() }
            } else null

        // A non-empty sha1 extra takes precedence over the link's query parameter, and the extra
        // is read for any action.
        val sha1 = intent.getStringExtra("sha1")?.takeIf { it.isNotEmpty() }
                ?: intent.data
                    .takeIf { intent.action == Intent.ACTION_VIEW && it?.scheme == "aiagentic" && it?.host == "voicenote" }
                    ?.getQueryParameter("sha1")
                    ?.takeIf { it.isNotEmpty() }

        // sha1 alone does not count; an import needs either audioUri or audioPath.
        val hasDeeplink = audioUri != null || (!audioPath.isNullOrEmpty())

        AppLogger.debug( TAG, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
        AppLogger.debug( TAG, "║ DeeplinkVoiceNoteActivity")
        AppLogger.debug( TAG, "║ audioUri: $audioUri")
        AppLogger.debug( TAG, "║ audioPath: $audioPath")
        AppLogger.debug( TAG, "║ sha1: $sha1")
        AppLogger.debug( TAG, "║ hasDeeplink: $hasDeeplink")
        AppLogger.debug( TAG, "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")

        if (!hasDeeplink) {
            finish()
            return
        }

        scope.launch {
            voiceNoteStore.importVoiceNote(
                audioUri = audioUri,
                audioPath = audioPath,
                sha1 = sha1,
                sourceAppName = resolveSourceAppName()
            )
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    /**
     * Treats the referrer's host as a package name and returns its label. A missing referrer gives
     * null, and any lookup exception, such as an unknown package, is logged and also gives null.
     */
    private fun resolveSourceAppName(): String? {
        return try {
            val host = referrer?.host
            host?.let {
                val packageName = it
                packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(packageName, 0)
                ).toString()
            }
        } catch (e: Exception) {
            AppLogger.warn(TAG, "resolveSourceAppName failed: ${e.message}")
            null
        }
    }

    private companion object {
        const val TAG = "DeeplinkVoiceNoteActivity"
    }
}
