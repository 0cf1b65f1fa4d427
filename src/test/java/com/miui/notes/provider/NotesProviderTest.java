/*
 * Drives the notes content provider through the application's ContentResolver under Robolectric.
 * The tests cover folder note counts, updates, moving notes to the trash and back, refused input,
 * trash expiry, batched restores that reschedule reminders, and trimming of search suggestions.
 * Each test inserts its rows through the resolver and reads them back through it, so every
 * assertion passes through the provider's URI matching. Trashed rows are read, and moved_date is
 * written, through the sync-adapter form of a URI. The helpers notesCount and deletionTag wrap
 * single-column queries and fail the test when the cursor comes back empty.
 */
package com.miui.notes.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.miui.notes.store.NoteStore;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesProviderTest {
    /**
     * One resolver, taken from the Robolectric application when the instance is built, serves the
     * whole class; JUnit builds a fresh instance for each test method.
     */
    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void notesInAFolderAreCountedUpdatedAndTrashed() {
        // A row of type 1 with a subject is the folder here; the id parsed from the URI that
        // insert returns becomes the note's parent_id below.
        ContentValues folder = new ContentValues();
        folder.put("type", 1);
        folder.put("subject", "Work");
        long folderId = ContentUris.parseId(mResolver.insert(Notes.Note.CONTENT_URI, folder));

        ContentValues note = new ContentValues();
        note.put("parent_id", folderId);
        note.put("snippet", "Call Bob");
        // The item URI is rebuilt from the parsed id, so the later update, query and delete
        // address this one row only.
        Uri noteUri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI,
                ContentUris.parseId(mResolver.insert(Notes.Note.CONTENT_URI, note)));
        // The folder row's notes_count follows the notes filed under it: 1 here, 0 after the
        // delete moves the note out, and 1 again after the restore.
        assertEquals(1, notesCount(folderId));

        ContentValues edit = new ContentValues();
        edit.put("snippet", "Call Alice");
        // update returns the number of rows changed, so 1 shows the item URI matched exactly this
        // note.
        assertEquals(1, mResolver.update(noteUri, edit, null, null));
        try (Cursor c = mResolver.query(noteUri, new String[]{"snippet"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Call Alice", c.getString(0));
        }

        // A plain delete moves the note to the trash folder, leaving its old folder empty; the trash is read as the sync adapter.
        assertEquals(1, mResolver.delete(noteUri, null, null));
        assertEquals(0, notesCount(folderId));
        try (Cursor c = mResolver.query(Notes.appendSyncAdapterFlag(noteUri), new String[]{"parent_id"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(-3, c.getLong(0));
        }

        // Restoring it from the trash puts it back in the folder it was deleted from.
        assertEquals(1, NoteStore.restore(RuntimeEnvironment.getApplication(), new long[]{ContentUris.parseId(noteUri)}));
        assertEquals(1, notesCount(folderId));
    }

    @Test
    public void theRootFolderCountsItsNotesNotTheFoldersInIt() throws Exception {
        // Resets the database helpers and providers, so this test starts from an empty database
        // and the root count begins at 0.
        ThisTestsDatabases.open();
        // Folder id 0 is the root. A folder and a note are both inserted without a parent_id, yet
        // the count comes out as 1, so folders are left out of notes_count.
        assertEquals(0, notesCount(0));
        ContentValues folder = new ContentValues();
        folder.put("type", 1);
        folder.put("subject", "Work");
        mResolver.insert(Notes.Note.CONTENT_URI, folder);
        ContentValues note = new ContentValues();
        note.put("snippet", "Call Bob");
        mResolver.insert(Notes.Note.CONTENT_URI, note);
        assertEquals(1, notesCount(0));
    }

    @Test
    public void unknownUrisAndNamelessFoldersAreRefused() {
        // Each refusal surfaces as an IllegalArgumentException from the resolver call; reaching
        // fail means the provider accepted the input.
        try {
            mResolver.insert(Uri.parse("content://notes/nothing"), new ContentValues());
            fail("unknown URI accepted");
        } catch (IllegalArgumentException expected) {
        }
        ContentValues folder = new ContentValues();
        folder.put("type", 1);
        // The subject key is present but holds null, which is a different case from leaving the
        // key out.
        folder.putNull("subject");
        try {
            mResolver.insert(Notes.Note.CONTENT_URI, folder);
            fail("folder without subject accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void trashedNotesAreHiddenThirtyDaysAfterTheMove() {
        ContentValues note = new ContentValues();
        note.put("snippet", "Old list");
        Uri noteUri = mResolver.insert(Notes.Note.CONTENT_URI, note);
        mResolver.delete(noteUri, null, null);
        // Right after the delete the move is fresh, so the clean-up leaves deletion_tag at 0.
        NoteStore.hideExpiredTrashNotes(RuntimeEnvironment.getApplication());
        assertEquals(0, deletionTag(noteUri));

        // Setting moved_date 31 days back puts the note past the thirty-day limit; the write goes
        // through the sync-adapter URI, and the next clean-up sets deletion_tag to 1.
        ContentValues moved = new ContentValues();
        moved.put("moved_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31));
        mResolver.update(Notes.appendSyncAdapterFlag(noteUri), moved, null, null);
        NoteStore.hideExpiredTrashNotes(RuntimeEnvironment.getApplication());
        assertEquals(1, deletionTag(noteUri));
    }

    @Test
    public void restoringMoreThanOneBatchFromTrashResetsTheLastNotesReminder() {
        // Creating one note more than MAX_BATCH_SIZE forces a second batch. If MAX_BATCH_SIZE were
        // 2, there would be 3 notes, and the last note would sit alone in the second batch. That
        // last note is the only one with an alert_date.
        long[] ids = new long[NoteStore.MAX_BATCH_SIZE + 1];
        // The alert is a day ahead, so it is a future reminder that the restore has to schedule
        // again.
        long alertDate = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
        for (int i = 0; i < ids.length; i++) {
            ContentValues note = new ContentValues();
            note.put("snippet", "Note " + i);
            if (i == ids.length - 1) {
                note.put("alert_date", alertDate);
            }
            ids[i] = ContentUris.parseId(mResolver.insert(Notes.Note.CONTENT_URI, note));
        }
        // All the notes are trashed in one call before the restore brings them back.
        NoteStore.delete(RuntimeEnvironment.getApplication(), ids);

        assertEquals(ids.length, NoteStore.restore(RuntimeEnvironment.getApplication(), ids));
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The shadow AlarmManager lists every alarm that has been set; the test needs only one of
        // them to fire at the reminder's exact alert date.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().stream().anyMatch(alarm -> alarm.getTriggerAtMs() == alertDate));
    }

    @Test
    public void aSuggestionIsTrimmedAroundAPatternOfSeventeenCharacters() {
        ContentValues note = new ContentValues();
        note.put("snippet", "Bring the shopping list for Sunday");
        mResolver.insert(Notes.Note.CONTENT_URI, note);
        // The query text travels as the last path segment of the suggestion URI, and it is 17
        // characters long.
        Uri suggest = Uri.withAppendedPath(Uri.parse("content://notes/search_suggest_query"), "shopping list for");
        try (Cursor c = mResolver.query(suggest, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The first text line of the suggestion is the snippet cut down to the match, with an
            // ellipsis on each side where text was dropped: the words before the match and "
            // Sunday" after it.
            assertEquals("\u2026shopping list for\u2026",
                    c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
    }

    private long deletionTag(Uri noteUri) {
        // The row is read through the sync-adapter URI and selected by _id, since by this point it
        // sits in the trash.
        try (Cursor c = mResolver.query(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, new String[]{"deletion_tag"},
                "_id=?", new String[]{noteUri.getLastPathSegment()}, null)) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    private long notesCount(long folderId) {
        // Querying the folder's item URI with a notes_count projection yields one row; moveToFirst
        // fails the test if the folder is missing.
        try (Cursor c = mResolver.query(ContentUris.withAppendedId(Notes.Note.CONTENT_URI, folderId),
                new String[]{"notes_count"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }
}
