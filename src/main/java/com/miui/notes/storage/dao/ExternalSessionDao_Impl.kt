/*
 * Stores and looks up one chat id per note and scene type in the external_sessions table, through
 * an interface and its Room-backed implementation. getSession reads in a read-only
 * performSuspending block. upsert and the three deletes run in writable transactions. The deletes
 * share the private execute helper, which prepares, binds, steps and closes a statement. upsert
 * uses INSERT OR REPLACE, so a key conflict replaces the existing row instead of raising an error.
 */
package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.EntityInsertAdapter
import androidx.room.OnConflictStrategy
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.ExternalSessionEntity
import kotlin.reflect.KClass

/**
 * DAO for external session mappings (sceneType => chatId).
 *
 * 第三方会话映射（sceneType => chatId）的数据访问对象。
 */
@Dao
interface ExternalSessionDao {
	@androidx.room.Query("SELECT * FROM external_sessions WHERE noteId = :noteId AND sceneType = :sceneType LIMIT 1")
	suspend fun getSession(noteId: Long, sceneType: String): ExternalSessionEntity?

	@androidx.room.Insert(onConflict = OnConflictStrategy.REPLACE)
	suspend fun upsert(entity: ExternalSessionEntity)

	@androidx.room.Query("DELETE FROM external_sessions WHERE noteId = :noteId AND sceneType = :sceneType")
	suspend fun deleteSession(noteId: Long, sceneType: String)

	@androidx.room.Query("DELETE FROM external_sessions WHERE noteId = :noteId")
	suspend fun deleteByNoteId(noteId: Long)

	@androidx.room.Query("DELETE FROM external_sessions")
	suspend fun deleteAllSessions()
}

/**
 * Room DAO implementation of [ExternalSessionDao] over `external_sessions`.
 */
public class ExternalSessionDao_Impl(
	__db: RoomDatabase,
) : ExternalSessionDao {
	private val __db: RoomDatabase = __db

	private val __insertAdapterOfExternalSessionEntity = object : EntityInsertAdapter<ExternalSessionEntity>() {
		// nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid. A nonzero id targets
		// that row, and REPLACE overwrites it.
		public override fun createQuery(): String = "INSERT OR REPLACE INTO `external_sessions` (`id`,`noteId`,`sceneType`,`chatId`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?)"

		public override fun bind(statement: SQLiteStatement, entity: ExternalSessionEntity) {
			// Bind indexes 1 to 6 follow the column list in createQuery, so reordering either one
			// silently swaps fields.
			statement.bindLong(1, entity.id)
			statement.bindLong(2, entity.noteId)
			statement.bindText(3, entity.sceneType)
			statement.bindText(4, entity.chatId)
			statement.bindLong(5, entity.createdAt)
			statement.bindLong(6, entity.updatedAt)
		}
	}

	public override suspend fun getSession(noteId: Long, sceneType: String): ExternalSessionEntity? {
		val _sql: String = "SELECT * FROM external_sessions WHERE noteId = ? AND sceneType = ? LIMIT 1"
		// The arguments ask for a read-only connection and no transaction, which is enough for a
		// single SELECT.
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				_stmt.bindLong(1, noteId)
				_stmt.bindText(2, sceneType)
				// step() returns false when nothing matches, which yields null. LIMIT 1 means at
				// most one row is read.
				if (_stmt.step()) {
					// Columns are located by name on every call, and getColumnIndexOrThrow fails
					// if the table lacks one.
					ExternalSessionEntity(_stmt.getLong(getColumnIndexOrThrow(_stmt, "id")),
						_stmt.getLong(getColumnIndexOrThrow(_stmt, "noteId")),
						_stmt.getText(getColumnIndexOrThrow(_stmt, "sceneType")),
						_stmt.getText(getColumnIndexOrThrow(_stmt, "chatId")),
						_stmt.getLong(getColumnIndexOrThrow(_stmt, "createdAt")),
						_stmt.getLong(getColumnIndexOrThrow(_stmt, "updatedAt")))
				} else {
					null
				}
			} finally {
				// Closing in finally releases the statement even when binding or reading throws.
				_stmt.close()
			}
		}
	}

	/**
	 * Writable and transactional, so the insert adapter runs inside a transaction.
	 */
	public override suspend fun upsert(entity: ExternalSessionEntity): Unit = performSuspending(__db, false, true) { _connection ->
		__insertAdapterOfExternalSessionEntity.insert(_connection, entity)
	}

	public override suspend fun deleteSession(noteId: Long, sceneType: String): Unit =
		execute("DELETE FROM external_sessions WHERE noteId = ? AND sceneType = ?") {
			it.bindLong(1, noteId)
			it.bindText(2, sceneType)
		}

	public override suspend fun deleteByNoteId(noteId: Long): Unit =
		execute("DELETE FROM external_sessions WHERE noteId = ?") { it.bindLong(1, noteId) }

	/**
	 * The bind lambda is empty because this statement has no placeholders.
	 */
	public override suspend fun deleteAllSessions(): Unit = execute("DELETE FROM external_sessions") { }

	private suspend fun execute(_sql: String, bind: (SQLiteStatement) -> Unit): Unit = performSuspending(__db, false, true) { _connection ->
		val _stmt: SQLiteStatement = _connection.prepare(_sql)
		try {
			bind(_stmt)
			// The boolean from step() is ignored because a DELETE returns no rows.
			_stmt.step()
		} finally {
			_stmt.close()
		}
		// The block must end in Unit to match the declared return type.
		Unit
	}

	public companion object {
		/**
		 * Every column maps to Long or String, so no type converters are needed.
		 */
		public fun getRequiredConverters(): List<KClass<*>> = emptyList()
	}
}
