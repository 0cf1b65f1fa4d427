/*
 * Implements the CollectionDao contract on a RoomDatabase, reading and writing the collections
 * table and the collection_note_relations table, and reading documents for note lookups. Writes
 * run through performSuspending as read-write transactions, one-shot reads run as read-only calls,
 * and the Flow methods use createFlow so their query runs again whenever one of the listed tables
 * changes. Three adapters built once in the constructor hold the insert and update SQL for
 * collections and relations, and bind entity fields to it in column order. Rows are decoded column
 * by column into CollectionEntity, CollectionWithNoteCount and NoteEntity, with a NULL check
 * before each nullable field. The two methods that return a parent with a related list first
 * collect parent keys, then hand them to a private fetch helper that fills the lists in batches
 * before the parent rows are read a second time.
 */
package com.miui.notes.storage.dao

import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.CollectionEntity
import com.miui.notes.storage.entity.CollectionNoteRelation
import com.miui.notes.storage.entity.CollectionWithNoteCount
import com.miui.notes.storage.entity.CollectionWithNotes
import com.miui.notes.storage.entity.NoteEntity
import com.miui.notes.storage.entity.NoteWithCollections
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Holds one RoomDatabase and three statement adapters that are shared by every call. Each public
 * method gets its connection from performSuspending or createFlow, prepares its SQL on that
 * connection and closes the statement before it returns, through use or a finally block, so no
 * statement outlives the call that created it.
 */
