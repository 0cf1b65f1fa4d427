/*
 * Turns notes into shareable TapShare payloads and brings shared payloads back as notes, mostly by
 * handing work to the model, ZIP, preview, restorer and sender helpers in this package. Preparing
 * a payload first resolves a cache directory, then writes a ZIP for each note there. A payload is
 * returned only when at least one ZIP URI was produced; otherwise the result is null. Restoring
 * from URIs hands off to the restorer, then passes the restored notes through the alert hook,
 * which now only logs.
 */
package com.miui.notes.tool.tapshareutils

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.fragment.app.LogUtils
import callback.OperationCallback
import java.io.File
import java.io.IOException
import logging.AppLog
import model.RestoreResult

object TapShareDataPrepareUtils {
    private const val TAG = "TapShareDataPrepareUtils"

    @JvmStatic
    fun prepareMultipleNotesData(context: Context?, notes: List<RestoreResult>?, cacheDir: File?): TapShareDataModel.MultipleNotesTapShareData? {
        if (context == null || notes == null || notes.isEmpty()) {
            AppLog.error(TAG, "Invalid parameters for prepareMultipleNotesData")
            return null
        }

        val finalCacheDir = TapShareFileUtils.getCacheDir(context, cacheDir) ?: return null

        val multipleNotesData = TapShareDataModel.createMultipleNotesData(notes) ?: return null

        // Notes are handled one at a time, and processNoteForSharing skips invalid notes and
        // swallows ZIP failures, so one bad note does not stop the rest. For example, with three
        // notes where one throws IOException, the result holds two ZIP URIs.
        for (note in notes) {
            processNoteForSharing(context, note, finalCacheDir, multipleNotesData)
        }

        // If every note was skipped, nothing can be shared, so null is returned instead of an
        // empty payload.
        if (multipleNotesData.zipUris.isEmpty()) {
            return null
        }

        return multipleNotesData
    }

    @JvmStatic
    fun prepareSingleNoteDataWithPreview(context: Context?, note: RestoreResult?, cacheDir: File?, sourceView: View?): TapShareDataModel.SingleNoteTapShareData? {
        if (context == null || !TapShareDataModel.isNoteValid(note)) {
            AppLog.error(TAG, "Invalid parameters for prepareSingleNoteData")
            return null
        }

        val singleNoteData = TapShareDataModel.createSingleNoteData(note) ?: return null

        val finalCacheDir = TapShareFileUtils.getCacheDir(context, cacheDir) ?: return null

        // The preview is optional: with no source view, or when capture yields null,
        // previewImageUri stays unset and preparation continues.
        if (sourceView != null) {
            singleNoteData.previewImageUri = TapSharePreviewGenerator.captureViewToFile(context, sourceView, finalCacheDir)
        }

        // Unlike the preview, the ZIP is required; a null URI or an IOException makes the whole
        // call return null.
        try {
            val zipUri = TapShareZipGenerator.generateZipUri(context, note, finalCacheDir)
            if (zipUri != null) {
                singleNoteData.zipUri = zipUri
            } else {
                return null
            }
        } catch (e: IOException) {
            AppLog.error(TAG, "Error generating ZIP file: " + e.message)
            return null
        }

        return singleNoteData
    }

    private fun processNoteForSharing(context: Context, note: RestoreResult?, cacheDir: File, multipleNotesData: TapShareDataModel.MultipleNotesTapShareData) {
        if (!TapShareDataModel.isNoteValid(note)) {
            AppLog.warn(TAG, "Skipping invalid note")
            return
        }

        try {
            val zipUri = TapShareZipGenerator.generateZipUri(context, note, cacheDir)
            if (zipUri == null) {
                return
            }

            // Preview info is added only after the ZIP URI, so a note whose ZIP failed contributes
            // neither.
            multipleNotesData.zipUris.add(zipUri)

            TapShareDataModel.addPreviewInfo(multipleNotesData, note)
        } catch (e: IOException) {
            AppLog.error(TAG, "Error generating ZIP file: " + e.message)
        }
    }

    /**
     * Unlike the two URI-list and single-URI restore methods, this path runs no alert hook on the
     * restored note.
     */
    @JvmStatic
    fun restoreNoteFromIOS(context: Context, zipUri: Uri): RestoreResult? {
        return TapShareRestorer.restoreNoteFromIOS(context, zipUri)
    }

    @JvmStatic
    fun restoreNotesFromUris(context: Context, zipUriList: List<Uri>): List<Long> {
        val noteIds = TapShareRestorer.restoreNotesFromUris(context, zipUriList)

        // This runs after restoration, so each ID refers to a stored note that can be reloaded.
        scheduleAlertsForNotes(context, noteIds)

        return noteIds
    }

    @JvmStatic
    fun restoreSingleNoteFromUri(context: Context, uri: Uri): RestoreResult? {
        val note = TapShareRestorer.restoreSingleNoteFromUri(context, uri)

        scheduleAlertIfNeeded(context, note)

        return note
    }

    /**
     * Only logs the note ID and schedules nothing; a null context or note returns silently.
     */
    @Deprecated("Note alarms migrated")
    private fun scheduleAlertIfNeeded(context: Context?, note: RestoreResult?) {
        if (context == null || note == null) {
            return
        }
        AppLog.debug(TAG, "scheduleAlertIfNeeded: skipped for noteId=" + note.id + ", note alarms migrated")
    }

    private fun scheduleAlertsForNotes(context: Context?, noteIds: List<Long>?) {
        if (context == null || noteIds == null || noteIds.isEmpty()) {
            return
        }

        // Each ID is reloaded by an _id selection and a missing note is skipped. Any exception is
        // logged for that ID and the loop moves on to the next one.
        for (noteId in noteIds) {
            try {
                val note = RestoreResult.Companion.loadNote("_id=$noteId", null)
                if (note != null) {
                    scheduleAlertIfNeeded(context, note)
                }
            } catch (e: Exception) {
                LogUtils.logErrorMessage(e, StringBuilder("Failed to schedule alert for note ID: ").append(noteId).append(", error: "), "msg", TAG)
            }
        }
    }

    /**
     * Passes straight through to TapShareSender, and the Boolean comes directly from it.
     */
    @JvmStatic
    fun shareMultipleNotes(context: Context, multipleNotesData: TapShareDataModel.MultipleNotesTapShareData, callback: OperationCallback): Boolean {
        return TapShareSender.shareMultipleNotes(context, multipleNotesData, callback)
    }

    @JvmStatic
    fun shareSingleNote(context: Context, singleNoteData: TapShareDataModel.SingleNoteTapShareData, operationCallback: OperationCallback): Boolean {
        return TapShareSender.shareSingleNote(context, singleNoteData, operationCallback)
    }
}
