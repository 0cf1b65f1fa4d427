/*
 * Copies notes between the Room database and a protobuf Notes message in both directions. Export
 * runs through buildModernNotes, which adds user folders, then the notes returned by the chosen
 * public-note query, then chat, conversation, summary, search-session and audio-summary rows.
 * Restore runs through restoreModernNotesToRoom in a fixed order: folders first, which yields a
 * name-to-id map; then top-level notes, each passed through the insertNoteToRoom dedup cascade to
 * fill a source-id to local-id map; then child notes and AI data, which both depend on that map.
 * The other helpers stand alone: a direct tap-share insert, database opening, podcast file
 * reconciliation and attachment directory routing.
 */
package com.miui.notes.backup.modern

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.room.Room
import com.miui.notes.backup.NoteProtos
import com.miui.notes.storage.AppDatabase
import com.miui.notes.storage.entity.FolderEntity
import com.miui.notes.storage.entity.NoteEntity
import dagger.hilt.android.EntryPointAccessors
import com.miui.notes.storage.di.BackupEntryPoint
import logging.AppLogger
import migration.AppMigrations
import security.PrivateNoteCipher
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * Holds no mutable state, so every call works only on the database and data passed in.
 */
object RestoreHelper {

    private const val TAG = "Backup.RestoreHelper"
    private const val AGENTIC_TAG = "AgenticNote"
    /**
     * Number of ids bound into each IN (...) query in forEachPublicNoteForBackup; for example, 120
     * ids are loaded in three queries of 50, 50 and 20.
     */
    private const val PUBLIC_NOTE_BACKUP_BATCH_SIZE = 50

    // System folders that keep their fixed ids through backup and restore.
    private val SUPPORTED_SYSTEM_FOLDER_IDS = setOf(-2L, -5L, -6L, -7L, -8L)

    /**
     * Writes one row straight into documents through the low-level database, skipping the dedup
     * cascade in insertNoteToRoom. Fields the caller does not give are filled with fixed defaults:
     * an empty tag list, not pinned, not private, no widget and no deletion tag. listPreview and
     * firstImageUri are derived from the markdown content. The returned row id also gates the
     * thumbnail update below.
     */
    @JvmStatic
    @JvmOverloads
    fun insertTapShareNote(
        db: AppDatabase,
        title: String,
        content: String,
        noteType: String,
        createdAt: Long,
        updatedAt: Long,
        uuid: String,
        mpfName: String? = null,
        themeId: Int = 0
    ): Long {
        // Uses the underlying SupportSQLiteDatabase so columns can be set by name in
        // ContentValues, with no Room entity involved.
        val writableDb = db.openHelper.writableDatabase
        val listPreview = extractListPreview(content)
        val firstImageUri = extractFirstImageUri(content)
        val values = ContentValues()
        values.put("title", title)
        values.put("content", content)
        values.put("noteType", noteType)
        values.put("createdAt", createdAt)
        values.put("updatedAt", updatedAt)
        values.put("uuid", uuid)
        values.put("tags", "[]")
        values.put("stickDate", 0L)
        values.put("isPinned", false)
        values.put("deletionTag", 0)
        values.put("isPrivate", false)
        values.put("widgetId", 0)
        values.put("themeId", themeId)
        values.put("listPreview", listPreview)
        // When the content has no app image link, firstImageUri is not put at all, so the column
        // takes its table default.
        if (firstImageUri != null) {
            values.put("firstImageUri", firstImageUri)
        }
        // A blank or null mpfName is not stored, and it also stops the thumbnail step below.
        if (!mpfName.isNullOrBlank()) {
            values.put("mpfName", mpfName)
        }
        val id = writableDb.insert("documents", SQLiteDatabase.CONFLICT_ABORT, values)
        AppLogger.debug(TAG, "insertTapShareNote: id=$id, title=$title, mpfName=$mpfName, themeId=$themeId")
        // For handwriting notes the thumbnail path is built from the folder that holds mpfName.
        // For example, /attachment/abc/n.mpf has parent /attachment/abc, which gives
        // /attachment/abc/thumbnail/Export_multi_page-0.jpg and then
        // abc/thumbnail/Export_multi_page-0.jpg once the prefixes are removed.
        if (id > 0L && noteType == "handwrite" && !mpfName.isNullOrBlank()) {
            val parent = File(mpfName).parent
            // File.parent is null for a bare file name and "." for a path like ./n.mpf, and
            // neither case gives a usable folder.
            if (parent != null && parent != ".") {
                // Thumbnail path is stored relative to the attachment root.
                val thumbnail = "$parent/thumbnail/Export_multi_page-0.jpg"
                    .removePrefix("/attachment/")
                    .removePrefix("/")
                // A failed thumbnail update is only logged, so the row stays inserted and its id
                // is still returned.
                try {
                    writableDb.execSQL("UPDATE documents SET thumbnail = ? WHERE id = ?", arrayOf<Any?>(thumbnail, id))
                    AppLogger.debug(TAG, "insertTapShareNote: set thumbnail=$thumbnail for id=$id")
                } catch (e: Exception) {
                    // Cancellation is rethrown so a cancelled coroutine is not treated as an
                    // ordinary failure.
                    if (e is CancellationException) throw e
                    Log.d(AGENTIC_TAG, "[AgenticNote][$TAG] insertTapShareNote: failed to set thumbnail: ${e.message}")
                }
            }
        }
        return id
    }

    /**
     * Takes the first markdown image whose URL points at the app's image path and returns the part
     * after image/, up to the first ? or ). For example, a link ending in image/a.jpg?w=1 yields
     * a.jpg.
     */
    private fun extractFirstImageUri(content: String): String? {
        if (content.isBlank()) return null
        val match = Regex("!\\[.*?]\\(https://com\\.miui\\.notes/image/([^?)]+)").find(content) ?: return null
        return match.groupValues[1]
    }

