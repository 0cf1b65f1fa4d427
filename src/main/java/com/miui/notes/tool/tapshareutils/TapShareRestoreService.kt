/*
 * Runs note restores from ZIP archives in the background and reports each outcome to an optional
 * ResultReceiver. The static starters pack a URI or a list of URIs, plus the receiver, into an
 * explicit Intent tagged with one of three actions. onHandleIntent reads the receiver first so
 * that any later failure can be reported, then dispatches on the action. Each handler validates
 * its extras, delegates to TapShareRestorer, and turns the return value into a RESULT_SUCCESS
 * bundle carrying note ids or a RESULT_ERROR bundle carrying a message. Without a receiver,
 * outcomes reach only the log.
 */
package com.miui.notes.tool.tapshareutils

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import logging.AppLog as Logger

/**
 * Tap-to-Share 笔记恢复服务
 */
class TapShareRestoreService : IntentService("TapShareRestoreService") {

    /**
     * Result codes and keys are public so callers can decode what the receiver gets, while actions
     * and extras stay private to the starters and handlers.
     */
    companion object {
        private const val TAG = "TapShareRestoreService"

        // 结果码
        const val RESULT_SUCCESS = 0
        /**
         * These are passed as the resultCode of ResultReceiver.send; success bundles carry
         * KEY_NOTE_ID or KEY_NOTE_IDS, and error bundles carry KEY_ERROR_MESSAGE.
         */
        const val RESULT_ERROR = 1

        // 结果键
        const val KEY_NOTE_ID = "note_id"
        const val KEY_NOTE_IDS = "note_ids"
        const val KEY_ERROR_MESSAGE = "error_message"

        // Intent action
        private const val ACTION_RESTORE_SINGLE = "com.miui.notes.action.RESTORE_SINGLE"
        /**
         * The action string alone selects the handler; any other value ends in an "Unknown action"
         * error.
         */
        private const val ACTION_RESTORE_MULTIPLE = "com.miui.notes.action.RESTORE_MULTIPLE"
        private const val ACTION_RESTORE_FROM_IOS = "com.miui.notes.action.RESTORE_FROM_IOS"

        // Extras
        private const val EXTRA_ZIP_URI = "extra_zip_uri"
        /**
         * The single and iOS paths read EXTRA_ZIP_URI, while the multiple path reads only this
         * list key.
         */
        private const val EXTRA_ZIP_URIS = "extra_zip_uris"
        private const val EXTRA_RESULT_RECEIVER = "extra_result_receiver"

        /**
         * 启动服务恢复单个笔记
         */
        @JvmStatic
        fun startRestoreSingle(context: Context, zipUri: Uri?, resultReceiver: ResultReceiver?) {
            // A null zipUri is stored as is and rejected later by the handler, so callers learn of
            // it only through the receiver.
            val intent = Intent(context, TapShareRestoreService::class.java).apply {
                action = ACTION_RESTORE_SINGLE
                putExtra(EXTRA_ZIP_URI, zipUri)
                putExtra(EXTRA_RESULT_RECEIVER, resultReceiver)
            }
            context.startService(intent)
        }

        /**
         * 启动服务恢复多个笔记
         */
        @JvmStatic
        fun startRestoreMultiple(
            context: Context,
            zipUris: ArrayList<Uri?>?,
            resultReceiver: ResultReceiver?
        ) {
            val intent = Intent(context, TapShareRestoreService::class.java).apply {
                action = ACTION_RESTORE_MULTIPLE
                // The list type allows null entries, and they are passed to the restorer
                // unchecked.
                putParcelableArrayListExtra(EXTRA_ZIP_URIS, zipUris)
                putExtra(EXTRA_RESULT_RECEIVER, resultReceiver)
            }
            context.startService(intent)
        }

        /**
         * 启动服务从iOS恢复笔记
         */
        @JvmStatic
        fun startRestoreFromIOS(
            context: Context,
            zipUri: Uri?,
            resultReceiver: ResultReceiver?
        ) {
            val intent = Intent(context, TapShareRestoreService::class.java).apply {
                action = ACTION_RESTORE_FROM_IOS
                putExtra(EXTRA_ZIP_URI, zipUri)
                putExtra(EXTRA_RESULT_RECEIVER, resultReceiver)
            }
            context.startService(intent)
        }
    }

