package com.miui.notes.backup;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.miui.notes.provider.Notes;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.todo.data.TodoProviderDemo;

import java.io.File;
import java.io.FileOutputStream;

import miui.app.backup.BackupMeta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteBackupAgentTest {

    @Before
    public void openThisTestsDatabases() throws Exception {
        // Runs before each test, ahead of any insert or backup.
        ThisTestsDatabases.open();
    }

    @Test
    public void aFullBackupBringsBackTheNotesAndTodosOfAClearedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The count below finds this note by type=0 and its snippet.
        ThisTestsDatabases.insertTextNote(new ContentValues(), "Dentist at 5");
        TodoProviderDemo.insertItem(app, "buy milk", 0, 0L);

        // Robolectric creates the agent and attaches it to the application context.
        NoteBackupAgent agent = Robolectric.setupBackupAgent(NoteBackupAgent.class);
        File backup = new File(app.getCacheDir(), "notes.bak");
        // The agent closes the descriptors through its own streams.
        agent.onFullBackup(ParcelFileDescriptor.open(backup,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY), 0);
        new NoteManager(app).deleteAllData();
        new TodoManager(app).deleteAllData();
        // The note is gone before the restore, so the later count of 1 can only come from the
        // backup file.
        assertEquals(0, count(Notes.Note.CONTENT_URI, "type=0 AND snippet='Dentist at 5'"));

        // onDataRestore returns 0 for this restore.
        assertEquals(0, agent.onDataRestore(new BackupMeta(),
                ParcelFileDescriptor.open(backup, ParcelFileDescriptor.MODE_READ_ONLY)));
        assertEquals(1, count(Notes.Note.CONTENT_URI, "type=0 AND snippet='Dentist at 5'"));
        assertEquals(1, count(Uri.parse("content://com.miui.todo.provider/todo/outer"), "content='buy milk'"));
    }

    @Test
    public void anAttachmentThatNoNoteOrTodoNamesIsTurnedDownWithoutACrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NoteBackupAgent agent = Robolectric.setupBackupAgent(NoteBackupAgent.class);
        File backup = new File(app.getCacheDir(), "notes.bak");
        agent.onFullBackup(ParcelFileDescriptor.open(backup,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY), 0);
        assertEquals(0, agent.onDataRestore(new BackupMeta(),
                ParcelFileDescriptor.open(backup, ParcelFileDescriptor.MODE_READ_ONLY)));

        File attachment = new File(app.getCacheDir(), "stray.png");
        // Three bytes are enough, since only the file's name decides the outcome.
        try (FileOutputStream out = new FileOutputStream(attachment)) {
            out.write(new byte[]{1, 2, 3});
        }
        // No restored note or todo maps this name to a place, so the agent reports 1.
        assertEquals(1, agent.onAttachRestore(new BackupMeta(),
                ParcelFileDescriptor.open(attachment, ParcelFileDescriptor.MODE_READ_ONLY), "stray.png"));
    }

    private static int count(Uri uri, String selection) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, selection, null, null)) {
            // The cursor is closed by try-with-resources after the count is read.
            return c.getCount();
        }
    }
}