    /**
     * Removes all markdown images and app audio links, then strips the leading # markers from
     * every line, trims the result and keeps at most 100 characters. For example, "# Plan\n![](x)"
     * becomes "Plan".
     */
    private fun extractListPreview(content: String): String {
        if (content.isBlank()) return ""
        val stripped = content
            .replace(Regex("!\\[.*?]\\(.*?\\)"), "")
            .replace(Regex("\\[.*?]\\(https://com\\.miui\\.notes/audio/.*?\\)"), "")
        return Regex("^#+\\s*", RegexOption.MULTILINE).replace(stripped, "").trim().take(100)
    }

    /**
     * Runs the whole AI-data restore in one Room transaction, so if any insert throws, none of the
     * AI rows are committed.
     */
    fun restoreAiConversationData(
        db: AppDatabase,
        notes: NoteProtos.Notes,
        idMap: Map<Long, Long>
    ) {
        db.runInTransaction(Runnable { restoreAiConversationDataInternal(db, notes, idMap) })
    }

    /**
     * Maps each backup folder to a local id, reusing a live folder with the same name when one
     * exists and inserting otherwise. The returned map is keyed by name only and is what
     * resolveFolderId uses to place notes. Folders with an empty name are inserted but never
     * appear in the map.
     */
    fun restoreFoldersToRoom(
        db: AppDatabase,
        folders: List<NoteProtos.NoteFolder>,
        label: String,
        mapFolder: (NoteProtos.NoteFolder) -> FolderEntity
    ): Map<String, Long> {
        val folderNameMap = mutableMapOf<String, Long>()
        for (f in folders) {
            val folderEntity = mapFolder(f)
            // subject is the folder name carried in the backup.
            val folderName = f.subject.orEmpty()

            if (folderName.isNotEmpty()) {
                val existing = db.folderDao().getFolderByNameSync(folderName)
                if (existing != null) {
                    folderNameMap[folderName] = existing.id
                    Log.d(
                        AGENTIC_TAG,
                        "[AgenticNote][$TAG] $label folder exists by name: name=$folderName, id=${existing.id}, srcLegacyId=${folderEntity.legacyId}"
                    )
                    continue
                }
            }

            // deletedAt is cleared so the restored folder is never inserted in a deleted state.
            val insertedId = db.folderDao().insertFolderIfNotExistsSync(folderEntity.copy(deletedAt = null))
            // A non-positive id means no row was added. The name then stays unmapped, so notes in
            // that folder fall through to the other branches of resolveFolderId.
            if (insertedId > 0) {
                if (folderName.isNotEmpty()) folderNameMap[folderName] = insertedId
                Log.d(AGENTIC_TAG, "[AgenticNote][$TAG] $label folder inserted: id=$insertedId, name=$folderName")
            } else {
                AppLogger.warn(TAG, "$label folder insert unexpectedly ignored: name=$folderName")
            }
        }
        return folderNameMap
    }

    private fun encryptIfPrivate(entity: NoteEntity, context: Context?): NoteEntity? {
        // Encryption runs only for private notes when a context is given. On any failure null is
        // returned, so the note is skipped rather than stored in plaintext.
        if (!entity.isPrivate || context == null) return entity
        return try {
            entity.copy(
                title = PrivateNoteCipher.encrypt(context, entity.title),
                content = PrivateNoteCipher.encrypt(context, entity.content)
            )
        } catch (e: Exception) {
            Log.d(AGENTIC_TAG, "[AgenticNote][$TAG] encrypt private note failed: title=${entity.title}, $e")
            null
        }
    }

