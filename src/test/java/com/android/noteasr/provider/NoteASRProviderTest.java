/*
 * Exercises the note ASR content provider under Robolectric, both through the sentence helper's
 * static methods and directly through a ContentResolver on the summary table. Before each test,
 * setUp initialises the record database helper and registers the provider under its authority, so
 * that helper calls and resolver calls reach it. The tests pin down read order, speaker renames,
 * deletion by sha1, item-uri narrowing, rejection of unknown paths and refusal of an insert
 * without sha1.
 */
package com.android.noteasr.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.noteasr.base.NoteLocalRecognizeDBHelper;
import com.android.noteasr.base.NoteRecordDatabaseHelper;
import com.android.noteasr.base.NoteSentence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteASRProviderTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        NoteRecordDatabaseHelper.init(context);
        Robolectric.setupContentProvider(NoteASRProvider.class, NoteRecordDatabaseHelper.getAuthority());
    }

    /**
     * Builds a sentence with only sha1, speaker and content set; its other fields keep the
     * defaults of NoteSentence.
     */
    private static NoteSentence sentence(String sha1, String speaker, String content) {
        NoteSentence s = new NoteSentence();
        s.setRecordSha1(sha1);
        s.setSpeaker(speaker);
        s.setContent(content);
        return s;
    }

    @Test
    public void sentencesStoredThroughTheProviderAreReadBackInOrder() {
        NoteLocalRecognizeDBHelper.insertSentenceResult(context, sentence("a1", "S1", "first"));
        NoteLocalRecognizeDBHelper.insertSentenceResult(context, sentence("a1", "S1", "second"));
        NoteLocalRecognizeDBHelper.insertSentenceResult(context, sentence("b2", "S1", "other"));

        // Two rows share sha1 a1, and reading back "first" shows the helper returns the earliest
        // inserted row, not the latest.
        assertEquals("first", NoteLocalRecognizeDBHelper.getFirstSentenceWithSha1(context, "a1"));
        // Renaming S1 to Anna touches both a1 rows but not the b2 row, so the count is 2; a second
        // rename from S1 finds no such row left and returns 0.
        assertEquals(2, NoteLocalRecognizeDBHelper.updateAllSentenceWithSpeaker(context, "a1", "S1", "Anna"));
        assertEquals(0, NoteLocalRecognizeDBHelper.updateAllSentenceWithSpeaker(context, "a1", "S1", "Bob"));

        // Deleting by sha1 removes every a1 row, so no first sentence remains, while the b2 row is
        // untouched.
        NoteLocalRecognizeDBHelper.deleteSentence(context, "a1");
        assertNull(NoteLocalRecognizeDBHelper.getFirstSentenceWithSha1(context, "a1"));
        assertEquals("other", NoteLocalRecognizeDBHelper.getFirstSentenceWithSha1(context, "b2"));
    }

    @Test
    public void itemUriNarrowsToOneRowAndUnknownUrisAreRejected() {
        ContentValues values = new ContentValues();
        values.put("sha1", "a1");
        Uri table = NoteRecordDatabaseHelper.SummaryTable.getContentUri();
        Uri first = context.getContentResolver().insert(table, values);
        context.getContentResolver().insert(table, values);
        // first is the uri of one inserted row; the selection alone would match both a1 rows, yet
        // the item uri narrows the result to one.
        try (Cursor c = context.getContentResolver().query(first, null, "sha1=?", new String[]{"a1"}, null)) {
            assertEquals(1, c.getCount());
        }

        // The provider matches no such path, so insert and query answer null and delete answers 0,
        // rather than throwing.
        Uri unknown = Uri.parse("content://" + NoteRecordDatabaseHelper.getAuthority() + "/notes");
        assertNull(context.getContentResolver().insert(unknown, values));
        assertNull(context.getContentResolver().query(unknown, null, null, null, null));
        assertEquals(0, context.getContentResolver().delete(unknown, null, null));
        // An insert that the table refuses (no sha1) gives no uri.
        assertNull(context.getContentResolver().insert(table, new ContentValues()));
    }

    @Test
    public void itemUriDeleteWithAnOrSelectionKeepsOtherRows() {
        Uri table = NoteRecordDatabaseHelper.SummaryTable.getContentUri();
        ContentValues a1 = new ContentValues();
        a1.put("sha1", "a1");
        ContentValues b2 = new ContentValues();
        b2.put("sha1", "b2");
        Uri first = context.getContentResolver().insert(table, a1);
        context.getContentResolver().insert(table, b2);
        // Against the item uri the OR selection still deletes only one row, which holds only if
        // the item's id condition applies to the whole OR and not to one side of it; the query
        // then shows b2 survived.
        assertEquals(1, context.getContentResolver().delete(first, "sha1=? OR sha1=?", new String[]{"a1", "b2"}));
        try (Cursor c = context.getContentResolver().query(table, null, "sha1=?", new String[]{"b2"}, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
