/*
 * Tests the search history screen. Sessions are inserted through the Room searchSessionDao, and
 * then ChatHistoryActivity is launched. Its list fills asynchronously, so each test polls the
 * adapter's item count while idling the main looper. It then measures and lays out the
 * RecyclerView by hand so that rows exist to read. The checks are that the newest session comes
 * first and that tapping a row puts the selection count in the action bar title.
 */
package com.miui.notes.notesui.feature.search.history

import android.content.ComponentName
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.miui.notes.R
import com.miui.notes.storage.di.BackupEntryPoint
import com.miui.notes.storage.entity.SearchSessionEntity
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatHistoryActivityTest {

    @Test
    fun listsTheSavedSearchSessionsNewestFirst() {
        val app = RuntimeEnvironment.getApplication()
        // The app declares no Room invalidation service, so binding it fails as it does on a device.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        // AndroidViewModelFactory keeps the first Application it is given process-wide; an earlier test's view model
        // would hand this test's view model that earlier app and its database.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // Session rows are written through the same database the screen reads.
        val dao = EntryPointAccessors.fromApplication(app, BackupEntryPoint::class.java).appDatabase().searchSessionDao()
        runBlocking {
            dao.insertSearchSession(SearchSessionEntity(title = "older question", createdAt = 1, updatedAt = 10))
            // The newer session is later in both createdAt and updatedAt, so either field as sort
            // key puts it first.
            dao.insertSearchSession(SearchSessionEntity(title = "newer question", createdAt = 2, updatedAt = 20))
        }

        val activity = Robolectric.buildActivity(ChatHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvHistory)
        // Polls up to 50 rounds of 20 ms for both rows to reach the adapter; if they never do, the
        // loop ends quietly and the assertions below fail.
        for (i in 0 until 50) {
            if (list.adapter?.itemCount == 2) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Plain 1000 and 2000 carry no mode bits, so they act as UNSPECIFIED measure specs; the
        // layout call that follows gives the list a 1000 by 2000 box, which makes it create child
        // rows.
        list.measure(1000, 2000)
        list.layout(0, 0, 1000, 2000)
        // The child order is the on-screen order, top to bottom.
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.history_title).text.toString() }
        assertEquals(listOf("newer question", "older question"), titles)
    }

    @Test
    fun selectingASessionShowsTheCountInTheTitle() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        // This test needs the same factory reset as the one above, since either test may run
        // first.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        val dao = EntryPointAccessors.fromApplication(app, BackupEntryPoint::class.java).appDatabase().searchSessionDao()
        runBlocking { dao.insertSearchSession(SearchSessionEntity(title = "a question", createdAt = 1, updatedAt = 10)) }

        val activity = Robolectric.buildActivity(ChatHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvHistory)
        for (i in 0 until 50) {
            if (list.adapter?.itemCount == 1) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        list.measure(1000, 2000)
        list.layout(0, 0, 1000, 2000)
        // A tap on the only row selects that session; the looper is then idled so the title update
        // runs.
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The expected title is the app's selection-count text with a count of 1.
        assertEquals("已选择 1 项", activity.appCompatActionBar!!.title.toString())
    }
}
