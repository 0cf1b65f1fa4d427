/*
 * Restores notes from shared ZIP archives opened by content URI. Each archive is read entry by
 * entry through ZipEntryCollector, which keeps the metadata, the markdown body, derived-note JSON,
 * a protobuf note entry and attachments copied into a cache folder. If a metadata.json entry is
 * present, the note is inserted into the Room database through RestoreHelper, followed by any
 * derived rows. Otherwise the protobuf entity is inserted through NoteManager, and the attachment
 * bytes are written to that manager's URIs. Staged attachments are moved to their final folders
 * before either insert, and a successful insert sends two refresh broadcasts limited to this
 * package.
 */
package com.miui.notes.tool.tapshareutils

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.miui.notes.backup.NoteManager
import com.miui.notes.backup.NoteProtos
import com.miui.notes.backup.SyncRootProtos
import com.miui.notes.backup.modern.RestoreHelper
import com.miui.notes.storage.AppDatabase

import com.miui.notes.model.WorkingNote

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import logging.AppLog

import org.json.JSONObject

object TapShareRestorer {
    private const val TAG = "TapShareRestorer"

    /**
     * Reads the current entry as a protobuf SyncRoot and returns its first note. Read failures and
     * parse failures on malformed bytes are thrown to the caller.
     */
    @JvmStatic
    fun parseNoteEntity(stream: ZipInputStream): NoteProtos.NoteEntity? = extractNoteEntity(stream)

    /**
     * Copies the current entry into the cache staging folder. Returns null when the name is
     * rejected or when any exception occurs.
     */
    @JvmStatic
    fun saveTempAttachmentEntry(context: Context, stream: ZipInputStream, entryName: String): File? =
        saveTempAttachment(context, stream, entryName)

    // --- Inner classes ---

    class TempAttachment(val name: String, val tempFile: File)

    /**
     * Holds what one archive yields while its entries are walked. If an archive repeats
     * metadata.json, content.md or a .note entry, the last occurrence replaces the earlier value.
     */
    class ZipEntryCollector {
        var noteEntity: NoteProtos.NoteEntity? = null
        val tempAttachments: MutableList<TempAttachment> = ArrayList()
        var metadataBytes: ByteArray? = null
        var contentMdBytes: ByteArray? = null
        // Holds raw JSON bytes, one element per derived entry, in archive order. The list is
        // capped at MAX_DERIVED_NOTES.
        val derivedNoteDataList: MutableList<ByteArray> = ArrayList()

        /**
         * Process a single zip entry, dispatching to the appropriate handler.
         */
        fun processEntry(context: Context, zipIn: ZipInputStream, entry: ZipEntry) {
            // The checks run in order: exact names first, then derived JSON, then .note, then the
            // attachment prefix. So "derived/a.json" never counts as an attachment. Entries that
            // match no branch are not read here, and the caller's closeEntry skips their bytes.
            val name = entry.name
            if ("metadata.json" == name) {
                this.metadataBytes = TapShareFileUtils.readBytesFromZipEntry(zipIn)
            } else if ("content.md" == name) {
                this.contentMdBytes = TapShareFileUtils.readBytesFromZipEntry(zipIn)
            } else if (name.startsWith("derived/") && name.endsWith(".json")) {
                // Once 100 derived entries are stored, further ones are not read at all. Empty or
                // null reads are also dropped below.
                if (this.derivedNoteDataList.size < MAX_DERIVED_NOTES) {
                    val data = TapShareFileUtils.readBytesFromZipEntry(zipIn)
                    if (data != null && data.isNotEmpty()) {
                        this.derivedNoteDataList.add(data)
                    }
                }
            } else if (name.startsWith(".") && name.endsWith(".note")) {
                // Only names that begin with a dot match, such as ".x.note", so a .note file
                // inside a folder is ignored.
                this.noteEntity = parseNoteEntity(zipIn)
            } else if (name.startsWith("attachment/")) {
                // The sub-path is kept: "attachment/img/a.png" becomes "img/a.png", so the staged
                // and final files keep the "img" subfolder.
                val attachName = name.substring("attachment/".length)
                val savedFile = saveTempAttachmentEntry(context, zipIn, attachName)
                if (savedFile != null) {
                    this.tempAttachments.add(TempAttachment(attachName, savedFile))
                }
            }
        }
    }

