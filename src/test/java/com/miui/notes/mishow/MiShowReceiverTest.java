package com.miui.notes.mishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.miui.notes.NoteApp;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.todo.data.TodoProviderDemo;

import di.SingletonComponentImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiShowReceiverTest {
    /**
     * The action the receiver answers; the same intent is sent in both halves of the test.
     */
    private static final String RESET = "com.xiaomi.mihomemanager.resetAppDataOrSetting";

    @Before
    public void openThisTestsDatabases() throws Exception {
        ThisTestsDatabases.open();
    }

    @Test
    public void onlyTheSystemMiHomeManagerResetClearsNotesTodosAndTheAiNotes() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues note = new ContentValues();
        note.put("snippet", "Dentist");
        app.getContentResolver().insert(Notes.Note.CONTENT_URI, note);
        TodoProviderDemo.insertItem(app, "buy milk", 0, 0L);
        // Casts the app to NoteApp to reach its generated component and the writable database
        // behind appDatabase, where the collections row is written with raw SQL.
        SupportSQLiteDatabase aiDb = ((SingletonComponentImpl) ((NoteApp) app).generatedComponent())
                .appDatabase().getOpenHelper().getWritableDatabase();
        aiDb.execSQL("INSERT INTO collections(name, createdAt, updatedAt) VALUES('Trips', 1, 1)");

        // Without Mi Home Manager installed as a system app the reset is refused.
        new MiShowReceiver().onReceive(app, new Intent(RESET));
        // A refusal leaves nothing to poll, so a fixed 300 ms sleep gives any background clearing
        // time to show before the count is checked.
        Thread.sleep(300);
        assertEquals(1, userNotes(app));

        PackageInfo miHome = new PackageInfo();
        miHome.packageName = "com.xiaomi.mihomemanager";
        // A package under the system shared user id, installed through the shadow package manager,
        // is what turns the second broadcast from refused to carried out.
        miHome.sharedUserId = "android.uid.system";
        shadowOf(app.getPackageManager()).installPackage(miHome);
        new MiShowReceiver().onReceive(app, new Intent(RESET));
        // The receiver clears on a background coroutine.
        for (int i = 0; i < 50 && collections(aiDb) > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, userNotes(app));
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.miui.todo.provider/todo/outer"),
                null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        assertEquals(0, collections(aiDb));
        // The system folders stay.
        try (Cursor c = app.getContentResolver().query(Notes.Note.CONTENT_URI, null, "_id<=0", null, null)) {
            assertTrue(c.getCount() > 0);
        }
    }

    private static long collections(SupportSQLiteDatabase aiDb) {
        try (Cursor c = aiDb.query("SELECT COUNT(*) FROM collections")) {
            // COUNT(*) always yields one row, so moveToFirst needs no check.
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private static int userNotes(Application app) {
        // _id>0 counts only user notes and leaves out the rows with ids of 0 or less checked at
        // the end.
        try (Cursor c = app.getContentResolver().query(Notes.Note.CONTENT_URI, null, "_id>0", null, null)) {
            return c.getCount();
        }
    }
}
