/*
 * Implements SyncMetadataDao over the sync_metadata table through Room's performSuspending, which
 * gives each call a connection: read-only and outside a transaction for every query, writable and
 * inside a transaction for every write. upsert, upsertAll and update pass whole entities to the
 * insert and update adapters made in init. Each other public method passes fixed SQL and its
 * arguments to a private companion helper. That helper prepares the statement, binds values by
 * position, steps it, maps any rows and closes it. Writes coordinate through shared columns:
 * markDirty raises version, markSyncedCas only succeeds on a matching version, and pushFailedAt
 * decides which dirty rows getDirty returns.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.SyncMetadataEntity
import kotlin.reflect.KClass

/**
 * Holds the RoomDatabase that every method passes to performSuspending; apart from the two
 * adapters it keeps no state, so each result depends only on the rows in sync_metadata, documents
 * and folders at the time of the call.
 */
class SyncMetadataDao_Impl(
    private val db: RoomDatabase
) : SyncMetadataDao {
    /**
     * Builds and binds the INSERT OR REPLACE used by upsert and upsertAll; the companion helpers
     * reach this private field through the impl argument they are given.
     */
    private val insertAdapter: EntityInsertAdapter<SyncMetadataEntity>
    /**
     * Builds and binds the whole-row UPDATE keyed by id, used only by update.
     */
    private val updateAdapter: EntityDeleteOrUpdateAdapter<SyncMetadataEntity>

    init {
        // Both adapters are created once per DAO instance and reused for every call rather than
        // built per operation.
        insertAdapter = SyncMetadataInsertAdapter()
        updateAdapter = SyncMetadataUpdateAdapter()
    }

    /**
     * Writes the whole entity, replacing any row it conflicts with, and returns the row id that
     * insertAndReturnId reports. It runs inside a write transaction, so an exception leaves the
     * table as it was. An entity whose id is 0 is inserted with a NULL id, as set out in
     * SyncMetadataInsertAdapter.
     */
    override suspend fun upsert(entity: SyncMetadataEntity): Long =
        performSuspending(
            db = db,
            isReadOnly = false,
            inTransaction = true
        ) { connection ->
            val result = upsertOn(this, entity, connection)
            result
        }

    /**
     * Inserts every entity in the list with the same replace-on-conflict rule inside one
     * transaction, so if one row throws the whole batch is rolled back; an empty list writes
     * nothing.
     */
    override suspend fun upsertAll(list: List<SyncMetadataEntity>) {
        performSuspending(
            db = db,
            isReadOnly = false,
            inTransaction = true
        ) { connection ->
            upsertAllOn(this, list, connection)
        }
    }

    /**
     * Overwrites every column of the row whose id equals entity.id; when no row has that id
     * nothing changes and no error is raised, because updateOn drops the row count.
     */
    override suspend fun update(entity: SyncMetadataEntity) {
        performSuspending(
            db = db,
            isReadOnly = false,
            inTransaction = true
        ) { connection ->
            updateOn(this, entity, connection)
        }
    }

    /**
     * Looks up the metadata row for one local object by entityType plus localId and returns null
     * when none exists. If several rows match, only the first one SQLite yields is returned, and
     * with no ORDER BY which one that is is not defined.
     */
    override suspend fun get(entityType: String, localId: Long): SyncMetadataEntity? =
        performSuspending(
            db = db,
            isReadOnly = true,
            inTransaction = false
        ) { connection ->
            val result = getOn(
                "SELECT * FROM sync_metadata WHERE entityType = ? AND localId = ?",
                entityType,
                localId,
                connection
            )
            result
        }

    /**
     * Returns every row of one entityType in the order SQLite yields them; an unknown type gives
     * an empty list, never null.
     */
    override suspend fun getAllByType(entityType: String): List<SyncMetadataEntity> =
        performSuspending(db, true, false) { connection ->
            getAllByTypeOn("SELECT * FROM sync_metadata WHERE entityType = ?", entityType, connection)
        }

    /**
     * Returns the dirty rows of one type that are due for a push: rows with no recorded failure
     * (pushFailedAt = 0) and rows whose failure time is strictly earlier than pushFailedBefore.
     * With pushFailedBefore = 1000, rows with pushFailedAt 0 and 900 are returned, while rows with
     * 1000 and 1500 are held back. markPushFailed sets the time that defers a row here.
     * markSynced, markSyncedCas, markSyncedButKeepDirty, updateSyncIdAndTag and
     * markDirtyAndResetRetry set it back to 0.
     */
    override suspend fun getDirty(
        entityType: String,
        pushFailedBefore: Long
    ): List<SyncMetadataEntity> = performSuspending(db, true, false) { connection ->
        getDirtyOn(
            "SELECT * FROM sync_metadata WHERE entityType = ? AND isDirty = 1 AND (pushFailedAt = 0 OR pushFailedAt < ?)",
            entityType,
            pushFailedBefore,
            connection
        )
    }

    /**
     * Returns all dirty rows of one type whatever their pushFailedAt, so rows deferred by
     * markPushFailed are included, unlike in getDirty.
     */
    override suspend fun getAllDirty(entityType: String): List<SyncMetadataEntity> =
        performSuspending(db, true, false) { connection ->
            getAllDirtyOn(
                "SELECT * FROM sync_metadata WHERE entityType = ? AND isDirty = 1",
                entityType,
                connection
            )
        }

    /**
     * Records a successful push: it stores the new syncId, syncTag and lastSyncedAt, clears
     * isDirty and sets pushFailedAt back to 0. version is not compared, so the row is cleared even
     * if markDirty ran after the pushed data was read; markSyncedCas is the variant that checks
     * it. A missing row is a silent no-op.
     */
    override suspend fun markSynced(
        entityType: String,
        localId: Long,
        syncId: Long,
        syncTag: String,
        lastSyncedAt: Long
    ) {
        // The positional arguments mean isReadOnly = false and inTransaction = true, the same
        // settings upsert passes by name.
        performSuspending(db, false, true) { connection ->
            markSyncedOn(
                "\n" +
                    "        UPDATE sync_metadata \n" +
                    "        SET syncId = ?, syncTag = ?, isDirty = 0, lastSyncedAt = ?, pushFailedAt = 0 \n" +
                    "        WHERE entityType = ? AND localId = ?\n" +
                    "    ",
                syncId,
                syncTag,
                lastSyncedAt,
                entityType,
                localId,
                connection
            )
        }
    }

    /**
     * Makes the same update as markSynced, but only while the stored version still equals the
     * caller's, and returns how many rows changed. markDirty and markDirtyAndResetRetry add 1 to
     * version, so an edit between reading and confirming makes this fail. Example: the data is
     * read at version 4 and markDirty raises it to 5. markSyncedCas(..., version = 4) then changes
     * 0 rows and the row stays dirty for the next push; passing 5 would have changed it.
     */
    override suspend fun markSyncedCas(
        entityType: String,
        localId: Long,
        syncId: Long,
        syncTag: String,
        lastSyncedAt: Long,
        version: Int
    ): Int =
        performSuspending(db, false, true) { connection ->
            val result = markSyncedCasOn(
                "\n" +
                    "        UPDATE sync_metadata \n" +
                    "        SET syncId = ?, syncTag = ?, isDirty = 0, lastSyncedAt = ?, pushFailedAt = 0 \n" +
                    "        WHERE entityType = ? AND localId = ? AND version = ?\n" +
                    "    ",
                syncId,
                syncTag,
                lastSyncedAt,
                entityType,
                localId,
                version,
                connection
            )
            result
        }

    /**
     * Stores the new syncId, syncTag and lastSyncedAt and clears pushFailedAt like markSynced, but
     * sets isDirty to 1, so getDirty and getAllDirty return the row again; version is left
     * unchanged.
     */
    override suspend fun markSyncedButKeepDirty(
        entityType: String,
        localId: Long,
        syncId: Long,
        syncTag: String,
        lastSyncedAt: Long
    ) {
        performSuspending(db, false, true) { connection ->
            markSyncedButKeepDirtyOn(
                "\n" +
                    "        UPDATE sync_metadata \n" +
                    "        SET syncId = ?, syncTag = ?, isDirty = 1, lastSyncedAt = ?, pushFailedAt = 0 \n" +
                    "        WHERE entityType = ? AND localId = ?\n" +
                    "    ",
                syncId,
                syncTag,
                lastSyncedAt,
                entityType,
                localId,
                connection
            )
        }
    }

    /**
     * Flags the row for upload and adds 1 to version, so any markSyncedCas still holding the old
     * version changes no rows. pushFailedAt is left as it is, so a row deferred by markPushFailed
     * stays deferred in getDirty; markDirtyAndResetRetry also clears it.
     */
    override suspend fun markDirty(
        entityType: String,
        localId: Long
    ) {
        performSuspending(db, false, true) { connection ->
            markDirtyOn(
                "\n" +
                    "        UPDATE sync_metadata \n" +
                    "        SET isDirty = 1, version = version + 1 \n" +
                    "        WHERE entityType = ? AND localId = ?\n" +
                    "    ",
                entityType,
                localId,
                connection
            )
        }
    }

    /**
     * Drops the row's link to its synced copy: syncId becomes 0, syncTag and lastSyncedContentHash
     * become empty text, and the row is flagged dirty. lastSyncedAt, lastSyncedTimestamp, version
     * and pushFailedAt keep their values. With syncId 0 the row also drops out of
     * findDuplicateLocalIds, which only looks at positive syncIds.
     */
    override suspend fun clearSyncInfo(
        entityType: String,
        localId: Long
    ) {
        performSuspending(db, false, true) { connection ->
            clearSyncInfoOn(
                "\n" +
                    "        UPDATE sync_metadata \n" +
                    "        SET syncId = 0, syncTag = '', isDirty = 1, lastSyncedContentHash = '' \n" +
                    "        WHERE entityType = ? AND localId = ?\n" +
                    "    ",
                entityType,
                localId,
                connection
            )
        }
    }

    /**
     * Finds the row of one type that carries a given syncId, or null. A syncId of 0 also matches
     * rows reset by clearSyncInfo. If several rows share the id, only the first one SQLite yields
     * is returned.
     */
    override suspend fun getBySyncId(entityType: String, syncId: Long): SyncMetadataEntity? =
        performSuspending(db, true, false) { connection ->
            getBySyncIdOn(
                "SELECT * FROM sync_metadata WHERE entityType = ? AND syncId = ?",
                entityType,
                syncId,
                connection
            )
        }

    /**
     * Sets only lastSyncedTimestamp; lastSyncedAt, the column the modified-but-not-dirty queries
     * compare against, is not touched.
     */
    override suspend fun updateLastSyncedTimestamp(
        entityType: String,
        localId: Long,
        lastSyncedTimestamp: Long
    ) {
        performSuspending(db, false, true) { connection ->
            updateLastSyncedTimestampOn(
                "\n" +
                    "        UPDATE sync_metadata \n" +
                    "        SET lastSyncedTimestamp = ? \n" +
                    "        WHERE entityType = ? AND localId = ?\n" +
                    "    ",
                lastSyncedTimestamp,
                entityType,
                localId,
                connection
            )
        }
    }

    /**
     * Sets only lastSyncedContentHash for the row; dirty state, version and sync ids are
     * unchanged.
     */
    override suspend fun updateLastSyncedContentHash(
        entityType: String,
        localId: Long,
        contentHash: String
    ) {
        performSuspending(db, false, true) { connection ->
            updateLastSyncedContentHashOn(
                "\n" +
                    "        UPDATE sync_metadata \n" +
                    "        SET lastSyncedContentHash = ? \n" +
                    "        WHERE entityType = ? AND localId = ?\n" +
                    "    ",
                contentHash,
                entityType,
                localId,
                connection
            )
        }
    }

    /**
     * Removes the metadata row of one object inside a write transaction; nothing happens when no
     * row matches.
     */
    override suspend fun delete(
        entityType: String,
        localId: Long
    ) {
        performSuspending(db, false, true) { connection ->
            deleteOn(
                "DELETE FROM sync_metadata WHERE entityType = ? AND localId = ?",
                entityType,
                localId,
                connection
            )
        }
    }

    /**
     * Returns the localIds of document rows that are marked clean but whose document changed after
     * the last sync. The inner join keeps only metadata with a matching documents row,
     * lastSyncedAt > 0 skips rows never synced, and updatedAt must be strictly later. Example:
     * lastSyncedAt 500 with updatedAt 700 is returned, but updatedAt 500 is not. Both columns must
     * use the same time scale for the comparison to mean anything.
     */
    override suspend fun findModifiedButNotDirty(): List<Long> =
        performSuspending(db, true, false) { connection ->
            findModifiedButNotDirtyOn(
                "\n" +
                    "        SELECT sm.localId FROM sync_metadata sm\n" +
                    "        INNER JOIN documents d ON sm.localId = d.id\n" +
                    "        WHERE sm.entityType = 'document' AND sm.isDirty = 0\n" +
                    "        AND sm.lastSyncedAt > 0 AND d.updatedAt > sm.lastSyncedAt\n" +
                    "    ",
                connection
            )
        }

    /**
     * Returns the localIds of clean document rows whose document has a non-null deletedAt;
     * lastSyncedAt is not checked here, so rows that were never synced qualify too.
     */
    override suspend fun findSoftDeletedButNotDirty(): List<Long> =
        performSuspending(db, true, false) { connection ->
            findSoftDeletedButNotDirtyOn(
                "\n" +
                    "        SELECT sm.localId FROM sync_metadata sm\n" +
                    "        INNER JOIN documents d ON sm.localId = d.id\n" +
                    "        WHERE sm.entityType = 'document' AND sm.isDirty = 0\n" +
                    "        AND d.deletedAt IS NOT NULL\n" +
                    "    ",
                connection
            )
        }

    /**
     * Counts the dirty rows of one type, including those that markPushFailed has deferred.
     */
    override suspend fun countDirty(entityType: String): Int =
        performSuspending(db, true, false) { connection ->
            countDirtyOn(
                "SELECT COUNT(*) FROM sync_metadata WHERE entityType = ? AND isDirty = 1",
                entityType,
                connection
            )
        }

    /**
     * Counts the rows of one type with isDirty = 0, whatever their syncId, since cleanness is the
     * only test.
     */
    override suspend fun countSynced(entityType: String): Int =
        performSuspending(db, true, false) { connection ->
            countSyncedOn(
                "SELECT COUNT(*) FROM sync_metadata WHERE entityType = ? AND isDirty = 0",
                entityType,
                connection
            )
        }

    /**
     * Returns the full document rows whose localId matches no documents.id; the NOT EXISTS
     * subquery is checked for each metadata row.
     */
    override suspend fun findOrphanDocumentMetadata(): List<SyncMetadataEntity> =
        performSuspending(db, true, false) { connection ->
            findOrphanDocumentMetadataOn(
                "\n" +
                    "        SELECT sm.* FROM sync_metadata sm \n" +
                    "        WHERE sm.entityType = 'document' \n" +
                    "        AND NOT EXISTS (SELECT 1 FROM documents d WHERE d.id = sm.localId)\n" +
                    "    ",
                connection
            )
        }

    /**
     * Returns the id of every document that has no 'document' metadata row; a metadata row of
     * another entityType with the same localId does not count. Unlike
     * findFolderIdsNotInSyncMetadata, no id range is excluded.
     */
    override suspend fun findDocumentIdsNotInSyncMetadata(): List<Long> =
        performSuspending(db, true, false) { connection ->
            findDocumentIdsNotInSyncMetadataOn(
                "\n" +
                    "        SELECT d.id FROM documents d \n" +
                    "        WHERE NOT EXISTS (\n" +
                    "            SELECT 1 FROM sync_metadata sm \n" +
                    "            WHERE sm.entityType = 'document' AND sm.localId = d.id\n" +
                    "        )\n" +
                    "    ",
                connection
            )
        }

    /**
     * Empties sync_metadata for all entity types in one write transaction.
     */
    override suspend fun deleteAll() {
        performSuspending(db, false, true) { connection ->
            deleteAllOn("DELETE FROM sync_metadata", connection)
        }
    }

    /**
     * Finds the surplus rows among those of one type that share a positive syncId, keeping one
     * survivor per syncId: the row with the latest lastSyncedAt, and on a tie the one with the
     * smallest localId. Example for syncId 7 with localId 3 at 100, 5 at 200 and 8 at 200: the
     * maximum is 200. 3 is returned for being older and 8 for losing the tie to 5, giving [3, 8],
     * and 5 survives. syncIds seen only once, and rows with syncId 0 or less, are never returned.
     */
    override suspend fun findDuplicateLocalIds(entityType: String): List<Long> =
        performSuspending(db, true, false) { connection ->
            findDuplicateLocalIdsOn(
                "\n" +
                    "        SELECT sm.localId FROM sync_metadata sm\n" +
                    "        INNER JOIN (\n" +
                    "            SELECT entityType, syncId, MAX(lastSyncedAt) AS maxSyncedAt\n" +
                    "            FROM sync_metadata WHERE entityType = ? AND syncId > 0\n" +
                    "            GROUP BY entityType, syncId HAVING COUNT(*) > 1\n" +
                    "        ) dup ON sm.entityType = dup.entityType AND sm.syncId = dup.syncId\n" +
                    "        WHERE sm.lastSyncedAt < dup.maxSyncedAt OR (sm.lastSyncedAt = dup.maxSyncedAt \n" +
                    "            AND sm.localId NOT IN (\n" +
                    "                SELECT MIN(s2.localId) FROM sync_metadata s2 \n" +
                    "                WHERE s2.entityType = sm.entityType AND s2.syncId = sm.syncId AND s2.lastSyncedAt = dup.maxSyncedAt\n" +
                    "            ))\n" +
                    "    ",
                entityType,
                connection
            )
        }

    /**
     * Folder counterpart of findModifiedButNotDirty: clean folder rows with lastSyncedAt > 0 whose
     * folder's updatedAt is strictly later, with the inner join dropping rows that have no folder.
     */
    override suspend fun findModifiedFolderButNotDirty(): List<Long> =
        performSuspending(db, true, false) { connection ->
            findModifiedFolderButNotDirtyOn(
                "\n" +
                    "        SELECT sm.localId FROM sync_metadata sm\n" +
                    "        INNER JOIN folders f ON sm.localId = f.id\n" +
                    "        WHERE sm.entityType = 'folder' AND sm.isDirty = 0\n" +
                    "        AND sm.lastSyncedAt > 0 AND f.updatedAt > sm.lastSyncedAt\n" +
                    "    ",
                connection
            )
        }

    /**
     * Looks up by uuid across all entity types, since the query has no entityType filter; it
     * returns null when nothing matches and the first row SQLite yields when several do.
     */
    override suspend fun getByUuid(uuid: String): SyncMetadataEntity? =
        performSuspending(
            db = db,
            isReadOnly = true,
            inTransaction = false
        ) { connection ->
            val result = getByUuidOn(
                "SELECT * FROM sync_metadata WHERE uuid = ?",
                uuid,
                connection
            )
            result
        }

    /**
     * Returns the ids of folders that have no 'folder' metadata row, skipping folders whose id is
     * 0 or negative.
     */
    override suspend fun findFolderIdsNotInSyncMetadata(): List<Long> =
        performSuspending(db, true, false) { connection ->
            findFolderIdsNotInSyncMetadataOn(
                "\n" +
                    "        SELECT f.id FROM folders f \n" +
                    "        WHERE f.id > 0\n" +
                    "        AND NOT EXISTS (\n" +
                    "            SELECT 1 FROM sync_metadata sm \n" +
                    "            WHERE sm.entityType = 'folder' AND sm.localId = f.id\n" +
                    "        )\n" +
                    "    ",
                connection
            )
        }

    /**
     * Stores the failure time without touching isDirty, so the row stays dirty but getDirty skips
     * it until its pushFailedBefore argument is greater than this time. Passing 0 makes the row
     * eligible again at once.
     */
    override suspend fun markPushFailed(
        entityType: String,
        localId: Long,
        pushFailedAt: Long
    ) {
        performSuspending(db, false, true) { connection ->
            markPushFailedOn(
                "\n" +
                    "        UPDATE sync_metadata \n" +
                    "        SET pushFailedAt = ? \n" +
                    "        WHERE entityType = ? AND localId = ?\n" +
                    "    ",
                pushFailedAt,
                entityType,
                localId,
                connection
            )
        }
    }

    /**
     * Does what markDirty does and also sets pushFailedAt to 0: the row is flagged and its version
     * raised by 1, and getDirty returns it at once whatever its earlier failure time.
     */
    override suspend fun markDirtyAndResetRetry(
        entityType: String,
        localId: Long
    ) {
        performSuspending(db, false, true) { connection ->
            markDirtyAndResetRetryOn(
                "\n" +
                    "        UPDATE sync_metadata \n" +
                    "        SET isDirty = 1, version = version + 1, pushFailedAt = 0 \n" +
                    "        WHERE entityType = ? AND localId = ?\n" +
                    "    ",
                entityType,
                localId,
                connection
            )
        }
    }

    /**
     * Counts the dirty rows of the given type whose documents row has a null parentId, a null
     * deletedAt, deletionTag 0 and isPrivate 0; the join drops metadata without a document. The
     * type is bound as a parameter, but the join is always against documents.
     */
    override suspend fun countDirtyMainNotes(entityType: String): Int =
        performSuspending(db, true, false) { connection ->
            countDirtyMainNotesOn(
                "\n" +
                    "        SELECT COUNT(*) FROM sync_metadata sm\n" +
                    "        INNER JOIN documents d ON sm.localId = d.id\n" +
                    "        WHERE sm.entityType = ? AND sm.isDirty = 1 \n" +
                    "        AND d.parentId IS NULL AND d.deletedAt IS NULL AND d.deletionTag = 0 AND d.isPrivate = 0\n" +
                    "    ",
                entityType,
                connection
            )
        }

    /**
     * Counts the clean rows of the given type joined to documents with a null parentId and
     * isPrivate 0. Unlike countDirtyMainNotes, deletedAt and deletionTag are not tested, so
     * documents with a deletedAt set are still counted.
     */
    override suspend fun countSyncedMainNotes(entityType: String): Int =
        performSuspending(db, true, false) { connection ->
            countSyncedMainNotesOn(
                "\n" +
                    "        SELECT COUNT(*) FROM sync_metadata sm\n" +
                    "        INNER JOIN documents d ON sm.localId = d.id\n" +
                    "        WHERE sm.entityType = ? AND sm.isDirty = 0 AND d.parentId IS NULL AND d.isPrivate = 0\n" +
                    "    ",
                entityType,
                connection
            )
        }

    /**
     * Folder counterpart of findOrphanDocumentMetadata: returns the full folder rows whose localId
     * matches no folders.id.
     */
    override suspend fun findOrphanFolderMetadata(): List<SyncMetadataEntity> =
        performSuspending(db, true, false) { connection ->
            findOrphanFolderMetadataOn(
                "\n" +
                    "        SELECT sm.* FROM sync_metadata sm \n" +
                    "        WHERE sm.entityType = 'folder' \n" +
                    "        AND NOT EXISTS (SELECT 1 FROM folders f WHERE f.id = sm.localId)\n" +
                    "    ",
                connection
            )
        }

    /**
     * Finds the row of one type with a given legacySyncId; LIMIT 1 caps the result at one row,
     * picked in no defined order. A NULL legacySyncId in the table never equals the bound value,
     * so such rows are never matched.
     */
    override suspend fun getByLegacySyncId(entityType: String, legacySyncId: Long): SyncMetadataEntity? =
        performSuspending(db, true, false) { connection ->
            getByLegacySyncIdOn(
                "SELECT * FROM sync_metadata WHERE entityType = ? AND legacySyncId = ? LIMIT 1",
                entityType,
                legacySyncId,
                connection
            )
        }

    /**
     * Replaces syncId and syncTag and clears pushFailedAt, leaving isDirty, version and
     * lastSyncedAt as they are, so a dirty row stays queued for getDirty.
     */
    override suspend fun updateSyncIdAndTag(
        entityType: String,
        localId: Long,
        newSyncId: Long,
        newSyncTag: String
    ) {
        performSuspending(db, false, true) { connection ->
            updateSyncIdAndTagOn(
                "\n" +
                    "        UPDATE sync_metadata \n" +
                    "        SET syncId = ?, syncTag = ?, pushFailedAt = 0 \n" +
                    "        WHERE entityType = ? AND localId = ?\n" +
                    "    ",
                newSyncId,
                newSyncTag,
                entityType,
                localId,
                connection
            )
        }
    }

    /**
     * Helpers that do the statement work; they keep no state and receive the DAO instance, or the
     * SQL and connection, as arguments, so each call prepares its own statement and closes it
     * before returning.
     */
    companion object {
        /**
         * Reports no type converter classes, since every column is read and bound directly as a
         * Long, as text or as NULL.
         */
        fun getRequiredConverters(): List<KClass<*>> {
            return emptyList()
        }

        /**
         * Runs on the transaction connection that upsert opened, so the insert commits or rolls
         * back with it.
         */
        private fun upsertOn(
            impl: SyncMetadataDao_Impl,
            entity: SyncMetadataEntity,
            connection: SQLiteConnection
        ): Long {
            // insertAndReturnId binds the entity through insertAdapter, runs the INSERT OR REPLACE
            // and returns the row id of the row it wrote.
            return impl.insertAdapter.insertAndReturnId(connection, entity)
        }

        /**
         * Inserts each entity of the list through insertAdapter on the caller's connection, so all
         * rows share the transaction that upsertAll opened.
         */
        private fun upsertAllOn(
            impl: SyncMetadataDao_Impl,
            list: List<SyncMetadataEntity>,
            connection: SQLiteConnection
        ) {
            impl.insertAdapter.insert(connection, list)
        }

        private fun updateOn(
            impl: SyncMetadataDao_Impl,
            entity: SyncMetadataEntity,
            connection: SQLiteConnection
        ) {
            // handle binds the entity, runs the UPDATE and reports the changed row count, which
            // this helper discards.
            impl.updateAdapter.handle(connection, entity)
        }

        /**
         * Runs a lookup with two parameters and maps at most one row into a SyncMetadataEntity.
         */
        private fun getOn(
            sql: String,
            entityType: String,
            localId: Long,
            connection: SQLiteConnection
        ): SyncMetadataEntity? {
            // Prepared on the connection that performSuspending handed out; it must be closed on
            // every path, which the finally block does.
            val statement: SQLiteStatement = connection.prepare(sql)
            return try {
                // Bind positions are 1-based and follow the order of the ? marks: entityType goes
                // to position 1 and localId to position 2.
                var _argIndex = 1
                statement.bindText(_argIndex, entityType)
                _argIndex = 2
                statement.bindLong(_argIndex, localId)
                // Column positions are resolved by name from the result set, so the mapping does
                // not depend on the column order of SELECT *; a missing column throws instead of
                // reading the wrong field.
                val _columnIndexOfId = getColumnIndexOrThrow(statement, "id")
                val _columnIndexOfEntityType = getColumnIndexOrThrow(statement, "entityType")
                val _columnIndexOfLocalId = getColumnIndexOrThrow(statement, "localId")
                val _columnIndexOfUuid = getColumnIndexOrThrow(statement, "uuid")
                val _columnIndexOfSyncId = getColumnIndexOrThrow(statement, "syncId")
                val _columnIndexOfSyncTag = getColumnIndexOrThrow(statement, "syncTag")
                val _columnIndexOfVersion = getColumnIndexOrThrow(statement, "version")
                val _columnIndexOfIsDirty = getColumnIndexOrThrow(statement, "isDirty")
                val _columnIndexOfLastSyncedAt = getColumnIndexOrThrow(statement, "lastSyncedAt")
                val _columnIndexOfLastSyncedTimestamp =
                    getColumnIndexOrThrow(statement, "lastSyncedTimestamp")
                val _columnIndexOfLegacySyncId = getColumnIndexOrThrow(statement, "legacySyncId")
                val _columnIndexOfPushFailedAt = getColumnIndexOrThrow(statement, "pushFailedAt")
                val _columnIndexOfLastSyncedContentHash =
                    getColumnIndexOrThrow(statement, "lastSyncedContentHash")
                val _result: SyncMetadataEntity?
                if (statement.step()) {
                    // Only the first row is read. isDirty comes back as an integer and any
                    // non-zero value maps to true; version is narrowed from Long to Int.
                    _result =
                        SyncMetadataEntity(
                            id = statement.getLong(_columnIndexOfId),
                            entityType = statement.getText(_columnIndexOfEntityType),
                            localId = statement.getLong(_columnIndexOfLocalId),
                            uuid = statement.getText(_columnIndexOfUuid),
                            syncId = statement.getLong(_columnIndexOfSyncId),
                            syncTag = statement.getText(_columnIndexOfSyncTag),
                            version = statement.getLong(_columnIndexOfVersion).toInt(),
                            isDirty = statement.getLong(_columnIndexOfIsDirty).toInt() != 0,
                            lastSyncedAt = statement.getLong(_columnIndexOfLastSyncedAt),
                            lastSyncedTimestamp = statement.getLong(_columnIndexOfLastSyncedTimestamp),
                            legacySyncId = if (statement.isNull(_columnIndexOfLegacySyncId)) {
                                // legacySyncId is the only nullable field read here, so NULL is
                                // checked before getLong.
                                null
                            } else {
                                statement.getLong(_columnIndexOfLegacySyncId)
                            },
                            pushFailedAt = statement.getLong(_columnIndexOfPushFailedAt),
                            lastSyncedContentHash = statement.getText(_columnIndexOfLastSyncedContentHash)
                        )
                } else {
                    // When step() finds no row the method returns null rather than throwing.
                    _result = null
                }
                _result
            } finally {
                // Closing in finally releases the statement even when binding, column lookup or
                // mapping throws.
                statement.close()
            }
        }

        /**
         * Maps every row of a query with one parameter into entities, keeping the order SQLite
         * returns them in.
         */
        private fun getAllByTypeOn(
            sql: String,
            entityType: String,
            connection: SQLiteConnection
        ): List<SyncMetadataEntity> {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                var _bindIndex = 1
                // The only parameter is entityType, at position 1.
                _statement.bindText(_bindIndex, entityType)
                // Indices are looked up once before the loop and reused for every row.
                val _columnIndexOfId = getColumnIndexOrThrow(_statement, "id")
                val _columnIndexOfEntityType = getColumnIndexOrThrow(_statement, "entityType")
                val _columnIndexOfLocalId = getColumnIndexOrThrow(_statement, "localId")
                val _columnIndexOfUuid = getColumnIndexOrThrow(_statement, "uuid")
                val _columnIndexOfSyncId = getColumnIndexOrThrow(_statement, "syncId")
                val _columnIndexOfSyncTag = getColumnIndexOrThrow(_statement, "syncTag")
                val _columnIndexOfVersion = getColumnIndexOrThrow(_statement, "version")
                val _columnIndexOfIsDirty = getColumnIndexOrThrow(_statement, "isDirty")
                val _columnIndexOfLastSyncedAt = getColumnIndexOrThrow(_statement, "lastSyncedAt")
                val _columnIndexOfLastSyncedTimestamp =
                    getColumnIndexOrThrow(_statement, "lastSyncedTimestamp")
                val _columnIndexOfLegacySyncId = getColumnIndexOrThrow(_statement, "legacySyncId")
                val _columnIndexOfPushFailedAt = getColumnIndexOrThrow(_statement, "pushFailedAt")
                val _columnIndexOfLastSyncedContentHash =
                    getColumnIndexOrThrow(_statement, "lastSyncedContentHash")
                val _result: MutableList<SyncMetadataEntity> = mutableListOf<SyncMetadataEntity>()
                // step() returns true while a row is available, so the loop ends after the last
                // row, and an empty result leaves the list empty.
                while (_statement.step()) {
                    val _item: SyncMetadataEntity =
                        SyncMetadataEntity(
                            id = _statement.getLong(_columnIndexOfId),
                            entityType = _statement.getText(_columnIndexOfEntityType),
                            localId = _statement.getLong(_columnIndexOfLocalId),
                            uuid = _statement.getText(_columnIndexOfUuid),
                            syncId = _statement.getLong(_columnIndexOfSyncId),
                            syncTag = _statement.getText(_columnIndexOfSyncTag),
                            version = _statement.getLong(_columnIndexOfVersion).toInt(),
                            isDirty = _statement.getLong(_columnIndexOfIsDirty).toInt() != 0,
                            lastSyncedAt = _statement.getLong(_columnIndexOfLastSyncedAt),
                            lastSyncedTimestamp = _statement.getLong(_columnIndexOfLastSyncedTimestamp),
                            legacySyncId = if (_statement.isNull(_columnIndexOfLegacySyncId)) {
                                null
                            } else {
                                _statement.getLong(_columnIndexOfLegacySyncId)
                            },
                            pushFailedAt = _statement.getLong(_columnIndexOfPushFailedAt),
                            lastSyncedContentHash = _statement.getText(_columnIndexOfLastSyncedContentHash)
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                // Runs whether the loop finished or threw, so no statement outlives the call.
                _statement.close()
            }
        }

        /**
         * Binds entityType and then pushFailedBefore, matching the two ? marks in getDirty's SQL,
         * and collects every row.
         */
        private fun getDirtyOn(
            sql: String,
            entityType: String,
            pushFailedBefore: Long,
            connection: SQLiteConnection
        ): List<SyncMetadataEntity> {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 2
                // pushFailedBefore is the upper bound in pushFailedAt < ?, so a row whose failure
                // time equals it is excluded.
                _statement.bindLong(_bindIndex, pushFailedBefore)
                val _columnIndexOfId = getColumnIndexOrThrow(_statement, "id")
                val _columnIndexOfEntityType = getColumnIndexOrThrow(_statement, "entityType")
                val _columnIndexOfLocalId = getColumnIndexOrThrow(_statement, "localId")
                val _columnIndexOfUuid = getColumnIndexOrThrow(_statement, "uuid")
                val _columnIndexOfSyncId = getColumnIndexOrThrow(_statement, "syncId")
                val _columnIndexOfSyncTag = getColumnIndexOrThrow(_statement, "syncTag")
                val _columnIndexOfVersion = getColumnIndexOrThrow(_statement, "version")
                val _columnIndexOfIsDirty = getColumnIndexOrThrow(_statement, "isDirty")
                val _columnIndexOfLastSyncedAt = getColumnIndexOrThrow(_statement, "lastSyncedAt")
                val _columnIndexOfLastSyncedTimestamp =
                    getColumnIndexOrThrow(_statement, "lastSyncedTimestamp")
                val _columnIndexOfLegacySyncId = getColumnIndexOrThrow(_statement, "legacySyncId")
                val _columnIndexOfPushFailedAt = getColumnIndexOrThrow(_statement, "pushFailedAt")
                val _columnIndexOfLastSyncedContentHash =
                    getColumnIndexOrThrow(_statement, "lastSyncedContentHash")
                val _result: MutableList<SyncMetadataEntity> = mutableListOf<SyncMetadataEntity>()
                // Each row is mapped the same way as in getAllByTypeOn.
                while (_statement.step()) {
                    val _item: SyncMetadataEntity =
                        SyncMetadataEntity(
                            id = _statement.getLong(_columnIndexOfId),
                            entityType = _statement.getText(_columnIndexOfEntityType),
                            localId = _statement.getLong(_columnIndexOfLocalId),
                            uuid = _statement.getText(_columnIndexOfUuid),
                            syncId = _statement.getLong(_columnIndexOfSyncId),
                            syncTag = _statement.getText(_columnIndexOfSyncTag),
                            version = _statement.getLong(_columnIndexOfVersion).toInt(),
                            isDirty = _statement.getLong(_columnIndexOfIsDirty).toInt() != 0,
                            lastSyncedAt = _statement.getLong(_columnIndexOfLastSyncedAt),
                            lastSyncedTimestamp = _statement.getLong(_columnIndexOfLastSyncedTimestamp),
                            legacySyncId = if (_statement.isNull(_columnIndexOfLegacySyncId)) {
                                null
                            } else {
                                _statement.getLong(_columnIndexOfLegacySyncId)
                            },
                            pushFailedAt = _statement.getLong(_columnIndexOfPushFailedAt),
                            lastSyncedContentHash = _statement.getText(_columnIndexOfLastSyncedContentHash)
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _statement.close()
            }
        }

        /**
         * Uses the same row mapping as getAllByTypeOn with one entityType parameter; the SQL
         * passed in adds the isDirty = 1 filter.
         */
        private fun getAllDirtyOn(
            sql: String,
            entityType: String,
            connection: SQLiteConnection
        ): List<SyncMetadataEntity> {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, entityType)
                val _columnIndexOfId = getColumnIndexOrThrow(_statement, "id")
                val _columnIndexOfEntityType = getColumnIndexOrThrow(_statement, "entityType")
                val _columnIndexOfLocalId = getColumnIndexOrThrow(_statement, "localId")
                val _columnIndexOfUuid = getColumnIndexOrThrow(_statement, "uuid")
                val _columnIndexOfSyncId = getColumnIndexOrThrow(_statement, "syncId")
                val _columnIndexOfSyncTag = getColumnIndexOrThrow(_statement, "syncTag")
                val _columnIndexOfVersion = getColumnIndexOrThrow(_statement, "version")
                val _columnIndexOfIsDirty = getColumnIndexOrThrow(_statement, "isDirty")
                val _columnIndexOfLastSyncedAt = getColumnIndexOrThrow(_statement, "lastSyncedAt")
                val _columnIndexOfLastSyncedTimestamp =
                    getColumnIndexOrThrow(_statement, "lastSyncedTimestamp")
                val _columnIndexOfLegacySyncId = getColumnIndexOrThrow(_statement, "legacySyncId")
                val _columnIndexOfPushFailedAt = getColumnIndexOrThrow(_statement, "pushFailedAt")
                val _columnIndexOfLastSyncedContentHash =
                    getColumnIndexOrThrow(_statement, "lastSyncedContentHash")
                val _result: MutableList<SyncMetadataEntity> = mutableListOf<SyncMetadataEntity>()
                while (_statement.step()) {
                    val _item: SyncMetadataEntity =
                        SyncMetadataEntity(
                            id = _statement.getLong(_columnIndexOfId),
                            entityType = _statement.getText(_columnIndexOfEntityType),
                            localId = _statement.getLong(_columnIndexOfLocalId),
                            uuid = _statement.getText(_columnIndexOfUuid),
                            syncId = _statement.getLong(_columnIndexOfSyncId),
                            syncTag = _statement.getText(_columnIndexOfSyncTag),
                            version = _statement.getLong(_columnIndexOfVersion).toInt(),
                            isDirty = _statement.getLong(_columnIndexOfIsDirty).toInt() != 0,
                            lastSyncedAt = _statement.getLong(_columnIndexOfLastSyncedAt),
                            lastSyncedTimestamp = _statement.getLong(_columnIndexOfLastSyncedTimestamp),
                            legacySyncId = if (_statement.isNull(_columnIndexOfLegacySyncId)) {
                                null
                            } else {
                                _statement.getLong(_columnIndexOfLegacySyncId)
                            },
                            pushFailedAt = _statement.getLong(_columnIndexOfPushFailedAt),
                            lastSyncedContentHash = _statement.getText(_columnIndexOfLastSyncedContentHash)
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _statement.close()
            }
        }

        /**
         * Binds the five values of markSynced's UPDATE in SQL order: 1 syncId, 2 syncTag, 3
         * lastSyncedAt, 4 entityType, 5 localId. newSyncTag and newTimestamp receive the caller's
         * syncTag and lastSyncedAt.
         */
        private fun markSyncedOn(
            sql: String,
            syncId: Long,
            newSyncTag: String,
            newTimestamp: Long,
            entityType: String,
            localId: Long,
            connection: SQLiteConnection
        ) {
            val _statement: SQLiteStatement = connection.prepare(sql)
            try {
                var _bindIndex = 1
                _statement.bindLong(_bindIndex, syncId)
                _bindIndex = 2
                _statement.bindText(_bindIndex, newSyncTag)
                _bindIndex = 3
                _statement.bindLong(_bindIndex, newTimestamp)
                _bindIndex = 4
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 5
                _statement.bindLong(_bindIndex, localId)
                // One step executes the UPDATE, which returns no rows; the number of rows changed
                // is not read.
                _statement.step()
            } finally {
                _statement.close()
            }
        }

        /**
         * Binds markSyncedCas's six parameters, with version widened to Long at position 6, runs
         * the update and returns the changed row count from the same connection.
         */
        private fun markSyncedCasOn(
            sql: String,
            syncId: Long,
            newSyncTag: String,
            newTimestamp: Long,
            entityType: String,
            localId: Long,
            version: Int,
            connection: SQLiteConnection
        ): Int {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                var _bindIndex = 1
                _statement.bindLong(_bindIndex, syncId)
                _bindIndex = 2
                _statement.bindText(_bindIndex, newSyncTag)
                _bindIndex = 3
                _statement.bindLong(_bindIndex, newTimestamp)
                _bindIndex = 4
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 5
                _statement.bindLong(_bindIndex, localId)
                _bindIndex = 6
                _statement.bindLong(_bindIndex, version.toLong())
                // The step has to run before getTotalChangedRows, which reports the change count
                // of the most recent write on this connection; reading it earlier would report a
                // previous statement.
                _statement.step()
                // Rows changed by the update; 0 when the stored version no longer matches
                getTotalChangedRows(connection)
            } finally {
                _statement.close()
            }
        }

        /**
         * Binds in the same order as markSyncedOn; only the SQL differs, setting isDirty = 1.
         */
        private fun markSyncedButKeepDirtyOn(
            sql: String,
            syncId: Long,
            newSyncTag: String,
            newTimestamp: Long,
            entityType: String,
            localId: Long,
            connection: SQLiteConnection
        ) {
            val _statement: SQLiteStatement = connection.prepare(sql)
            try {
                var _bindIndex = 1
                _statement.bindLong(_bindIndex, syncId)
                _bindIndex = 2
                _statement.bindText(_bindIndex, newSyncTag)
                _bindIndex = 3
                _statement.bindLong(_bindIndex, newTimestamp)
                _bindIndex = 4
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 5
                _statement.bindLong(_bindIndex, localId)
                _statement.step()
            } finally {
                _statement.close()
            }
        }

        /**
         * Binds entityType and localId for the WHERE clause and steps once. The increment is
         * computed in SQL from the stored value, so two calls raise version by 2 rather than
         * writing the same number twice.
         */
        private fun markDirtyOn(
            sql: String,
            entityType: String,
            localId: Long,
            connection: SQLiteConnection
        ) {
            val _statement: SQLiteStatement = connection.prepare(sql)
            try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 2
                _statement.bindLong(_bindIndex, localId)
                _statement.step()
            } finally {
                _statement.close()
            }
        }

        /**
         * Uses the same two-parameter binding as markDirtyOn; the reset values are literals in the
         * SQL.
         */
        private fun clearSyncInfoOn(
            sql: String,
            entityType: String,
            localId: Long,
            connection: SQLiteConnection
        ) {
            val _statement: SQLiteStatement = connection.prepare(sql)
            try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 2
                _statement.bindLong(_bindIndex, localId)
                _statement.step()
            } finally {
                _statement.close()
            }
        }

        /**
         * Maps a single row like getOn, with syncId bound at position 2 in place of localId.
         */
        private fun getBySyncIdOn(
            sql: String,
            entityType: String,
            syncId: Long,
            connection: SQLiteConnection
        ): SyncMetadataEntity? {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 2
                _statement.bindLong(_bindIndex, syncId)
                val _columnIndexOfId = getColumnIndexOrThrow(_statement, "id")
                val _columnIndexOfEntityType = getColumnIndexOrThrow(_statement, "entityType")
                val _columnIndexOfLocalId = getColumnIndexOrThrow(_statement, "localId")
                val _columnIndexOfUuid = getColumnIndexOrThrow(_statement, "uuid")
                val _columnIndexOfSyncId = getColumnIndexOrThrow(_statement, "syncId")
                val _columnIndexOfSyncTag = getColumnIndexOrThrow(_statement, "syncTag")
                val _columnIndexOfVersion = getColumnIndexOrThrow(_statement, "version")
                val _columnIndexOfIsDirty = getColumnIndexOrThrow(_statement, "isDirty")
                val _columnIndexOfLastSyncedAt = getColumnIndexOrThrow(_statement, "lastSyncedAt")
                val _columnIndexOfLastSyncedTimestamp =
                    getColumnIndexOrThrow(_statement, "lastSyncedTimestamp")
                val _columnIndexOfLegacySyncId = getColumnIndexOrThrow(_statement, "legacySyncId")
                val _columnIndexOfPushFailedAt = getColumnIndexOrThrow(_statement, "pushFailedAt")
                val _columnIndexOfLastSyncedContentHash =
                    getColumnIndexOrThrow(_statement, "lastSyncedContentHash")
                val _result: SyncMetadataEntity?
                if (_statement.step()) {
                    _result =
                        SyncMetadataEntity(
                            id = _statement.getLong(_columnIndexOfId),
                            entityType = _statement.getText(_columnIndexOfEntityType),
                            localId = _statement.getLong(_columnIndexOfLocalId),
                            uuid = _statement.getText(_columnIndexOfUuid),
                            syncId = _statement.getLong(_columnIndexOfSyncId),
                            syncTag = _statement.getText(_columnIndexOfSyncTag),
                            version = _statement.getLong(_columnIndexOfVersion).toInt(),
                            isDirty = _statement.getLong(_columnIndexOfIsDirty).toInt() != 0,
                            lastSyncedAt = _statement.getLong(_columnIndexOfLastSyncedAt),
                            lastSyncedTimestamp = _statement.getLong(_columnIndexOfLastSyncedTimestamp),
                            legacySyncId = if (_statement.isNull(_columnIndexOfLegacySyncId)) {
                                null
                            } else {
                                _statement.getLong(_columnIndexOfLegacySyncId)
                            },
                            pushFailedAt = _statement.getLong(_columnIndexOfPushFailedAt),
                            lastSyncedContentHash = _statement.getText(_columnIndexOfLastSyncedContentHash)
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                _statement.close()
            }
        }

        /**
         * The new value comes first because its ? precedes the WHERE clause: 1 is the timestamp, 2
         * is entityType and 3 is localId.
         */
        private fun updateLastSyncedTimestampOn(
            sql: String,
            timestamp: Long,
            entityType: String,
            localId: Long,
            connection: SQLiteConnection
        ) {
            val _statement: SQLiteStatement = connection.prepare(sql)
            try {
                var _bindIndex = 1
                _statement.bindLong(_bindIndex, timestamp)
                _bindIndex = 2
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 3
                _statement.bindLong(_bindIndex, localId)
                _statement.step()
            } finally {
                _statement.close()
            }
        }

        /**
         * Binds the hash as text at position 1, then entityType and localId for the WHERE clause.
         */
        private fun updateLastSyncedContentHashOn(
            sql: String,
            newContentHash: String,
            entityType: String,
            localId: Long,
            connection: SQLiteConnection
        ) {
            val _statement: SQLiteStatement = connection.prepare(sql)
            try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, newContentHash)
                _bindIndex = 2
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 3
                _statement.bindLong(_bindIndex, localId)
                _statement.step()
            } finally {
                _statement.close()
            }
        }

        /**
         * Binds entityType and localId and steps once to run the DELETE.
         */
        private fun deleteOn(
            sql: String,
            entityType: String,
            localId: Long,
            connection: SQLiteConnection
        ) {
            val _statement: SQLiteStatement = connection.prepare(sql)
            try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 2
                _statement.bindLong(_bindIndex, localId)
                _statement.step()
            } finally {
                _statement.close()
            }
        }

        /**
         * Collects the only selected column, sm.localId, from each row; no parameters are bound
         * because the SQL has none.
         */
        private fun findModifiedButNotDirtyOn(
            sql: String,
            connection: SQLiteConnection
        ): List<Long> {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                val _result: MutableList<Long> = mutableListOf<Long>()
                while (_statement.step()) {
                    val _item: Long
                    // Position 0 is the only column in this result.
                    _item = _statement.getLong(0)
                    _result.add(_item)
                }
                _result
            } finally {
                _statement.close()
            }
        }

        /**
         * Collects ids from column 0 in the same way as findModifiedButNotDirtyOn.
         */
        private fun findSoftDeletedButNotDirtyOn(
            sql: String,
            connection: SQLiteConnection
        ): List<Long> {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                val _result: MutableList<Long> = mutableListOf<Long>()
                while (_statement.step()) {
                    val _item: Long
                    _item = _statement.getLong(0)
                    _result.add(_item)
                }
                _result
            } finally {
                _statement.close()
            }
        }

        /**
         * Returns the single value that COUNT(*) produces, narrowed to Int.
         */
        private fun countDirtyOn(
            sql: String,
            entityType: String,
            connection: SQLiteConnection
        ): Int {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, entityType)
                // COUNT(*) without GROUP BY yields one row, holding 0 when nothing matches; the
                // else branch covers a statement that returns no row.
                if (_statement.step()) {
                    _statement.getLong(0).toInt()
                } else {
                    0
                }
            } finally {
                _statement.close()
            }
        }

        /**
         * Follows the same steps as countDirtyOn; only the SQL passed in differs.
         */
        private fun countSyncedOn(
            sql: String,
            entityType: String,
            connection: SQLiteConnection
        ): Int {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, entityType)
                if (_statement.step()) {
                    _statement.getLong(0).toInt()
                } else {
                    0
                }
            } finally {
                _statement.close()
            }
        }

        /**
         * Maps full rows like getAllByTypeOn but binds nothing; sm.* keeps the sync_metadata
         * column names, so the lookups by name succeed.
         */
        private fun findOrphanDocumentMetadataOn(
            sql: String,
            connection: SQLiteConnection
        ): List<SyncMetadataEntity> {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                val _columnIndexOfId = getColumnIndexOrThrow(_statement, "id")
                val _columnIndexOfEntityType = getColumnIndexOrThrow(_statement, "entityType")
                val _columnIndexOfLocalId = getColumnIndexOrThrow(_statement, "localId")
                val _columnIndexOfUuid = getColumnIndexOrThrow(_statement, "uuid")
                val _columnIndexOfSyncId = getColumnIndexOrThrow(_statement, "syncId")
                val _columnIndexOfSyncTag = getColumnIndexOrThrow(_statement, "syncTag")
                val _columnIndexOfVersion = getColumnIndexOrThrow(_statement, "version")
                val _columnIndexOfIsDirty = getColumnIndexOrThrow(_statement, "isDirty")
                val _columnIndexOfLastSyncedAt = getColumnIndexOrThrow(_statement, "lastSyncedAt")
                val _columnIndexOfLastSyncedTimestamp =
                    getColumnIndexOrThrow(_statement, "lastSyncedTimestamp")
                val _columnIndexOfLegacySyncId = getColumnIndexOrThrow(_statement, "legacySyncId")
                val _columnIndexOfPushFailedAt = getColumnIndexOrThrow(_statement, "pushFailedAt")
                val _columnIndexOfLastSyncedContentHash =
                    getColumnIndexOrThrow(_statement, "lastSyncedContentHash")
                val _result: MutableList<SyncMetadataEntity> = mutableListOf<SyncMetadataEntity>()
                while (_statement.step()) {
                    val _item: SyncMetadataEntity =
                        SyncMetadataEntity(
                            id = _statement.getLong(_columnIndexOfId),
                            entityType = _statement.getText(_columnIndexOfEntityType),
                            localId = _statement.getLong(_columnIndexOfLocalId),
                            uuid = _statement.getText(_columnIndexOfUuid),
                            syncId = _statement.getLong(_columnIndexOfSyncId),
                            syncTag = _statement.getText(_columnIndexOfSyncTag),
                            version = _statement.getLong(_columnIndexOfVersion).toInt(),
                            isDirty = _statement.getLong(_columnIndexOfIsDirty).toInt() != 0,
                            lastSyncedAt = _statement.getLong(_columnIndexOfLastSyncedAt),
                            lastSyncedTimestamp = _statement.getLong(_columnIndexOfLastSyncedTimestamp),
                            legacySyncId = if (_statement.isNull(_columnIndexOfLegacySyncId)) {
                                null
                            } else {
                                _statement.getLong(_columnIndexOfLegacySyncId)
                            },
                            pushFailedAt = _statement.getLong(_columnIndexOfPushFailedAt),
                            lastSyncedContentHash = _statement.getText(_columnIndexOfLastSyncedContentHash)
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _statement.close()
            }
        }

        /**
         * Collects d.id from column 0 of each row; the SQL takes no parameters.
         */
        private fun findDocumentIdsNotInSyncMetadataOn(
            sql: String,
            connection: SQLiteConnection
        ): List<Long> {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                val _result: MutableList<Long> = mutableListOf<Long>()
                while (_statement.step()) {
                    val _item: Long
                    _item = _statement.getLong(0)
                    _result.add(_item)
                }
                _result
            } finally {
                _statement.close()
            }
        }

        /**
         * Prepares, steps once and closes; with no WHERE clause the DELETE removes every row.
         */
        private fun deleteAllOn(sql: String, connection: SQLiteConnection) {
            val _statement: SQLiteStatement = connection.prepare(sql)
            try {
                _statement.step()
            } finally {
                _statement.close()
            }
        }

        /**
         * The query has a single ? inside the subquery, bound to entityType; the outer join
         * carries that type over through dup.entityType. Each result row gives one localId in
         * column 0, in no defined order.
         */
        private fun findDuplicateLocalIdsOn(
            sql: String,
            entityType: String,
            connection: SQLiteConnection
        ): List<Long> {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, entityType)
                val _result: MutableList<Long> = mutableListOf<Long>()
                while (_statement.step()) {
                    val _item: Long
                    _item = _statement.getLong(0)
                    _result.add(_item)
                }
                _result
            } finally {
                _statement.close()
            }
        }

        /**
         * Collects sm.localId from each row of the folder query.
         */
        private fun findModifiedFolderButNotDirtyOn(
            sql: String,
            connection: SQLiteConnection
        ): List<Long> {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                val _result: MutableList<Long> = mutableListOf<Long>()
                while (_statement.step()) {
                    val _item: Long
                    _item = _statement.getLong(0)
                    _result.add(_item)
                }
                _result
            } finally {
                _statement.close()
            }
        }

        /**
         * Maps a single row like getOn, with the uuid as the only parameter.
         */
        private fun getByUuidOn(
            sql: String,
            uuid: String,
            connection: SQLiteConnection
        ): SyncMetadataEntity? {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, uuid)
                val _columnIndexOfId = getColumnIndexOrThrow(_statement, "id")
                val _columnIndexOfEntityType = getColumnIndexOrThrow(_statement, "entityType")
                val _columnIndexOfLocalId = getColumnIndexOrThrow(_statement, "localId")
                val _columnIndexOfUuid = getColumnIndexOrThrow(_statement, "uuid")
                val _columnIndexOfSyncId = getColumnIndexOrThrow(_statement, "syncId")
                val _columnIndexOfSyncTag = getColumnIndexOrThrow(_statement, "syncTag")
                val _columnIndexOfVersion = getColumnIndexOrThrow(_statement, "version")
                val _columnIndexOfIsDirty = getColumnIndexOrThrow(_statement, "isDirty")
                val _columnIndexOfLastSyncedAt = getColumnIndexOrThrow(_statement, "lastSyncedAt")
                val _columnIndexOfLastSyncedTimestamp =
                    getColumnIndexOrThrow(_statement, "lastSyncedTimestamp")
                val _columnIndexOfLegacySyncId = getColumnIndexOrThrow(_statement, "legacySyncId")
                val _columnIndexOfPushFailedAt = getColumnIndexOrThrow(_statement, "pushFailedAt")
                val _columnIndexOfLastSyncedContentHash =
                    getColumnIndexOrThrow(_statement, "lastSyncedContentHash")
                val _result: SyncMetadataEntity?
                if (_statement.step()) {
                    _result =
                        SyncMetadataEntity(
                            id = _statement.getLong(_columnIndexOfId),
                            entityType = _statement.getText(_columnIndexOfEntityType),
                            localId = _statement.getLong(_columnIndexOfLocalId),
                            uuid = _statement.getText(_columnIndexOfUuid),
                            syncId = _statement.getLong(_columnIndexOfSyncId),
                            syncTag = _statement.getText(_columnIndexOfSyncTag),
                            version = _statement.getLong(_columnIndexOfVersion).toInt(),
                            isDirty = _statement.getLong(_columnIndexOfIsDirty).toInt() != 0,
                            lastSyncedAt = _statement.getLong(_columnIndexOfLastSyncedAt),
                            lastSyncedTimestamp = _statement.getLong(_columnIndexOfLastSyncedTimestamp),
                            legacySyncId = if (_statement.isNull(_columnIndexOfLegacySyncId)) {
                                null
                            } else {
                                _statement.getLong(_columnIndexOfLegacySyncId)
                            },
                            pushFailedAt = _statement.getLong(_columnIndexOfPushFailedAt),
                            lastSyncedContentHash = _statement.getText(_columnIndexOfLastSyncedContentHash)
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                _statement.close()
            }
        }

        /**
         * Collects f.id from column 0 of each row.
         */
        private fun findFolderIdsNotInSyncMetadataOn(
            sql: String,
            connection: SQLiteConnection
        ): List<Long> {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                val _result: MutableList<Long> = mutableListOf<Long>()
                while (_statement.step()) {
                    val _item: Long
                    _item = _statement.getLong(0)
                    _result.add(_item)
                }
                _result
            } finally {
                _statement.close()
            }
        }

        /**
         * Binds pushFailedAt first, then entityType and localId, matching the order of the ? marks
         * in the UPDATE.
         */
        private fun markPushFailedOn(
            sql: String,
            pushFailedAt: Long,
            entityType: String,
            localId: Long,
            connection: SQLiteConnection
        ) {
            val _statement: SQLiteStatement = connection.prepare(sql)
            try {
                var _bindIndex = 1
                _statement.bindLong(_bindIndex, pushFailedAt)
                _bindIndex = 2
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 3
                _statement.bindLong(_bindIndex, localId)
                _statement.step()
            } finally {
                _statement.close()
            }
        }

        /**
         * Uses the same binding as markDirtyOn; the extra pushFailedAt = 0 is a literal in the
         * SQL.
         */
        private fun markDirtyAndResetRetryOn(
            sql: String,
            entityType: String,
            localId: Long,
            connection: SQLiteConnection
        ) {
            val _statement: SQLiteStatement = connection.prepare(sql)
            try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 2
                _statement.bindLong(_bindIndex, localId)
                _statement.step()
            } finally {
                _statement.close()
            }
        }

        /**
         * Reads the single COUNT(*) value as countDirtyOn does, with entityType bound to the
         * sm.entityType filter.
         */
        private fun countDirtyMainNotesOn(
            sql: String,
            entityType: String,
            connection: SQLiteConnection
        ): Int {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, entityType)
                if (_statement.step()) {
                    _statement.getLong(0).toInt()
                } else {
                    0
                }
            } finally {
                _statement.close()
            }
        }

        /**
         * Reads the count in the same way as countDirtyMainNotesOn, for the query on clean rows.
         */
        private fun countSyncedMainNotesOn(
            sql: String,
            entityType: String,
            connection: SQLiteConnection
        ): Int {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, entityType)
                if (_statement.step()) {
                    _statement.getLong(0).toInt()
                } else {
                    0
                }
            } finally {
                _statement.close()
            }
        }

        /**
         * Maps full rows without parameters, as findOrphanDocumentMetadataOn does.
         */
        private fun findOrphanFolderMetadataOn(
            sql: String,
            connection: SQLiteConnection
        ): List<SyncMetadataEntity> {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                val _columnIndexOfId = getColumnIndexOrThrow(_statement, "id")
                val _columnIndexOfEntityType = getColumnIndexOrThrow(_statement, "entityType")
                val _columnIndexOfLocalId = getColumnIndexOrThrow(_statement, "localId")
                val _columnIndexOfUuid = getColumnIndexOrThrow(_statement, "uuid")
                val _columnIndexOfSyncId = getColumnIndexOrThrow(_statement, "syncId")
                val _columnIndexOfSyncTag = getColumnIndexOrThrow(_statement, "syncTag")
                val _columnIndexOfVersion = getColumnIndexOrThrow(_statement, "version")
                val _columnIndexOfIsDirty = getColumnIndexOrThrow(_statement, "isDirty")
                val _columnIndexOfLastSyncedAt = getColumnIndexOrThrow(_statement, "lastSyncedAt")
                val _columnIndexOfLastSyncedTimestamp =
                    getColumnIndexOrThrow(_statement, "lastSyncedTimestamp")
                val _columnIndexOfLegacySyncId = getColumnIndexOrThrow(_statement, "legacySyncId")
                val _columnIndexOfPushFailedAt = getColumnIndexOrThrow(_statement, "pushFailedAt")
                val _columnIndexOfLastSyncedContentHash =
                    getColumnIndexOrThrow(_statement, "lastSyncedContentHash")
                val _result: MutableList<SyncMetadataEntity> = mutableListOf<SyncMetadataEntity>()
                while (_statement.step()) {
                    val _item: SyncMetadataEntity =
                        SyncMetadataEntity(
                            id = _statement.getLong(_columnIndexOfId),
                            entityType = _statement.getText(_columnIndexOfEntityType),
                            localId = _statement.getLong(_columnIndexOfLocalId),
                            uuid = _statement.getText(_columnIndexOfUuid),
                            syncId = _statement.getLong(_columnIndexOfSyncId),
                            syncTag = _statement.getText(_columnIndexOfSyncTag),
                            version = _statement.getLong(_columnIndexOfVersion).toInt(),
                            isDirty = _statement.getLong(_columnIndexOfIsDirty).toInt() != 0,
                            lastSyncedAt = _statement.getLong(_columnIndexOfLastSyncedAt),
                            lastSyncedTimestamp = _statement.getLong(_columnIndexOfLastSyncedTimestamp),
                            legacySyncId = if (_statement.isNull(_columnIndexOfLegacySyncId)) {
                                null
                            } else {
                                _statement.getLong(_columnIndexOfLegacySyncId)
                            },
                            pushFailedAt = _statement.getLong(_columnIndexOfPushFailedAt),
                            lastSyncedContentHash = _statement.getText(_columnIndexOfLastSyncedContentHash)
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _statement.close()
            }
        }

        /**
         * Maps a single row with entityType at position 1 and legacySyncId at position 2; step()
         * runs once, in line with LIMIT 1.
         */
        private fun getByLegacySyncIdOn(
            sql: String,
            entityType: String,
            legacySyncId: Long,
            connection: SQLiteConnection
        ): SyncMetadataEntity? {
            val _statement: SQLiteStatement = connection.prepare(sql)
            return try {
                var _bindIndex = 1
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 2
                _statement.bindLong(_bindIndex, legacySyncId)
                val _columnIndexOfId = getColumnIndexOrThrow(_statement, "id")
                val _columnIndexOfEntityType = getColumnIndexOrThrow(_statement, "entityType")
                val _columnIndexOfLocalId = getColumnIndexOrThrow(_statement, "localId")
                val _columnIndexOfUuid = getColumnIndexOrThrow(_statement, "uuid")
                val _columnIndexOfSyncId = getColumnIndexOrThrow(_statement, "syncId")
                val _columnIndexOfSyncTag = getColumnIndexOrThrow(_statement, "syncTag")
                val _columnIndexOfVersion = getColumnIndexOrThrow(_statement, "version")
                val _columnIndexOfIsDirty = getColumnIndexOrThrow(_statement, "isDirty")
                val _columnIndexOfLastSyncedAt = getColumnIndexOrThrow(_statement, "lastSyncedAt")
                val _columnIndexOfLastSyncedTimestamp =
                    getColumnIndexOrThrow(_statement, "lastSyncedTimestamp")
                val _columnIndexOfLegacySyncId = getColumnIndexOrThrow(_statement, "legacySyncId")
                val _columnIndexOfPushFailedAt = getColumnIndexOrThrow(_statement, "pushFailedAt")
                val _columnIndexOfLastSyncedContentHash =
                    getColumnIndexOrThrow(_statement, "lastSyncedContentHash")
                val _result: SyncMetadataEntity?
                if (_statement.step()) {
                    _result =
                        SyncMetadataEntity(
                            id = _statement.getLong(_columnIndexOfId),
                            entityType = _statement.getText(_columnIndexOfEntityType),
                            localId = _statement.getLong(_columnIndexOfLocalId),
                            uuid = _statement.getText(_columnIndexOfUuid),
                            syncId = _statement.getLong(_columnIndexOfSyncId),
                            syncTag = _statement.getText(_columnIndexOfSyncTag),
                            version = _statement.getLong(_columnIndexOfVersion).toInt(),
                            isDirty = _statement.getLong(_columnIndexOfIsDirty).toInt() != 0,
                            lastSyncedAt = _statement.getLong(_columnIndexOfLastSyncedAt),
                            lastSyncedTimestamp = _statement.getLong(_columnIndexOfLastSyncedTimestamp),
                            legacySyncId = if (_statement.isNull(_columnIndexOfLegacySyncId)) {
                                null
                            } else {
                                _statement.getLong(_columnIndexOfLegacySyncId)
                            },
                            pushFailedAt = _statement.getLong(_columnIndexOfPushFailedAt),
                            lastSyncedContentHash = _statement.getText(_columnIndexOfLastSyncedContentHash)
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                _statement.close()
            }
        }

        /**
         * Binds in SQL order, 1 newSyncId, 2 newSyncTag, 3 entityType and 4 localId, and a single
         * step runs the update.
         */
        private fun updateSyncIdAndTagOn(
            sql: String,
            newSyncId: Long,
            newSyncTag: String,
            entityType: String,
            localId: Long,
            connection: SQLiteConnection
        ) {
            val _statement: SQLiteStatement = connection.prepare(sql)
            try {
                var _bindIndex = 1
                _statement.bindLong(_bindIndex, newSyncId)
                _bindIndex = 2
                _statement.bindText(_bindIndex, newSyncTag)
                _bindIndex = 3
                _statement.bindText(_bindIndex, entityType)
                _bindIndex = 4
                _statement.bindLong(_bindIndex, localId)
                _statement.step()
            } finally {
                _statement.close()
            }
        }
    }
}
