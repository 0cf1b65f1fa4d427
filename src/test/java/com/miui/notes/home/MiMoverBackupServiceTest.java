/*
 * Round-trips a private note through the service's secret backup. A note under parent -4 is stored
 * and backed up to a cache file. Then all data is deleted, and a restore from the same file must
 * bring exactly one matching note back. privateNotes counts rows under parent -4 whose snippet,
 * read through the privacy-flagged URI, equals the stored text, so a restored row with a different
 * snippet does not count.
 */
package com.miui.notes.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.miui.notes.backup.NoteManager;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.provider.ThisTestsDatabases;
import com.xiaomi.mimoverbackup.backup.IMiMoverBackup;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiMoverBackupServiceTest {

    @Before
    public void openThisTestsDatabases() throws Exception {
        ThisTestsDatabases.open();
    }

    @Test
    public void aBackupBringsBackThePrivateNoteOfAClearedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues note = new ContentValues();
        // Parent -4 is the parent privateNotes counts; insertTextNote writes the text into the
        // row.
        note.put("parent_id", -4);
        ThisTestsDatabases.insertTextNote(note, "Safe code 1234");

        // setupService creates the service, and the one backup implementation it returns serves
        // both the backup and the restore.
        IMiMoverBackup backup = Robolectric.setupService(MiMoverBackupService.class).getSecretBackupImpl();
        File file = new File(app.getCacheDir(), "secret.bak");
        // The file is created write-only for the backup and reopened read-only for the restore; it
        // stays in the cache directory between the two.
        backup.onBackup(app, ParcelFileDescriptor.open(file,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY));
        new NoteManager(app).deleteAllData();
        // Confirms the wipe removed the note, so the later count of 1 can only come from the
        // restore.
        assertEquals(0, privateNotes());

        backup.onRestore(app, ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        assertEquals(1, privateNotes());
    }

    /** The private notes whose snippet, which the provider keeps encrypted, reads back as written. */
    private static int privateNotes() {
        // appendFlag adds the privacy caller parameter to the URI; each returned snippet is then
        // compared with the stored text.
        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, NotesProvider.CALLER_IS_PRIVACY_PARAM);
        int count = 0;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{"snippet", "parent_id", "origin_parent_id"}, "type=0 AND parent_id=-4", null, null)) {
            while (c.moveToNext()) {
                count += "Safe code 1234".equals(c.getString(0)) ? 1 : 0;
            }
        }
        return count;
    }
}