    /**
     * The outcome for one archive. v2Handled is true only when the Room insert path finished
     * without throwing, and v2RoomId holds the row id it returned, which can be zero or negative.
     */
    class ZipData(
        val noteEntity: NoteProtos.NoteEntity?,
        val attachmentPaths: List<String>,
        val v2Handled: Boolean,
        val v2RoomId: Long
    ) {
        /**
         * Used for the v1 path and for a failed v2 path: v2Handled is false and the room id is 0.
         */
        constructor(noteEntity: NoteProtos.NoteEntity?, attachmentPaths: List<String>) :
            this(noteEntity, attachmentPaths, false, 0L)
    }

    // --- ZIP parsing methods ---

    @Throws(IOException::class)
    private fun extractNoteEntity(zipIn: ZipInputStream): NoteProtos.NoteEntity? {
        // A null read ends the parse with no entity. Otherwise parseFrom may throw, and the
        // exception reaches restoreNoteFromUri's catch.
        val data = TapShareFileUtils.readBytesFromZipEntry(zipIn) ?: return null
        val syncRoot = SyncRootProtos.SyncRoot.parseFrom(data)
        if (syncRoot == null || !syncRoot.hasNote()) {
            return null
        }
        val noteList = syncRoot.getNote()
        if (noteList == null || noteList.getNoteCount() == 0) {
            return null
        }
        // Only the first note of the list is used; any further notes are ignored.
        return noteList.getNote(0)
    }

    @Throws(IOException::class)
    private fun extractZipData(context: Context, zipIn: ZipInputStream): ZipData {
        val collector = ZipEntryCollector()
        var entry = zipIn.getNextEntry()
        while (entry != null) {
            collector.processEntry(context, zipIn, entry)
            // Skips any bytes of the entry that processEntry left unread, so the next getNextEntry
            // starts at a clean boundary.
            zipIn.closeEntry()
            entry = zipIn.getNextEntry()
        }
        // The format is chosen only by whether a metadata.json entry exists, even an empty one. An
        // empty file then returns an unhandled ZipData with no entity, and the v1 handler returns
        // null for it.
        val isV2 = collector.metadataBytes != null
        // Attachments are moved before the branch, so both paths receive final absolute paths.
        // isV2 decides which folder layout is used.
        val attachmentPaths = finalizeTempAttachments(context, collector.tempAttachments, isV2)
        if (isV2) {
            AppLog.info(TAG, "Detected v2 format (metadata.json found), restoring to Room")
            return restoreV2ToRoom(
                context, collector.metadataBytes!!, collector.contentMdBytes,
                attachmentPaths, collector.derivedNoteDataList
            )
        }
        return ZipData(collector.noteEntity, attachmentPaths)
    }

    // --- File operation methods ---

    private fun sanitizeEntryName(entryName: String?): String? {
        // Example: "\\..\\x" becomes "/../x", then "../x", which contains "../" and returns null.
        // "/a/b.png" becomes "a/b.png".
        if (entryName == null) return null
        var sanitized = entryName.replace("\\", "/")
        while (sanitized.startsWith("/")) {
            sanitized = sanitized.substring(1)
        }
        if (sanitized.contains("../")) return null
        if (sanitized.isEmpty()) return null
        return sanitized
    }