    /**
     * Adds one note while avoiding duplicates. Four lookups run in order (uuid, then createdAt
     * with type and parent, then legacySyncId, then content sha1), and only the first lookup that
     * finds something decides the outcome. If the identity hashes match, the note merges into the
     * local row and that row's id is returned. If they differ, the note is split: it is inserted
     * as a new row with a fresh uuid and with the legacy keys it shares with the local row
     * cleared. If no lookup hits, it is inserted plainly. The result is the local row id, or a
     * non-positive value when the insert fails.
     */
    fun insertNoteToRoom(
        db: AppDatabase,
        entity: NoteEntity,
        label: String,
        context: Context? = null
    ): Long {
        // The hash is computed once with the context, so encrypted private notes are compared by
        // their plaintext on both sides.
        val incomingHash = computeIdentityHash(entity, context)
        val noteShortUuid = entity.uuid.take(8)
        val sha1Short = entity.legacyContentSha1?.take(8)
        val hashShort = incomingHash.take(8)
        AppLogger.verbose(TAG, "[restore-dedup] $label 入口: uuid=$noteShortUuid, createdAt=${entity.createdAt}, noteType=${entity.noteType}, legacySyncId=${entity.legacySyncId}, sha1=$sha1Short, hash=$hashShort")

        // ── Step 1: uuid ──
        val existing = db.noteDao().getByUuidSync(entity.uuid)
        // Only a uuid merge rewrites the local row with the incoming fields; merges in the later
        // steps return the existing id and leave the row untouched.
        if (existing != null) {
            val existingHash = computeIdentityHash(existing, context)
            if (existingHash == incomingHash) {
                // Keep the local theme when the incoming note has none.
                val finalThemeId = if (entity.themeId == 0 && existing.themeId != 0) existing.themeId else entity.themeId
                db.noteDao().updateSync(entity.copy(id = existing.id, themeId = finalThemeId))
                AppLogger.info(TAG, "[restore-dedup] $label step1-uuid: MERGE id=${existing.id}, uuid=${entity.uuid.take(8)}, hash=${incomingHash.take(8)}")
                return existing.id
            } else {
                // Same uuid but different content means both versions are kept, and the new row
                // gets its own uuid so the two do not collide.
                val stripped = clearUniqueIndexes(entity, existing)
                val newId = db.noteDao().insertDocumentSync(stripped)
                // A failed insert is only logged. The non-positive id is still returned, so the
                // caller does not record this note in its id map.
                if (newId <= 0) AppLogger.error(TAG, "[restore-dedup] $label step1-uuid: SPLIT 插入失败! uuid=${stripped.uuid.take(8)}, legacySyncId=${stripped.legacySyncId}, legacyId=${stripped.legacyId}")

                val legacySyncIdCleared = stripped.legacySyncId == null && entity.legacySyncId != null
                AppLogger.info(
                    TAG,
                    "[restore-dedup] $label step1-uuid: SPLIT id=$newId, localHash=${existingHash.take(8)}, remoteHash=${incomingHash.take(8)}, legacySyncIdCleared=$legacySyncIdCleared"
                )
                return newId
            }
        }

        // ── Step 2: createdAt ──
        val candidates = db.noteDao().getNotesByCreatedAtAndType(
            entity.noteType, entity.createdAt, entity.parentId
        )
        if (candidates.isNotEmpty()) {
            AppLogger.verbose(TAG, "[restore-dedup] $label step2: ${candidates.size} 候选, createdAt=${entity.createdAt}")
            val merged = candidates.firstOrNull { candidate ->
                val ch = computeIdentityHash(candidate, context)
                ch == incomingHash
            }
            if (merged != null) {
                AppLogger.info(TAG, "[restore-dedup] $label step2-createdAt: MERGE id=${merged.id}, hash=${incomingHash.take(8)}, matchUuid=${merged.uuid.take(8)}")
                return merged.id
            } else {
                // Prefer the candidate that shares a legacy key, so that key is cleared on the new row.
                val conflicting = candidates.firstOrNull {
                    (entity.legacySyncId != null && it.legacySyncId == entity.legacySyncId) ||
                        (!entity.legacyContentSha1.isNullOrEmpty() && it.legacyContentSha1 == entity.legacyContentSha1)
                }
                // When no candidate shares a legacy key, the first candidate is used.
                // clearUniqueIndexes then clears only uuid and legacyId, and the legacy keys are
                // kept.
                val firstCandidate = candidates.first()
                val stripped = clearUniqueIndexes(entity, conflicting ?: firstCandidate)
                val newId = db.noteDao().insertDocumentSync(stripped)
                if (newId <= 0) AppLogger.error(TAG, "[restore-dedup] $label step2-createdAt: SPLIT 插入失败! uuid=${stripped.uuid.take(8)}, legacySyncId=${stripped.legacySyncId}, legacyId=${stripped.legacyId}")
                val legacySyncIdCleared = stripped.legacySyncId == null && entity.legacySyncId != null
                AppLogger.info(
                    TAG,
                    "[restore-dedup] $label step2-createdAt: SPLIT id=$newId, candidates=${candidates.size}, hash=${incomingHash.take(8)}, legacySyncIdCleared=$legacySyncIdCleared"
                )
                return newId
            }
        }

        // ── Step 3: legacySyncId ──
        val legacySyncId = entity.legacySyncId
        // Only a positive legacySyncId is looked up; null, zero and negative values skip this
        // step.
        if (legacySyncId != null && legacySyncId > 0) {
            val syncMatch = db.noteDao().getNoteByLegacySyncId(legacySyncId)
            if (syncMatch != null) {
                val syncMatchHash = computeIdentityHash(syncMatch, context)
                if (syncMatchHash == incomingHash) {
                    AppLogger.info(TAG, "[restore-dedup] $label step3-legacySyncId: MERGE id=${syncMatch.id}, legacySyncId=$legacySyncId, hash=${incomingHash.take(8)}")
                    return syncMatch.id
                } else {
                    val stripped = clearUniqueIndexes(entity, syncMatch)
                    val newId = db.noteDao().insertDocumentSync(stripped)
                    if (newId <= 0) AppLogger.error(TAG, "[restore-dedup] $label step3-legacySyncId: SPLIT 插入失败! uuid=${stripped.uuid.take(8)}, legacySyncId=${stripped.legacySyncId}")
                    AppLogger.info(
                        TAG,
                        "[restore-dedup] $label step3-legacySyncId: SPLIT id=$newId, legacySyncId=$legacySyncId, localHash=${syncMatchHash.take(8)}, remoteHash=${incomingHash.take(8)}"
                    )
                    return newId
                }
            } else {
                AppLogger.verbose(TAG, "[restore-dedup] $label step3-legacySyncId: 未命中, legacySyncId=$legacySyncId")
            }
        }

        // ── Step 3: sha1 ──
        val sha1 = entity.legacyContentSha1
        // Null or empty sha1 skips this lookup and the note goes straight to the plain insert.
        if (!sha1.isNullOrEmpty()) {
            val sha1Match = db.noteDao().getDocumentByLegacyContentSha1Sync(sha1)
            if (sha1Match != null) {
                val shaMatchHash = computeIdentityHash(sha1Match, context)
                if (shaMatchHash == incomingHash) {
                    AppLogger.info(TAG, "[restore-dedup] $label step3-sha1: MERGE id=${sha1Match.id}, sha1=${sha1.take(8)}, hash=${incomingHash.take(8)}")
                    return sha1Match.id
                } else {
                    val stripped = clearUniqueIndexes(entity, sha1Match)
                    val newId = db.noteDao().insertDocumentSync(stripped)
                    if (newId <= 0) AppLogger.error(TAG, "[restore-dedup] $label step3-sha1: SPLIT 插入失败! uuid=${stripped.uuid.take(8)}, legacySyncId=${stripped.legacySyncId}")
                    AppLogger.info(
                        TAG,
                        "[restore-dedup] $label step3-sha1: SPLIT id=$newId, sha1=${sha1.take(8)}, localHash=${shaMatchHash.take(8)}, remoteHash=${incomingHash.take(8)}"
                    )
                    return newId
                }
            } else {
                AppLogger.verbose(TAG, "[restore-dedup] $label step3-sha1: 未命中, sha1=${sha1.take(8)}")
            }
        }

        // ── Step 4: INSERT ──
        val stripped = entity.copy(legacyId = null)
        val newId = db.noteDao().insertDocumentSync(stripped)
        if (newId <= 0) AppLogger.error(TAG, "[restore-dedup] $label step4-insert: 插入失败! uuid=${stripped.uuid.take(8)}, legacySyncId=${stripped.legacySyncId}, legacyId=${stripped.legacyId}, createdAt=${entity.createdAt}")

        val finalNote = stripped
        AppLogger.verbose(TAG, "[restore-dedup] $label step4-insert: id=$newId, createdAt=${entity.createdAt}, legacySyncId=${finalNote.legacySyncId}, sha1=${finalNote.legacyContentSha1?.take(8)}")

        return newId
    }

