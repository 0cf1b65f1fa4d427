/*
 * Gathers file and stream helpers for TapShare packaging and restore: building ZIP file names,
 * copying content URIs and streams, writing and reading ZIP entries, resolving the cache directory
 * and deleting temporary files. The ZIP readers consume the current entry of a ZipInputStream
 * until it reports the end of that entry, so callers must position the stream with getNextEntry
 * first. Depending on the method, an I/O failure either propagates as IOException or is logged and
 * turned into a null return.
 */
package com.miui.notes.tool.tapshareutils

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import logging.AppLog

object TapShareFileUtils {
    private const val TAG = "TapShareFileUtils"

    @JvmStatic
    fun generateZipFileName(title: String?, timestamp: Long): String {
        var safeTitle = title
        if (TextUtils.isEmpty(safeTitle)) {
            safeTitle = TapShareDataModel.getDefaultTitle()
        }

        // Removes symbol characters such as emoji, ASCII punctuation (underscore included),
        // control characters and the listed filesystem-reserved characters. It then removes the
        // full-width ASCII variants in U+FF01 to U+FF5E, while spaces remain. For example, "Hi,
        // there!" with timestamp 123 becomes "Hi there_123.zip".
        val cleanTitle: String = safeTitle!!.replace("[\\p{So}\\p{Punct}\\p{Cntrl}\\/:*?\"<>|]".toRegex(), "")
        .replace("[\\uFF01-\\uFF5E]".toRegex(), "")

        var titlePart = cleanTitle
        // Titles longer than 20 characters are cut to their first 20. A title that cleans down to
        // nothing gives a name that starts with the underscore, such as "_123.zip".
        if (cleanTitle.length > 20) {
            titlePart = cleanTitle.substring(0, 20)
        }

        val fileName: String = (titlePart + "_" + timestamp + ".zip")

        return fileName
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyUriToFile(context: Context, sourceUri: Uri?, targetFile: File?) {
        // A null source URI throws NullPointerException, and a null stream from the resolver
        // becomes an IOException; use closes both streams.
        context.contentResolver.openInputStream(sourceUri!!).use { inputStream ->
            FileOutputStream(targetFile).use { output ->
                if (inputStream == null) {
                    throw IOException("Failed to open input stream for URI: $sourceUri")
                }
                val buffer = ByteArray(4096)
                var bytesRead: Int
                while ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
                    output.write(buffer, 0, bytesRead)
                }
                output.flush()
            }
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun addFileToZip(zos: ZipOutputStream, fileToAdd: File, pathInZip: String?) {
        val zipEntry = ZipEntry(pathInZip)
        // The entry keeps the source file's modification time, not the time it was zipped.
        zipEntry.time = fileToAdd.lastModified()

        zos.putNextEntry(zipEntry)
        FileInputStream(fileToAdd).use { fis ->
            val buffer = ByteArray(1024)
            var bytesRead: Int
            while ((fis.read(buffer).also { bytesRead = it }) > 0) {
                zos.write(buffer, 0, bytesRead)
            }
        }

        zos.closeEntry()
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(inputStream: InputStream, outputStream: OutputStream) {
        val buffer = ByteArray(8192)
        var length: Int
        while ((inputStream.read(buffer).also { length = it }) > 0) {
            outputStream.write(buffer, 0, length)
        }
    }

    /**
     * Deletion failures are logged rather than thrown, so cleanup never stops the caller; null
     * entries and missing files are skipped.
     */
    @JvmStatic
    fun cleanupTempFiles(zipFile: File?, attachmentFiles: MutableList<File?>) {
        if (zipFile != null && zipFile.exists()) {
            if (zipFile.delete()) {
                AppLog.debug(TAG, "Cleaned up temp file: " + zipFile.absolutePath)
            } else {
                AppLog.warn(TAG, "Failed to clean up temp file: " + zipFile.absolutePath)
            }
        }

        for (file in attachmentFiles) {
            if (file != null && file.exists()) {
                if (file.delete()) {
                    AppLog.debug(TAG, "Cleaned up temp file: " + file.absolutePath)
                } else {
                    AppLog.warn(TAG, "Failed to clean up temp file: " + file.absolutePath)
                }
            }
        }
    }

    /**
     * A directory passed in takes priority; otherwise the app's external cache directory is used.
     * Null is returned when that is unavailable, and the prepare methods then return null too.
     */
    @JvmStatic
    fun getCacheDir(context: Context, cacheDir: File?): File? {
        var cacheDir = cacheDir
        if (cacheDir == null) {
            cacheDir = context.getExternalCacheDir()

            if (cacheDir == null) {
                AppLog.error(TAG, "Cache directory is null")
                return null
            }
        }
        return cacheDir
    }

    @JvmStatic
    fun readBytesFromZipEntry(zipInputStream: ZipInputStream?): ByteArray? {
        try {
            val baos = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var len: Int
            // Reading stops at -1, which for ZipInputStream marks the end of the current entry, so
            // the whole entry is held in memory. A null stream throws NullPointerException, which
            // this IOException handler does not catch.
            while ((zipInputStream!!.read(buffer).also { len = it }) != -1) {
                baos.write(buffer, 0, len)
            }
            return baos.toByteArray()
        } catch (e: IOException) {
            AppLog.error(TAG, "Error reading bytes from ZIP entry: " + e.message)
            return null
        }
    }

    @JvmStatic
    fun saveAttachmentFromZipEntry(context: Context?, zipInputStream: ZipInputStream?, entryName: String?): String? {
        try {
            val attachmentsDir = File(context!!.getFilesDir(), "attachments")
            if (!attachmentsDir.exists()) {
                if (!attachmentsDir.mkdirs()) {
                    AppLog.error(TAG, "Failed to create attachments directory: " + attachmentsDir.absolutePath)
                    return null
                }
            }

            val outputFile = File(attachmentsDir, entryName)

            // Reject entry names that resolve outside the attachments directory
            val attachmentsPath = attachmentsDir.canonicalPath + File.separator
            // The trailing separator keeps sibling folders out. "../attachments_old/a.png"
            // resolves to a path that starts with ".../attachments" but not with
            // ".../attachments/", so it is rejected.
            if (!outputFile.canonicalPath.startsWith(attachmentsPath)) {
                AppLog.error(TAG, "Invalid attachment entry name: " + entryName)
                return null
            }

            val parentDir = outputFile.getParentFile()

            // Entry names with subfolders, such as "img/a.png", need their own parent directory
            // created under attachments.
            if (parentDir != null && !parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    AppLog.error(TAG, "Failed to create parent directory: " + parentDir.absolutePath)
                    return null
                }
            }

            FileOutputStream(outputFile).use { fos ->
                val buffer = ByteArray(1024)
                var len: Int
                while ((zipInputStream!!.read(buffer).also { len = it }) != -1) {
                    fos.write(buffer, 0, len)
                }
            }
            // Returns the saved file's absolute path; a failed mkdirs, a rejected name or an
            // IOException returns null instead.
            return outputFile.absolutePath
        } catch (e: IOException) {
            AppLog.error(TAG, "Error saving attachment from ZIP entry: " + e.message)
            return null
        }
    }
}