    /**
     * The canonical target path must begin with the canonical base path. Example: base
     * cache/tapshare_tmp with "a/b.png" resolves inside the base and is accepted. Parent folders
     * are created only after that check passes.
     */
    private fun resolveSecurePath(baseDir: File, sanitizedName: String): File? {
        if (!baseDir.exists()) {
            baseDir.mkdirs()
        }
        val targetFile = File(baseDir, sanitizedName)
        val canonicalTarget = targetFile.getCanonicalPath()
        val canonicalBase = baseDir.getCanonicalPath()
        if (!canonicalTarget.startsWith(canonicalBase)) {
            return null
        }
        val parentDir = targetFile.getParentFile()
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs()
        }
        return targetFile
    }

    private fun saveTempAttachment(
        context: Context, zipIn: ZipInputStream, entryName: String
    ): File? {
        try {
            val safeName = sanitizeEntryName(entryName)
            if (safeName == null || safeName.isEmpty()) {
                AppLog.error(TAG, "saveTempAttachment: rejected unsafe entry name: $entryName")
                return null
            }
            // All archives share this staging folder, so a second file with the same name
            // overwrites the first.
            val tempDir = File(context.getCacheDir(), "tapshare_tmp")
            val targetFile = resolveSecurePath(tempDir, safeName)
            if (targetFile == null) {
                AppLog.error(TAG, "saveTempAttachment: path traversal detected: $entryName")
                return null
            }
            // ZipInputStream.read returns -1 at the end of the current entry, so only this entry's
            // bytes are written.
            writeStreamToFile(zipIn, targetFile)
            return targetFile
        } catch (e: Exception) {
            AppLog.error(TAG, "saveTempAttachment failed: $entryName, ${e.message}")
        }
        return null
    }

    /**
     * Tries a rename first; if rename returns false, it copies and then deletes the source.
     * Returns the absolute target path, or null on a rejected name or any exception.
     */
    private fun moveFile(file: File, targetDir: File, entryName: String): String? {
        try {
            val safeName = sanitizeEntryName(entryName)
            if (safeName == null) return null
            val targetFile = resolveSecurePath(targetDir, safeName)
            if (targetFile == null) {
                AppLog.error(TAG, "moveFile: path traversal detected: $entryName")
                return null
            }
            if (file.renameTo(targetFile)) {
                return targetFile.getAbsolutePath()
            }
            copyFileAndDelete(file, targetFile)
            return targetFile.getAbsolutePath()
        } catch (e: Exception) {
            AppLog.error(TAG, "moveFile failed: $entryName, ${e.message}")
        }
        return null
    }

    /**
     * The input stream is not closed here, so the zip stream stays open for the entries that
     * follow. Only the output file is closed by use.
     */
    private fun writeStreamToFile(`in`: InputStream, targetFile: File) {
        FileOutputStream(targetFile).use { fos ->
            var buf = ByteArray(8192)
            var len: Int
            while ((`in`.read(buf).also { len = it }) != -1) {
                fos.write(buf, 0, len)
            }
        }
    }

    @Throws(IOException::class)
    private fun copyFileAndDelete(source: File, targetFile: File) {
        FileInputStream(source).use { fis ->
            FileOutputStream(targetFile).use { fos ->
                val buf = ByteArray(8192)
                var len: Int
                while ((fis.read(buf).also { len = it }) != -1) {
                    fos.write(buf, 0, len)
                }
            }
        }
        // Runs only after both streams have closed without throwing. The result of delete is not
        // checked.
        source.delete()
    }

    // --- Restore methods ---

    private fun finalizeTempAttachments(
        context: Context, tempAttachments: MutableList<TempAttachment>, isV2: Boolean
    ): MutableList<String> {
        // Only successful moves add a path, so the list can be shorter than tempAttachments. Order
        // is preserved.
        val attachmentPaths: MutableList<String> = ArrayList<String>()
        for (ta in tempAttachments) {
            // v1 puts every file under files/attachments, while v2 sorts files by type through
            // resolveAttachmentDir.
            val attachDir = if (isV2) resolveAttachmentDir(context, ta.name) else File(context.getFilesDir(), "attachments")
            val path = moveFile(ta.tempFile, attachDir, ta.name)
            if (path != null) {
                attachmentPaths.add(path)
            }
        }
        return attachmentPaths
    }

    @JvmStatic
    fun resolveAttachmentDir(context: Context, entryName: String): File {
        // The prefix test uses the name as given. The type tests use a lowercased copy, so
        // "Photo.HEIC" goes to images. "clip.mp4" matches neither type and goes to attachment.
        if (entryName.startsWith("xc_engine_mpf_")) {
            return File(context.getFilesDir(), "attachment")
        }
        val lowerName = entryName.lowercase(Locale.getDefault())
        if (isImageFile(lowerName)) {
            return File(context.getFilesDir(), "images")
        }
        if (isAudioFile(lowerName)) {
            return File(context.getFilesDir(), "audio")
        }
        return File(context.getFilesDir(), "attachment")
    }

    @JvmStatic
    fun restoreNoteFromIOS(context: Context, zipUri: Uri?): WorkingNote? {
        // The id from the Room restore is not passed on; this method always returns null.
        // restoreNoteFromIOSToRoom returns that id.
        TapShareIOSRestorer.restoreNoteFromIOSToRoom(context, zipUri)
        return null
    }

    @JvmStatic
    fun restoreNoteFromIOSToRoom(context: Context, zipUri: Uri?): Long {
        return TapShareIOSRestorer.restoreNoteFromIOSToRoom(context, zipUri)
    }

    private fun restoreV2ToRoom(
        context: Context, metadataBytes: ByteArray, contentMdBytes: ByteArray?,
        attachmentPaths: MutableList<String>, derivedNoteDataList: MutableList<ByteArray>
    ): ZipData {
        try {
            if (metadataBytes.isEmpty()) {
                AppLog.error(TAG, "restoreV2ToRoom: metadata.json is empty")
                return ZipData(null, attachmentPaths)
            }

            // Parse metadata JSON
            val metadataJson = String(metadataBytes, StandardCharsets.UTF_8)
            // If content.md is missing, the note body is empty.
            val content = if (contentMdBytes != null) String(contentMdBytes, StandardCharsets.UTF_8) else ""

            val metaJson = JSONObject(metadataJson)
            val title = metaJson.optString("title", "")
            val noteType = metaJson.optString("noteType", "main")
            // Each missing timestamp falls back to its own currentTimeMillis call, so the two
            // defaults can differ by a few milliseconds.
            val createdAt = metaJson.optLong("createdAt", System.currentTimeMillis())
            val updatedAt = metaJson.optLong("updatedAt", System.currentTimeMillis())
            val mpfName = metaJson.optString("mpfName", null)
            val themeId = metaJson.optInt("themeId", 0)

            // Generate a new local_id (UUID) for the restored note
            val newLocalId = UUID.randomUUID().toString()

            AppLog.info(TAG, "restoreV2ToRoom: title='$title', noteType=$noteType, contentLen=${content.length}, derivedCount=${derivedNoteDataList.size}, mpfName=$mpfName")

            // Insert directly into Room database
            var newId = -1L
            // The handle is closed in finally even if the insert throws. The exception then
            // reaches the outer catch.
            val handle = RestoreHelper.openRoomDb(context)
            try {
                newId = RestoreHelper.insertTapShareNote(
                    handle.db, title, content, noteType,
                    createdAt, updatedAt, newLocalId, mpfName, themeId
                )
                // Restore derived notes if any
                if (newId > 0 && derivedNoteDataList.isNotEmpty()) {
                    restoreDerivedNotes(handle.db, newId, derivedNoteDataList)
                }
            } finally {
                handle.closeIfNeeded()
            }

            AppLog.info(TAG, "restoreV2ToRoom: newId=$newId")
            // A non-positive id is only logged. The result is still marked handled, and
            // handleV2Result then returns null.
            if (newId <= 0) {
                AppLog.error(TAG, "restoreV2ToRoom: insert returned $newId, possible conflict")
            }

            return ZipData(null, attachmentPaths, true, newId)
        } catch (e: Exception) {
            AppLog.error(TAG, "restoreV2ToRoom failed: ${e.message}")
        }
        return ZipData(null, attachmentPaths, false, 0)
    }

    /**
     * Write derived note rows into the Room database via [TapShareDerivedNoteRestorer.restore].
     */
    private fun restoreDerivedNotes(
        db: AppDatabase,
        parentNoteId: Long,
        derivedData: MutableList<ByteArray>,
    ) = TapShareDerivedNoteRestorer.restore(db, parentNoteId, derivedData)

    /**
     * For each moved file, the URI is looked up by full path first and then by bare file name. The
     * file's bytes are then copied into that URI. A failure on one file is logged and the loop
     * goes on with the next.
     */
    private fun processAttachmentsForRestore(
        context: Context, noteManager: NoteManager, attachmentPaths: List<String>
    ) {
        for (path in attachmentPaths) {
            try {
                val fileName = File(path).getName()
                var attachUri = noteManager.getAttachesUriByName(path)
                if (attachUri == null) {
                    attachUri = noteManager.getAttachesUriByName(fileName)
                }
                if (attachUri == null) {
                    AppLog.error(TAG, "Attachment URI not found for path: $path, fileName: $fileName")
                    continue
                }
                FileInputStream(path).use { fis ->
                    context.getContentResolver().openOutputStream(attachUri).use { os ->
                        if (os != null) {
                            TapShareFileUtils.copyStream(fis, os)
                            AppLog.info(TAG, "Attachment written successfully: $path")
                        } else {
                            AppLog.error(TAG, "Failed to open output stream for URI: $attachUri")
                        }
                    }
                }
            } catch (e: Exception) {
                AppLog.error(TAG, "Error processing attachment: ${e.message}")
            }
        }
    }

    @JvmStatic
    fun notifyNoteListRefresh(context: Context) {
        try {
            // Two broadcasts are sent, each with setPackage, so only components in this app
            // receive them.
            val intent = Intent("com.miui.notes.SYNC_COMPLETED")
            intent.setPackage(context.getPackageName())
            context.sendBroadcast(intent)

            Intent("com.miui.notes.LEGACY_SYNC_COMPLETED").apply {
                setPackage(context.packageName)
            }.also(context::sendBroadcast)

            AppLog.info(TAG, "notifyNoteListRefresh: broadcasts sent")
        } catch (e: Exception) {
            AppLog.error(TAG, "notifyNoteListRefresh failed: ${e.message}")
        }
    }

    /**
     * Attachments are written after the insert even when noteId is not positive; in that case the
     * method returns null afterwards and sends no broadcast.
     */
    private fun handleV1Result(context: Context, zipData: ZipData): TapShareRestoreResult? {
        val noteEntity = zipData.noteEntity
        val noteManager: NoteManager
        if (noteEntity == null) {
            AppLog.info(TAG, "Failed to parse note entity from ZIP file")
            return null
        }
        noteManager = NoteManager(context)
        val noteId = noteManager.insertNoteEntityAndReturnId(noteEntity)
        AppLog.info(TAG, "insertNoteId: $noteId")
        processAttachmentsForRestore(context, noteManager, zipData.attachmentPaths)
        if (noteId <= 0) return null
        notifyNoteListRefresh(context)
        AppLog.info(TAG, "v1 legacy format restored to legacy CP (not converted), legacyCpId=" + noteId)
        return TapShareRestoreResult(noteId, false)
    }

    private fun handleV2Result(context: Context, zipData: ZipData): TapShareRestoreResult? {
        AppLog.info(TAG, "V2 format handled via Room DAO, roomId=" + zipData.v2RoomId)
        // Only a positive Room id counts as success and triggers the refresh broadcasts.
        if (zipData.v2RoomId > 0) {
            notifyNoteListRefresh(context)
            return TapShareRestoreResult(zipData.v2RoomId, true)
        }
        return null
    }

    /**
     * Restores one archive. The use block closes the zip stream, and with it the content stream,
     * on both return paths. Any exception is logged and gives null.
     */
    private fun restoreNoteFromUri(context: Context?, zipUri: Uri?): TapShareRestoreResult? {
        if (context == null || zipUri == null) {
            AppLog.info(TAG, "Invalid context or zipUri")
            return null
        }
        try {
            val inputStream = context.getContentResolver().openInputStream(zipUri)
            if (inputStream == null) {
                AppLog.info(TAG, "Failed to open input stream for URI: ")
                return null
            }
            ZipInputStream(inputStream).use { zipIn ->
                val zipData = extractZipData(context, zipIn)
                if (zipData.v2Handled) {
                    return handleV2Result(context, zipData)
                }
                return handleV1Result(context, zipData)
            }
        } catch (e: Exception) {
            AppLog.error(TAG, "Error restoring note from URI: ${e.message}")
            return null
        }
    }

    /**
     * The first restored id is loaded through WorkingNote with the selection "_id=<id>". For a v2
     * note that id is a Room id, so the load can fail; the error is caught and null is returned.
     */
    @JvmStatic
    fun restoreSingleNoteFromUri(context: Context, zipUri: Uri): WorkingNote? {
        val ids = restoreNotesFromUris(context, Collections.singletonList(zipUri))
        if (ids != null && !ids.isEmpty()) {
            val noteId = ids[0]
            try {
                return WorkingNote.loadNote("_id=" + noteId, null)
            } catch (e: Exception) {
                AppLog.info(TAG, "loadNote failed for id=" + noteId + " (likely v2 format in Room)")
            }
        }
        return null
    }

    /**
     * Restore a single note from URI and return result with v2 metadata.
     */
    @JvmStatic
    fun restoreSingleNoteWithResult(context: Context?, zipUri: Uri?): TapShareRestoreResult? {
        // restoreNoteFromUri repeats this null check.
        if (context == null || zipUri == null) {
            AppLog.info(TAG, "restoreSingleNoteWithResult: invalid context or zipUri")
            return null
        }
        return restoreNoteFromUri(context, zipUri)
    }

    @JvmStatic
    fun restoreNotesFromUris(context: Context?, zipUris: MutableList<Uri>?): MutableList<Long>? {
        // A null or empty list gives null, not an empty list.
        if (context == null || zipUris == null || zipUris.isEmpty()) {
            AppLog.info(TAG, "Invalid context or zipUris")
            return null
        }
        val insertedIds: MutableList<Long> = ArrayList<Long>()
        // Each URI is restored on its own, so one failing archive does not stop the rest.
        for (uri in zipUris) {
            val result = restoreNoteFromUri(context, uri)
            if (result != null && result.noteId > 0) {
                insertedIds.add(result.noteId)
            }
        }
        // Returns null when nothing was inserted, so callers test for null rather than for an
        // empty list.
        return if (insertedIds.isEmpty()) null else insertedIds
    }

    // --- Constants ---

    private const val MAX_DERIVED_NOTES: Int = 100

    // --- File type detection ---

    private fun isAudioFile(name: String): Boolean {
        // Matches only lowercase suffixes; resolveAttachmentDir lowercases the name before
        // calling.
        return name.endsWith(".mp3") || name.endsWith(".m4a") || name.endsWith(".wav")
                || name.endsWith(".aac") || name.endsWith(".ogg")
    }

    /**
     * Also expects a lowercased name; ".heic" is included with the common web formats.
     */
    private fun isImageFile(name: String): Boolean {
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".heic")
    }
}
