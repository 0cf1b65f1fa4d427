/*
 * Moves note data between the app's Room database and backup protobufs, and gathers the attachment
 * files each backup needs. On backup, notes are read from Room into SyncRoot field 10 or a
 * SecretNote task, and every note is scanned for attachment markers so the matching files under
 * filesDir can be listed. Each scan shares one AttachmentCollectContext, whose path list and
 * ent-directory set stay free of repeats across all notes. On restore, protobuf notes go back into
 * Room and zip entries are written to filesDir. Distribution queries compare legacy provider rows
 * with one Room snapshot of migration markers to tell legacy, modern, mixed or empty data apart.
 */
package com.miui.notes.backup.modern

import android.content.Context
import android.net.Uri
import android.os.Binder
import android.util.Log
import com.miui.notes.backup.DedupHitCounter
import com.miui.notes.backup.MigratedMarkers
import com.miui.notes.backup.NoteProtos
import com.miui.notes.backup.SecretSyncRootProtos
import com.miui.notes.backup.SyncRootProtos
import com.miui.notes.backup.judgeMigrated
import com.miui.notes.provider.NotesProvider
import com.miui.notes.storage.AppDatabase
import com.miui.notes.storage.backup.AttachmentUtils
import com.miui.notes.storage.entity.NoteEntity
import java.io.File
import java.io.InputStream
import java.security.MessageDigest
import logging.AppLogger
import security.PrivateNoteCipher
import sm.ImagePathResolver

/**
 * 现代数据备份适配委托。
 * - modern notes + ent files 备份到 SyncRoot field 10
 * - notes + folders + attachments 恢复
 * - 现代数据分布判定
 * - 附件文件收集
 */
object ModernBackupDelegate {

    private const val TAG = "Backup.ModernDelegate"

    // ==================== 现代数据备份（field 10） ====================

    /**
     * 备份现代数据到 SyncRoot field 10。
     * @return 收集到的附件文件路径列表
     */
    fun backupModernNotes(
        syncRootBuilder: SyncRootProtos.SyncRoot.Builder,
        context: Context
    ): List<String> {
        // Every public entry point opens its own handle and closes it in finally, so one Room
        // handle never spans two calls.
        val handle = RestoreHelper.openRoomDb(context)
        try {
            val ctx = newAttachmentCollectContext(context)
            // The lambda runs per note while buildModernNotes walks the notes, so the attachment
            // scan shares that pass instead of querying the notes a second time.
            val modernNotes = RestoreHelper.buildModernNotes(handle.db, context) { note ->
                try {
                    collectPublicAttachmentPathsForNote(note, ctx)
                } catch (e: Exception) {
                    Log.i("AgenticNote", "[AgenticNote][$TAG] collect attachment failed: noteId=${note.id}, $e")
                }
            }
            // Field 10 is set only when there is at least one note or folder, so an empty store
            // leaves hasModernNote false on restore; the path list is returned either way.
            if (modernNotes.noteCount > 0 || modernNotes.folderCount > 0) {
                syncRootBuilder.setModernNote(modernNotes)
                AppLogger.info(TAG, "field 10: notes=${modernNotes.noteCount}, folders=${modernNotes.folderCount}")
            }
            return ctx.paths
        } finally {
            handle.closeIfNeeded()
        }
    }

    /** 备份私密现代数据到 SecretNote。 */
    fun backupSecretModernNotes(
        taskBuilder: SecretSyncRootProtos.Task.Builder,
        context: Context
    ): List<String> {
        val handle = RestoreHelper.openRoomDb(context)
        try {
            val db = handle.db
            // The attachment paths come from the separate collectSecretAttachmentPaths pass below,
            // which decrypts content, and not from a callback as in the public path.
            val modernNotes = RestoreHelper.buildModernNotes(db, context, true)
            if (modernNotes.noteCount > 0 || modernNotes.folderCount > 0) {
                taskBuilder.addModernSecretNote(
                    SecretSyncRootProtos.SecretNote.newBuilder()
                        .setNote(modernNotes)
                        .build()
                )
                AppLogger.info(TAG, "modernSecretNote: notes=${modernNotes.noteCount}, folders=${modernNotes.folderCount}")
            }
            // This runs before finally closes the handle, because it still reads private notes
            // through db.
            return collectSecretAttachmentPaths(db, context)
        } finally {
            handle.closeIfNeeded()
        }
    }

