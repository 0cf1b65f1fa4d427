/*
 * Exercises the Room DAOs against an in-memory database that is built for each test instance and
 * closed after each test. It also checks the app's dependency graph and a config repository, which
 * keep their own stores. The tests cover soft delete and undelete, text and tag search, which
 * reminders count as live, state updates on a single chat item, one session row per note and
 * scene, and saving and clearing configuration along with an API key.
 */
package com.miui.notes.storage

import androidx.room.Room
import com.miui.notes.storage.entity.ChatItemEntity
import com.miui.notes.storage.entity.NoteEntity
import com.miui.notes.storage.repository.ExternalSessionRepositoryImpl
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    // Room finds AppDatabase_Impl by name, as StorageModule.provideAppDatabase builds it.
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries()
        .build()
    /**
     * The first two tests use this DAO; since the database lives in memory, nothing outlives the
     * test.
     */
    private val dao = db.noteDao()

    /**
     * Closing after each test frees the in-memory database; the next test instance builds a fresh
     * one.
     */
    @After
    fun close() = db.close()

    @Test
    fun softDeletedNoteHidesAndComesBack() {
        // Soft delete stamps deletedAt (20 here) instead of removing the row. After it, the
        // content lookup returns null while the by-id lookup still finds the row. Undelete then
        // finds the row by its createdAt and title, 10 and "t", and reports 1 row.
        val id = dao.insertSync(NoteEntity(title = "t", content = "body", createdAt = 10, updatedAt = 10))
        assertEquals("body", dao.getDocumentContentBlocking(id))
        dao.softDeleteByIdSync(id, 20)
        assertNull(dao.getDocumentContentBlocking(id))
        assertEquals(20L, dao.getDocumentByIdBlocking(id)!!.deletedAt)
        assertEquals(1, dao.undeleteByCreatedAtAndTitleSync(10, "t"))
        assertEquals("body", dao.getDocumentContentBlocking(id))
    }

    @Test
    fun searchesMainNotesByTextAndTag() = runBlocking {
        dao.insertDocument(NoteEntity(title = "shopping", content = "milk", createdAt = 1, updatedAt = 1, tags = "[\"home\"]"))
        dao.insertDocument(NoteEntity(title = "work", content = "report", createdAt = 2, updatedAt = 2))
        // "mil" matches inside the content "milk", and the tag search finds "home" inside the JSON
        // array of tags. The work note matches neither, but it still counts among the two main
        // documents.
        assertEquals(listOf("shopping"), dao.searchDocuments("mil", 10).map { it.title })
        assertEquals(listOf("shopping"), dao.searchByTag("home", 10).map { it.title })
        assertEquals(2, dao.getMainDocumentCount())
    }

    @Test
    fun appComponentHandsAlarmReschedulingOnlyFutureLiveAlerts() = runBlocking {
        // ReminderNotifier.rescheduleAll reads the DAO through this entry point after a reboot.
        val appDao = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(),
            LegacyAlarmEntryPoint::class.java).noteDao()
        // This DAO comes from the app's own dependency graph, not from the in-memory db, so these
        // rows land in the database the app component provides.
        val past = appDao.insertDocument(NoteEntity(title = "past", content = "", createdAt = 1, updatedAt = 1, alertDate = 50))
        appDao.insertDocument(NoteEntity(title = "due", content = "", createdAt = 1, updatedAt = 1, alertDate = 500))
        appDao.insertDocument(NoteEntity(title = "gone", content = "", createdAt = 1, updatedAt = 1, alertDate = 600, deletedAt = 2))
        // With 100 as the current time, only "due" qualifies: "past" alerts at 50, which is before
        // now, and "gone" carries a deletedAt. Moving "past" to 700 makes it live as well.
        assertEquals(listOf("due"), appDao.getNotesWithActiveAlerts(100).map { it.title })
        appDao.updateAlertDate(past, 700, 3)
        assertEquals(setOf("due", "past"), appDao.getNotesWithActiveAlerts(100).map { it.title }.toSet())
    }

    @Test
    fun chatItemStateUpdatesOnlyTheMatchingItem() = runBlocking {
        val chat = db.chatHistoryDao()
        chat.insertChatItem(ChatItemEntity(noteId = 1, type = "ai", text = "a", timestamp = 5))
        chat.insertChatItem(ChatItemEntity(noteId = 1, type = "user", text = "b", timestamp = 5))
        // The update matches on note id, timestamp and type together. Both items share note 1 and
        // timestamp 5, so the type picks the single "ai" row and the count is 1.
        assertEquals(1, chat.updateChatItemState(1, 5, "ai", true, "{}"))
        assertEquals(listOf(true, false), chat.getChatItemsByNoteId(1).map { it.isCompleted })
        assertEquals(true, chat.existsSync(1, 5, "user"))
    }

    @Test
    fun externalSessionKeepsOneRowPerNoteAndScene() = runBlocking {
        val repo = ExternalSessionRepositoryImpl(db.externalSessionDao())
        repo.saveChatId(3, "wechat", "c1")
        repo.saveChatId(3, "wechat", "c2")
        repo.saveChatId(3, "mail", "m1")
        // Saving again for the same note and scene replaces the chat id, so c2 wins over c1. The
        // other scene keeps its own row and survives the delete.
        assertEquals("c2", repo.getChatId(3, "wechat"))
        repo.deleteSession(3, "wechat")
        assertNull(repo.getChatId(3, "wechat"))
        assertEquals("m1", repo.getChatId(3, "mail"))
    }

    @Test
    fun configRepositoryKeepsConfigAndKeyUntilCleared() = runBlocking {
        // The repository is built on the application context rather than on db, so its values are
        // kept outside the in-memory database.
        val repo = ConfigRepositoryImpl(RuntimeEnvironment.getApplication())
        assertNull(repo.getApiKey())
        repo.saveConfig(AppConfig(llmEndpoint = "http://localhost", temperature = 0.2f, maxTokens = 99))
        repo.saveApiKey("k")
        // Fields left out of the saved AppConfig take their defaults, as the model name in the
        // expected value shows.
        assertEquals(AppConfig("http://localhost", "gemini-1.5-flash", 0.2f, 99), repo.getConfig().first())
        assertEquals("k", repo.getApiKey())
        repo.clearConfig()
        assertNull(repo.getApiKey())
        // After clearConfig the key reads as null and the endpoint falls back to an empty string.
        assertEquals("", repo.getConfig().first().llmEndpoint)
    }
}