    /**
     * Returns the decrypted text only if decryption succeeds and gives something non-empty and
     * different from the input. Otherwise it returns the input unchanged, so ciphertext that
     * cannot be decrypted is hashed as-is rather than aborting the restore.
     */
    private fun decryptOrKeep(context: Context, value: String): String {
        if (value.isEmpty()) return value
        return try {
            val decrypted = PrivateNoteCipher.decrypt(context, value)
            if (decrypted.isNotEmpty() && decrypted != value) decrypted else value
        } catch (e: Exception) {
            AppLogger.warn(TAG, "[restore-dedup] decryptOrKeep failed, fallback to ciphertext: ${e.javaClass.simpleName}")
            value
        }
    }

    /**
     * Produces a lowercase hex SHA-256 over title, content, noteType and ownerKey, joined with NUL
     * separators so field boundaries cannot shift: "ab"+"c" and "a"+"bc" hash differently.
     * Timestamps, uuid and legacy keys are left out, so copies with the same text in the same
     * owner hash equal. For a private note, decryption is attempted only when a context is given.
     */
    internal fun computeIdentityHash(entity: NoteEntity, context: Context? = null): String {
        val rawTitle: String
        val rawContent: String
        if (entity.isPrivate && context != null) {
            rawTitle = decryptOrKeep(context, entity.title)
            rawContent = decryptOrKeep(context, entity.content)
        } else {
            rawTitle = entity.title
            rawContent = entity.content
        }
        val raw = "$rawTitle\u0000$rawContent\u0000${entity.noteType}\u0000${ownerKey(entity)}"
        val md = MessageDigest.getInstance("SHA-256")
        // Kotlin's toByteArray encodes as UTF-8, so the hash is the same on every device for the
        // same text.
        val bytes = md.digest(raw.toByteArray())
        // Each of the 32 digest bytes becomes two hex digits, which gives 64 characters. Logs show
        // only the first 8.
        return bytes.joinToString("") { b -> "%02x".format(b) }
    }

    /**
     * Every private note gets the same key "private" whatever folder it is in. Other notes use
     * their folder id as text, or "" when they have no folder, so the same text in two folders
     * counts as two different notes.
     */
    internal fun ownerKey(entity: NoteEntity): String {
        return when {
            entity.isPrivate -> "private"
            entity.folderId != null -> entity.folderId.toString()
            else -> ""
        }
    }

    // Gives the incoming note a fresh uuid, drops its legacyId and clears the legacy keys it shares with the local note.
    private fun clearUniqueIndexes(incoming: NoteEntity, local: NoteEntity? = null): NoteEntity {
        // A key counts as conflicting only when both sides have it and the values are equal. With
        // no local note, neither key is cleared.
        val legacySyncIdConflict = local?.legacySyncId != null && incoming.legacySyncId != null && local.legacySyncId == incoming.legacySyncId
        val legacyContentSha1Conflict = !local?.legacyContentSha1.isNullOrEmpty() && !incoming.legacyContentSha1.isNullOrEmpty() && local?.legacyContentSha1 == incoming.legacyContentSha1

        val legacySyncIdResult = if (legacySyncIdConflict) "null(冲突)" else "${incoming.legacySyncId}(保留)"
        val legacyContentSha1Result = if (legacyContentSha1Conflict) "null(冲突)" else "${incoming.legacyContentSha1?.take(8)}(保留)"
        AppLogger.info(TAG, "[restore-dedup] clearUniqueIndexes: oldUuid=${incoming.uuid.take(8)}, legacyId=${incoming.legacyId}, legacySyncId=${incoming.legacySyncId}→$legacySyncIdResult, sha1=${incoming.legacyContentSha1?.take(8)}→$legacyContentSha1Result, localLegacySyncId=${local?.legacySyncId}, localSha1=${local?.legacyContentSha1?.take(8)}")
        // The random uuid keeps the split row from clashing with the local row's uuid.
        return incoming.copy(
            uuid = UUID.randomUUID().toString(),
            legacyId = null,
            legacySyncId = if (legacySyncIdConflict) null else incoming.legacySyncId,
            legacyContentSha1 = if (legacyContentSha1Conflict) null else incoming.legacyContentSha1
        )
    }

    /**
     * Loads every public note id first, then fetches the full rows in batches and hands them one
     * at a time to action, so not all rows are held at once. The SQL filters again on the current
     * state: not private, deletionTag 0, and no private parent.
     */
    internal fun forEachPublicNoteForBackup(db: AppDatabase, action: (NoteEntity) -> Unit) {
        val allPublicIds = db.noteDao().getAllPublicNoteIds()
        allPublicIds.chunked(PUBLIC_NOTE_BACKUP_BATCH_SIZE).forEach { batchIds ->
            val placeholders = batchIds.joinToString(",") { "?" }
            val sql = buildString {
                append("SELECT * FROM documents WHERE id IN (")
                append(placeholders)
                append(") AND isPrivate = 0 AND deletionTag = 0 ")
                // A NULL parentId passes this check; a child whose parent is private is left out.
                append("AND (parentId IS NULL OR parentId NOT IN (SELECT id FROM documents WHERE isPrivate = 1)) ")
                // The ordering holds only within each batch of 50, not across the whole export.
                append("ORDER BY parentId ASC, updatedAt DESC")
            }
            // The ids are bound as query arguments, one per ? placeholder.
            val sq = androidx.sqlite.db.SimpleSQLiteQuery(sql, batchIds.toTypedArray<Any>())
            db.noteDao().getNotesInBatch(sq).forEach(action)
        }
    }