    /**
     * 收集 modern notes 的附件文件路径。
     */
    fun collectModernAttachmentPaths(context: Context): List<String> {
        val handle = RestoreHelper.openRoomDb(context)
        try {
            val db = handle.db
            val filesDir = context.filesDir
            // Directories are searched in this order and the first existing match wins, so a file
            // present in both audio and audio_recordings is taken from audio.
            val audioDirs = listOf(
                File(filesDir, "audio"),
                File(filesDir, "audio_recordings")
            ).toMutableList()
            // The external mp3 directory is added only when external storage returns a directory.
            context.getExternalFilesDir(null)?.let { audioDirs.add(File(it, "mp3")) }

            val attachmentDir = File(filesDir, "attachment")
            val paths = mutableListOf<String>()
            // Shared across all notes, so an ent directory named by several notes is walked only
            // once.
            val collectedEntDirs = mutableSetOf<String>()

            RestoreHelper.forEachPublicNoteForBackup(db) { note ->
                // 1. 图片标记
                for (imgId in AttachmentUtils.extractImageFileIds(note.content)) {
                    // Unlike the per-note helper, this resolves images through resolveImageFile
                    // rather than probing candidateRelativePaths itself.
                    val imgFile = ImagePathResolver.resolveImageFile(context, imgId)
                    // Every add below checks contains first, so each absolute path shows up at
                    // most once in the result.
                    if (imgFile != null && !paths.contains(imgFile.absolutePath)) {
                        paths.add(imgFile.absolutePath)
                    }
                }

                // 2. 音频标记
                for (fileName in AttachmentUtils.extractAudioFileNames(note.content)) {
                    var audioFile: File? = null
                    for (dir in audioDirs) {
                        val f = File(dir, fileName)
                        if (f.exists()) { audioFile = f; break }
                    }
                    if (audioFile != null && !paths.contains(audioFile.absolutePath)) {
                        paths.add(audioFile.absolutePath)
                    }
                }

                // 正文中匹配到的文件路径
                val matchedPaths = AttachmentUtils.extractImagePaths(note.content)
                // These are literal paths found in the text, so they are kept only if they exist
                // as written.
                for (path in matchedPaths) {
                    val f = File(path)
                    if (f.exists() && !paths.contains(f.absolutePath)) {
                        paths.add(f.absolutePath)
                    }
                }

                // 3. 文档标记
                for (docId in AttachmentUtils.extractDocumentIds(note.content)) {
                    // Documents are looked up only under filesDir/documents by id, with no
                    // fallback directory.
                    val docFile = File(filesDir, "documents/$docId")
                    if (docFile.exists() && !paths.contains(docFile.absolutePath)) {
                        paths.add(docFile.absolutePath)
                    }
                }

                // 4. audio 录音字段
                note.audioPath?.takeIf { it.isNotBlank() }?.let { ap ->
                    var audioFile: File? = null
                    for (dir in audioDirs) {
                        val f = File(dir, ap)
                        if (f.exists()) { audioFile = f; break }
                    }
                    if (audioFile != null && !paths.contains(audioFile.absolutePath)) {
                        paths.add(audioFile.absolutePath)
                    }
                }

                collectPodcastPaths(note, filesDir, paths)
                collectHandwriteEntPaths(note.content, attachmentDir, paths, collectedEntDirs)
                collectHandwriteMpfPaths(note, filesDir, paths)
            }
            return paths
        } finally {
            handle.closeIfNeeded()
        }
    }

    // ==================== 数据分布判定 ====================

    /** 查询公开现代数据分布。 */
    fun queryDataDistribution(context: Context): DataDistribution {
        return resolveDistribution(context, isSecret = false, snapshot = loadRoomMigrationSnapshot(context))
    }

    /** 查询私密现代数据分布。 */
    fun querySecretDataDistribution(context: Context): DataDistribution {
        // A null snapshot (Room could not be opened or queried) makes resolveDistribution treat
        // Room as having no modern notes and no migration markers.
        val snapshot = loadRoomMigrationSnapshot(context)
        return resolveDistribution(context, isSecret = true, snapshot = snapshot)
    }

    /** 单次 Room 查询获取 public + secret 分布。 */
    fun queryDistributionPair(context: Context): String {
        // One snapshot serves both scopes, so Room is opened once; the result reads like
        // "MIXED,EMPTY", public first then secret.
        val snapshot = loadRoomMigrationSnapshot(context)
        val pub = resolveDistribution(context, isSecret = false, snapshot = snapshot)
        val sec = resolveDistribution(context, isSecret = true, snapshot = snapshot)
        return "${pub.name},${sec.name}"
    }