    /**
     * IntentService calls this on a worker thread, one intent at a time, so restores started here
     * run in sequence rather than overlapping.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            Logger.error(TAG, "Intent is null")
            return
        }

        val action = intent.action
        // The receiver is read before the action is checked so that even a missing action can be
        // reported back.
        val resultReceiver: ResultReceiver? =
            intent.getParcelableExtra<ResultReceiver?>(
                EXTRA_RESULT_RECEIVER
            )

        if (action == null) {
            sendError(resultReceiver, "Action is null")
            return
        }

        try {
            when (action) {
                ACTION_RESTORE_SINGLE -> handleRestoreSingle(intent, resultReceiver)
                ACTION_RESTORE_MULTIPLE -> handleRestoreMultiple(intent, resultReceiver)
                ACTION_RESTORE_FROM_IOS -> handleRestoreFromIOS(intent, resultReceiver)
                else -> sendError(resultReceiver, "Unknown action: $action")
            }
        } catch (e: Exception) {
            // Any exception from a handler becomes an error result; the receiver gets only
            // e.message, which may be null, while the log adds a prefix.
            val errorMsg = "Error handling intent: " + e.message
            Logger.error(TAG, errorMsg)
            sendError(resultReceiver, e.message)
        }
    }

    private fun handleRestoreSingle(intent: Intent, resultReceiver: ResultReceiver?) {
        val zipUri = intent.getParcelableExtra<Uri?>(EXTRA_ZIP_URI)
        if (zipUri == null) {
            sendError(resultReceiver, "ZIP URI is null")
            return
        }

        val startMsg = "Starting single note restore from URI: " + zipUri
        Logger.info(TAG, startMsg)

        val depricatedRestore =
            TapShareRestorer.restoreSingleNoteWithResult(applicationContext, zipUri)
        // Success needs a non-null result with a positive id; for example, a noteId of 0 is
        // reported as "Failed to restore note".
        if (depricatedRestore != null && depricatedRestore.noteId > 0) {
            // The change notification goes out before the receiver hears of success.
            notifyDataChanged()

            val resultData = Bundle()
            resultData.putLong(KEY_NOTE_ID, depricatedRestore.noteId)

            sendSuccess(resultReceiver, resultData)

            val successMsg = "Single note restored successfully, ID: " + depricatedRestore.noteId
            Logger.info(TAG, successMsg)
        } else {
            sendError(resultReceiver, "Failed to restore note")
            Logger.error(TAG, "Failed to restore single note")
        }
    }

    private fun handleRestoreMultiple(intent: Intent, resultReceiver: ResultReceiver?) {
        val zipUris = intent.getParcelableArrayListExtra<Uri?>(EXTRA_ZIP_URIS)
        // An empty list is rejected here, so the size comparison below cannot count zero of zero
        // as success.
        if (zipUris == null || zipUris.isEmpty()) {
            sendError(resultReceiver, "ZIP URIs are null or empty")
            return
        }

        val startMsg = "Starting multiple notes restore, count: " + zipUris.size
        Logger.info(TAG, startMsg)

        // 恢复多个笔记
        val noteIds = TapShareRestorer.restoreNotesFromUris(
            applicationContext,
            zipUris
        )

        // 通知数据变化
        notifyDataChanged()

        // Success needs one id per input URI; with 3 URIs and 2 ids, the error reads "Failed to
        // restore all notes: 2/3 succeeded", and a null list counts as 0.
        if (noteIds != null && noteIds.size == zipUris.size) {
            val resultData = Bundle()
            // The ids are copied into an ArrayList so the bundle stores a Serializable list.
            resultData.putSerializable(KEY_NOTE_IDS, ArrayList(noteIds))

            sendSuccess(resultReceiver, resultData)

            val successMsg = "All notes restored successfully, count: " + noteIds.size
            Logger.info(TAG, successMsg)
        } else {
            val errorMsg = "Failed to restore all notes: " + (noteIds?.size
                ?: 0) + "/" + zipUris.size + " succeeded"
            sendError(resultReceiver, errorMsg)
            Logger.error(TAG, errorMsg)
        }
    }

    private fun handleRestoreFromIOS(intent: Intent, resultReceiver: ResultReceiver?) {
        val zipUri = intent.getParcelableExtra<Uri?>(EXTRA_ZIP_URI)
        if (zipUri == null) {
            sendError(resultReceiver, "ZIP URI is null")
            return
        }

        val startMsg = "Starting iOS note restore from URI: " + zipUri
        Logger.info(TAG, startMsg)

        // 从iOS ZIP恢复笔记
        val noteId = TapShareRestorer.restoreNoteFromIOSToRoom(
            applicationContext,
            zipUri
        )

        // Only a positive id counts as restored; zero or a negative value is reported as an error.
        if (noteId > 0) {
            val resultData = Bundle()
            resultData.putLong(KEY_NOTE_ID, noteId)

            sendSuccess(resultReceiver, resultData)

            val successMsg = "iOS note restored successfully, ID: " + noteId
            Logger.info(TAG, successMsg)
        } else {
            sendError(resultReceiver, "Failed to restore iOS note")
            Logger.error(TAG, "Failed to restore iOS note")
        }
    }

    /**
     * 通知数据变化
     */
    private fun notifyDataChanged() {
        try {
            // A null observer means no registered observer is skipped. Exceptions are caught so a
            // failed notification never turns a finished restore into an error result.
            contentResolver.notifyChange(Uri.parse("content://com.miui.notes/note"), null)
            Logger.info(TAG, "Data change notification sent")
        } catch (e: Exception) {
            Logger.error(TAG, "Failed to send data change notification: " + e.message)
        }
    }

    /**
     * 发送成功结果
     */
    private fun sendSuccess(resultReceiver: ResultReceiver?, data: Bundle) {
        // With no receiver the result is dropped; the handlers still log the outcome themselves.
        if (resultReceiver != null) {
            resultReceiver.send(RESULT_SUCCESS, data)
        }
    }

    /**
     * 发送错误结果
     */
    private fun sendError(resultReceiver: ResultReceiver?, errorMessage: String?) {
        // This passes no extra bundle, so the overload below builds a fresh one.
        sendError(resultReceiver, errorMessage, null)
    }

    /**
     * 发送错误结果（带额外数据）
     */
    private fun sendError(
        resultReceiver: ResultReceiver?,
        errorMessage: String?,
        extra: Bundle?
    ) {
        if (resultReceiver != null) {
            // A caller-supplied bundle is modified in place, and any earlier value under
            // KEY_ERROR_MESSAGE is overwritten.
            val data = extra ?: Bundle()
            data.putString(KEY_ERROR_MESSAGE, errorMessage)
            resultReceiver.send(RESULT_ERROR, data)
        }
    }
}