    /**
     * Builds the full backup message. When useRawSql is true, notes come from the DAO's backup
     * query; otherwise they come from the batched loader. Private notes are decrypted when a
     * context is given, and onNoteLoaded sees each stored note as it is added.
     */
    fun buildModernNotes(
        db: AppDatabase,
        context: Context? = null,
        useRawSql: Boolean = false,
        onNoteLoaded: ((NoteEntity) -> Unit)? = null
    ): NoteProtos.Notes {
        val backup = NoteProtos.Notes.newBuilder().setVersion(1)

        // Only user folders are exported; notes carry the folder name, system folders keep their id.
        val folders = db.folderDao().getAllFoldersSync()
        // Negative ids are system folders. They are never exported as folders; notes point at them
        // through folderLegacyId and folderType instead.
        val systemFoldersAll = folders.filter { it.id < 0L }
        val userFolders = folders.filter { it.id >= 0L }
        Log.d(AGENTIC_TAG, "[AgenticNote][$TAG] buildModernNotes: allFolders=${folders.size}, system=${systemFoldersAll.size}(${systemFoldersAll.map { it.id }}), user=${userFolders.size}")
        userFolders.forEach { folder ->
            val proto = ModernBackupMapper.mapFolderToProto(folder)
            backup.addFolder(proto)
        }

        // Built from all folders, system ones included, so every note carries the name of its
        // folder.
        val folderIdToName = folders.associate { it.id to it.name }

        fun appendNote(noteEntity: NoteEntity) {
            // Only ids in SUPPORTED_SYSTEM_FOLDER_IDS are exported as the system folder id; a note
            // in any other folder carries only the folder name.
            val folderLegacyId = noteEntity.folderId?.takeIf { it in SUPPORTED_SYSTEM_FOLDER_IDS }
            val folderName = noteEntity.folderId?.let { folderIdToName[it] }
            if (folderLegacyId != null) Log.d(AGENTIC_TAG, "[AgenticNote][$TAG] buildModernNotes: note id=${noteEntity.id} in system folder=$folderLegacyId")
            // Private content is exported as plaintext. If decryption fails, the stored value is
            // written unchanged.
            val exportNote = if (noteEntity.isPrivate && context != null) {
                try {
                    noteEntity.copy(
                        title = PrivateNoteCipher.decrypt(context, noteEntity.title),
                        content = PrivateNoteCipher.decrypt(context, noteEntity.content)
                    )
                } catch (e: Exception) {
                    Log.d(AGENTIC_TAG, "[AgenticNote][$TAG] decrypt private note failed: id=${noteEntity.id}, $e")
                    noteEntity
                }
            } else noteEntity
            backup.addNote(
                ModernBackupMapper.mapToProto(
                    exportNote,
                    folderLegacyId,
                    folderName,
                    folderLegacyId?.toInt()
                )
            )
            // The callback gets the stored entity, not the decrypted copy used for export.
            onNoteLoaded?.invoke(noteEntity)
        }

        if (useRawSql) {
            db.noteDao().getPublicNotesForBackup().forEach(::appendNote)
        } else {
            forEachPublicNoteForBackup(db, ::appendNote)
        }

        db.chatHistoryDao().getAllChatItemsSync().forEach { backup.addChatItems(ModernBackupMapper.mapChatItemToProto(it)) }
        db.conversationMessageDao().getConversationMessagesForBackup().forEach { backup.addConversationMessages(ModernBackupMapper.mapConversationMessageToProto(it)) }
        db.contextSummaryDao().getAllSummariesSync().forEach { backup.addContextSummaries(ModernBackupMapper.mapContextSummaryToProto(it)) }
        // Each session is written together with its messages and conversation messages, which
        // costs two more queries per session.
        db.searchSessionDao().getSearchSessionsForBackup().forEach { session ->
            val searchMessages = db.searchSessionDao().getSearchSessionMessages(session.id)
            val searchConvMessages = db.searchSessionDao().getSearchConvMessages(session.id)
            backup.addSearchSessions(ModernBackupMapper.mapSearchSessionToProto(session, searchMessages, searchConvMessages))
        }
        db.audioSummaryDao().getAllSync().forEach { backup.addAudioSummaries(ModernBackupMapper.mapAudioSummaryToProto(it)) }

        return backup.build()
    }

