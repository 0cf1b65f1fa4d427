/*
 * Deletes temporary TapShare files, either by sweeping the external cache directory or by removing
 * specific files named by URI. The sweep walks the directory tree recursively and returns how many
 * files it removed. It deletes a regular file only when its extension is .zip or .png and its name
 * also matches a TapShare naming pattern. The URI-based methods map each URI's path to a file and
 * delete it, and a file that is already missing counts as success. The single-note variant gathers
 * the ZIP and preview URIs from a share payload and passes them to the list variant.
 */
package com.miui.notes.tool.tapshareutils

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.LogUtils
import java.io.File
import java.util.Locale
import logging.AppLog

object TapShareFileCleaner {
    private const val TAG = "TapShareFileCleaner"

    @JvmStatic
    fun asyncCleanAllTapShareFiles(context: Context?) {
        if (context == null) {
            return
        }
        // Runs the sweep on a new plain thread and throws away its count, so callers get no signal
        // when it finishes.
        Thread { cleanAllTapShareFilesInCache(context) }.start()
    }

    @JvmStatic
    fun cleanAllTapShareFilesInCache(context: Context?): Int {
        if (context == null) {
            AppLog.error(TAG, "Context is null for cleanAllTapShareFilesInCache")
            return 0
        }

        // Only the external cache directory is swept; a null result, as when that storage is
        // unavailable, yields 0.
        val cacheDir = context.getExternalCacheDir()
        if (cacheDir == null) {
            AppLog.error(TAG, "Cache directory is null")
            return 0
        }

        val tapShareExtensions = arrayOf(".zip", ".png")

        return cleanFilesInDirectory(cacheDir, tapShareExtensions)
    }

    private fun cleanFilesInDirectory(directory: File?, fileExtensions: Array<String>): Int {
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return 0
        }

        // listFiles returns null on an I/O error, which is treated as nothing to clean.
        val files = directory.listFiles()
        if (files == null) {
            return 0
        }

        val cleanedCount = processFilesInDirectory(files, fileExtensions)

        AppLog.debug(TAG, "Cleaned " + cleanedCount + " files from directory")