    private fun loadRoomMigrationSnapshot(context: Context): RoomMigrationSnapshot? {
        // An open failure returns null instead of throwing, so distribution checks still run and
        // fall back to legacy data only.
        val handle = try {
            RestoreHelper.openRoomDb(context)
        } catch (e: Exception) {
            AppLogger.warn(TAG, "loadRoomMigrationSnapshot: openRoomDb failed, modern notes invisible: $e")
            return null
        }
        return try {
            val q = handle.db.noteDao()
            // The three marker sets feed judgeMigrated, which matches a legacy note by id, sync id
            // or content SHA-1.
            val markers = MigratedMarkers(
                legacyIds = q.getLegacyIdsWithDeletionTagZero().toSet(),
                legacySyncIds = q.getLegacySyncIdsWithDeletionTagZero().toSet(),
                contentSha1s = q.getLegacyContentSha1WithDeletionTagZero().toSet()
            )
            val hasMain = q.hasMainNote()
            val hasPrivate = q.hasPrivateMainNote()
            // hasMain backs the public scope and hasPrivate the secret scope in
            // resolveDistribution.
            RoomMigrationSnapshot(markers, hasMain, hasPrivate)
        } catch (e: Exception) {
            AppLogger.warn(TAG, "loadRoomMigrationSnapshot: query failed, modern notes invisible: $e")
            null
        } finally {
            // Also runs on the early null return from the catch, so the handle is closed on every
            // path after a successful open.
            handle.closeIfNeeded()
        }
    }

    // ==================== Room 恢复 ====================

    /** 恢复现代数据到 Room（field 10）。 */
    fun restoreToRoom(
        syncRoot: com.miui.notes.backup.SyncRootProtos.SyncRoot,
        legacyNotes: com.miui.notes.backup.NoteProtos.Notes?,
        context: Context
    ) {
        val handle = RestoreHelper.openRoomDb(context)
        try {
            val db = handle.db
            // Nothing is written unless the backup carries field 10.
            if (syncRoot.hasModernNote()) {
                AppLogger.info(TAG, "restoring field 10: notes=${syncRoot.modernNote.noteCount}, folders=${syncRoot.modernNote.folderCount}")
                RestoreHelper.restoreModernNotesToRoom(db, syncRoot.modernNote, "modern", context, true)
            }
        } finally { handle.closeIfNeeded() }
    }

    /** 恢复私密现代数据到 Room。 */
    fun restoreSecretModernNotes(task: SecretSyncRootProtos.Task, context: Context) {
        val secretModern = task.modernSecretNoteList
        // An empty list returns before Room is opened.
        if (secretModern.isEmpty()) return
        Log.d(TAG, "restoring modernSecretNote count: ${secretModern.size}")
        val handle = RestoreHelper.openRoomDb(context)
        try {
            for (secNote in secretModern) {
                val modernNotes = secNote.note ?: continue
                RestoreHelper.restoreModernNotesToRoom(handle.db, modernNotes, "secret", context, true)
            }
        } finally { handle.closeIfNeeded() }
    }

    /** 旧版笔记与文件夹恢复到 Room，按文件夹标题关联文件夹。 */
    private fun restoreLegacyNotesToRoom(db: AppDatabase, notes: NoteProtos.Notes) {
        val folderIdMap = RestoreHelper.restoreFoldersToRoom(db, notes.folderList, "legacy") {
            LegacyRestoreMapper.mapFolder(it)
        }
        for (protoNote in notes.noteList) {
            val entity = LegacyRestoreMapper.mapNote(protoNote) ?: continue
            val folderTitle = if (protoNote.hasFolderTitle()) protoNote.folderTitle else null
            val folderId = folderTitle?.let { folderIdMap[it] }
            RestoreHelper.insertNoteToRoom(db, entity.copy(folderId = folderId), "legacy")
        }
    }

    /**
     * 旧版私密笔记同步到 Room。
     * 遍历 secretNoteList，将每条笔记加密后保存到 Room Database。
     */
    fun syncLegacySecretNotesToRoom(
        secretNoteList: List<SecretSyncRootProtos.SecretNote>,
        context: Context
    ) {
        if (secretNoteList.isEmpty()) return
        val handle = RestoreHelper.openRoomDb(context)
        try {
            // Each note has its own try, so a failed mapping, encryption or insert skips only that
            // note and the loop goes on.
            for (secNote in secretNoteList) {
                val notes = secNote.note
                for (protoNote in notes.noteList) {
                    try {
                        val entity = LegacyRestoreMapper.mapNote(protoNote) ?: continue
                        // 加密失败时由下方 catch 记录并跳过该笔记，不以明文写入
                        val encryptedEntity = entity.copy(
                            isPrivate = true,
                            title = PrivateNoteCipher.encrypt(context, entity.title),
                            content = PrivateNoteCipher.encrypt(context, entity.content)
                        )
                        RestoreHelper.insertNoteToRoom(handle.db, encryptedEntity, "secret-legacy", context)
                    } catch (e: Exception) {
                        Log.d("AgenticNote", "[AgenticNote][$TAG] secret-legacy to Room error: $e")
                    }
                }
            }
        } finally { handle.closeIfNeeded() }
    }