    /**
     * Restores a backup into Room in phases; each phase relies on the map or rows written by the
     * one before it. With clearLegacyId, every restored note loses its legacyId before the dedup
     * checks run.
     */
    fun restoreModernNotesToRoom(
        db: AppDatabase,
        notes: NoteProtos.Notes,
        label: String = "modern",
        context: Context? = null,
        clearLegacyId: Boolean = false
    ) {
        // Folders are restored first so that resolveFolderId can match notes to local folders by
        // name.
        val folderNameMap = restoreFoldersToRoom(db, notes.folderList, label) { folder ->
            ModernRestoreMapper.mapFolder(folder)
        }

        val sourceNoteIdToRoomId = mutableMapOf<Long, Long>()

        val mainNotes = mutableListOf<NoteProtos.NoteEntity>()
        val derivedNotes = mutableListOf<NoteProtos.NoteEntity>()
        // Notes with a parent are held back until all parents have local ids.
        notes.noteList.forEach { protoNote ->
            if (protoNote.hasParentId()) {
                derivedNotes.add(protoNote)
            } else {
                mainNotes.add(protoNote)
            }
        }

        mainNotes.forEach { note ->
            var finalNote = ModernRestoreMapper.mapNote(note)
            if (clearLegacyId && finalNote.legacyId != null) {
                AppLogger.verbose(
                    TAG,
                    "[restore-dedup] $label clearLegacyId: legacyId=${finalNote.legacyId} → null, " +
                        "uuid=${finalNote.uuid.take(8)}, legacySyncId=${finalNote.legacySyncId}, " +
                        "sha1=${finalNote.legacyContentSha1?.take(8)}"
                )
                finalNote = finalNote.copy(legacyId = null)
            }
            val resolvedFolderId = resolveFolderId(db, note, folderNameMap, label)
            Log.d(
                AGENTIC_TAG,
                "[AgenticNote][$TAG] $label restore note: uuid=${finalNote.uuid.take(8)}, folderTitle=${note.folderTitle}, resolvedFolderId=$resolvedFolderId"
            )

            // If encryption fails, the note gets -1 and is skipped. The id may belong to an
            // existing row when the note merged.
            val roomId = encryptIfPrivate(finalNote.copy(folderId = resolvedFolderId), context)
                ?.let { insertNoteToRoom(db, it, label, context) } ?: -1L

            // Only notes with a sourceId and a positive local id go into the map. Children and AI
            // rows find their notes only through this map.
            if (note.hasSourceId() && roomId > 0) {
                sourceNoteIdToRoomId[note.sourceId] = roomId
            }
        }

        val mainNoteCount = mainNotes.size
        // Counts main notes left out of the map, whether through failure or a missing sourceId.
        // For example, 10 main notes with 8 mapped gives a gap of 2 and a warning.
        val gap = mainNoteCount - sourceNoteIdToRoomId.size
        val duplicateGroups = detectDuplicateSha1Groups(db)
        val summary = "[restore-dedup-summary] $label phase1 main=$mainNoteCount derived=${derivedNotes.size} idMapEntries=${sourceNoteIdToRoomId.size} idMapGap=$gap clearLegacyId=$clearLegacyId $duplicateGroups"
        if (gap > 0) {
            AppLogger.warn(TAG, "$summary ← 存在未落库主笔记，其子数据将丢失")
        } else {
            AppLogger.info(TAG, summary)
        }

        // A child whose source parent is not in the map is logged and dropped.
        derivedNotes.forEach { note ->
            val mappedParentId = sourceNoteIdToRoomId[note.parentId]
            if (mappedParentId == null) {
                val uuidHint = if (note.hasUuid()) note.uuid.take(8) else "(none)"
                AppLogger.error(TAG, "[restore-dedup] $label-derived DROPPED reason=parentNotMapped srcParentId=${note.parentId} uuid=$uuidHint")
                return@forEach
            }
            // parentId is rewritten from the backup's source id to the parent's local row id.
            var finalNote = ModernRestoreMapper.mapNote(note).copy(parentId = mappedParentId)
            if (clearLegacyId && finalNote.legacyId != null) {
                finalNote = finalNote.copy(legacyId = null)
            }

            encryptIfPrivate(finalNote, context)?.let { insertNoteToRoom(db, it, "$label-derived", context) }
        }

        // Runs last because AI rows need the finished source-to-local id map.
        restoreAiConversationData(db, notes, sourceNoteIdToRoomId)
    }

    /**
     * Restores each AI table and skips every row whose note id is not in the map. Rows already
     * present are checked so they are not added twice: chat items by note, timestamp and type;
     * conversation messages by note, timestamp, role and tool call id; search sessions by title
     * and createdAt; audio summaries by audio file name. Context summaries are upserted instead.
     */
    private fun restoreAiConversationDataInternal(
        db: AppDatabase,
        notes: NoteProtos.Notes,
        idMap: Map<Long, Long>
    ) {
        var chatItemsRestored = 0
        notes.chatItemsList.forEach { dto ->
            val newNoteId = idMap[dto.sourceNoteId] ?: return@forEach
            if (!db.chatHistoryDao().existsSync(newNoteId, dto.timestamp, dto.type)) {
                db.chatHistoryDao().insertChatItemSync(ModernRestoreMapper.mapChatItem(dto, newNoteId))
                chatItemsRestored++
            }
        }

        var convMsgsRestored = 0
        notes.conversationMessagesList.forEach { dto ->
            val newNoteId = idMap[dto.sourceNoteId] ?: return@forEach
            // An absent optional field is passed as null, so the existence check matches on a
            // missing tool call id.
            val toolCallId = if (dto.hasToolCallId()) dto.toolCallId else null
            if (!db.conversationMessageDao().hasConversationMessage(newNoteId, dto.timestamp, dto.role, toolCallId)) {
                db.conversationMessageDao().insertConversationMessage(ModernRestoreMapper.mapConversationMessage(dto, newNoteId))
                convMsgsRestored++
            }
        }

        var summariesRestored = 0
        notes.contextSummariesList.forEach { dto ->
            val newNoteId = idMap[dto.sourceNoteId] ?: return@forEach
            // Upsert replaces any existing summary, so this counter counts every mapped summary,
            // not only new ones.
            db.contextSummaryDao().upsertSummarySync(ModernRestoreMapper.mapContextSummary(dto, newNoteId))
            summariesRestored++
        }

        var searchSessionsRestored = 0
        notes.searchSessionsList.forEach { dto ->
            if (!db.searchSessionDao().hasSearchSession(dto.title, dto.createdAt)) {
                var sessionEntity = ModernRestoreMapper.mapSearchSession(dto)
                val scopeNoteIds = sessionEntity.scopeNoteIds
                if (scopeNoteIds != null) {
                    val remapped = remapNoteIdJson(scopeNoteIds, idMap)
                    sessionEntity = sessionEntity.copy(scopeNoteIds = remapped)
                }
                val newSessionId = db.searchSessionDao().insertSearchSessionSync(sessionEntity)
                // Messages are added only when the session insert returned a positive id, so they
                // never point at a missing session.
                if (newSessionId > 0) {
                    db.searchSessionDao().insertSearchSessionMessages(
                        dto.messagesList.map { messageProto ->
                            val message = ModernRestoreMapper.mapSearchSessionMessage(messageProto, newSessionId)
                            message.copy(
                                linkedNoteIds = remapNoteIdJson(message.linkedNoteIds, idMap)
                            )
                        }
                    )
                    db.searchSessionDao().insertSearchConvMessages(
                        dto.conversationMessagesList.map { ModernRestoreMapper.mapSearchConvMessage(it, newSessionId) }
                    )
                    searchSessionsRestored++
                }
            }
        }

        var audioSummariesRestored = 0
        notes.audioSummariesList.forEach { dto ->
            val newNoteId = idMap[dto.sourceNoteId] ?: return@forEach
            if (!db.audioSummaryDao().existsByAudioFileNameSync(dto.audioFileName)) {
                db.audioSummaryDao().upsertSync(ModernRestoreMapper.mapAudioSummary(dto, newNoteId))
                audioSummariesRestored++
            }
        }

        AppLogger.info(TAG, "AI data restored: chatItems=$chatItemsRestored, convMsgs=$convMsgsRestored, summaries=$summariesRestored, searchSessions=$searchSessionsRestored, audioSummaries=$audioSummariesRestored")
    }