        return cleanedCount
    }

    private fun processFilesInDirectory(files: Array<File>, fileExtensions: Array<String>): Int {
        var cleanedCount = 0
        for (file in files) {
            cleanedCount += processFileInDirectory(file, fileExtensions)
        }
        return cleanedCount
    }

    private fun processFileInDirectory(file: File, fileExtensions: Array<String>): Int {
        if (file.isFile) {
            return processRegularFile(file, fileExtensions)
        } else if (file.isDirectory) {
            // Subdirectories are searched with the same extensions, and their counts are added to
            // the parent's total.
            return cleanFilesInDirectory(file, fileExtensions)
        }
        return 0
    }

    private fun processRegularFile(file: File, fileExtensions: Array<String>): Int {
        if (shouldDeleteFile(file, fileExtensions)) {
            // A failed delete is logged but counts as 0, so the total includes only files that
            // were actually removed.
            val deleted = file.delete()
            if (deleted) {
                AppLog.debug(TAG, "Deleted TapShare file: " + file.path)
                return 1
            } else {
                AppLog.warn(TAG, "Failed to delete TapShare file: " + file.path)
            }
        }
        return 0
    }

    private fun shouldDeleteFile(file: File, fileExtensions: Array<String>): Boolean {
        val fileNameLower = file.name.lowercase(Locale.getDefault())
        // Both checks run on the lowercased name. For example, preview_1.png and
        // notes_tapshare.zip are deleted and id42_note.zip matches the regex, while photo.png
        // fails the name check and preview_1.txt fails the extension check.
        return hasMatchingExtension(fileNameLower, fileExtensions) && hasTapSharePattern(fileNameLower)
    }

    private fun hasMatchingExtension(fileNameLower: String, fileExtensions: Array<String>): Boolean {
        for (extension in fileExtensions) {
            if (fileNameLower.endsWith(extension.lowercase(Locale.getDefault()))) {
                return true
            }
        }
        return false
    }

    // Only files that look like TapShare output are removed from the shared cache
    private fun hasTapSharePattern(fileNameLower: String): Boolean {
        return fileNameLower.contains("tapshare") ||
               fileNameLower.startsWith("preview_") ||
               fileNameLower.matches(".*id\\d+_note\\.zip".toRegex())
    }

    @JvmStatic
    fun cleanTapShareFile(context: Context?, fileUri: Uri?): Boolean {
        if (!isValidParameters(context, fileUri)) {
            AppLog.error(TAG, "Invalid parameters for cleanTapShareFile")
            return false
        }

        // The URI's path is used directly as a filesystem path; a null or empty path returns
        // false.
        val filePath = fileUri!!.path
        if (TextUtils.isEmpty(filePath)) {
            AppLog.error(TAG, "File path is null for URI: ")
            return false
        }

        val file = File(filePath)
        return deleteFileIfExists(file)
    }

    private fun isValidParameters(context: Context?, fileUri: Uri?): Boolean {
        return context != null && fileUri != null
    }

    private fun deleteFileIfExists(file: File): Boolean {
        try {
            if (!file.exists()) {
                AppLog.debug(TAG, "TapShare file does not exist: " + file.path)
                // A file that is already gone counts as cleaned, so callers see success.
                return true
            }

            val deleted = file.delete()
            logDeletionResult(deleted, file.path)
            return deleted
        } catch (e: Exception) {
            LogUtils.logErrorMessage(e, StringBuilder("Error cleaning TapShare file: "), "msg", TAG)
            return false
        }
    }

    private fun logDeletionResult(deleted: Boolean, filePath: String?) {
        if (deleted) {
            AppLog.debug(TAG, "Successfully deleted TapShare file: " + filePath)
        } else {
            AppLog.warn(TAG, "Failed to delete TapShare file: " + filePath)
        }
    }

    @JvmStatic
    fun cleanTapShareFiles(context: Context?, fileUriList: List<Uri>?) {
        // A null or empty list is rejected and logged as invalid.
        if (!isValidParameters(context, fileUriList)) {
            AppLog.error(TAG, "Invalid parameters for cleanTapShareFiles")
            return
        }

        var cleanedCount = 0
        // Each URI is cleaned on its own, and the log reports successes over the total, for
        // example 1/2 when one delete failed.
        for (fileUri in fileUriList!!) {
            val success = cleanTapShareFile(context, fileUri)
            if (success) {
                cleanedCount++
            }
        }

        AppLog.debug(TAG, "Cleaned " + cleanedCount + "/" + fileUriList.size + " TapShare files")
    }

    /**
     * This overload also rejects an empty list, unlike the other two, which check only for null.
     */
    private fun isValidParameters(context: Context?, fileUriList: List<Uri>?): Boolean {
        return context != null && fileUriList != null && !fileUriList.isEmpty()
    }

    @JvmStatic
    fun cleanSingleNoteTapShareData(context: Context?, singleNoteTapShareData: TapShareDataModel.SingleNoteTapShareData?) {
        if (!isValidParameters(context, singleNoteTapShareData)) {
            AppLog.error(TAG, "Invalid parameters for cleanSingleNoteTapShareData")
            return
        }

        // If neither the ZIP nor the preview URI is set, the list is empty, and cleanTapShareFiles
        // logs it as invalid and returns.
        val fileUris = collectFilesFromTapShareData(singleNoteTapShareData)
        cleanTapShareFiles(context, fileUris)
    }

    private fun isValidParameters(context: Context?, singleNoteTapShareData: TapShareDataModel.SingleNoteTapShareData?): Boolean {
        return context != null && singleNoteTapShareData != null
    }

    private fun collectFilesFromTapShareData(singleNoteTapShareData: TapShareDataModel.SingleNoteTapShareData?): List<Uri> {
        val fileUris: MutableList<Uri> = ArrayList()

        if (singleNoteTapShareData!!.zipUri != null) {
            fileUris.add(singleNoteTapShareData.zipUri!!)
        }
        if (singleNoteTapShareData.previewImageUri != null) {
            fileUris.add(singleNoteTapShareData.previewImageUri!!)
        }

        return fileUris
    }
}