@Suppress("UNCHECKED_CAST", "REDUNDANT_NULLABLE", "REMOVAL")
public class CollectionDao_Impl(
  __db: RoomDatabase,
) : CollectionDao {
  /**
   * The database that every query and adapter call goes through; it is set once in init and never
   * reassigned.
   */
  private val __db: RoomDatabase

  /**
   * Inserts one CollectionEntity per call; insertCollection uses it because it needs the new row
   * id back.
   */
  private val __insertAdapterOfCollectionEntity: EntityInsertAdapter<CollectionEntity>

  /**
   * Inserts relation rows, either one or a whole list, for addNoteToCollection and
   * addNotesToCollection.
   */
  private val __insertAdapterOfCollectionNoteRelation: EntityInsertAdapter<CollectionNoteRelation>

  /**
   * Rewrites every column of the collections row whose id equals the entity's id; only
   * updateCollection uses it.
   */
  private val __updateAdapterOfCollectionEntity: EntityDeleteOrUpdateAdapter<CollectionEntity>

  /**
   * The adapters only supply SQL text and bind values, and they receive a connection on each call,
   * so building them here needs no database access.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfCollectionEntity =
        object : EntityInsertAdapter<CollectionEntity>() {
          // nullif(?, 0) sends NULL in place of an id of 0, so a new CollectionEntity left at id 0
          // does not store 0 as its key, while any nonzero id is inserted as given. OR ABORT makes
          // a constraint conflict fail the statement with an exception instead of replacing the
          // existing row.
          protected override fun createQuery(): String =
              "INSERT OR ABORT INTO `collections` (`id`,`name`,`description`,`summary`,`coverImageUrl`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

          // Binds the seven fields in the same order as the column list in createQuery;
          // placeholders are 1-based, so id goes to 1 and updatedAt to 7. Reordering the column
          // list or these binds without changing the other stores values in the wrong columns.
          protected override fun bind(statement: SQLiteStatement, entity: CollectionEntity) {
            statement.bindLong(1, entity.id)
            statement.bindText(2, entity.name)
            // description, summary and coverImageUrl are nullable, so each is bound as SQL NULL
            // when absent, because bindText takes a non-null String.
            val _tmpDescription: String? = entity.description
            if (_tmpDescription == null) {
              statement.bindNull(3)
            } else {
              statement.bindText(3, _tmpDescription)
            }
            val _tmpSummary: String? = entity.summary
            if (_tmpSummary == null) {
              statement.bindNull(4)
            } else {
              statement.bindText(4, _tmpSummary)
            }
            val _tmpCoverImageUrl: String? = entity.coverImageUrl
            if (_tmpCoverImageUrl == null) {
              statement.bindNull(5)
            } else {
              statement.bindText(5, _tmpCoverImageUrl)
            }
            // Timestamps are stored as plain Long values. The adapter reads no clock, so createdAt
            // and updatedAt are whatever the caller set on the entity.
            statement.bindLong(6, entity.createdAt)
            statement.bindLong(7, entity.updatedAt)
          }
        }
    this.__insertAdapterOfCollectionNoteRelation =
        object : EntityInsertAdapter<CollectionNoteRelation>() {
          // OR IGNORE skips a relation row that breaks a table constraint without raising an
          // error. If the table rejects a repeated pair as a duplicate, the existing row and its
          // addedAt stay as they were.
          protected override fun createQuery(): String =
              "INSERT OR IGNORE INTO `collection_note_relations` (`collectionId`,`noteId`,`addedAt`) VALUES (?,?,?)"

          // Three placeholders and three binds, all non-null Longs: collectionId, noteId and
          // addedAt.
          protected override fun bind(statement: SQLiteStatement, entity: CollectionNoteRelation) {
            statement.bindLong(1, entity.collectionId)
            statement.bindLong(2, entity.noteId)
            statement.bindLong(3, entity.addedAt)
          }
        }
    this.__updateAdapterOfCollectionEntity =
        object : EntityDeleteOrUpdateAdapter<CollectionEntity>() {
          // The WHERE clause matches on the entity's own id, and SET writes that same id back, so
          // the row keeps its key. An entity whose id matches no row changes nothing and raises no
          // error.
          protected override fun createQuery(): String =
              "UPDATE OR ABORT `collections` SET `id` = ?,`name` = ?,`description` = ?,`summary` = ?,`coverImageUrl` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

          // Binds placeholders 1 to 7 exactly as the insert adapter does, then binds the id a
          // second time to placeholder 8 for the WHERE clause.
          protected override fun bind(statement: SQLiteStatement, entity: CollectionEntity) {
            statement.bindLong(1, entity.id)
            statement.bindText(2, entity.name)
            val _tmpDescription: String? = entity.description
            if (_tmpDescription == null) {
              statement.bindNull(3)
            } else {
              statement.bindText(3, _tmpDescription)
            }
            val _tmpSummary: String? = entity.summary
            if (_tmpSummary == null) {
              statement.bindNull(4)
            } else {
              statement.bindText(4, _tmpSummary)
            }
            val _tmpCoverImageUrl: String? = entity.coverImageUrl
            if (_tmpCoverImageUrl == null) {
              statement.bindNull(5)
            } else {
              statement.bindText(5, _tmpCoverImageUrl)
            }
            statement.bindLong(6, entity.createdAt)
            statement.bindLong(7, entity.updatedAt)
            statement.bindLong(8, entity.id)
          }
        }
  }

  /**
   * Runs a read-write transaction (isReadOnly false, inTransaction true) and returns the row id
   * that the adapter reports for the insert. On a conflict, the exception propagates out of the
   * transaction, which is rolled back, and no id is returned.
   */
  public override suspend fun insertCollection(entity: CollectionEntity): Long = performSuspending(__db,
      false, true) { _connection ->
      __insertAdapterOfCollectionEntity.insertAndReturnId(_connection, entity)
  }

  /**
   * Adds one relation. Because the insert uses OR IGNORE, the call returns normally even when the
   * row is skipped, and it gives no sign of which case happened.
   */
  public override suspend fun addNoteToCollection(relation: CollectionNoteRelation): Unit =
      performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfCollectionNoteRelation.insert(_connection, relation)
  }

  /**
   * All relations in the list are inserted inside one transaction, so an error other than an
   * ignored conflict rolls back the whole batch. An empty list inserts nothing.
   */
  public override suspend fun addNotesToCollection(relations: List<CollectionNoteRelation>): Unit =
      performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfCollectionNoteRelation.insert(_connection, relations)
  }

  /**
   * Replaces every stored field of the collection with the entity's values, nulls included, so a
   * null description on the passed entity clears the stored one. updateCollectionName and
   * updateSummary touch only their own column and updatedAt.
   */
  public override suspend fun updateCollection(collection: CollectionEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfCollectionEntity.handle(_connection, collection)
  }

  /**
   * Changes only name and updatedAt of the row with collectionId and leaves description, summary
   * and cover as they are. updatedAt comes from the caller. Since getAllCollections sorts by
   * updatedAt descending, passing a newer time moves this collection to the front of that list.
   */
  public override suspend fun updateCollectionName(
    collectionId: Long,
    name: String,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE collections SET name = ?, updatedAt = ? WHERE id = ?"
    // use closes the prepared statement even when step throws. Arguments are bound by position: 1
    // is the new name, 2 the timestamp and 3 the id in the WHERE clause.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, name)
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindLong(_argIndex, collectionId)
      // One step runs the UPDATE. Its boolean result is ignored because an UPDATE yields no rows,
      // and an unknown id updates nothing without error.
      _stmt.step()
    }
  }

  /**
   * Same shape as updateCollectionName, but it writes summary. The parameter is a non-null String,
   * so this method cannot set the summary to NULL; only updateCollection, given an entity with a
   * null summary, does that.
   */
  public override suspend fun updateSummary(
    collectionId: Long,
    summary: String,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE collections SET summary = ?, updatedAt = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, summary)
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindLong(_argIndex, collectionId)
      _stmt.step()
    }
  }

  /**
   * Deletes the single relation row for the pair and leaves the note and collection rows in place.
   * Deleting a pair that does not exist changes nothing.
   */
  public override suspend fun removeNoteFromCollection(collectionId: Long, noteId: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM collection_note_relations WHERE collectionId = ? AND noteId = ?"
    // collectionId binds to the first placeholder and noteId to the second, in the order they
    // appear in the WHERE clause.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, collectionId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, noteId)
      _stmt.step()
    }
  }

  /**
   * Builds the IN list at call time because its length depends on noteIds. For collectionId 3 and
   * noteIds [5, 9], the SQL ends in noteId IN (?,?); placeholder 1 gets 3, and placeholders 2 and
   * 3 get 5 and 9.
   */
  public override suspend fun removeNotesFromCollection(collectionId: Long, noteIds: List<Long>):
      Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("DELETE FROM collection_note_relations WHERE collectionId = ? AND noteId IN (")
    val _inputSize: Int = noteIds.size
    // appendPlaceholders writes one comma-separated ? per id, so the placeholder count equals
    // noteIds.size and the bind loop below fills exactly those slots.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, collectionId)
      // Note ids start at index 2 because index 1 already holds collectionId; starting at 1 would
      // overwrite the collection filter.
      _argIndex = 2
      // Duplicate ids in the list each get their own placeholder and simply match the same rows
      // again.
      for (_item: Long in noteIds) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      // One step runs the delete for all listed ids at once, inside the transaction that
      // performSuspending opened.
      _stmt.step()
    }
  }

  /**
   * Removes every relation of the collection in one statement and leaves the collection row
   * itself, so afterwards getNoteCount returns 0 for this id.
   */
  public override suspend fun removeAllNotesFromCollection(collectionId: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM collection_note_relations WHERE collectionId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, collectionId)
      _stmt.step()
    }
  }

  /**
   * Returns a Flow that runs the query when collected and again whenever the collections table is
   * written. Changes to relations do not trigger it, because only collections is listed.
   */
  public override fun getAllCollections(): Flow<List<CollectionEntity>> {
    val _sql: String = "SELECT * FROM collections ORDER BY updatedAt DESC"
    // false is the inTransaction argument, so the query runs outside a transaction; the array
    // names the tables watched for invalidation.
    return createFlow(__db, false, arrayOf("collections")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // With SELECT *, the SQL does not fix the column order, so each index is looked up by name
        // once before the loop. A missing column throws here instead of producing wrong data in
        // every row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "coverImageUrl")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<CollectionEntity> = mutableListOf()
        // Each step advances one row, and rows are added in ORDER BY updatedAt DESC order, so
        // index 0 is the most recently updated collection. An empty table gives an empty list, not
        // null.
        while (_stmt.step()) {
          val _item: CollectionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          // name is read with getText and no NULL check, which relies on every row holding text
          // there, matching the non-null name that both adapters always bind.
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpSummary: String?
          if (_stmt.isNull(_columnIndexOfSummary)) {
            _tmpSummary = null
          } else {
            _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          }
          val _tmpCoverImageUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
            _tmpCoverImageUrl = null
          } else {
            _tmpCoverImageUrl = _stmt.getText(_columnIndexOfCoverImageUrl)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              CollectionEntity(_tmpId, _tmpName, _tmpDescription, _tmpSummary, _tmpCoverImageUrl, _tmpCreatedAt, _tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or a row read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Like getAllCollections, but it adds a count of relation rows per collection and watches both
   * collections and collection_note_relations, so adding or removing a note emits the list again.
   */
  public override fun getAllCollectionsWithNoteCount(): Flow<List<CollectionWithNoteCount>> {
    // The LEFT JOIN keeps collections with no relations. For those, the single joined row has
    // r.noteId NULL, which COUNT(r.noteId) skips, so the count is 0 rather than 1. A collection
    // linked to notes 4 and 7 yields two joined rows, which GROUP BY folds into one row with
    // noteCount 2.
    val _sql: String = """
        |
        |        SELECT c.*, COUNT(r.noteId) as noteCount 
        |        FROM collections c 
        |        LEFT JOIN collection_note_relations r ON c.id = r.collectionId 
        |        GROUP BY c.id 
        |        ORDER BY c.updatedAt DESC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("collections", "collection_note_relations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The c.* columns keep their plain names, so id, name and the rest resolve by name here
        // just as in getAllCollections, and noteCount resolves to the alias given in the SQL.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "coverImageUrl")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // noteCount exists only as the alias in this SQL; renaming it there without changing this
        // lookup makes every emission throw.
        val _columnIndexOfNoteCount: Int = getColumnIndexOrThrow(_stmt, "noteCount")
        val _result: MutableList<CollectionWithNoteCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: CollectionWithNoteCount
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpSummary: String?
          if (_stmt.isNull(_columnIndexOfSummary)) {
            _tmpSummary = null
          } else {
            _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          }
          val _tmpCoverImageUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
            _tmpCoverImageUrl = null
          } else {
            _tmpCoverImageUrl = _stmt.getText(_columnIndexOfCoverImageUrl)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpNoteCount: Int
          // COUNT yields a 64-bit integer; it is read as Long and narrowed with toInt, which keeps
          // the value unchanged for any count that fits in an Int.
          _tmpNoteCount = _stmt.getLong(_columnIndexOfNoteCount).toInt()
          _item =
              CollectionWithNoteCount(_tmpId, _tmpName, _tmpDescription, _tmpSummary, _tmpCoverImageUrl, _tmpCreatedAt, _tmpUpdatedAt, _tmpNoteCount)
          _result.add(_item)
        }
        // An empty collections table still gives an empty list despite the LEFT JOIN, because the
        // join starts from collections.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot counterpart of getAllCollectionsWithNoteCount, with the same SQL and row mapping. It
   * returns the list once and does not follow later changes.
   */
  public override suspend fun getAllCollectionsWithNoteCountList(): List<CollectionWithNoteCount> {
    val _sql: String = """
        |
        |        SELECT c.*, COUNT(r.noteId) as noteCount 
        |        FROM collections c 
        |        LEFT JOIN collection_note_relations r ON c.id = r.collectionId 
        |        GROUP BY c.id 
        |        ORDER BY c.updatedAt DESC
        |    
        """.trimMargin()
    // isReadOnly is true and inTransaction false, because a single SELECT sees a consistent result
    // on its own.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "coverImageUrl")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfNoteCount: Int = getColumnIndexOrThrow(_stmt, "noteCount")
        val _result: MutableList<CollectionWithNoteCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: CollectionWithNoteCount
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpSummary: String?
          if (_stmt.isNull(_columnIndexOfSummary)) {
            _tmpSummary = null
          } else {
            _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          }
          val _tmpCoverImageUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
            _tmpCoverImageUrl = null
          } else {
            _tmpCoverImageUrl = _stmt.getText(_columnIndexOfCoverImageUrl)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpNoteCount: Int
          _tmpNoteCount = _stmt.getLong(_columnIndexOfNoteCount).toInt()
          _item =
              CollectionWithNoteCount(_tmpId, _tmpName, _tmpDescription, _tmpSummary, _tmpCoverImageUrl, _tmpCreatedAt, _tmpUpdatedAt, _tmpNoteCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one collection by id and returns null when no row matches. Only the first row is
   * read, so the result is a single entity even though the SQL has no LIMIT.
   */
  public override suspend fun getCollectionById(collectionId: Long): CollectionEntity? {
    val _sql: String = "SELECT * FROM collections WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, collectionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "coverImageUrl")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: CollectionEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpSummary: String?
          if (_stmt.isNull(_columnIndexOfSummary)) {
            _tmpSummary = null
          } else {
            _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          }
          val _tmpCoverImageUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
            _tmpCoverImageUrl = null
          } else {
            _tmpCoverImageUrl = _stmt.getText(_columnIndexOfCoverImageUrl)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              CollectionEntity(_tmpId, _tmpName, _tmpDescription, _tmpSummary, _tmpCoverImageUrl, _tmpCreatedAt, _tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the collection with collectionId together with the notes linked to it, or null when
   * the collection does not exist. It runs in a read-only transaction (third argument true)
   * because it issues two separate queries, the collection SELECT and the relation fetch, and both
   * must see the same data.
   */
  public override suspend fun getCollectionWithNotes(collectionId: Long): CollectionWithNotes? {
    val _sql: String = "SELECT * FROM collections WHERE id = ?"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, collectionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "coverImageUrl")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Maps each collection id returned by the query to an empty list that
        // __fetchRelationshipNotes fills. Keying by id lets each note row find its owner's list
        // directly.
        val _collectionRelation: LongSparseArray<MutableList<NoteEntity>> =
            LongSparseArray<MutableList<NoteEntity>>()
        // The first pass reads only the id of each row to register keys; containsKey keeps a
        // repeated id from replacing a list that was already created.
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionRelation.containsKey(_tmpKey)) {
            _collectionRelation.put(_tmpKey, ArrayList<NoteEntity>())
          }
        }
        // reset rewinds the statement to before its first row and keeps the bound collectionId, so
        // the second pass re-reads the same result from the start. Without it, step would return
        // false and the method would always return null.
        _stmt.reset()
        // Every list in the map is filled before any CollectionWithNotes is built, so the list
        // handed to the result already holds all linked notes.
        __fetchRelationshipNotes(_connection, _collectionRelation)
        val _result: CollectionWithNotes?
        if (_stmt.step()) {
          val _tmpStruct: CollectionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpSummary: String?
          if (_stmt.isNull(_columnIndexOfSummary)) {
            _tmpSummary = null
          } else {
            _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          }
          val _tmpCoverImageUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
            _tmpCoverImageUrl = null
          } else {
            _tmpCoverImageUrl = _stmt.getText(_columnIndexOfCoverImageUrl)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _tmpStruct =
              CollectionEntity(_tmpId, _tmpName, _tmpDescription, _tmpSummary, _tmpCoverImageUrl, _tmpCreatedAt, _tmpUpdatedAt)
          val _tmpNotesCollection: MutableList<NoteEntity>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          // The first pass put a list under every id this statement returns, so the lookup finds
          // one. The list given to CollectionWithNotes is the same object the fetch appended to,
          // and a collection with no notes gets an empty list, not null.
          _tmpNotesCollection = checkNotNull(_collectionRelation[_tmpKey_1]) { "Required value was null." }
          _result = CollectionWithNotes(_tmpStruct, _tmpNotesCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the raw note ids related to the collection, read from column 0 because the SELECT
   * names one column. The SQL has no ORDER BY, so the order of ids is not fixed.
   */
  public override suspend fun getNoteIdsByCollectionId(collectionId: Long): List<Long> {
    val _sql: String = "SELECT noteId FROM collection_note_relations WHERE collectionId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, collectionId)
        // An unknown collection id, or a collection with no relations, gives an empty list.
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the full NoteEntity rows linked to a collection, most recently added first by addedAt.
   * The INNER JOIN drops relation rows whose noteId matches no document, so this list can be
   * shorter than the count getNoteCount reports.
   */
  public override fun getNotesInCollection(collectionId: Long): Flow<List<NoteEntity>> {
    // Only d.* is selected, so the relation columns are absent from the result and the document
    // columns keep their own names for the lookups below.
    val _sql: String = """
        |
        |        SELECT d.* FROM documents d
        |        INNER JOIN collection_note_relations r ON d.id = r.noteId
        |        WHERE r.collectionId = ?
        |        ORDER BY r.addedAt DESC
        |    
        """.trimMargin()
    // Watching documents as well as the relation table means that an edit to a linked note, such
    // as a new title, also emits the list again.
    return createFlow(__db, false, arrayOf("documents", "collection_note_relations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, collectionId)
        // Thirty document columns resolve by name. If the result lacks any of them,
        // getColumnIndexOrThrow throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
        val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmt, "noteType")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmt, "audioPath")
        val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmt, "legacyId")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmt, "stickDate")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmt, "deletionTag")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
        val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmt, "alertDate")
        val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
        val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmt, "legacySyncId")
        val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmt, "legacyContentSha1")
        val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
        val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
        val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt,
            "transcriptSentencesJson")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
        val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
        val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
        val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
        val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
        val _result: MutableList<NoteEntity> = mutableListOf()
        // Rows arrive newest addedAt first; two relations with equal addedAt have no fixed order
        // relative to each other.
        while (_stmt.step()) {
          val _item: NoteEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          // title, content, noteType, tags and uuid are read without a NULL check, so they must
          // hold text in every linked document row.
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Nullable Long columns such as parentId go through isNull, because getLong returns a
          // plain Long and has no way to yield null.
          val _tmpParentId: Long?
          if (_stmt.isNull(_columnIndexOfParentId)) {
            _tmpParentId = null
          } else {
            _tmpParentId = _stmt.getLong(_columnIndexOfParentId)
          }
          val _tmpNoteType: String
          _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
          val _tmpTags: String
          _tmpTags = _stmt.getText(_columnIndexOfTags)
          val _tmpAudioPath: String?
          if (_stmt.isNull(_columnIndexOfAudioPath)) {
            _tmpAudioPath = null
          } else {
            _tmpAudioPath = _stmt.getText(_columnIndexOfAudioPath)
          }
          val _tmpLegacyId: Long?
          if (_stmt.isNull(_columnIndexOfLegacyId)) {
            _tmpLegacyId = null
          } else {
            _tmpLegacyId = _stmt.getLong(_columnIndexOfLegacyId)
          }
          val _tmpFolderId: Long?
          if (_stmt.isNull(_columnIndexOfFolderId)) {
            _tmpFolderId = null
          } else {
            _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
          }
          val _tmpStickDate: Long
          _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          // isPinned is stored as an integer: 0 decodes as false and any nonzero value as true, so
          // a stored 2 also reads as pinned.
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionTag: Int
          // deletionTag and widgetId are narrowed from Long to Int with toInt, which keeps values
          // in Int range unchanged and keeps only the low 32 bits of larger ones.
          _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpIsPrivate: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
          _tmpIsPrivate = _tmp_1 != 0
          val _tmpAlertDate: Long?
          if (_stmt.isNull(_columnIndexOfAlertDate)) {
            _tmpAlertDate = null
          } else {
            _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
          }
          val _tmpWidgetId: Int
          _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
          val _tmpLegacySyncId: Long?
          if (_stmt.isNull(_columnIndexOfLegacySyncId)) {
            _tmpLegacySyncId = null
          } else {
            _tmpLegacySyncId = _stmt.getLong(_columnIndexOfLegacySyncId)
          }
          val _tmpLegacyContentSha1: String?
          if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) {
            _tmpLegacyContentSha1 = null
          } else {
            _tmpLegacyContentSha1 = _stmt.getText(_columnIndexOfLegacyContentSha1)
          }
          val _tmpCardId: String?
          if (_stmt.isNull(_columnIndexOfCardId)) {
            _tmpCardId = null
          } else {
            _tmpCardId = _stmt.getText(_columnIndexOfCardId)
          }
          val _tmpTranscriptText: String?
          if (_stmt.isNull(_columnIndexOfTranscriptText)) {
            _tmpTranscriptText = null
          } else {
            _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
          }
          val _tmpTranscriptSentencesJson: String?
          if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
            _tmpTranscriptSentencesJson = null
          } else {
            _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
          }
          val _tmpSource: String?
          if (_stmt.isNull(_columnIndexOfSource)) {
            _tmpSource = null
          } else {
            _tmpSource = _stmt.getText(_columnIndexOfSource)
          }
          val _tmpDerivedSource: String?
          if (_stmt.isNull(_columnIndexOfDerivedSource)) {
            _tmpDerivedSource = null
          } else {
            _tmpDerivedSource = _stmt.getText(_columnIndexOfDerivedSource)
          }
          val _tmpDoodleEntMap: String?
          if (_stmt.isNull(_columnIndexOfDoodleEntMap)) {
            _tmpDoodleEntMap = null
          } else {
            _tmpDoodleEntMap = _stmt.getText(_columnIndexOfDoodleEntMap)
          }
          val _tmpMpfName: String?
          if (_stmt.isNull(_columnIndexOfMpfName)) {
            _tmpMpfName = null
          } else {
            _tmpMpfName = _stmt.getText(_columnIndexOfMpfName)
          }
          val _tmpThumbnail: String?
          if (_stmt.isNull(_columnIndexOfThumbnail)) {
            _tmpThumbnail = null
          } else {
            _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
          }
          val _tmpRecognizedFiles: String?
          if (_stmt.isNull(_columnIndexOfRecognizedFiles)) {
            _tmpRecognizedFiles = null
          } else {
            _tmpRecognizedFiles = _stmt.getText(_columnIndexOfRecognizedFiles)
          }
          // Arguments are passed by position in NoteEntity's constructor order. A new column needs
          // its index lookup, its read and its slot here to line up.
          _item =
              NoteEntity(_tmpId, _tmpTitle, _tmpContent, _tmpCreatedAt, _tmpUpdatedAt, _tmpParentId, _tmpNoteType, _tmpTags, _tmpAudioPath, _tmpLegacyId, _tmpFolderId, _tmpStickDate, _tmpIsPinned, _tmpDeletedAt, _tmpDeletionTag, _tmpUuid, _tmpIsPrivate, _tmpAlertDate, _tmpWidgetId, _tmpLegacySyncId, _tmpLegacyContentSha1, _tmpCardId, _tmpTranscriptText, _tmpTranscriptSentencesJson, _tmpSource, _tmpDerivedSource, _tmpDoodleEntMap, _tmpMpfName, _tmpThumbnail, _tmpRecognizedFiles)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the same rows as getNotesInCollection, once, through a read-only call without a
   * transaction, for callers that need a snapshot rather than a stream.
   */
  public override suspend fun getNotesInCollectionList(collectionId: Long): List<NoteEntity> {
    val _sql: String = """
        |
        |        SELECT d.* FROM documents d
        |        INNER JOIN collection_note_relations r ON d.id = r.noteId
        |        WHERE r.collectionId = ?
        |        ORDER BY r.addedAt DESC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, collectionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
        val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmt, "noteType")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmt, "audioPath")
        val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmt, "legacyId")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmt, "stickDate")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmt, "deletionTag")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
        val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmt, "alertDate")
        val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
        val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmt, "legacySyncId")
        val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmt, "legacyContentSha1")
        val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
        val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
        val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt,
            "transcriptSentencesJson")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
        val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
        val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
        val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
        val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
        val _result: MutableList<NoteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NoteEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpParentId: Long?
          if (_stmt.isNull(_columnIndexOfParentId)) {
            _tmpParentId = null
          } else {
            _tmpParentId = _stmt.getLong(_columnIndexOfParentId)
          }
          val _tmpNoteType: String
          _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
          val _tmpTags: String
          _tmpTags = _stmt.getText(_columnIndexOfTags)
          val _tmpAudioPath: String?
          if (_stmt.isNull(_columnIndexOfAudioPath)) {
            _tmpAudioPath = null
          } else {
            _tmpAudioPath = _stmt.getText(_columnIndexOfAudioPath)
          }
          val _tmpLegacyId: Long?
          if (_stmt.isNull(_columnIndexOfLegacyId)) {
            _tmpLegacyId = null
          } else {
            _tmpLegacyId = _stmt.getLong(_columnIndexOfLegacyId)
          }
          val _tmpFolderId: Long?
          if (_stmt.isNull(_columnIndexOfFolderId)) {
            _tmpFolderId = null
          } else {
            _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
          }
          val _tmpStickDate: Long
          _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionTag: Int
          _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpIsPrivate: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
          _tmpIsPrivate = _tmp_1 != 0
          val _tmpAlertDate: Long?
          if (_stmt.isNull(_columnIndexOfAlertDate)) {
            _tmpAlertDate = null
          } else {
            _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
          }
          val _tmpWidgetId: Int
          _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
          val _tmpLegacySyncId: Long?
          if (_stmt.isNull(_columnIndexOfLegacySyncId)) {
            _tmpLegacySyncId = null
          } else {
            _tmpLegacySyncId = _stmt.getLong(_columnIndexOfLegacySyncId)
          }
          val _tmpLegacyContentSha1: String?
          if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) {
            _tmpLegacyContentSha1 = null
          } else {
            _tmpLegacyContentSha1 = _stmt.getText(_columnIndexOfLegacyContentSha1)
          }
          val _tmpCardId: String?
          if (_stmt.isNull(_columnIndexOfCardId)) {
            _tmpCardId = null
          } else {
            _tmpCardId = _stmt.getText(_columnIndexOfCardId)
          }
          val _tmpTranscriptText: String?
          if (_stmt.isNull(_columnIndexOfTranscriptText)) {
            _tmpTranscriptText = null
          } else {
            _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
          }
          val _tmpTranscriptSentencesJson: String?
          if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
            _tmpTranscriptSentencesJson = null
          } else {
            _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
          }
          val _tmpSource: String?
          if (_stmt.isNull(_columnIndexOfSource)) {
            _tmpSource = null
          } else {
            _tmpSource = _stmt.getText(_columnIndexOfSource)
          }
          val _tmpDerivedSource: String?
          if (_stmt.isNull(_columnIndexOfDerivedSource)) {
            _tmpDerivedSource = null
          } else {
            _tmpDerivedSource = _stmt.getText(_columnIndexOfDerivedSource)
          }
          val _tmpDoodleEntMap: String?
          if (_stmt.isNull(_columnIndexOfDoodleEntMap)) {
            _tmpDoodleEntMap = null
          } else {
            _tmpDoodleEntMap = _stmt.getText(_columnIndexOfDoodleEntMap)
          }
          val _tmpMpfName: String?
          if (_stmt.isNull(_columnIndexOfMpfName)) {
            _tmpMpfName = null
          } else {
            _tmpMpfName = _stmt.getText(_columnIndexOfMpfName)
          }
          val _tmpThumbnail: String?
          if (_stmt.isNull(_columnIndexOfThumbnail)) {
            _tmpThumbnail = null
          } else {
            _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
          }
          val _tmpRecognizedFiles: String?
          if (_stmt.isNull(_columnIndexOfRecognizedFiles)) {
            _tmpRecognizedFiles = null
          } else {
            _tmpRecognizedFiles = _stmt.getText(_columnIndexOfRecognizedFiles)
          }
          _item =
              NoteEntity(_tmpId, _tmpTitle, _tmpContent, _tmpCreatedAt, _tmpUpdatedAt, _tmpParentId, _tmpNoteType, _tmpTags, _tmpAudioPath, _tmpLegacyId, _tmpFolderId, _tmpStickDate, _tmpIsPinned, _tmpDeletedAt, _tmpDeletionTag, _tmpUuid, _tmpIsPrivate, _tmpAlertDate, _tmpWidgetId, _tmpLegacySyncId, _tmpLegacyContentSha1, _tmpCardId, _tmpTranscriptText, _tmpTranscriptSentencesJson, _tmpSource, _tmpDerivedSource, _tmpDoodleEntMap, _tmpMpfName, _tmpThumbnail, _tmpRecognizedFiles)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists each collection the note belongs to, one entry per relation row whose collection exists.
   * Without an ORDER BY, the order is not fixed. A note with no relations, or an id with no
   * relations, gives an empty list.
   */
  public override suspend fun getCollectionsByNoteId(noteId: Long): List<CollectionEntity> {
    val _sql: String = """
        |
        |        SELECT c.* FROM collections c
        |        INNER JOIN collection_note_relations r ON c.id = r.collectionId
        |        WHERE r.noteId = ?
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, noteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "coverImageUrl")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<CollectionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CollectionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpSummary: String?
          if (_stmt.isNull(_columnIndexOfSummary)) {
            _tmpSummary = null
          } else {
            _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          }
          val _tmpCoverImageUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
            _tmpCoverImageUrl = null
          } else {
            _tmpCoverImageUrl = _stmt.getText(_columnIndexOfCoverImageUrl)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              CollectionEntity(_tmpId, _tmpName, _tmpDescription, _tmpSummary, _tmpCoverImageUrl, _tmpCreatedAt, _tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Mirror image of getCollectionWithNotes. It loads the document with noteId and the collections
   * it belongs to, or returns null when no document has that id. It also runs inside a read-only
   * transaction, so both queries see one state.
   */
  public override suspend fun getNoteWithCollections(noteId: Long): NoteWithCollections? {
    val _sql: String = "SELECT * FROM documents WHERE id = ?"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, noteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
        val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmt, "noteType")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmt, "audioPath")
        val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmt, "legacyId")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmt, "stickDate")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmt, "deletionTag")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
        val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmt, "alertDate")
        val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
        val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmt, "legacySyncId")
        val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmt, "legacyContentSha1")
        val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
        val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
        val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt,
            "transcriptSentencesJson")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
        val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
        val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
        val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
        val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
        // Keys here are document ids; __fetchRelationshipCollections appends each linked
        // collection to the list under its note id.
        val _collectionRelation: LongSparseArray<MutableList<CollectionEntity>> =
            LongSparseArray<MutableList<CollectionEntity>>()
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionRelation.containsKey(_tmpKey)) {
            _collectionRelation.put(_tmpKey, ArrayList<CollectionEntity>())
          }
        }
        // Rewinds the statement for the second pass; noteId stays bound, so the same row is read
        // again.
        _stmt.reset()
        // The relation query runs on the same connection, so it executes inside this method's
        // transaction.
        __fetchRelationshipCollections(_connection, _collectionRelation)
        val _result: NoteWithCollections?
        if (_stmt.step()) {
          val _tmpStruct: NoteEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpParentId: Long?
          if (_stmt.isNull(_columnIndexOfParentId)) {
            _tmpParentId = null
          } else {
            _tmpParentId = _stmt.getLong(_columnIndexOfParentId)
          }
          val _tmpNoteType: String
          _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
          val _tmpTags: String
          _tmpTags = _stmt.getText(_columnIndexOfTags)
          val _tmpAudioPath: String?
          if (_stmt.isNull(_columnIndexOfAudioPath)) {
            _tmpAudioPath = null
          } else {
            _tmpAudioPath = _stmt.getText(_columnIndexOfAudioPath)
          }
          val _tmpLegacyId: Long?
          if (_stmt.isNull(_columnIndexOfLegacyId)) {
            _tmpLegacyId = null
          } else {
            _tmpLegacyId = _stmt.getLong(_columnIndexOfLegacyId)
          }
          val _tmpFolderId: Long?
          if (_stmt.isNull(_columnIndexOfFolderId)) {
            _tmpFolderId = null
          } else {
            _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
          }
          val _tmpStickDate: Long
          _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionTag: Int
          _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpIsPrivate: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
          _tmpIsPrivate = _tmp_1 != 0
          val _tmpAlertDate: Long?
          if (_stmt.isNull(_columnIndexOfAlertDate)) {
            _tmpAlertDate = null
          } else {
            _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
          }
          val _tmpWidgetId: Int
          _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
          val _tmpLegacySyncId: Long?
          if (_stmt.isNull(_columnIndexOfLegacySyncId)) {
            _tmpLegacySyncId = null
          } else {
            _tmpLegacySyncId = _stmt.getLong(_columnIndexOfLegacySyncId)
          }
          val _tmpLegacyContentSha1: String?
          if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) {
            _tmpLegacyContentSha1 = null
          } else {
            _tmpLegacyContentSha1 = _stmt.getText(_columnIndexOfLegacyContentSha1)
          }
          val _tmpCardId: String?
          if (_stmt.isNull(_columnIndexOfCardId)) {
            _tmpCardId = null
          } else {
            _tmpCardId = _stmt.getText(_columnIndexOfCardId)
          }
          val _tmpTranscriptText: String?
          if (_stmt.isNull(_columnIndexOfTranscriptText)) {
            _tmpTranscriptText = null
          } else {
            _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
          }
          val _tmpTranscriptSentencesJson: String?
          if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
            _tmpTranscriptSentencesJson = null
          } else {
            _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
          }
          val _tmpSource: String?
          if (_stmt.isNull(_columnIndexOfSource)) {
            _tmpSource = null
          } else {
            _tmpSource = _stmt.getText(_columnIndexOfSource)
          }
          val _tmpDerivedSource: String?
          if (_stmt.isNull(_columnIndexOfDerivedSource)) {
            _tmpDerivedSource = null
          } else {
            _tmpDerivedSource = _stmt.getText(_columnIndexOfDerivedSource)
          }
          val _tmpDoodleEntMap: String?
          if (_stmt.isNull(_columnIndexOfDoodleEntMap)) {
            _tmpDoodleEntMap = null
          } else {
            _tmpDoodleEntMap = _stmt.getText(_columnIndexOfDoodleEntMap)
          }
          val _tmpMpfName: String?
          if (_stmt.isNull(_columnIndexOfMpfName)) {
            _tmpMpfName = null
          } else {
            _tmpMpfName = _stmt.getText(_columnIndexOfMpfName)
          }
          val _tmpThumbnail: String?
          if (_stmt.isNull(_columnIndexOfThumbnail)) {
            _tmpThumbnail = null
          } else {
            _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
          }
          val _tmpRecognizedFiles: String?
          if (_stmt.isNull(_columnIndexOfRecognizedFiles)) {
            _tmpRecognizedFiles = null
          } else {
            _tmpRecognizedFiles = _stmt.getText(_columnIndexOfRecognizedFiles)
          }
          _tmpStruct =
              NoteEntity(_tmpId, _tmpTitle, _tmpContent, _tmpCreatedAt, _tmpUpdatedAt, _tmpParentId, _tmpNoteType, _tmpTags, _tmpAudioPath, _tmpLegacyId, _tmpFolderId, _tmpStickDate, _tmpIsPinned, _tmpDeletedAt, _tmpDeletionTag, _tmpUuid, _tmpIsPrivate, _tmpAlertDate, _tmpWidgetId, _tmpLegacySyncId, _tmpLegacyContentSha1, _tmpCardId, _tmpTranscriptText, _tmpTranscriptSentencesJson, _tmpSource, _tmpDerivedSource, _tmpDoodleEntMap, _tmpMpfName, _tmpThumbnail, _tmpRecognizedFiles)
          val _tmpCollectionsCollection: MutableList<CollectionEntity>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          // The lookup succeeds for the same reason as in getCollectionWithNotes: the first pass
          // registered this id. A note that is in no collection gets an empty list.
          _tmpCollectionsCollection = checkNotNull(_collectionRelation[_tmpKey_1]) { "Required value was null." }
          _result = NoteWithCollections(_tmpStruct, _tmpCollectionsCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts relation rows for the collection, whether or not the linked documents exist. COUNT(*)
   * yields one row, with 0 when nothing matches, so the else branch that returns 0 only covers a
   * step that produces no row.
   */
  public override suspend fun getNoteCount(collectionId: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM collection_note_relations WHERE collectionId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, collectionId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the collection row with that id. This method issues no statement against
   * collection_note_relations; removeAllNotesFromCollection is the call that removes a
   * collection's relation rows.
   */
  public override suspend fun deleteCollectionById(collectionId: Long): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM collections WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, collectionId)
      _stmt.step()
    }
  }

  /**
   * Builds the IN list the same way as removeNotesFromCollection, but ids bind from index 1
   * because no other parameter comes first. For ids [2, 8, 8], the SQL reads id IN (?,?,?), bound
   * to 2, 8 and 8, and the repeated 8 removes its row only once.
   */
  public override suspend fun deleteCollections(collectionIds: List<Long>): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("DELETE FROM collections WHERE id IN (")
    val _inputSize: Int = collectionIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      for (_item: Long in collectionIds) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    }
  }

  /**
   * Fills each list in _map, keyed by note id, with the collections joined to that note through
   * the relation table. getNoteWithCollections calls it on its own connection after registering
   * the keys, so it runs inside that caller's transaction. An empty map returns immediately
   * without preparing any SQL.
   */
  private fun __fetchRelationshipCollections(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<CollectionEntity>>) {
    if (_map.isEmpty()) {
      return
    }
    // Key sets larger than 999 are split so that no single query binds more than
    // RoomDatabase.MAX_BIND_PARAMETER_CNT parameters. Each chunk recurses into this method, where
    // it falls below the threshold and takes the direct path. With 2,500 keys and a chunk size of
    // 999, three queries run, with 999, 999 and 502 keys.
    if (_map.size() > 999) {
      val _tmpInnerMap: LongSparseArray<MutableList<CollectionEntity>> =
          LongSparseArray<MutableList<CollectionEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT)
      var _tmpIndex: Int = 0
      var _mapIndex: Int = 0
      val _limit: Int = _map.size()
      while (_mapIndex < _limit) {
        // The inner map stores the same list objects as _map, so rows appended during a chunk's
        // query land in the caller's lists. Clearing the inner map afterwards drops only those
        // references, not the lists or their contents.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex))
        _mapIndex++
        _tmpIndex++
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipCollections(_connection, _tmpInnerMap)
          _tmpInnerMap.clear()
          _tmpIndex = 0
        }
      }
      // Sends the final partial chunk. When the key count is an exact multiple of the chunk size,
      // _tmpIndex is 0 here and no empty query is issued.
      if (_tmpIndex > 0) {
        __fetchRelationshipCollections(_connection, _tmpInnerMap)
      }
      // Returning here means the oversized map is never bound in one statement.
      return
    }
    val _stringBuilder: StringBuilder = newStringBuilder()
    // Columns are listed explicitly with aliases, so their positions are fixed: 0 to 6 are the
    // collection fields in CollectionEntity constructor order, and 7 is the junction's noteId,
    // which tells each row which key it belongs to. The INNER JOIN drops relation rows whose
    // collection no longer exists.
    _stringBuilder.append("SELECT `collections`.`id` AS `id`,`collections`.`name` AS `name`,`collections`.`description` AS `description`,`collections`.`summary` AS `summary`,`collections`.`coverImageUrl` AS `coverImageUrl`,`collections`.`createdAt` AS `createdAt`,`collections`.`updatedAt` AS `updatedAt`,_junction.`noteId` FROM `collection_note_relations` AS _junction INNER JOIN `collections` ON (_junction.`collectionId` = `collections`.`id`) WHERE _junction.`noteId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    val _mapIndexSize: Int = _map.size()
    // Binds the keys in the map's own key order, one per placeholder from 1 upward; the IN match
    // does not depend on that order.
    for (_mapIndex in 0 until _mapIndexSize) {
      val _item: Long = _map.keyAt(_mapIndex)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    // Fixed positions replace name lookups because the SELECT above fixes the column order. Adding
    // or moving a column in that SQL means updating these indices with it.
    try {
      // _junction.noteId
      val _itemKeyIndex: Int = 7
      // collections.id
      val _columnIndexOfId: Int = 0
      // collections.name
      val _columnIndexOfName: Int = 1
      // collections.description
      val _columnIndexOfDescription: Int = 2
      // collections.summary
      val _columnIndexOfSummary: Int = 3
      // collections.coverImageUrl
      val _columnIndexOfCoverImageUrl: Int = 4
      // collections.createdAt
      val _columnIndexOfCreatedAt: Int = 5
      // collections.updatedAt
      val _columnIndexOfUpdatedAt: Int = 6
      // Each row is one relation, so a collection linked to two of the requested notes appears
      // twice and is added to both notes' lists as separate CollectionEntity objects.
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        val _tmpPojoList: MutableList<CollectionEntity>? = _map[_tmpKey]
        // Each returned noteId is one of the bound keys, so the lookup finds a list; a key absent
        // from the map would simply be skipped.
        if (_tmpPojoList != null) {
          val _item_1: CollectionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpSummary: String?
          if (_stmt.isNull(_columnIndexOfSummary)) {
            _tmpSummary = null
          } else {
            _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          }
          val _tmpCoverImageUrl: String?
          if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
            _tmpCoverImageUrl = null
          } else {
            _tmpCoverImageUrl = _stmt.getText(_columnIndexOfCoverImageUrl)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item_1 =
              CollectionEntity(_tmpId, _tmpName, _tmpDescription, _tmpSummary, _tmpCoverImageUrl, _tmpCreatedAt, _tmpUpdatedAt)
          _tmpPojoList.add(_item_1)
        }
      }
    } finally {
      // Closes the statement even if decoding a row throws; rows already appended before the
      // failure stay in their lists.
      _stmt.close()
    }
  }

  /**
   * Counterpart for getCollectionWithNotes: fills lists keyed by collection id with the full
   * document rows linked through the relation table. It uses the same empty-map return, chunking
   * and fixed-position decoding as __fetchRelationshipCollections.
   */
  private fun __fetchRelationshipNotes(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<NoteEntity>>) {
    if (_map.isEmpty()) {
      return
    }
    // Same split as for collections: each chunk recurses and is handled by the direct path below.
    if (_map.size() > 999) {
      val _tmpInnerMap: LongSparseArray<MutableList<NoteEntity>> =
          LongSparseArray<MutableList<NoteEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT)
      var _tmpIndex: Int = 0
      var _mapIndex: Int = 0
      val _limit: Int = _map.size()
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex))
        _mapIndex++
        _tmpIndex++
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipNotes(_connection, _tmpInnerMap)
          _tmpInnerMap.clear()
          _tmpIndex = 0
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipNotes(_connection, _tmpInnerMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = newStringBuilder()
    // The thirty document columns take positions 0 to 29 in NoteEntity constructor order, and the
    // junction's collectionId sits at 30 as the grouping key. Unlike getNotesInCollection, this
    // query has no ORDER BY, so the notes in a CollectionWithNotes come in no fixed order.
    _stringBuilder.append("SELECT `documents`.`id` AS `id`,`documents`.`title` AS `title`,`documents`.`content` AS `content`,`documents`.`createdAt` AS `createdAt`,`documents`.`updatedAt` AS `updatedAt`,`documents`.`parentId` AS `parentId`,`documents`.`noteType` AS `noteType`,`documents`.`tags` AS `tags`,`documents`.`audioPath` AS `audioPath`,`documents`.`legacyId` AS `legacyId`,`documents`.`folderId` AS `folderId`,`documents`.`stickDate` AS `stickDate`,`documents`.`isPinned` AS `isPinned`,`documents`.`deletedAt` AS `deletedAt`,`documents`.`deletionTag` AS `deletionTag`,`documents`.`uuid` AS `uuid`,`documents`.`isPrivate` AS `isPrivate`,`documents`.`alertDate` AS `alertDate`,`documents`.`widgetId` AS `widgetId`,`documents`.`legacySyncId` AS `legacySyncId`,`documents`.`legacyContentSha1` AS `legacyContentSha1`,`documents`.`cardId` AS `cardId`,`documents`.`transcriptText` AS `transcriptText`,`documents`.`transcriptSentencesJson` AS `transcriptSentencesJson`,`documents`.`source` AS `source`,`documents`.`derivedSource` AS `derivedSource`,`documents`.`doodleEntMap` AS `doodleEntMap`,`documents`.`mpfName` AS `mpfName`,`documents`.`thumbnail` AS `thumbnail`,`documents`.`recognizedFiles` AS `recognizedFiles`,_junction.`collectionId` FROM `collection_note_relations` AS _junction INNER JOIN `documents` ON (_junction.`noteId` = `documents`.`id`) WHERE _junction.`collectionId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    val _mapIndexSize: Int = _map.size()
    for (_mapIndex in 0 until _mapIndexSize) {
      val _item: Long = _map.keyAt(_mapIndex)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    // The indices are constants matching the SELECT list above. The name lookups used elsewhere in
    // this class are unnecessary here because the aliases fix every position.
    try {
      // _junction.collectionId
      val _itemKeyIndex: Int = 30
      // documents.id
      val _columnIndexOfId: Int = 0
      // documents.title
      val _columnIndexOfTitle: Int = 1
      // documents.content
      val _columnIndexOfContent: Int = 2
      // documents.createdAt
      val _columnIndexOfCreatedAt: Int = 3
      // documents.updatedAt
      val _columnIndexOfUpdatedAt: Int = 4
      // documents.parentId
      val _columnIndexOfParentId: Int = 5
      // documents.noteType
      val _columnIndexOfNoteType: Int = 6
      // documents.tags
      val _columnIndexOfTags: Int = 7
      // documents.audioPath
      val _columnIndexOfAudioPath: Int = 8
      // documents.legacyId
      val _columnIndexOfLegacyId: Int = 9
      // documents.folderId
      val _columnIndexOfFolderId: Int = 10
      // documents.stickDate
      val _columnIndexOfStickDate: Int = 11
      // documents.isPinned
      val _columnIndexOfIsPinned: Int = 12
      // documents.deletedAt
      val _columnIndexOfDeletedAt: Int = 13
      // documents.deletionTag
      val _columnIndexOfDeletionTag: Int = 14
      // documents.uuid
      val _columnIndexOfUuid: Int = 15
      // documents.isPrivate
      val _columnIndexOfIsPrivate: Int = 16
      // documents.alertDate
      val _columnIndexOfAlertDate: Int = 17
      // documents.widgetId
      val _columnIndexOfWidgetId: Int = 18
      // documents.legacySyncId
      val _columnIndexOfLegacySyncId: Int = 19
      // documents.legacyContentSha1
      val _columnIndexOfLegacyContentSha1: Int = 20
      // documents.cardId
      val _columnIndexOfCardId: Int = 21
      // documents.transcriptText
      val _columnIndexOfTranscriptText: Int = 22
      // documents.transcriptSentencesJson
      val _columnIndexOfTranscriptSentencesJson: Int = 23
      // documents.source
      val _columnIndexOfSource: Int = 24
      // documents.derivedSource
      val _columnIndexOfDerivedSource: Int = 25
      // documents.doodleEntMap
      val _columnIndexOfDoodleEntMap: Int = 26
      // documents.mpfName
      val _columnIndexOfMpfName: Int = 27
      // documents.thumbnail
      val _columnIndexOfThumbnail: Int = 28
      // documents.recognizedFiles
      val _columnIndexOfRecognizedFiles: Int = 29
      // Each returned row appends one NoteEntity to the list of the collection id read from
      // position 30.
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        val _tmpPojoList: MutableList<NoteEntity>? = _map[_tmpKey]
        if (_tmpPojoList != null) {
          val _item_1: NoteEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpParentId: Long?
          if (_stmt.isNull(_columnIndexOfParentId)) {
            _tmpParentId = null
          } else {
            _tmpParentId = _stmt.getLong(_columnIndexOfParentId)
          }
          val _tmpNoteType: String
          _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
          val _tmpTags: String
          _tmpTags = _stmt.getText(_columnIndexOfTags)
          val _tmpAudioPath: String?
          if (_stmt.isNull(_columnIndexOfAudioPath)) {
            _tmpAudioPath = null
          } else {
            _tmpAudioPath = _stmt.getText(_columnIndexOfAudioPath)
          }
          val _tmpLegacyId: Long?
          if (_stmt.isNull(_columnIndexOfLegacyId)) {
            _tmpLegacyId = null
          } else {
            _tmpLegacyId = _stmt.getLong(_columnIndexOfLegacyId)
          }
          val _tmpFolderId: Long?
          if (_stmt.isNull(_columnIndexOfFolderId)) {
            _tmpFolderId = null
          } else {
            _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
          }
          val _tmpStickDate: Long
          _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          // Booleans decode as nonzero-is-true, the same rule used by the flow and list queries.
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionTag: Int
          _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpIsPrivate: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
          _tmpIsPrivate = _tmp_1 != 0
          val _tmpAlertDate: Long?
          if (_stmt.isNull(_columnIndexOfAlertDate)) {
            _tmpAlertDate = null
          } else {
            _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
          }
          val _tmpWidgetId: Int
          _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
          val _tmpLegacySyncId: Long?
          if (_stmt.isNull(_columnIndexOfLegacySyncId)) {
            _tmpLegacySyncId = null
          } else {
            _tmpLegacySyncId = _stmt.getLong(_columnIndexOfLegacySyncId)
          }
          val _tmpLegacyContentSha1: String?
          if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) {
            _tmpLegacyContentSha1 = null
          } else {
            _tmpLegacyContentSha1 = _stmt.getText(_columnIndexOfLegacyContentSha1)
          }
          val _tmpCardId: String?
          if (_stmt.isNull(_columnIndexOfCardId)) {
            _tmpCardId = null
          } else {
            _tmpCardId = _stmt.getText(_columnIndexOfCardId)
          }
          val _tmpTranscriptText: String?
          if (_stmt.isNull(_columnIndexOfTranscriptText)) {
            _tmpTranscriptText = null
          } else {
            _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
          }
          val _tmpTranscriptSentencesJson: String?
          if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
            _tmpTranscriptSentencesJson = null
          } else {
            _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
          }
          val _tmpSource: String?
          if (_stmt.isNull(_columnIndexOfSource)) {
            _tmpSource = null
          } else {
            _tmpSource = _stmt.getText(_columnIndexOfSource)
          }
          val _tmpDerivedSource: String?
          if (_stmt.isNull(_columnIndexOfDerivedSource)) {
            _tmpDerivedSource = null
          } else {
            _tmpDerivedSource = _stmt.getText(_columnIndexOfDerivedSource)
          }
          val _tmpDoodleEntMap: String?
          if (_stmt.isNull(_columnIndexOfDoodleEntMap)) {
            _tmpDoodleEntMap = null
          } else {
            _tmpDoodleEntMap = _stmt.getText(_columnIndexOfDoodleEntMap)
          }
          val _tmpMpfName: String?
          if (_stmt.isNull(_columnIndexOfMpfName)) {
            _tmpMpfName = null
          } else {
            _tmpMpfName = _stmt.getText(_columnIndexOfMpfName)
          }
          val _tmpThumbnail: String?
          if (_stmt.isNull(_columnIndexOfThumbnail)) {
            _tmpThumbnail = null
          } else {
            _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
          }
          val _tmpRecognizedFiles: String?
          if (_stmt.isNull(_columnIndexOfRecognizedFiles)) {
            _tmpRecognizedFiles = null
          } else {
            _tmpRecognizedFiles = _stmt.getText(_columnIndexOfRecognizedFiles)
          }
          _item_1 =
              NoteEntity(_tmpId, _tmpTitle, _tmpContent, _tmpCreatedAt, _tmpUpdatedAt, _tmpParentId, _tmpNoteType, _tmpTags, _tmpAudioPath, _tmpLegacyId, _tmpFolderId, _tmpStickDate, _tmpIsPinned, _tmpDeletedAt, _tmpDeletionTag, _tmpUuid, _tmpIsPrivate, _tmpAlertDate, _tmpWidgetId, _tmpLegacySyncId, _tmpLegacyContentSha1, _tmpCardId, _tmpTranscriptText, _tmpTranscriptSentencesJson, _tmpSource, _tmpDerivedSource, _tmpDoodleEntMap, _tmpMpfName, _tmpThumbnail, _tmpRecognizedFiles)
          _tmpPojoList.add(_item_1)
        }
      }
    } finally {
      // Closing in finally releases the statement even when building a NoteEntity throws partway
      // through the rows.
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every column in this class maps directly to Long, Int, Boolean or
     * String through the statement's own getters and binders, with no custom type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