    /**
     * Parses a flat list such as "[3, 7, x]" by removing the brackets and splitting on commas.
     * Tokens that are not numbers and ids that are not in the map are dropped. With a map of 3→40,
     * the example becomes "[40]". Blank input and any exception give "[]".
     */
    private fun remapNoteIdJson(noteIdJson: String, idMap: Map<Long, Long>): String {
        if (noteIdJson.isBlank() || noteIdJson == "[]") return "[]"
        return try {
            val ids = noteIdJson.trim().removeSurrounding("[", "]")
                .split(",")
                .mapNotNull { it.trim().toLongOrNull() }
            val remapped = ids.mapNotNull { idMap[it] }
            val missing = ids.size - remapped.size
            if (missing > 0) {
                Log.d(AGENTIC_TAG, "[AgenticNote][$TAG] remapNoteIdJson: $missing of ${ids.size} IDs not mapped in $noteIdJson")
            }
            remapped.joinToString(",", "[", "]")
        } catch (e: Exception) {
            "[]"
        }
    }

    /**
     * Chooses the local folder for a top-level note. A supported system id in folderType wins.
     * Next comes a name match from folderNameMap, then a supported system id in folderLegacyId.
     * Otherwise the result is null, which means no folder.
     */
    private fun resolveFolderId(
        db: AppDatabase,
        note: NoteProtos.NoteEntity,
        folderNameMap: Map<String, Long>,
        label: String
    ): Long? {
        val folderName = if (note.hasFolderTitle()) note.folderTitle else ""
        val exportedFolderId = if (note.hasFolderType()) note.folderType.toLong() else null

        // For example, folderType -5 makes sure folder -5 exists and returns -5, whatever the name
        // says.
        if (exportedFolderId != null && exportedFolderId in SUPPORTED_SYSTEM_FOLDER_IDS) {
            ensureSystemFolder(db, exportedFolderId, folderName)
            return exportedFolderId
        }

        // A note with no folder title looks up "", which restoreFoldersToRoom never adds, so it
        // never matches here.
        val nameMatchId = folderNameMap[folderName]
        if (nameMatchId != null) {
            // When both a name match and a system legacy id exist, the name wins; the clash is
            // only logged.
            if (
                note.hasFolderLegacyId() &&
                note.folderLegacyId in SUPPORTED_SYSTEM_FOLDER_IDS
            ) {
                AppLogger.warn(
                    TAG,
                    "[folder-attr] $label 旧备份归属歧义，按用户文件夹处理: " +
                        "folderLegacyId=${note.folderLegacyId}, name=$folderName, resolved=$nameMatchId"
                )
            }
            return nameMatchId
        }

        if (note.hasFolderLegacyId() && note.folderLegacyId in SUPPORTED_SYSTEM_FOLDER_IDS) {
            val legacyId = note.folderLegacyId
            AppLogger.warn(TAG, "[folder-attr] $label 备份无 folderType，按 folderLegacyId 推断为系统文件夹: id=$legacyId, name=$folderName")
            ensureSystemFolder(db, legacyId, folderName)
            return legacyId
        }

        return null
    }

    /**
     * Makes sure a system folder exists and is not deleted, creating it with the given name when
     * it is missing. If it already exists under another name, the local name is kept and the
     * difference is only logged.
     */
    private fun ensureSystemFolder(
        db: AppDatabase,
        folderId: Long,
        folderName: String
    ) {
        val existing = db.folderDao().getFolderByIdIncludeDeleted(folderId)
        if (existing == null) {
            db.folderDao().insertFolderIfNotExistsSync(
                FolderEntity(
                    id = folderId,
                    name = folderName
                )
            )
            Log.d(AGENTIC_TAG, "[AgenticNote][$TAG] ensureSystemFolder: created id=$folderId, name=$folderName")
            return
        }

        if (existing.name != folderName) {
            Log.d(AGENTIC_TAG, "[AgenticNote][$TAG] ensureSystemFolder: name differs, id=$folderId, existing=${existing.name}, incoming=$folderName")
        }

        if (existing.deletedAt != null) {
            db.folderDao().undeleteFolder(folderId)
            Log.d(AGENTIC_TAG, "[AgenticNote][$TAG] ensureSystemFolder: recovered soft-deleted id=$folderId, deletedAt=${existing.deletedAt}")
        }
    }

    /**
     * isHilt records who owns the database. closeIfNeeded closes only a database built by
     * openRoomDb itself and leaves the shared Hilt instance open.
     */
    data class RoomDbHandle(
        val db: AppDatabase,
        val isHilt: Boolean
    ) {
        fun closeIfNeeded() {
            if (!isHilt) {
                db.close()
            }
        }
    }