    /**
     * 恢复附件文件到文件系统。
     * 从备份 zip 的 attachment/ 目录恢复图片、音频、语音识别文件等。
     * @param fileName zip 中的相对路径（如 "attachment/xxx.jpg"）
     * @param input 文件内容流
     */
    fun restoreAttachmentToFilesystem(context: Context, fileName: String, input: InputStream): Boolean {
        // The target is first mapped to a path under filesDir, then checked before anything is
        // written.
        val targetFile = resolveTargetFile(context, fileName)
        // 拒绝落到 filesDir 之外的条目（如含 ".." 的路径）
        val insideFilesDir = runCatching {
            // The separator is appended so that only paths strictly inside filesDir pass; filesDir
            // itself, or a sibling such as ".../files2/x" against ".../files", fails. Any error
            // while resolving canonical paths also counts as outside.
            targetFile.canonicalPath.startsWith(context.filesDir.canonicalPath + File.separator)
        }.getOrDefault(false)
        if (!insideFilesDir) {
            Log.d("AgenticNote", "[AgenticNote][$TAG] attachment path rejected: $fileName")
            return false
        }
        // Missing parent directories are created; a failed mkdirs shows up as a write exception
        // below.
        targetFile.parentFile?.mkdirs()
        return try {
            // The caller owns input and it is not closed here; only the output stream is closed by
            // use.
            targetFile.outputStream().use { out ->
                input.copyTo(out)
            }
            Log.d("AgenticNote", "[AgenticNote][$TAG] attachment restored (stream): $fileName -> ${targetFile.path}")
            true
        } catch (e: Exception) {
            // 撤回半写文件
            runCatching { if (targetFile.exists()) targetFile.delete() }
            Log.d("AgenticNote", "[AgenticNote][$TAG] attachment write failed, dropped: $fileName -> ${targetFile.path}, $e")
            false
        }
    }

    // ==================== 数据类型 ====================

    enum class DataDistribution {
        /**
         * resolveDistribution picks one of these from two flags, unmigrated legacy notes and
         * modern Room notes; EMPTY means neither.
         */
        LEGACY_ONLY,
        MODERN_ONLY,
        MIXED,
        EMPTY
    }

    /**
     * One legacy provider row reduced to the fields judgeMigrated compares against
     * MigratedMarkers; sha1 is the fingerprint built in queryLegacyNoteIdsWithFingerprint.
     */
    data class LegacyNoteInfo(
        val id: Long,
        val syncId: Long,
        val sha1: String,
        val noteContentType: String?,
        val entName: String?
    )

    /**
     * Loaded once per distribution query so public and secret checks can share a single Room read.
     */
    data class RoomMigrationSnapshot(
        val markers: MigratedMarkers,
        val hasMainNote: Boolean,
        val hasPrivateMainNote: Boolean
    )

