/*
 * Checks the snapshot DAO of the safeguard database. The tests cover listing a note's active
 * snapshots newest first, hiding a snapshot once its status leaves "active", trimming each note
 * down to its newest rows, deleting expired rows, and summing the sizes of active rows. The
 * database is file-backed under a fixed name, built as the app builds it, and closed after each
 * test.
 */
package com.miui.notes.storage

import androidx.room.Room
import com.miui.notes.storage.entity.NoteSnapshotEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SafeGuardDatabaseTest {
    // Built as StorageModule.provideSafeGuardDatabase builds it; Room finds SafeGuardDatabase_Impl.
    private val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), SafeGuardDatabase::class.java, "safeguard_db")
        .fallbackToDestructiveMigration(true)
        .build()
    private val dao = db.noteSnapshotDao()

    @After
    fun close() = db.close()

    /**
     * Each snapshot expires 1000 after its createdAt, is titled "t" followed by createdAt, and
     * holds size zero bytes, so byte totals follow the size argument.
     */
    private fun snapshot(noteId: Long, createdAt: Long, size: Int = 3) =
        NoteSnapshotEntity(noteId = noteId, toolName = "edit", title = "t$createdAt", content = ByteArray(size),
            createdAt = createdAt, expiresAt = createdAt + 1000, status = "active")

    @Test
    fun insertsAndReadsSnapshotsOfANote() = runBlocking {
        val id = dao.insert(snapshot(7, 100))
        dao.insert(snapshot(7, 200))
        dao.insert(snapshot(8, 300))
        assertEquals(listOf("t200", "t100"), dao.getActiveByNoteId(7).map { it.title })
        assertEquals(100L, dao.getById(id)!!.createdAt)
        // Once the status is "restored", getById returns null too, so both lookups read active
        // rows only.
        dao.updateStatus(id, "restored")
        assertNull(dao.getById(id))
        assertEquals(listOf(200L), dao.getActiveByNoteId(7).map { it.createdAt })
    }

    @Test
    fun pruningKeepsNewestPerNoteAndDropsExpired() = runBlocking {
        for (t in 1L..4L) dao.insert(snapshot(1, t * 10, size = 10))
        dao.insert(snapshot(2, 5000, size = 5))
        // Keeping two rows for note 1 leaves createdAt 40 and 30; the active bytes are then 10 +
        // 10 + 5 = 25.
        dao.deletePerNoteExcess(1, 2)
        assertEquals(listOf(40L, 30L), dao.getActiveByNoteId(1).map { it.createdAt })
        assertEquals(25L, dao.activeTotalBytes())
        dao.deleteExpired(1040) // strict: the row expiring at 1040 stays
        assertEquals(listOf(40L), dao.getActiveByNoteId(1).map { it.createdAt })
        // Note 1 keeps only its row at 40 and note 2 keeps its single row, so two notes and two
        // active rows remain.
        assertEquals(setOf(1L, 2L), dao.distinctNoteIds().toSet())
        assertEquals(2, dao.activeCount())
    }
}