    /**
     * Tries the Hilt entry point first. An IllegalStateException from that lookup leads to
     * building a separate Room instance instead. Callers should call closeIfNeeded on the handle
     * when they are done.
     */
    fun openRoomDb(context: Context): RoomDbHandle {
        return try {
            val entryPoint = EntryPointAccessors.fromApplication(
                context,
                BackupEntryPoint::class.java
            )
            val db = entryPoint.appDatabase()
            Log.d(AGENTIC_TAG, "[AgenticNote][$TAG] openRoomDb: using Hilt singleton")
            RoomDbHandle(db = db, isHilt = true)
        } catch (e: IllegalStateException) {
            Log.d(AGENTIC_TAG, "[AgenticNote][$TAG] openRoomDb: Hilt unavailable, fallback to direct build")
            // Uses the named database with every migration. Main-thread queries are allowed so the
            // synchronous DAO calls here do not throw on the main thread.
            val db = Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                "ai_agentic_db"
            ).addMigrations(*AppMigrations.ALL)
                .allowMainThreadQueries()
                .build()
            RoomDbHandle(db = db, isHilt = false)
        }
    }

    /**
     * Returns a text fragment for the restore summary log. A failing query gives
     * "dupBySha1=unavailable", so the summary line is still written.
     */
    private fun detectDuplicateSha1Groups(db: AppDatabase): String {
        return try {
            val groups = db.noteDao().getDuplicateSha1Groups()
            if (groups.isEmpty()) "dupBySha1=0" else "dupBySha1=${groups.size} groups=$groups"
        } catch (e: Exception) {
            AppLogger.error(TAG, "detectDuplicateSha1Groups failed: ${e.message}")
            "dupBySha1=unavailable"
        }
    }

    /**
     * Checks every live document with a podcastId for audio.mp3, subtitle.lrc and
     * transcript.txt under podcast/<podcastId>/ and fixes podcastStatus:
     *   - all three present and non-empty, status not 'completed' → 'completed'
     *   - any of them missing or empty, status 'completed'        → 'failed'
     * Changed rows also get a new updatedAt.
     */
    @Throws(IOException::class)
    fun reconcilePodcastFilesAfterRestore(db: AppDatabase, context: Context, label: String) {
        // Any exception other than cancellation is logged and swallowed, so a reconcile failure
        // does not abort the caller.
        try {
            val podcastRoot = File(context.filesDir, "podcast")
            val cursor = db.openHelper.readableDatabase.query(
                "SELECT id, podcastId, podcastStatus FROM documents " +
                    "WHERE podcastId IS NOT NULL AND podcastId <> '' " +
                    "AND deletedAt IS NULL"
            )
            val healToCompleted = ArrayList<Long>()
            val healToFailed = ArrayList<Long>()
            var total = 0
            cursor.use { c ->
                while (c.moveToNext()) {
                    total++
                    val docId = c.getLong(0)
                    // A row with a null podcastId is counted in total but otherwise skipped.
                    val podcastId = c.getString(1) ?: continue
                    // A null status is treated as pending, so intact files still move it to
                    // completed.
                    val status = c.getString(2) ?: "pending"
                    val dir = File(podcastRoot, podcastId)
                    val audio = File(dir, "audio.mp3")
                    val lrc = File(dir, "subtitle.lrc")
                    val transcript = File(dir, "transcript.txt")
                    val filesPresent = audio.isFile && audio.length() > 0L &&
                        lrc.isFile && lrc.length() > 0L &&
                        transcript.isFile && transcript.length() > 0L
                    // Any other combination is left as it is, for example missing files with
                    // status pending, or intact files already marked completed.
                    when {
                        filesPresent && status != "completed" -> {
                            healToCompleted.add(docId)
                            Log.d(
                                AGENTIC_TAG,
                                "[AgenticNote][$TAG] $label reconcilePodcasts: heal podcastId=${podcastId.take(6)} " +
                                    "id=$docId status=$status → completed (files intact)"
                            )
                        }
                        !filesPresent && status == "completed" -> {
                            healToFailed.add(docId)
                            Log.d(
                                AGENTIC_TAG,
                                "[AgenticNote][$TAG] $label reconcilePodcasts: broken podcastId=${podcastId.take(6)} " +
                                    "id=$docId (audio=${audio.exists()}/${audio.length()}, " +
                                    "lrc=${lrc.exists()}/${lrc.length()}, " +
                                    "transcript=${transcript.exists()}/${transcript.length()})"
                            )
                        }
                        else -> { /* no change */ }
                    }
                }
            }
            // All changed rows share one updatedAt, and the id lists hold only longs read from the
            // cursor.
            val now = System.currentTimeMillis()
            if (healToCompleted.isNotEmpty()) {
                db.openHelper.writableDatabase.execSQL(
                    "UPDATE documents SET podcastStatus = 'completed', " +
                        "updatedAt = $now WHERE id IN (" +
                        healToCompleted.joinToString(",") + ")"
                )
            }
            if (healToFailed.isNotEmpty()) {
                db.openHelper.writableDatabase.execSQL(
                    "UPDATE documents SET podcastStatus = 'failed', " +
                        "updatedAt = $now WHERE id IN (" +
                        healToFailed.joinToString(",") + ")"
                )
            }
            Log.d(
                AGENTIC_TAG,
                "[AgenticNote][$TAG] $label reconcilePodcasts: total=$total healed=${healToCompleted.size} " +
                    "broken=${healToFailed.size}"
            )
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.d(AGENTIC_TAG, "[AgenticNote][$TAG] $label reconcilePodcasts failed: ${e.message}")
        }
    }

    /**
     * Picks a subdirectory from the file extension, ignoring case. For example, Photo.JPG goes to
     * images and a.txt falls through to attachment. Audio extensions are checked first, and a name
     * with no known extension always goes to attachment.
     */
    fun routeAttachmentDir(fileName: String): String {
        return when {
            fileName.endsWith(".mp3", true) || fileName.endsWith(".m4a", true) ||
                fileName.endsWith(".wav", true) || fileName.endsWith(".aac", true) ||
                fileName.endsWith(".ogg", true) -> "audio"
            fileName.endsWith(".jpg", true) || fileName.endsWith(".jpeg", true) ||
                fileName.endsWith(".png", true) || fileName.endsWith(".webp", true) ||
                fileName.endsWith(".gif", true) || fileName.endsWith(".heic", true) -> "images"
            fileName.endsWith(".pdf", true) || fileName.endsWith(".doc", true) ||
                fileName.endsWith(".docx", true) || fileName.endsWith(".ppt", true) ||
                fileName.endsWith(".pptx", true) -> "documents"
            else -> "attachment"
        }
    }
}