    private fun queryLegacyNoteIdsWithFingerprint(
        context: Context,
        isSecret: Boolean = false
    ): List<LegacyNoteInfo> {
        val baseUri = Uri.parse("content://notes/note")
        val uri = if (isSecret) {
            // For the secret scope the provider URI carries the caller_is_privacy flag, and
            // parent_id is added to the projection.
            NotesProvider.appendFlag(baseUri, "caller_is_privacy")
        } else {
            baseUri
        }
        val projection = if (isSecret) {
            arrayOf("_id", "sync_id", "created_date", "snippet",
                "note_content_type", "ent_name", "parent_id")
        } else {
            arrayOf("_id", "sync_id", "created_date", "snippet",
                "note_content_type", "ent_name")
        }
        val folderClause = if (isSecret) {
            "parent_id = -4"
        } else {
            "parent_id <> -4 AND parent_id <> -2"
        }
        /**
         * Rows must have type 0, deletion_tag other than 1, a parent_id that fits the scope, and a
         * content type that is null or not 'agentic'.
         */
        val systemFilter = "type=0 AND deletion_tag <> 1 AND $folderClause" +
            " AND (note_content_type IS NULL OR note_content_type != 'agentic')"
        /**
         * Clearing the calling identity makes the provider query run as this process;
         * restoreCallingIdentity in finally puts it back even if the query throws.
         */
        val identity = Binder.clearCallingIdentity()
        try {
            return context.contentResolver.query(uri, projection, systemFilter, null, null)?.use { cursor ->
                val list = ArrayList<LegacyNoteInfo>()
                val idCol = cursor.getColumnIndexOrThrow("_id")
                val syncCol = cursor.getColumnIndex("sync_id")
                val createdCol = cursor.getColumnIndex("created_date")
                val snippetCol = cursor.getColumnIndex("snippet")
                val contentTypeCol = cursor.getColumnIndex("note_content_type")
                val entNameCol = cursor.getColumnIndex("ent_name")
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idCol)
                    // Columns that are missing give 0 or null instead of failing; only _id is
                    // required via getColumnIndexOrThrow.
                    val syncId = if (syncCol >= 0) cursor.getLong(syncCol) else 0L
                    val created = if (createdCol >= 0) cursor.getLong(createdCol) else 0L
                    val title = if (snippetCol >= 0) cursor.getString(snippetCol) ?: "" else ""
                    // The fingerprint key is the decimal created_date followed by the snippet,
                    // e.g. 1700000000000 and "Hi" give "1700000000000Hi", hashed to 40 lowercase
                    // hex chars.
                    val contentKey = created.toString() + title
                    val rm = MessageDigest.getInstance("SHA-1")
                        .digest(contentKey.toByteArray(Charsets.UTF_8))
                    val hex = rm.joinToString("") { "%02x".format(it) }
                    val contentType = if (contentTypeCol >= 0) cursor.getString(contentTypeCol) else null
                    val entName = if (entNameCol >= 0) cursor.getString(entNameCol) else null
                    list.add(LegacyNoteInfo(id, syncId, hex, contentType, entName))
                }
                list
            } ?: emptyList()
        } finally {
            Binder.restoreCallingIdentity(identity)
        }
    }

    private fun hasUnmigratedLegacyNotes(
        context: Context,
        isSecret: Boolean,
        snapshot: RoomMigrationSnapshot?
    ): Boolean {
        val legacyNoteInfos = queryLegacyNoteIdsWithFingerprint(context, isSecret)
        // Without a snapshot there are no markers to compare, so any legacy row counts as
        // unmigrated through the final return.
        if (legacyNoteInfos.isNotEmpty() && snapshot != null) {
            val counter = DedupHitCounter()
            var unmigrateCount = 0
            for (info in legacyNoteInfos) {
                val alreadyMigrated = judgeMigrated(
                    info.id,
                    info.syncId,
                    info.sha1,
                    info.noteContentType,
                    info.entName,
                    snapshot.markers
                )
                // A note is counted as unmigrated whenever counter.record returns false for its
                // judgeMigrated result.
                if (!counter.record(alreadyMigrated)) {
                    unmigrateCount++
                }
            }
            val scope = if (isSecret) "secret" else "public"
            AppLogger.info(
                TAG,
                "[backup-dedup] [$scope] legacy=${legacyNoteInfos.size}, " +
                    "migrated(ids=${snapshot.markers.legacyIds.size}, " +
                    "syncIds=${snapshot.markers.legacySyncIds.size}, " +
                    "sha1s=${snapshot.markers.contentSha1s.size}), " +
                    "$counter, unmigrated=$unmigrateCount"
            )
            // Legacy notes that all matched a marker are reported as no legacy data at all.
            if (unmigrateCount == 0) {
                return false
            }
        }
        return legacyNoteInfos.isNotEmpty()
    }

    private fun resolveDistribution(
        context: Context,
        isSecret: Boolean,
        snapshot: RoomMigrationSnapshot?
    ): DataDistribution {
        val scope = if (isSecret) "secret" else "public"
        val hasLegacy = hasUnmigratedLegacyNotes(context, isSecret, snapshot)

        // A null snapshot forces hasModern to false, so Room failures can only yield LEGACY_ONLY
        // or EMPTY.
        val hasModern = if (snapshot != null) {
            if (isSecret) snapshot.hasPrivateMainNote else snapshot.hasMainNote
        } else false

        // For example, unmigrated legacy notes plus a modern note give MIXED, and only modern
        // notes give MODERN_ONLY.
        val distribution = when {
            hasLegacy && hasModern -> DataDistribution.MIXED
            hasLegacy -> DataDistribution.LEGACY_ONLY
            hasModern -> DataDistribution.MODERN_ONLY
            else -> DataDistribution.EMPTY
        }

        AppLogger.info(TAG, "[backup-dedup] [$scope] distribution: unmigrated=$hasLegacy, modern=$hasModern -> $distribution")
        return distribution
    }

    // ==================== 附件路径收集（内部） ====================

    /**
     * 收集"一条笔记"所引用的全部备份附件，直接追加写入 ctx.paths。
     * 内容来源由调用方决定：
     *  - public/modern：传 note.content（content 已为明文）
     *  - secret：传已解密明文（新密钥体系下 NoteEntity.content 为密文，
     *            必须先 decryptContent 解密再调用本方法）
     */
    private fun collectAttachmentPathsForNote(note: NoteEntity, decryptedContent: String, ctx: AttachmentCollectContext) {
        // 1. 图片标记
        val imgIds = AttachmentUtils.extractImageFileIds(decryptedContent)
        // The first candidate relative path that is a regular file under filesDir wins; an id with
        // no match adds nothing.
        for (imgId in imgIds) {
            val imgFile = ImagePathResolver.candidateRelativePaths(imgId).asSequence()
                .map { File(ctx.filesDir, it) }
                .firstOrNull { it.isFile }
            if (imgFile != null && !ctx.paths.contains(imgFile.absolutePath)) {
                ctx.paths.add(imgFile.absolutePath)
            }
        }

        // 2. 音频标记
        val audioFiles = AttachmentUtils.extractAudioFileNames(decryptedContent)
        for (fileName in audioFiles) {
            var audioFile: File? = null
            // Same search order as the ctx.audioDirs list: audio, audio_recordings, then external
            // mp3.
            for (dir in ctx.audioDirs) {
                val f = File(dir, fileName)
                if (f.exists()) { audioFile = f; break }
            }
            if (audioFile != null && !ctx.paths.contains(audioFile.absolutePath)) {
                ctx.paths.add(audioFile.absolutePath)
            }
        }

        // 3. 文档标记
        val docIds = AttachmentUtils.extractDocumentIds(decryptedContent)
        for (docId in docIds) {
            val docFile = File(ctx.filesDir, "documents/$docId")
            if (docFile.exists() && !ctx.paths.contains(docFile.absolutePath)) {
                ctx.paths.add(docFile.absolutePath)
            }
        }

        // 4. audio 录音字段
        note.audioPath?.takeIf { it.isNotBlank() }?.let { ap ->
            var audioFile: File? = null
            for (dir in ctx.audioDirs) {
                val f = File(dir, ap)
                if (f.exists()) { audioFile = f; break }
            }
            if (audioFile != null && !ctx.paths.contains(audioFile.absolutePath)) {
                ctx.paths.add(audioFile.absolutePath)
            }
        }

        // 5. 播客文件
        collectPodcastPaths(note, ctx.filesDir, ctx.paths)

        // 6-7. 手写笔记：ent 目录和 MPF
        collectHandwriteEntPaths(decryptedContent, ctx.attachmentDir, ctx.paths, ctx.collectedEntDirs)
        collectHandwriteMpfPaths(note, ctx.filesDir, ctx.paths)
    }

    /**
     * Scans content for every occurrence of the ent prefix and adds all files under the matching
     * directory in attachmentDir.
     */
    private fun collectHandwriteEntPaths(
        content: String,
        attachmentDir: File,
        paths: MutableList<String>,
        collectedEntDirs: MutableSet<String>
    ) {
        val prefix = "ent_multi_engine_and_page_"
        var idx = 0
        while (true) {
            idx = content.indexOf(prefix, idx)
            if (idx < 0) break
            // The directory name runs from the prefix to the first '/' after it; otherwise it ends
            // at ')', ']', a space or a newline, or at the end of the text.
            val slash = content.indexOf('/', idx)
            val dirName: String = when {
                slash > idx -> content.substring(idx, slash)
                else -> {
                    val nl = content.indexOfAny(charArrayOf(')', ']', ' ', '\n'), idx, false)
                    // E.g. "ent_multi_engine_and_page_7)" has no slash, so the cut at ')' gives
                    // "ent_multi_engine_and_page_7".
                    if (nl > idx) content.substring(idx, nl) else content.substring(idx)
                }
            }
            // Moving past the prefix makes the next indexOf find a later occurrence, so the loop
            // always ends.
            idx += prefix.length
            // A name already seen, in this note or an earlier one, is skipped before any disk
            // access.
            if (!collectedEntDirs.add(dirName)) continue
            val dir = File(attachmentDir, dirName)
            if (dir.isDirectory) {
                // walk descends into subdirectories and only regular files are kept.
                dir.walk()
                    .filter { it.isFile }
                    .forEach { file ->
                        if (!paths.contains(file.absolutePath)) paths.add(file.absolutePath)
                    }
                Log.d("AgenticNote", "[AgenticNote][$TAG] collected ent dir: $dirName (${dir.listFiles()?.size ?: 0} files)")
            }
        }
    }

    private fun collectHandwriteMpfPaths(note: NoteEntity, filesDir: File, paths: MutableList<String>) {
        val mpfName = note.mpfName
        if (mpfName.isNullOrBlank()) return
        // mpfName is joined to the filesDir path as a plain string with no separator added, so
        // "/mpf/a/page.mpf" yields filesDir/mpf/a/page.mpf.
        val mpfDir = File(filesDir.absolutePath + mpfName)
        val parentDir = mpfDir.parentFile ?: return
        if (!parentDir.isDirectory) {
            Log.d("AgenticNote", "[AgenticNote][$TAG] collectMpfPaths: mpfDir not found: ${parentDir.absolutePath}, noteId=${note.id}")
            return
        }
        // The whole parent directory of the mpf entry is collected, not just the named file,
        // including nested subdirectories.
        parentDir.walk()
            .filter { it.isFile }
            .forEach { f ->
                if (!paths.contains(f.absolutePath)) paths.add(f.absolutePath)
            }
        Log.d("AgenticNote", "[AgenticNote][$TAG] collected mpf dir: ${parentDir.name} (${parentDir.listFiles()?.size ?: 0} files), noteId=${note.id}")
    }

    private fun collectPodcastPaths(note: NoteEntity, filesDir: File, paths: MutableList<String>) {
        val podcastId = note.podcastId ?: return
        // Only podcasts with status exactly "completed" and a non-blank id are packed.
        if (podcastId.isBlank() || note.podcastStatus != "completed") return
        val podcastDir = File(filesDir, "podcast/$podcastId")
        if (!podcastDir.isDirectory) {
            // The log keeps only the first six characters of podcastId.
            Log.i("AgenticNote", "[AgenticNote][$TAG] collectPodcastPaths: dir not found for podcastId=${podcastId.take(6)}, noteId=${note.id}")
            return
        }
        // 三种播客文件，非空（length > 0）才入包
        for (fileName in listOf("audio.mp3", "subtitle.lrc", "transcript.txt")) {
            val f = File(podcastDir, fileName)
            if (f.isFile && f.length() > 0 && !paths.contains(f.absolutePath)) {
                paths.add(f.absolutePath)
            }
        }
        Log.i("AgenticNote", "[AgenticNote][$TAG] collected podcast dir: ${podcastDir.name}, noteId=${note.id}")
    }

    private fun collectPublicAttachmentPathsForNote(
        note: NoteEntity,
        ctx: AttachmentCollectContext
    ) {
        // Public content is already plaintext, so it is passed as-is; extracting literal file
        // paths from the text happens only for public notes.
        collectAttachmentPathsForNote(note, note.content, ctx)

        // 正文中匹配到的文件路径
        val matchedPaths = AttachmentUtils.extractImagePaths(note.content)
        for (path in matchedPaths) {
            val f = File(path)
            if (f.exists() && !ctx.paths.contains(f.absolutePath)) {
                ctx.paths.add(f.absolutePath)
            }
        }
    }

    /**
     * Uses a fresh context, so the returned paths cover private notes only.
     */
    private fun collectSecretAttachmentPaths(db: AppDatabase, context: Context): List<String> {
        val ctx = newAttachmentCollectContext(context)
        for (note in db.noteDao().getPrivateNotes()) {
            // Any nonzero deletionTag excludes the note.
            if (note.deletionTag != 0) continue
            // 新密钥体系下 note.content 是密文，附件标记解析前必须先解密
            collectAttachmentPathsForNote(note, decryptContent(context, note.content), ctx)
        }
        return ctx.paths
    }

    /** 走新密钥体系解密私有笔记字段；解密失败回退原文。 */
    private fun decryptContent(context: Context, data: String): String {
        // Any exception returns the input unchanged, so a value that fails to decrypt is scanned
        // as it is.
        return try { PrivateNoteCipher.decrypt(context, data) } catch (e: Exception) { data }
    }

    // ==================== 附件文件恢复 ====================

    private fun hasKnownAttachmentPrefix(path: String): Boolean {
        // Comparisons are case-sensitive, so "Images/x.png" is not a known prefix.
        return path.startsWith("attachment/", ignoreCase = false)
                || path.startsWith("images/", ignoreCase = false)
                || path.startsWith("audio/", ignoreCase = false)
                || path.startsWith("documents/", ignoreCase = false)
                || path.startsWith("podcast/", ignoreCase = false)
    }

    private fun resolveTargetFile(context: Context, fileName: String): File {
        val filesDir = context.filesDir
        // 无 "/" 分隔符的裸文件名：用 routeAttachmentDir 归类
        if (!fileName.contains("/", ignoreCase = false)) {
            val dir = RestoreHelper.routeAttachmentDir(fileName)
            return File(filesDir, "$dir/$fileName")
        }
        // A leading slash is removed so absolute-looking entries resolve under filesDir.
        val cleanName = fileName.removePrefix("/")
        return when {
            hasKnownAttachmentPrefix(cleanName) -> File(filesDir, cleanName)
            else -> {
                // Handles entries carrying a full device path, e.g. "x/files/images/a.png" becomes
                // filesDir/images/a.png.
                val filesIdx = cleanName.indexOf("/files/")
                if (filesIdx >= 0) {
                    val afterFiles = cleanName.substring(filesIdx + "/files/".length)
                    if (hasKnownAttachmentPrefix(afterFiles)) {
                        File(filesDir, afterFiles)
                    } else {
                        // An unknown layout after "/files/" keeps only the last path segment and
                        // routes it like a bare name.
                        val bareName = afterFiles.substringAfterLast("/", afterFiles)
                        val subDir = RestoreHelper.routeAttachmentDir(bareName)
                        File(filesDir, "$subDir/$bareName")
                    }
                } else {
                    // No "/files/" marker: the directory part is dropped and only the file name is
                    // routed.
                    val bareName = cleanName.substringAfterLast("/", cleanName)
                    val subDir = RestoreHelper.routeAttachmentDir(bareName)
                    File(filesDir, "$subDir/$bareName")
                }
            }
        }

    }

    // ==================== 容量估算 ====================

    /** 估算私密数据大小（note+file）。 */
    fun estimateSecretBackupSize(db: AppDatabase, context: Context): Pair<Long, Long> {
        var noteSize = 0L
        var fileSize = 0L
        val ctx = newAttachmentCollectContext(context)
        for (note in db.noteDao().getPrivateNotes()) {
            if (note.deletionTag != 0) continue
            // Sizes are measured on decrypted text, falling back to the stored value when
            // decryption fails.
            val content = decryptContent(context, note.content)
            val title = decryptContent(context, note.title)
            // Byte counts are UTF-8 lengths, e.g. a two-character Chinese title counts 6 bytes.
            noteSize += title.toByteArray(Charsets.UTF_8).size.toLong() + content.toByteArray(Charsets.UTF_8).size.toLong()
            collectAttachmentPathsForNote(note, content, ctx)
        }
        // paths is already free of repeats, so each file is counted once; files gone by now add
        // nothing.
        for (path in ctx.paths) {
            val f = File(path)
            if (f.exists()) fileSize += f.length()
        }
        Log.i("AgenticNote", "[AgenticNote][$TAG] estimateSecretBackupSize: noteSize=$noteSize, fileSize=$fileSize, notes scanned")
        return Pair(noteSize, fileSize)
    }

    /**
     * Per-pass state handed to each per-note collector; paths and collectedEntDirs are mutated in
     * place and read by the caller after the loop.
     */
    class AttachmentCollectContext(
        val filesDir: File,
        val audioDirs: List<File>,
        val attachmentDir: File,
        val paths: MutableList<String>,
        val collectedEntDirs: MutableSet<String>
    )

    /**
     * Builds the same directory layout that collectModernAttachmentPaths builds inline, with empty
     * path and ent-directory sets.
     */
    private fun newAttachmentCollectContext(context: Context): AttachmentCollectContext {
        val filesDir = context.filesDir
        val audioDirs = listOf(
            File(filesDir, "audio"),
            File(filesDir, "audio_recordings")
        ).toMutableList()
        context.getExternalFilesDir(null)?.let { audioDirs.add(File(it, "mp3")) }
        return AttachmentCollectContext(
            filesDir = filesDir,
            audioDirs = audioDirs,
            attachmentDir = File(filesDir, "attachment"),
            paths = mutableListOf(),
            collectedEntDirs = mutableSetOf()
        )
    }
}
