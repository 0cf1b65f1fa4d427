package com.miui.notes.tool.tapshareutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.miui.notes.backup.NoteBackupAgent;
import com.miui.notes.backup.NoteManager;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.ThisTestsDatabases;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TapShareRestoreServiceTest {

    /** Opens the backup agent's full backup to this test. */
    public static class Agent extends NoteBackupAgent {
        void backupTo(File file) throws Exception {
            onFullBackup(ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY), 0);
        }
    }

    @Before
    public void openThisTestsDatabases() throws Exception {
        ThisTestsDatabases.open();
    }

    @Test
    public void aSharedNoteFromTheBackupIsRestoredAsANewNote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThisTestsDatabases.insertTextNote(new ContentValues(), "Dentist at 5");
        File backup = new File(app.getCacheDir(), "notes.bak");
        Robolectric.setupBackupAgent(Agent.class).backupTo(backup);
        new NoteManager(app).deleteAllData();
        File zip = new File(app.getCacheDir(), "shared.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(".1.note"));
            out.write(Files.readAllBytes(backup.toPath()));
            out.closeEntry();
        }

        List<Long> restored = new ArrayList<>();
        TapShareRestoreHelper.restoreSingleNote(app, Uri.fromFile(zip), new TapShareRestoreHelper.RestoreCallback() {
            @Override
            public void onSuccess(long firstNoteId) {
                restored.add(firstNoteId);
            }

            @Override
            public void onError(String errorMessage) {
                throw new AssertionError(errorMessage);
            }

            @Override
            public void onMultipleSuccess(List<Long> noteIds) {
                throw new AssertionError("single restore reported several notes");
            }
        });
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(TapShareRestoreService.class, started).create().get().onHandleIntent(started);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, restored.size());
        try (Cursor c = app.getContentResolver().query(Notes.Note.CONTENT_URI, null,
                "type=0 AND snippet='Dentist at 5'", null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals((long) restored.get(0), c.getLong(c.getColumnIndexOrThrow("_id")));
        }
    }
}
